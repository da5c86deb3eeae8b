/*
 * Keeps the store's products by id in insertion order and routes a purchase. PlayStore.buy returns
 * a result code. Any code other than UNPAID reaches the scene's onItemEvent, but only when
 * checkItem accepts both the key and that code.
 */
package play_billing.purchase;

import java.util.LinkedHashMap;
import java.util.Map;

import jp.obdeTia.DateUtil;
import play_billing.PlayStore;

/**
 * 課金: the products on sale and the buy call
 */
public class Purchase
{
	public int itemCount;
	/** Products by the store's id. */
	public final Map<String, PurchaseData> items = new LinkedHashMap<>();

	/** Asks the store; a paid answer is granted only when the scene's check holds. */
	public void buy(DateUtil scene, String key)
	{
		int code = PlayStore.buy(key);
		if (code != PlayStore.UNPAID && scene.checkItem(key, code))
			scene.onItemEvent(key, code);
	}

	public static class PurchaseData
	{
		public final String id;
		public final int code;
		/** Title and three lines in English, then Japanese, then Korean. */
		public final String[] texts;
		public boolean enabled = true;

		public PurchaseData(String id, int code, String... texts)
		{
			this.id = id;
			this.code = code;
			this.texts = texts;
		}
	}
}
