// Stand-in for the Google Play store's billing service, which cannot be had here. It answers
// unpaid; only a test's own call to setPaid makes it answer paid, with the code it is given.
package play_billing;

public class PlayStore
{
	public static final int UNPAID = -1;
	private static int answer = UNPAID;

	/** The store's answer for a purchase of the product: its code if paid, else UNPAID. */
	public static int buy(String key)
	{
		return answer;
	}

	public static void setPaid(boolean paid, int code)
	{
		answer = paid ? code : UNPAID;
	}
}
