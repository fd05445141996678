/*
 * Stores one paired bracelet in the ORMLite table t_device, together with the account it belongs
 * to, its address, and the identity strings and numbers it reports. The setters fill the fields
 * one at a time and the getters read them back. transducerType is kept as a raw int and only
 * becomes the enum when it is read.
 */
package com.valvidex.SmartBracelet.aidu.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * What the bracelet reports of itself. version is its model (-1 when it reports none),
 * versionValue its firmware number, transducerType its sensor (2 for st).
 */
@DatabaseTable(tableName = "t_device")
public class Device implements Serializable {

	/**
	 * This enum is only a read view of the stored int: getTransducerType maps to it, and it is not
	 * a column itself.
	 */
	public enum TransducerType {
		type_362, type_st
	}

	/**
	 * ORMLite assigns this on insert, so a new object holds 0 until it has been saved.
	 */
	@DatabaseField(generatedId = true)
	private long id;
	@DatabaseField
	private String account;
	@DatabaseField
	private String address;
	@DatabaseField
	private String manufacturer;
	@DatabaseField
	private String firmwareVersion;
	@DatabaseField
	private String hardwareVersion;
	@DatabaseField
	private String serialNumber;
	@DatabaseField
	private int version;
	@DatabaseField
	private int versionValue;
	@DatabaseField
	private int transducerType;

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public String getHardwareVersion() {
		return hardwareVersion;
	}

	public void setHardwareVersion(String hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getVersionValue() {
		return versionValue;
	}

	public void setVersionValue(int versionValue) {
		this.versionValue = versionValue;
	}

	public TransducerType getTransducerType() {
		// Only the value 2 gives type_st. Every other value falls to type_362, including the 0 of
		// a row whose type was never set; for example, setTransducerType(5) reads back as
		// type_362.
		return transducerType == 2 ? TransducerType.type_st : TransducerType.type_362;
	}

	/**
	 * Any int can be stored here; the value is only narrowed when getTransducerType reads it.
	 */
	public void setTransducerType(int transducerType) {
		this.transducerType = transducerType;
	}
}
