/*
 * ORMLite mapping of t_data, one row per bracelet record, tagged with the account and the bracelet
 * address. The four-value constructor fills only the totals, leaving account, address, time and
 * sleep at their defaults.
 */
package com.valvidex.SmartBracelet.aidu.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One record of the bracelet: steps, calories, distance, sleep activity and duration over a short
 * span. dateTime is in seconds; dateFlag is its day ("yyyy-MM-dd") and timeFlag its hour
 * ("yyyy-MM-dd HH"). Distance is kept whole, so that the DB's sums stay integers.
 */
@DatabaseTable(tableName = "t_data")
public class Data implements Serializable {
	/**
	 * The database sets this on insert; it is 0 before that.
	 */
	@DatabaseField(generatedId = true)
	private long id;
	@DatabaseField
	private String account;
	@DatabaseField
	private String address;
	/**
	 * Holds seconds, not milliseconds; DataCenter multiplies it by 1000 before putting it in a
	 * Calendar.
	 */
	@DatabaseField(columnName = "date_time")
	private int dateTime;
	@DatabaseField(columnName = "date_flag")
	private String dateFlag;
	@DatabaseField(columnName = "time_flag")
	private String timeFlag;
	@DatabaseField
	private int steps;
	@DatabaseField
	private int calorie;
	/**
	 * Stored as an int, so fractions are dropped: 1234.9 becomes 1234.
	 */
	@DatabaseField
	private int distance;
	@DatabaseField
	private long duration;
	@DatabaseField
	private int sleep;

	public Data() {
	}

	/**
	 * Fills only the totals, so a record built this way has no account, address or time until the
	 * setters add them.
	 */
	public Data(int steps, float distance, int calorie, long duration) {
		this.steps = steps;
		// The cast truncates towards zero, the same as setDistance does.
		this.distance = (int) distance;
		this.calorie = calorie;
		this.duration = duration;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getDateTime() {
		return dateTime;
	}

	public void setDateTime(int dateTime) {
		this.dateTime = dateTime;
	}

	public void setDateFlag(String dateFlag) {
		this.dateFlag = dateFlag;
	}

	public String getTimeFlag() {
		return timeFlag;
	}

	public void setTimeFlag(String timeFlag) {
		this.timeFlag = timeFlag;
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public int getCalorie() {
		return calorie;
	}

	public void setCalorie(int calorie) {
		this.calorie = calorie;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		// Uses the same truncation as the constructor, so getDistance returns only the whole part
		// of what was passed in.
		this.distance = (int) distance;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public int getSleep() {
		return sleep;
	}

	public void setSleep(int sleep) {
		this.sleep = sleep;
	}

	@Override
	public String toString() {
		// Lists every field except id, account and address.
		return "Data[" + dateFlag + " " + dateTime + " steps=" + steps + " calorie=" + calorie + " distance=" + distance
				+ " duration=" + duration + " sleep=" + sleep + "]";
	}
}
