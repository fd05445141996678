/*
 * Does date arithmetic in the device's default time zone. A day, week or month range is built by
 * finding its first and last day and then setting their times with edge. getIntervalDay_relative
 * compares the starts of two days, so the times of day drop out.
 */
package com.valvidex.SmartBracelet.aidu.util;

import com.valvidex.SmartBracelet.aidu.Constant;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Day, week (Sunday to Saturday) and month ranges; each map holds "begin" (00:00:00.000) and
 * "end" (23:59:59.999).
 */
public class DateUtils {

	/**
	 * Negative values move back, and Calendar carries over months and years, so 1 March minus one
	 * day is the last day of February.
	 */
	public static Date moveDay(Date day, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(day);
		calendar.add(Calendar.DATE, days);
		return calendar.getTime();
	}

	public static Map<String, Date> getDayStartEnd(Date date) {
		return range(date, date);
	}

	public static Map<String, Date> getWeekStartEnd(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Sunday is DAY_OF_WEEK 1, so a Wednesday (4) moves back 3 days. The week always starts on
		// Sunday, whatever the locale's first day is.
		Date sunday = moveDay(date, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK));
		return range(sunday, moveDay(sunday, 6));
	}

	public static Map<String, Date> getMonthStartEnd(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		Date first = calendar.getTime();
		// getActualMaximum follows the month and leap years, giving 29 for February in a leap
		// year.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		return range(first, calendar.getTime());
	}

	/**
	 * Calendar days from one date to another, whatever their times of day.
	 */
	public static long getIntervalDay_relative(Date from, Date to) {
		long begin = getDayStartEnd(from).get("begin").getTime();
		// Rounding instead of truncating absorbs 23- or 25-hour days at daylight-saving changes,
		// so a 23-hour gap still counts as 1 day.
		return Math.round((getDayStartEnd(to).get("begin").getTime() - begin) / (double) Constant.DAY);
	}

	private static Map<String, Date> range(Date first, Date last) {
		Map<String, Date> map = new HashMap<String, Date>();
		map.put("begin", edge(first, 0, 0, 0, 0));
		map.put("end", edge(last, 23, 59, 59, 999));
		return map;
	}

	private static Date edge(Date date, int hour, int minute, int second, int milli) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		calendar.set(Calendar.MILLISECOND, milli);
		return calendar.getTime();
	}
}
