/*
 * Gives the scene a random source and a way to share text, which sends a plain-text ACTION_SEND
 * through the system chooser started from the activity.
 */
package jp.obdeTia;

import android.app.Activity;
import android.content.Intent;

import java.util.Random;

/**
 * 乱数と共有
 */
public class App
{
	private final Activity activity;
	private final Random random = new Random();

	public App(Activity activity)
	{
		this.activity = activity;
	}

	/** A whole number in [0, n). */
	public int rand(int n)
	{
		return random.nextInt(n);
	}

	/** A whole number in [0, n), as a float. */
	public float rand(float n)
	{
		// nextFloat is in [0, 1), so for n = 10 the floor gives 0 to 9.
		return (float) Math.floor(random.nextFloat() * n);
	}

	public void share(String text)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, null));
	}
}
