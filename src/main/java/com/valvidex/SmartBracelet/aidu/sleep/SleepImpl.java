/*
 * Turns synced records into sleep data in two stages, both stored through DbHelper. updateSleepDB1
 * reads the newest raw records, has IW202BLEProtocol.analyzeData cut them into spans, and saves
 * the spans. updateSleepDB2 then walks day by day, sums each day's spans with total and rates them
 * with quality. Because updateSleepDB2 reads the saved spans, it only sees new data after
 * updateSleepDB1 has run. Each method opens its own DbHelper and closes it in finally, even on
 * failure.
 */
package com.valvidex.SmartBracelet.aidu.sleep;

import com.valvidex.SmartBracelet.aidu.Constant;
import com.valvidex.SmartBracelet.aidu.MyApplication;
import com.valvidex.SmartBracelet.aidu.db.DbHelper;
import com.valvidex.SmartBracelet.aidu.entity.Data;
import com.valvidex.SmartBracelet.aidu.util.IW202BLEProtocol;
import com.valvidex.SmartBracelet.aidu.util.Trace;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Turns synced records into sleep: spans of one state (SleepDB1), then one row a night
 * (SleepDB2).
 */
public class SleepImpl {
	private static final String TAG = SleepImpl.class.getSimpleName();
	private static SleepImpl instance;

	/**
	 * The method is synchronized so two threads asking at the same moment cannot create two
	 * instances.
	 */
	public static synchronized SleepImpl getInstance() {
		if (instance == null) {
			instance = new SleepImpl();
		}
		return instance;
	}

	/**
	 * Analyses the records since the last complete span and stores the spans; false when there
	 * were none.
	 */
	public boolean updateSleepDB1() {
		DbHelper dbHelper = new DbHelper(MyApplication.getContext());
		try {
			List<Data> datas = dbHelper.readNewOrgData();
			List<SleepDB1> spans = IW202BLEProtocol.analyzeData(datas);
			// The && chain short-circuits: with null or empty spans, updateNewDB1 is never called
			// and the result is false.
			return spans != null && !spans.isEmpty() && dbHelper.updateNewDB1(spans);
		} catch (Exception e) {
			Trace.e(TAG, "sleep spans", e);
			return false;
		} finally {
			dbHelper.close();
		}
	}

	/**
	 * Stores a night for each day from the one after the last stored night up to today.
	 */
	public boolean updateSleepDB2() {
		DbHelper dbHelper = new DbHelper(MyApplication.getContext());
		try {
			List<SleepDB2> nights = new ArrayList<SleepDB2>();
			// day is compared with System.currentTimeMillis, so it is in milliseconds and
			// Constant.DAY must be one day in milliseconds. The last pass covers today, and a
			// start later than now adds nothing.
			for (long day = dbHelper.readPrevDayDB2(); day <= System.currentTimeMillis(); day += Constant.DAY) {
				List<SleepDB1> spans = dbHelper.readNewDB1(new Date(day));
				int[] total = total(spans);
				// A day with only waking, or with no spans at all, has 0 deep plus light and is
				// skipped. The skip also keeps spans.get(0) from running on an empty list.
				if (total[0] + total[1] > 0) {
					// The night runs from the first span's start to the last span's end, which
					// assumes readNewDB1 returns the spans in time order.
					nights.add(new SleepDB2(spans.get(0).getDateFirst(), spans.get(spans.size() - 1).getDateLast(), total,
							quality(total[0], total[1])));
				}
			}
			// This is called even with an empty list; what it returns then is up to DbHelper.
			return dbHelper.updateNewDB2(nights);
		} catch (Exception e) {
			Trace.e(TAG, "sleep nights", e);
			return false;
		} finally {
			dbHelper.close();
		}
	}

	/**
	 * Seconds of deep sleep, seconds of light sleep, and how often sleep was broken by waking.
	 */
	public static int[] total(List<SleepDB1> spans) {
		int[] total = new int[3];
		boolean slept = false;
		for (SleepDB1 span : spans) {
			int seconds = (int) (span.getDateLast() - span.getDateFirst());
			if (span.getState() == SleepState.deepSleep) {
				total[0] += seconds;
				slept = true;
			} else if (span.getState() == SleepState.lightSleep) {
				total[1] += seconds;
				slept = true;
			} else if (span.getState() == SleepState.sober && slept) {
				total[2]++;
				slept = false;
			}
		}
		return total;
	}

	/**
	 * By hours asleep: 7 or more best, 6 good, 5 ordinary, less worst; no sleep is unkown.
	 */
	public static SleepQuality quality(int deep, int light) {
		// Integer division rounds down, so 6 h 59 min (25140 s) gives 6 hours and rates as good,
		// not best.
		int hours = (deep + light) / 3600;
		// The test is on the sum of seconds, not on hours, so 30 minutes of sleep rates as worst
		// rather than unkown.
		if (deep + light == 0) {
			return SleepQuality.unkown;
		}
		return hours >= 7 ? SleepQuality.best : hours >= 6 ? SleepQuality.good : hours >= 5 ? SleepQuality.ordinary : SleepQuality.worst;
	}
}
