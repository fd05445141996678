/*
 * Turns timestamps in Unix seconds into display strings, and compares them by calendar day, using
 * static SimpleDateFormat instances in the default time zone. GetCurrTime applies the
 * Time_Difference correction; showRecentlyHistoryDate and GetDelta_T use it, while showDate and
 * showHistoryDate read the raw system clock. Every method widens seconds to long before
 * multiplying by 1000.
 */
package com.valvidex.SmartBracelet.aidu.util;

import com.valvidex.SmartBracelet.aidu.Constant;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
	public static int DeltaT_30MIN = 1800; // 30min
	/**
	 * 2 * 24 * 1800 = 86400, the number of seconds in a day.
	 */
	public static int OneDayTimes = 2 * 24 * DeltaT_30MIN;

	private static SimpleDateFormat HHmmssFormatter = new SimpleDateFormat(
			"HHmmss");
	private static SimpleDateFormat yyyyMMddFormatter = new SimpleDateFormat(
			"yyyyMMdd");
	private static SimpleDateFormat MM_ddFormat = new SimpleDateFormat("MM-dd");
	private static SimpleDateFormat y_m_d_h_m_formatter = new SimpleDateFormat(
			"yy年MM月dd日 HH:mm");
	private static SimpleDateFormat y_m_d_format = new SimpleDateFormat(
			"yyyy-MM-dd");
	private static SimpleDateFormat h_m_formatter = new SimpleDateFormat("HH:mm");

	private static SimpleDateFormat h_m_s_formatter = new SimpleDateFormat(
			"HH:mm:ss");

	/** 已经校正的时间 */
	public static int Time_Difference = 0;

	// 获取当前时间
	public static String GetCurrentTime() {
		Calendar ca = Calendar.getInstance();
		int year = ca.get(Calendar.YEAR);// 获取年份
		int month = ca.get(Calendar.MONTH) + 1;// 获取月份（Calendar 从 0 数起）
		int day = ca.get(Calendar.DATE);// 获取日
		int minute = ca.get(Calendar.MINUTE);// 分
		int hour = ca.get(Calendar.HOUR_OF_DAY);// 小时
		int second = ca.get(Calendar.SECOND);// 秒

		String date;
		// Minute and second are padded to two digits, but hour, month and day are not; hour 9,
		// minute 5, second 7 gives "9:05:07", then prefixed as year/month/day/ with a space.
		if (second < 10 && minute < 10) {
			date = hour + ":" + "0" + minute + ":" + "0" + second;
		} else if (second < 10 && minute >= 10) {
			date = hour + ":" + minute + ":" + "0" + second;
		} else if (second >= 10 && minute < 10) {
			date = hour + ":" + "0" + minute + ":" + second;
		} else {
			date = hour + ":" + minute + ":" + second;
		}
		date = year + "/" + month + "/" + day + "/ " + date;
		return date;
	}

	public TimeUtil() {

	}

	public String Date2String(Date date) {
		String strDate = HHmmssFormatter.format(date);
		return strDate;
	}

	/**
	 * 显示某一日时间的格式
	 */

	public static String showDate(int curDate) {
		// 需要的时间
		long oldTime = (long) curDate * 1000;
		// 当前的时间
		long nowTime = System.currentTimeMillis();
		// 格式化成yyyyMMdd格式
		String strCurDate = yyyyMMddFormatter.format(oldTime);
		String strToday = yyyyMMddFormatter.format(nowTime);
		// Days are compared as yyyyMMdd strings, so the time of day is ignored; a timestamp from
		// today returns only HH:mm:ss.
		if (strCurDate.equals(strToday)) { // today
			return showTime(curDate);
		}
		// Yesterday is the day of now minus Constant.DAY; any other date gets MM-dd in front of
		// the time.
		if (strCurDate.equals(yyyyMMddFormatter.format(nowTime - Constant.DAY))) { // 昨天
			return "昨天  " + showTime(curDate);
		}
		return MM_ddFormat.format(oldTime) + " " + showTime(curDate);
	}

	/**
	 * 历史消息的日期格式
	 */
	public static String showHistoryDate(int curDate) {
		// 需要的时间

		long oldTime = (long) curDate * 1000;
		// 当前的时间
		long nowTime = System.currentTimeMillis();

		// 格式化成yyyyMMdd格式
		String strCurDate = yyyyMMddFormatter.format(oldTime);
		String strToday = yyyyMMddFormatter.format(nowTime);
		// Today and yesterday return a label with two trailing spaces and no time; older dates
		// return yyyy-MM-dd.
		if (strCurDate.equals(strToday)) { // today
			return "今天  ";
		}
		if (strCurDate.equals(yyyyMMddFormatter.format(nowTime - Constant.DAY))) { // 昨天
			return "昨天  ";
		}
		return y_m_d_format.format(oldTime);
	}

	/**
	 * 最近历史消息的日期格式：当天显示时分，否则显示月日
	 */
	public static String showRecentlyHistoryDate(int curDate) {
		// 需要的时间
		long oldTime = (long) curDate * 1000;
		// 当前的时间
		long nowTime = (long) GetCurrTime() * 1000;
		// 格式化成yyyyMMdd格式
		String strCurDate = yyyyMMddFormatter.format(oldTime);
		// Here "today" comes from GetCurrTime, so Time_Difference shifts the boundary; the same
		// day gives HH:mm, any other gives month and day such as "3月7日".
		String strToday = yyyyMMddFormatter.format(nowTime);
		if (strCurDate.equals(strToday)) { // today
			return showTimeHistory(curDate);
		} else {
			return showStrTime(curDate, "M月d日");
		}

	}
	public static int GetCurrTime(){
        // Whole seconds since the epoch minus the correction, cast to int.
        return (int)(System.currentTimeMillis()/1000-Time_Difference);
    }
	public static int GetDelta_T(int oldTime){
		// Seconds elapsed from oldTime to the corrected now; negative when oldTime is later.
		return GetCurrTime()-oldTime;
	}
	// 显示具体时间
	public static String showTime(int curTime) {
		// Widening first avoids int overflow: 1,700,000,000 * 1000 does not fit in an int.
		long lTime = (long) curTime * 1000;
		return h_m_s_formatter.format(lTime);
	}

	public static String showTimeHistory(int curTime) {
		long lTime = (long) curTime * 1000;
		return h_m_formatter.format(lTime);
	}

	public static String showStrTime(int curTime, String format) {
		long lTime = (long) curTime * 1000;
		// A new formatter per call lets any pattern be used; an invalid pattern makes this
		// constructor throw IllegalArgumentException.
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		;
		return formatter.format(lTime);
	}

	// 显示日期和事件
	public static String showDateTime(int curTime) {
		long lTime = (long) curTime * 1000;
		return y_m_d_h_m_formatter.format(lTime);
	}

	public static boolean isSameDay(int date1, int date2) {
		long lTime1 = (long) date1 * 1000;
		long lTime2 = (long) date2 * 1000;
		// Both instants are reduced to yyyy-MM-dd in the default time zone, so any two times on
		// the same local date count as equal.
		String strTime1 = y_m_d_format.format(lTime1);
		String strTime2 = y_m_d_format.format(lTime2);
		return strTime1.equals(strTime2);
	}

	public static boolean TimeCompare(String strTime, String curTime) {
		boolean bRet = false;
		// Each string needs a ":" followed by a numeric field, otherwise
		// ArrayIndexOutOfBoundsException or NumberFormatException is thrown; the result is always
		// false.
		String[] strTime_1 = strTime.trim().split(":");
		String[] strTime_2 = curTime.trim().split(":");
		Integer.parseInt(strTime_1[1]);
		Integer.parseInt(strTime_2[1]);
		return bRet;
	}
}
