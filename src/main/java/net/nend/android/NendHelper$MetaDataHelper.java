/*
 * Reads values from the application's manifest meta-data Bundle and returns the caller's default
 * when the Bundle or the key is absent.
 */
package net.nend.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class NendHelper$MetaDataHelper {

	public static boolean a(Context context, String key, boolean defaultValue) {
		Bundle metaData = a(context);
		return null != metaData ? metaData.getBoolean(key, defaultValue) : defaultValue;
	}

	public static String a(Context context, String key, String defaultValue) {
		Bundle metaData = a(context);
		// A null result from getString, from a missing key or a value that is not a String, also
		// yields the default.
		return null != metaData && null != metaData.getString(key) ? metaData.getString(key) : defaultValue;
	}

	private static Bundle a(Context context) {
		Bundle metaData = null;
		try {
			metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			// On lookup failure the exception is passed to bn.a and null is returned, so both
			// public overloads fall back to their defaults.
			bn.a(bo.ERR_UNEXPECTED, e);
		}
		return metaData;
	}
}
