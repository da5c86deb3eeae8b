/*
 * Holds a local date and hour for AlarmScheduler, with months counted 1-12 instead of Calendar's
 * 0-11; the no-argument constructor takes the current time.
 */
package jp.obdeTia;

import java.util.Calendar;

/** A local date and hour for an alarm; month 1-12. */
public class AlarmDate
{
	public int year, month, day, hour;

	/** Now, from the default calendar. */
	public AlarmDate()
	{
		Calendar now = Calendar.getInstance();
		year = now.get(Calendar.YEAR);
		// Calendar months start at 0, so 1 is added here.
		month = now.get(Calendar.MONTH) + 1;
		day = now.get(Calendar.DAY_OF_MONTH);
		hour = now.get(Calendar.HOUR_OF_DAY);
	}

	public AlarmDate(int year, int month, int day, int hour)
	{
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
	}
}
