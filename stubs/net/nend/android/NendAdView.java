// Stand-in for the nend ad SDK's banner view, which no registry here serves: a plain "AD" box.
// It reads its settings from the manifest's meta-data; loadAd() reloads it when it has a key and
// reloading is allowed, and counts the loads.
package net.nend.android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class NendAdView extends TextView
{
	private final String apiKey;
	private final boolean reloadable;
	public int loads;

	public NendAdView(Context context)
	{
		super(context);
		apiKey = NendHelper$MetaDataHelper.a(context, "NendApiKey", "");
		reloadable = NendHelper$MetaDataHelper.a(context, "NendReloadable", false);
		setText("AD");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(0, 150, 80));
	}

	public void loadAd()
	{
		// Only counts; unlike the nend SDK, no ad is requested or shown.
		if (reloadable && !apiKey.isEmpty())
			loads++;
	}
}
