/*
 * Schedules Day0 fourteen days ahead at hour 17 plus randomInt(4), rejects Day0 within the
 * launched month, and stores the current time under chanceTime when the database is updated.
 */
package jp.lorvirio;

import android.content.Context;

import jp.obdeTia.AlarmDate;
import jp.obdeTia.AlarmScheduler;
import jp.obdeTia.DateUtil;

public class SundayAlarm extends AlarmScheduler
{
	public SundayAlarm(
		Context context,
		Class<?>  target,
		Class<?>  setter)
	{
		super(context, target, setter, "SundayAlarm");
	}

	@Override
	public boolean isDay0Valid(AlarmDate date)
	{
		// Day0有効判定…登録月無効
		if(date.month == getLaunchedMonth())
		{
			log("この月、既に起動済み");
			// Even when rejected, the date is still advanced in place by calcDay0.
			calcDay0(date);
			return false;
		}
		return true;
	}
	@Override
	public void calcDay0(AlarmDate date)
	{
		// Day0は14日後
		int[] d = new int[] {date.year, date.month, date.day};
		DateUtil.addDate(d, 0, 0, 14);
		date.year = d[0];
		date.month = d[1];
		date.day = d[2];
		date.hour = 17 + randomInt(4);
	}
	@Override
	public void updateDb()
	{
		putLong("chanceTime", System.currentTimeMillis());
	}

}
