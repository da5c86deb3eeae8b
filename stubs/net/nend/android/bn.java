// Stand-in for the nend ad SDK's logger, which no registry here serves.
package net.nend.android;

import android.util.Log;

public class bn
{
	public static void a(bo code, Throwable error)
	{
		Log.e("nend", code.name(), error);
	}
}
