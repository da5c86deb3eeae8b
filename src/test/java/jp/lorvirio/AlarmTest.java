/*
 * Robolectric tests for the two notification alarms. They check when each alarm schedules its
 * trigger, how the day is moved forward, and that firing an alarm posts a notification that opens
 * the target activity. They also check the DateUtil date helpers. Scheduled alarms are read back
 * through the shadow AlarmManager, and the alarm classes keep their state in SharedPreferences.
 */
package jp.lorvirio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import jp.obdeTia.AlarmDate;
import jp.obdeTia.AlarmReceiver;
import jp.obdeTia.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import selvevik.app.avoooidHero.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest
{
	/**
	 * The activity that the alarm's notification is expected to open.
	 */
	static final Class<?> TARGET = MainActivity.class;
	final Context ctx = RuntimeEnvironment.getApplication();
	final AlarmManager am = ctx.getSystemService(AlarmManager.class);

	ScheduledAlarm next() { return shadowOf(am).peekNextScheduledAlarm(); }

	/**
	 * Turns a trigger time in milliseconds into a Calendar in the default time zone so that its
	 * fields can be compared.
	 */
	static Calendar at(long millis) { Calendar c = Calendar.getInstance(); c.setTimeInMillis(millis); return c; }

	static void assertDate(int y, int m, int d, int h, AlarmDate date)
	{
		// Comparing arrays reports all four fields together when any one of them differs.
		assertArrayEquals(new int[] { y, m, d, h }, new int[] { date.year, date.month, date.day, date.hour });
	}

	@Test
	public void sundayAlarmIsSet14DaysAheadAt17To20()
	{
		new SundayAlarm(ctx, TARGET, AlarmReceiver.class).set();
		Calendar when = at(next().triggerAtTime), expected = Calendar.getInstance();
		// Only the year and day of year are compared, because the hour is chosen within a window.
		expected.add(Calendar.DAY_OF_MONTH, 14);
		assertEquals(AlarmManager.RTC_WAKEUP, next().type);
		assertEquals(expected.get(Calendar.YEAR), when.get(Calendar.YEAR));
		assertEquals(expected.get(Calendar.DAY_OF_YEAR), when.get(Calendar.DAY_OF_YEAR));
		// The trigger must land on the hour, from 17 to 20 inclusive.
		assertTrue(when.get(Calendar.HOUR_OF_DAY) >= 17 && when.get(Calendar.HOUR_OF_DAY) <= 20);
		assertEquals(0, when.get(Calendar.MINUTE));
		// Setting the alarm stores a positive chanceTime in the alarm's own preferences file.
		assertTrue(ctx.getSharedPreferences("SundayAlarm", 0).getLong("chanceTime", 0) > 0);

		// The month is now launched: day 0 is not valid, but the date is still moved 14 days ahead.
		SundayAlarm again = new SundayAlarm(ctx, TARGET, AlarmReceiver.class);
		AlarmDate date = new AlarmDate();
		assertEquals(date.month, again.getLaunchedMonth());
		int[] ymd = { date.year, date.month, date.day };
		// The expected date is computed through DateUtil before the alarm changes the date in
		// place.
		DateUtil.addDate(ymd, 0, 0, 14);
		assertFalse(again.isDay0Valid(date));
		assertArrayEquals(ymd, new int[] { date.year, date.month, date.day });
		assertTrue(date.hour >= 17 && date.hour <= 20);
	}

	@Test
	public void evDayAlarmWaitsForTheFirstStartThenPicksTheWeekend()
	{
		EvDayAlarm alarm = new EvDayAlarm(ctx, TARGET, AlarmReceiver.class);
		alarm.set();
		// The first set schedules nothing and only records today's date.
		assertNull(next());
		Calendar now = Calendar.getInstance();
		// The stored date is zero-padded as year/month/day. Calendar counts months from 0, hence
		// the +1.
		assertEquals(String.format("%04d/%02d/%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
			now.get(Calendar.DAY_OF_MONTH)), alarm.getRegisteredDate());

		// Release 2014-06-01: 2026-12-19 is day 4584 (index 104, 19 o'clock),
		// 2026-10-31 day 4535 (index 55, 20), 2026-11-01 day 4536 (index 56, 21).
		AlarmDate date = new AlarmDate(2026, 12, 16, 12);	// Wednesday
		alarm.setAlarm(date);
		assertDate(2026, 12, 19, 19, date);
		date = new AlarmDate(2026, 12, 19, 10);	// Saturday, before its hour
		// calcDay0 on a Saturday before its hour keeps both the day and that hour.
		alarm.calcDay0(date);
		assertDate(2026, 12, 19, 19, date);
		date = new AlarmDate(2026, 10, 31, 20);	// Saturday, at its hour
		// At the hour itself, that day can no longer be used, so the date moves to the following
		// day with that day's own hour.
		alarm.setAlarm(date);
		assertDate(2026, 11, 1, 21, date);

		// A second alarm finds the stored registration date, and this time a trigger is scheduled.
		new EvDayAlarm(ctx, TARGET, AlarmReceiver.class).set();
		Calendar when = at(next().triggerAtTime);
		int weekDay = when.get(Calendar.DAY_OF_WEEK);
		// The trigger must fall on a weekend day at 17 or later.
		assertTrue(weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY);
		assertTrue(when.get(Calendar.HOUR_OF_DAY) >= 17);
	}

	@Test
	public void firingTheAlarmPostsANotificationThatOpensTheTarget()
	{
		new SundayAlarm(ctx, TARGET, AlarmReceiver.class).set();
		// The intent saved in the alarm's PendingIntent goes straight to the receiver, as the
		// system would deliver it when the alarm fires.
		Intent fired = shadowOf(next().operation).getSavedIntent();
		new AlarmReceiver().onReceive(ctx, fired);
		NotificationManager nm = ctx.getSystemService(NotificationManager.class);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		PendingIntent tap = n.contentIntent;
		// Tapping the notification must start an activity, and that activity must be TARGET.
		assertTrue(shadowOf(tap).isActivityIntent());
		assertEquals(TARGET.getName(), shadowOf(tap).getSavedIntent().getComponent().getClassName());
		// The body text must equal the alarm_text string resource, which is looked up by name.
		assertEquals(ctx.getString(ctx.getResources().getIdentifier("alarm_text", "string", ctx.getPackageName())),
			n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void dateStatics()
	{
		// daysBetween counts from the first date to the second. Across a leap February it gives 2,
		// otherwise 1. A later first date gives a negative count, here -366 across a leap year.
		assertEquals(2, DateUtil.daysBetween(2016, 2, 28, 2016, 3, 1));	// leap day
		assertEquals(1, DateUtil.daysBetween(2015, 2, 28, 2015, 3, 1));
		assertEquals(1, DateUtil.daysBetween(2014, 5, 31, 2014, 6, 1));
		assertEquals(-366, DateUtil.daysBetween(2017, 1, 1, 2016, 1, 1));
		// Days are numbered from 0 for Sunday to 6 for Saturday.
		assertEquals(0, DateUtil.dayOfWeek(2014, 6, 1));
		assertEquals(6, DateUtil.dayOfWeek(2026, 12, 19));
		assertEquals(3, DateUtil.dayOfWeek(2016, 3, 2));
		// addDate changes a year, month, day array in place and carries over month ends and year
		// ends.
		int[] d = { 2014, 1, 31 };
		DateUtil.addDate(d, 0, 0, 1);
		assertArrayEquals(new int[] { 2014, 2, 1 }, d);
		d = new int[] { 2014, 12, 30 };
		DateUtil.addDate(d, 0, 0, 3);
		assertArrayEquals(new int[] { 2015, 1, 2 }, d);
	}
}
