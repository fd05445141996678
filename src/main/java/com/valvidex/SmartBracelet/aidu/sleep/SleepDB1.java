/*
 * Stores one stretch of a single SleepState as an ORMLite row in t_sleepdb1. The three-argument
 * constructor leaves id at 0 until setId is called. After that only dateLast can change, so a span
 * can only grow at its end.
 */
package com.valvidex.SmartBracelet.aidu.sleep;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One span of a single sleep state, from dateFirst to dateLast in seconds. Ids are given by
 * DbHelper.updateNewDB1 and run densely from 1; two spans with the same id are the same row.
 */
@DatabaseTable(tableName = "t_sleepdb1")
public class SleepDB1 {
	/**
	 * With id = true the database does not generate the key: the value set here is used as the key
	 * as given.
	 */
	@DatabaseField(id = true)
	private long id;
	@DatabaseField(columnName = "start_time")
	private long dateFirst;
	@DatabaseField(columnName = "end_time")
	private long dateLast;
	@DatabaseField
	private SleepState state;

	public SleepDB1() {
	}

	public SleepDB1(long dateFirst, long dateLast, SleepState state) {
		this.dateFirst = dateFirst;
		this.dateLast = dateLast;
		this.state = state;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getDateFirst() {
		return dateFirst;
	}

	public long getDateLast() {
		return dateLast;
	}

	public void setDateLast(long dateLast) {
		this.dateLast = dateLast;
	}

	public SleepState getState() {
		return state;
	}

	@Override
	public boolean equals(Object other) {
		// Unsaved spans all have id 0, so they compare equal to one another.
		return other instanceof SleepDB1 && ((SleepDB1) other).id == id;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(id);
	}
}
