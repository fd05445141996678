/*
 * Holds one month's summary: a date span in epoch milliseconds, a total step count, per-week step
 * totals, and per-day deep sleep, light sleep and sleep quality. The constructor sizes and fills
 * the arrays with defaults. Callers then set the public fields directly, and m_week_cnt and
 * m_day_cnt say how many slots of each array are in use.
 */
package com.valvidex.SmartBracelet.aidu.dataCenter;

import com.valvidex.SmartBracelet.aidu.sleep.SleepQuality;

import java.util.Date;

public class DictMonth {
	public static final int MAX_WEEKS_OF_MONTH = 6;
	/**
	 * 42 is MAX_WEEKS_OF_MONTH times 7, so the day arrays cover six full weeks.
	 */
	public static final int MAX_DAYS_OF_MONTH = 42;

	public DictMonth() {
		// m_week_step is already allocated by its field initializer, which runs before this
		// constructor body.
		for (int i = 0; i < MAX_WEEKS_OF_MONTH; i++) {
			m_week_step[i] = 0;
		}

		m_day_sleep_deep = new int[MAX_DAYS_OF_MONTH];
		for (int i = 0; i < MAX_DAYS_OF_MONTH; i++) {
			m_day_sleep_deep[i] = 0;
		}

		m_day_sleep_light = new int[MAX_DAYS_OF_MONTH];
		for (int i = 0; i < MAX_DAYS_OF_MONTH; i++) {
			m_day_sleep_light[i] = 0;
		}

		m_day_sleep_quality = new SleepQuality[MAX_DAYS_OF_MONTH];
		for (int i = 0; i < MAX_DAYS_OF_MONTH; i++) {
			m_day_sleep_quality[i] = SleepQuality.unkown;
		}
	}

	public String toString() {
		String ss = new String();

		Date dd1 = new Date(m_month_day_begin);
		Date dd2 = new Date(m_month_day_end);

		ss += ("@{");
		ss += (dd1.toString() + "--" + dd2.toString() + ":");
		ss += ("step=" + m_step + " [");

		// Only the first m_week_cnt weeks and m_day_cnt days print, and counts above 6 or 42 throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < m_week_cnt; i++) {
			ss += (m_week_step[i] + " ");
		}

		ss += ("]  sleep[");

		for (int i = 0; i < m_day_cnt; i++) {
			ss += (m_day_sleep_deep[i] + "-" + m_day_sleep_light[i] + "="
					+ m_day_sleep_quality[i] + " ");
		}

		ss += "] cnt=" + m_day_cnt + "}=";

		return ss;
	}

	public long m_month_day_begin = 0;
	public long m_month_day_end = 0;

	public long m_month_week_earliest_day = 0;
	public long m_month_week_latest_day = 0;

	public int m_step = 0;
	public int m_day_cnt = 0;
	public int m_week_cnt = 0;

	public int[] m_week_step = new int[MAX_WEEKS_OF_MONTH];

	public SleepQuality[] m_day_sleep_quality;
	public int[] m_day_sleep_deep;
	public int[] m_day_sleep_light;
}
