/*
 * Summarises one night as an ORMLite row in t_sleepdb2. SleepImpl.updateSleepDB2 builds it from
 * that night's spans and hands it to DbHelper; only endTime is read back here.
 */
package com.valvidex.SmartBracelet.aidu.sleep;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One night: from startTime to endTime in seconds, with its deep and light seconds, its
 * wake-ups and its quality.
 */
@DatabaseTable(tableName = "t_sleepdb2")
public class SleepDB2 {
	/**
	 * Unlike SleepDB1, this id is generated on insert, so each stored night gets a fresh key.
	 */
	@DatabaseField(generatedId = true)
	private long id;
	@DatabaseField(columnName = "start_time")
	private long startTime;
	@DatabaseField(columnName = "end_time")
	private long endTime;
	@DatabaseField
	private int deep;
	@DatabaseField
	private int light;
	@DatabaseField
	private int wake;
	@DatabaseField
	private SleepQuality quality;

	public SleepDB2() {
	}

	/**
	 * total holds deep and light seconds and the wake-ups, as SleepImpl.total gives them.
	 */
	public SleepDB2(long startTime, long endTime, int[] total, SleepQuality quality) {
		this.startTime = startTime;
		this.endTime = endTime;
		// total must have at least three entries, or this throws ArrayIndexOutOfBoundsException.
		this.deep = total[0];
		this.light = total[1];
		this.wake = total[2];
		this.quality = quality;
	}

	public long getEndTime() {
		return endTime;
	}
}
