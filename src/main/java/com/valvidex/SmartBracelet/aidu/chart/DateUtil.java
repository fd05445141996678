/*
 * Static date helpers for the chart screens.
 */
package com.valvidex.SmartBracelet.aidu.chart;

import java.util.Calendar;

/**
 * Calendar arithmetic for the charts.
 */
public class DateUtil {
	/**
	 * The number of days of a month, month counted from 1.
	 */
	public static int getMonthDays(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// clear drops the current time so that only year, month and day 1 are set. Calendar months
		// start at 0, hence month - 1.
		calendar.clear();
		calendar.set(year, month - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
