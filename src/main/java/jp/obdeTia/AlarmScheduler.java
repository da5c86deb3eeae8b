/*
 * Schedules one local notification per scheduler name. set() starts from the current hour, lets
 * the subclass move the date to its day 0 when isDay0Valid allows, and registers a wake-up alarm
 * whose broadcast carries the target class and the name to the receiver class `setter`. Only a
 * time still ahead is scheduled, and after that updateDb lets the subclass record it. Every call
 * also stores, in SharedPreferences named after the scheduler, the first registration date and the
 * month of this call.
 */
package jp.obdeTia;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

/**
 * One scheduled notification: the subclass decides the day (day 0) and hour; set() puts an exact
 * alarm there that broadcasts to {@code setter}, which opens {@code target} when tapped.
 */
public abstract class AlarmScheduler
{
	public static final String EXTRA_TARGET = "target";
	public static final String EXTRA_NAME = "name";
	static final String KEY_REGISTERED = "registeredDate";
	static final String KEY_LAUNCHED = "launchedMonth";

	protected final Context context;
	private final Class<?> target;
	private final Class<?> setter;
	private final String name;
	private final SharedPreferences prefs;
	private final Random random = new Random();

	public AlarmScheduler(Context context, Class<?> target, Class<?> setter, String name)
	{
		this.context = context;
		this.target = target;
		this.setter = setter;
		this.name = name;
		this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public abstract boolean isDay0Valid(AlarmDate date);
	public abstract void calcDay0(AlarmDate date);
	public abstract void updateDb();

	public void set()
	{
		long now = System.currentTimeMillis();
		AlarmDate today = new AlarmDate();
		// A copy, so calcDay0 can move date while today keeps the current time for the bookkeeping
		// below.
		AlarmDate date = new AlarmDate(today.year, today.month, today.day, today.hour);
		if (isDay0Valid(date))
			calcDay0(date);
		// millisOf drops minutes and seconds, so a date left at the current hour lies in the past
		// and no alarm is set.
		long at = millisOf(date);
		if (at > now)
		{
			Intent intent = new Intent(context, setter)
				.putExtra(EXTRA_TARGET, target.getName())
				.putExtra(EXTRA_NAME, name);
			// The same name gives the same request code, and FLAG_UPDATE_CURRENT then replaces any
			// earlier alarm for this scheduler instead of adding a second one.
			PendingIntent operation = PendingIntent.getBroadcast(context, name.hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			AlarmManager am = context.getSystemService(AlarmManager.class);
			// Exact alarms need the user's leave from Android 12 on; without it the alarm is inexact.
			if (Build.VERSION.SDK_INT < 31 || am.canScheduleExactAlarms())
				am.setExact(AlarmManager.RTC_WAKEUP, at, operation);
			else
				am.set(AlarmManager.RTC_WAKEUP, at, operation);
			log(DateUtil.concat("alarm set at ", date.year, "/", date.month, "/", date.day, " ", date.hour, ":00"));
			updateDb();
		}
		SharedPreferences.Editor editor = prefs.edit();
		if (getRegisteredDate().length() == 0)
			editor.putString(KEY_REGISTERED,
				String.format(Locale.US, "%04d/%02d/%02d", today.year, today.month, today.day));
		editor.putInt(KEY_LAUNCHED, today.month).apply();
	}

	/** The date of the first set, as "yyyy/MM/dd"; "" before it. */
	public String getRegisteredDate()
	{
		return prefs.getString(KEY_REGISTERED, "");
	}

	/** The month (1-12) of the last set; 0 before it. */
	public int getLaunchedMonth()
	{
		return prefs.getInt(KEY_LAUNCHED, 0);
	}

	/** The app's integer resource of that name. */
	public int getInt(String key)
	{
		// getIdentifier returns 0 for a missing resource, and getInteger then throws.
		return context.getResources().getInteger(
			context.getResources().getIdentifier(key, "integer", context.getPackageName()));
	}

	/** In [0, n). */
	public int randomInt(int n)
	{
		// n must be positive, or nextInt throws.
		return random.nextInt(n);
	}

	public void putLong(String key, long value)
	{
		prefs.edit().putLong(key, value).apply();
	}

	public void log(String message)
	{
		Log.d(name, message);
	}

	private static long millisOf(AlarmDate date)
	{
		Calendar c = Calendar.getInstance();
		// clear() zeroes every field, milliseconds included, so the result falls exactly on the
		// hour.
		c.clear();
		// Calendar is lenient by default, so out-of-range values roll over: month 12, day 32
		// becomes January 1 of the next year.
		c.set(date.year, date.month - 1, date.day, date.hour, 0, 0);
		return c.getTimeInMillis();
	}
}
