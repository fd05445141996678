/*
 * Builds DictDay, DictWeek and DictMonth for the current account and bracelet from DbHelper
 * queries and SleepImpl sleep totals. GetDay caches each day in a map keyed by account, bracelet
 * and the day's start. GetWeek and GetMonth only assemble cached or freshly read days, so all
 * three return stale data until Clear empties the map. Every database read opens its own DbHelper
 * and closes it in finally.
 */
package com.valvidex.SmartBracelet.aidu.dataCenter;

import com.valvidex.SmartBracelet.aidu.Constant;
import com.valvidex.SmartBracelet.aidu.MyApplication;
import com.valvidex.SmartBracelet.aidu.Shared;
import com.valvidex.SmartBracelet.aidu.db.DbHelper;
import com.valvidex.SmartBracelet.aidu.entity.Data;
import com.valvidex.SmartBracelet.aidu.sleep.SleepDB1;
import com.valvidex.SmartBracelet.aidu.sleep.SleepImpl;
import com.valvidex.SmartBracelet.aidu.util.DateUtils;
import com.valvidex.SmartBracelet.aidu.util.Trace;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Days, weeks and months of the current account and bracelet, worked out from the database and
 * kept until Clear, which the sync and a change of bracelet call.
 */
public class DataCenter {
	private static final String TAG = DataCenter.class.getSimpleName();
	private static DataCenter instance;
	/**
	 * Keys have the form account/address/dayStartMillis, so switching account or bracelet reads
	 * other entries instead of the old ones.
	 */
	private final Map<String, DictDay> days = new HashMap<String, DictDay>();

	public static synchronized DataCenter getInstance() {
		if (instance == null) {
			instance = new DataCenter();
		}
		return instance;
	}

	public synchronized void Clear() {
		days.clear();
	}

	/**
	 * The day holding date, or null when it has neither records nor sleep.
	 */
	public synchronized DictDay GetDay(Date date) {
		Shared shared = Shared.getInstance(MyApplication.getContext());
		String account = (String) shared.getAttribute("currentAccount");
		String address = (String) shared.getAttribute("currentAddress");
		Date begin = DateUtils.getDayStartEnd(date).get("begin");
		String key = account + "/" + address + "/" + begin.getTime();
		// Uses containsKey rather than a null check. A day cached as null, whether empty or after
		// a failed read, is returned without reading again.
		if (days.containsKey(key)) {
			return days.get(key);
		}
		DictDay day = null;
		DbHelper dbHelper = new DbHelper(MyApplication.getContext());
		try {
			Data sum = dbHelper.sumOfDay(account, address, date);
			List<SleepDB1> sleeps = dbHelper.readNewDB1(date);
			if (sum != null || !sleeps.isEmpty()) {
				day = new DictDay();
				if (sum != null) {
					day.m_step = sum.getSteps();
					day.m_distance = sum.getDistance();
					day.m_calorie = sum.getCalorie();
					day.m_duration = sum.getDuration();
					Calendar calendar = Calendar.getInstance();
					for (Data hour : dbHelper.sumStepOfHour(account, address, date)) {
						calendar.setTimeInMillis(hour.getDateTime() * 1000L);
						// Records that fall before the day's start are left out of the hour array.
						// Each other record adds its steps to its hour slot, from 0 to 23.
						if (!calendar.getTime().before(begin)) {
							day.m_step_hours[calendar.get(Calendar.HOUR_OF_DAY)] += hour.getSteps();
						}
					}
				}
				// total gives deep, light and wake-up in that order. A day with sleep but no
				// records keeps zero step figures.
				int[] total = SleepImpl.total(sleeps);
				day.m_sleep_deep = total[0];
				day.m_sleep_light = total[1];
				day.m_sleep_wakeup = total[2];
				day.m_day_sleep_quality = SleepImpl.quality(total[0], total[1]);
				day.m_org_sleeps = sleeps;
			}
		} catch (Exception e) {
			Trace.e(TAG, "read day", e);
		} finally {
			dbHelper.close();
		}
		days.put(key, day);
		return day;
	}

