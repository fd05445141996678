/*
 * Plain holder that DataCenter.GetDay fills and that the week builder, the month builder and the
 * main screen's sleep line read.
 */
package com.valvidex.SmartBracelet.aidu.dataCenter;

import com.valvidex.SmartBracelet.aidu.sleep.SleepDB1;
import com.valvidex.SmartBracelet.aidu.sleep.SleepQuality;

import java.util.ArrayList;
import java.util.List;

/**
 * One day: its totals, its steps per hour, and its sleep in seconds with the number of
 * wake-ups and the spans it was worked out from.
 */
public class DictDay {
	public static final int HOURS_OF_DAY = 24;

	public int m_step = 0;
	public float m_distance = 0;
	public int m_calorie = 0;
	public long m_duration = 0;
	/**
	 * Indexed by hour of the day, 0 to 23, with each slot summing the steps of that hour's
	 * records.
	 */
	public int[] m_step_hours = new int[HOURS_OF_DAY];

	public int m_sleep_deep = 0;
	public int m_sleep_light = 0;
	public int m_sleep_wakeup = 0;
	/**
	 * Stays unkown until GetDay sets it from the deep and light totals.
	 */
	public SleepQuality m_day_sleep_quality = SleepQuality.unkown;
	public List<SleepDB1> m_org_sleeps = new ArrayList<SleepDB1>();
}
