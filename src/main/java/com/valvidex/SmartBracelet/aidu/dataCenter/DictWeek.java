/*
 * Holds one week's summary: a span in epoch milliseconds, a total step count and, for each
 * weekday, steps, deep sleep, light sleep and sleep quality, with every array fixed at seven
 * slots. The constructor fills the defaults, and callers set the public fields directly.
 */
package com.valvidex.SmartBracelet.aidu.dataCenter;

import com.valvidex.SmartBracelet.aidu.sleep.SleepQuality;

import java.util.Date;

public class DictWeek {
	public static final int DAYS_OF_WEEK = 7;

	public long m_week_begin = 0;
	public long m_week_end = 0;
	public int m_step = 0;

	public DictWeek() {
		for (int i = 0; i < DAYS_OF_WEEK; i++) {
			m_day_step[i] = 0;
		}

		m_day_sleep_deep = new int[DAYS_OF_WEEK];
		for (int i = 0; i < DAYS_OF_WEEK; i++) {
			m_day_sleep_deep[i] = 0;
		}

		m_day_sleep_light = new int[DAYS_OF_WEEK];
		for (int i = 0; i < DAYS_OF_WEEK; i++) {
			m_day_sleep_light[i] = 0;
		}

		// Each day starts as SleepQuality.unkown until a caller stores a value.
		m_day_sleep_quality = new SleepQuality[DAYS_OF_WEEK];
		for (int i = 0; i < DAYS_OF_WEEK; i++) {
			m_day_sleep_quality[i] = SleepQuality.unkown;
		}
	}

	public String toString() {
		String ss = new String();

		Date dd1 = new Date(m_week_begin);
		Date dd2 = new Date(m_week_end);

		ss += ("@{");
		ss += (dd1.toString() + "--" + dd2.toString() + ":");
		ss += ("step=" + m_step + " [");

		// All seven days always print, since there is no day count here, and sleep quality is left
		// out of the output.
		for (int i = 0; i < DAYS_OF_WEEK; i++) {
			ss += (m_day_step[i] + " ");
		}

		ss += ("]  sleep[");

		for (int i = 0; i < DAYS_OF_WEEK; i++) {
			ss += (m_day_sleep_deep[i] + "-" + m_day_sleep_light[i] + " ");
		}

		ss += "] }=";

		return ss;
	}

	public int[] m_day_step = new int[DAYS_OF_WEEK];
	public SleepQuality[] m_day_sleep_quality;
	public int[] m_day_sleep_deep;
	public int[] m_day_sleep_light;
}
