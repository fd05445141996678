package com.valvidex.SmartBracelet.aidu.sleep;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One night: from startTime to endTime in seconds, with its deep, light and awake seconds and
 * its quality.
 */
@DatabaseTable(tableName = "t_sleepdb2")
public class SleepDB2 {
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

	public long getEndTime() {
		return endTime;
	}
}
