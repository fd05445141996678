/*
 * Stores one smart alarm of one bracelet as an ORMLite row in t_nicealarm, tied to an account and
 * to the bracelet's address. Callers fill it field by field through the setters, and toString
 * prints the number, time, repetition mask and enabled flag for logs.
 */
package com.valvidex.SmartBracelet.aidu.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A smart alarm of the bracelet: number 1 or 2, the time, and repetition as a bit per weekday.
 */
@DatabaseTable(tableName = "t_nicealarm")
public class NiceAlarm implements Serializable {
	@DatabaseField(generatedId = true)
	private long id;
	@DatabaseField
	private String account;
	/**
	 * The column is named address, not deviceAddress, so any query by column name must use
	 * address.
	 */
	@DatabaseField(columnName = "address")
	private String deviceAddress;
	@DatabaseField
	private int number;
	@DatabaseField
	private int timeHour;
	@DatabaseField
	private int timeMin;
	@DatabaseField
	private int repetition;
	@DatabaseField
	private boolean enabled;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setDeviceAddress(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getTimeHour() {
		return timeHour;
	}

	public void setTimeHour(int timeHour) {
		this.timeHour = timeHour;
	}

	public int getTimeMin() {
		return timeMin;
	}

	public void setTimeMin(int timeMin) {
		this.timeMin = timeMin;
	}

	public int getRepetition() {
		return repetition;
	}

	public void setRepetition(int repetition) {
		this.repetition = repetition;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public String toString() {
		// Minutes are printed without padding, so an alarm at 07:05 shows as 7:5.
		return "NiceAlarm[" + number + " " + timeHour + ":" + timeMin + " repetition=" + repetition + " enabled=" + enabled + "]";
	}
}
