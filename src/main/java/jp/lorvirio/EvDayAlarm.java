/*
 * Picks the next event alarm day and hour from a cyclic table indexed by days elapsed since the
 * release date stored under the app_release_* keys. The scheduler routes Day0 through calcDay0
 * into setAlarm. On weekday 0 or 6, setAlarm keeps today if that day's table hour has not yet been
 * reached. Otherwise it moves the date forward and takes the hour for the day it lands on. Nothing
 * is written to the database.
 */
package jp.lorvirio;

import android.content.Context;

import jp.obdeTia.AlarmDate;
import jp.obdeTia.AlarmScheduler;
import jp.obdeTia.DateUtil;

public class EvDayAlarm extends AlarmScheduler
{
	/** 経過日数ごとのアラーム時刻テーブル */
	private static final int[] dayTable =
		{
			20, 0, 0, 0, 0, 0, 17,
			18, 0, 0, 0, 0, 0, 19,
			21, 0, 0, 0, 0, 0, 20,
			19, 0, 0, 0, 0, 0, 17,
			21, 0, 0, 0, 0, 0, 18,
			20, 0, 0, 0, 0, 0, 19,
			17, 0, 0, 0, 0, 0, 21,
			18, 0, 0, 0, 0, 0, 20,
			21, 0, 0, 0, 0, 0, 19,
			18, 0, 0, 0, 0, 0, 17,
			20, 0, 0, 0, 0, 0, 21,
			19, 0, 0, 0, 0, 0, 18,
			17, 0, 0, 0, 0, 0, 20,
			18, 0, 0, 0, 0, 0, 21,
			17, 0, 0, 0, 0, 0, 19,
			20, 0, 0, 0, 0, 0, 18,
			21, 0, 0, 0, 0, 0, 17,
			19, 0, 0, 0, 0, 0, 20,
			17, 0, 0, 0, 0, 0, 18,
			19, 0, 0, 0, 0, 0, 21
		};
	/** 未使用のテーブル */
	private static final int[] dayOffsets =
		{
			0, 0, 0, 0, 0, 0, 1,
			2, 0, 0, 0, 0, 0, 0,
			1, 0, 0, 0, 0, 0, 0,
			2, 0, 0, 0, 0, 0, 1,
			0, 0, 0, 0, 0, 0, 2,
			0, 0, 0, 0, 0, 0, 2,
			1, 0, 0, 0, 0, 0, 2,
			0, 0, 0, 0, 0, 0, 1,
			2, 0, 0, 0, 0, 0, 1,
			0, 0, 0, 0, 0, 0, 2,
			1, 0, 0, 0, 0, 0, 0,
			2, 0, 0, 0, 0, 0, 0,
			1, 0, 0, 0, 0, 0, 0,
			2, 0, 0, 0, 0, 0, 1,
			0, 0, 0, 0, 0, 0, 1,
			2, 0, 0, 0, 0, 0, 0,
			1, 0, 0, 0, 0, 0, 2,
			1, 0, 0, 0, 0, 0, 2
		};

	public EvDayAlarm(
		Context context,
		Class<?> target,
		Class<?> setter)
	{
		super(context, target, setter, "EVDayAlarm");
	}
	@Override
	public boolean isDay0Valid(AlarmDate date) {
		// Day0有効判定…登録日以降
		return getRegisteredDate().length() != 0;
	}
	@Override
	public void calcDay0(AlarmDate date) {
		// Day0算出あり
		setAlarm(date);
	}
	@Override
	public void updateDb() {
		// ＤＢ更新なし
	}
	public void setAlarm(AlarmDate date)
	{
		int[] d = new int[] {date.year, date.month, date.day};	
		int weekDay = DateUtil.dayOfWeek(d[0], d[1], d[2]);
		int result = 0;
		// First candidate: on weekday 0 or 6, today's own table hour.
		if(weekDay == 0 || weekDay == 6)	// 既にイベント中？
		{
			result = lookupEventHour(getInt("app_release_year"), getInt("app_release_month"), getInt("app_release_day"),
					date.year, date.month, date.day, 0);
		}
		// Reached on other weekdays, where result is still 0 so the hour test alone would pass, or
		// once the current hour has reached today's table hour.
		if((weekDay != 0 && weekDay != 6)	// または直前までイベント中
			|| (date.hour >= result))
		{
			result = lookupEventHour(getInt("app_release_year"), getInt("app_release_month"), getInt("app_release_day"),
					date.year, date.month, date.day, 1);
			// This offset must equal lookupEventHour's mode-1 offset so the hour read and the day
			// moved to match; weekday 3 moves 3 days, weekday 0 moves 6, weekday 6 moves 1.
			DateUtil.addDate(d, 0, 0, weekDay == 6 ? 1 : 6 - weekDay);
			date.year = d[0];
			date.month = d[1];
			date.day = d[2];
		}
		// The date object is mutated in place, so the caller reads the chosen day and hour from
		// it.
		date.hour = result;
		log(DateUtil.concat("alarmSetEV ", date.year, "年 ", date.month, "月 ", date.day, "日 ", date.hour, "時"));
	}
	private int lookupEventHour(int release_year, int release_month, int release_day, int year, int month, int day, int mode)
	{
		int total_days = DateUtil.daysBetween(release_year, release_month, release_day, year, month, day);
		// Any date before release maps to table index 0.
		if(total_days < 0)
			total_days = 0;		// リリース日以前にはありえない
		int hour;
		if(mode == 0)	// 現在値
			hour = dayTable[total_days % DateUtil.arrayLength(dayTable)];
		else	// 次の週末
		{
			int weekDay = DateUtil.dayOfWeek(year, month, day);
			// Example: 10 elapsed days on weekday 2 gives offset 4, so the lookup reads index 14.
			int offset = (weekDay == 6) ? 1 : 6 - weekDay;
			hour = dayTable[(total_days + offset) % DateUtil.arrayLength(dayTable)];
		}
		return hour;
	}
}