	/**
	 * The week (Sunday to Saturday, in WeekView's order) holding date, or null when none of its
	 * days has data.
	 */
	public DictWeek GetWeek(Date date) {
		DictWeek week = new DictWeek();
		Map<String, Date> range = DateUtils.getWeekStartEnd(date);
		week.m_week_begin = range.get("begin").getTime();
		week.m_week_end = range.get("end").getTime();
		boolean any = false;
		for (int i = 0; i < DictWeek.DAYS_OF_WEEK; i++) {
			// Each day is looked up at its noon, which is begin plus i and a half days. That way
			// an hour's shift at a clock change still lands inside the intended day.
			DictDay day = GetDay(new Date(week.m_week_begin + i * Constant.DAY + Constant.DAY / 2));
			// Days without data leave zeros in their slots; one day with data is enough to return
			// the week.
			if (day != null) {
				any = true;
				week.m_day_step[i] = day.m_step;
				week.m_step += day.m_step;
				week.m_day_sleep_deep[i] = day.m_sleep_deep;
				week.m_day_sleep_light[i] = day.m_sleep_light;
				week.m_day_sleep_quality[i] = day.m_day_sleep_quality;
			}
		}
		return any ? week : null;
	}

	/**
	 * The month holding date, laid out over the whole weeks that cover it, or null when none of
	 * its days has data.
	 */
	public DictMonth GetMonth(Date date) {
		DictMonth month = new DictMonth();
		Map<String, Date> range = DateUtils.getMonthStartEnd(date);
		month.m_month_day_begin = range.get("begin").getTime();
		month.m_month_day_end = range.get("end").getTime();
		month.m_month_week_earliest_day = DateUtils.getWeekStartEnd(new Date(month.m_month_day_begin)).get("begin").getTime();
		month.m_month_week_latest_day = DateUtils.getWeekStartEnd(new Date(month.m_month_day_end)).get("begin").getTime();
		// Counts whole weeks from the week of the first day to the week of the last day. Week
		// starts 28 days apart give 5 weeks and 35 day slots.
		month.m_week_cnt = (int) DateUtils.getIntervalDay_relative(new Date(month.m_month_week_earliest_day),
				new Date(month.m_month_week_latest_day)) / 7 + 1;
		month.m_day_cnt = month.m_week_cnt * 7;
		boolean any = false;
		for (int i = 0; i < month.m_day_cnt; i++) {
			Date at = DateUtils.moveDay(new Date(month.m_month_week_earliest_day), i);
			DictDay day = GetDay(at);
			if (day != null) {
				month.m_day_sleep_deep[i] = day.m_sleep_deep;
				month.m_day_sleep_light[i] = day.m_sleep_light;
				month.m_day_sleep_quality[i] = day.m_day_sleep_quality;
				// Slots from the neighbouring months still fill the sleep arrays and the week
				// sums, so those match the weeks that are drawn.
				month.m_week_step[i / 7] += day.m_step;
				// Only days inside the month count towards its total and decide whether the month
				// is returned.
				if (at.getTime() >= month.m_month_day_begin && at.getTime() <= month.m_month_day_end) {
					any = true;
					month.m_step += day.m_step;
				}
			}
		}
		return any ? month : null;
	}

	/**
	 * The time in milliseconds of the oldest stored record, or now without records.
	 */
	public long GetEarliestDay() {
		DbHelper dbHelper = new DbHelper(MyApplication.getContext());
		try {
			return dbHelper.readOtcPrevTick();
		} catch (Exception e) {
			Trace.e(TAG, "earliest day", e);
			// A failed read answers with now, the same answer as having no records.
			return System.currentTimeMillis();
		} finally {
			dbHelper.close();
		}
	}
}
