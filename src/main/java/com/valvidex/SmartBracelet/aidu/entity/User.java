/*
 * Keeps one profile as an ORMLite row in t_user, mirroring what the server holds. The account
 * typed at sign-in is sorted into email or mobile by Util.isEmail. Gender lives in the single int
 * sex: getSex and getGender read that field, and setSex and setGender both write it.
 */
package com.valvidex.SmartBracelet.aidu.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valvidex.SmartBracelet.aidu.util.Util;

import java.io.Serializable;

/**
 * A user's profile. The guest's row has email "0". sex is 0 for male, 1 for female and 2 while
 * unknown; birthday is in seconds since the epoch.
 */
@DatabaseTable(tableName = "t_user")
public class User implements Serializable {

	public enum Gender {
		male, female, unknown
	}

	@DatabaseField(generatedId = true)
	private long id;
	@DatabaseField
	private String email;
	@DatabaseField
	private String mobile;
	@DatabaseField
	private String password;
	@DatabaseField
	private String nickname;
	@DatabaseField
	private String face;
	/**
	 * The field starts at 2 so that a profile never filled in reads as Gender.unknown, not as
	 * male.
	 */
	@DatabaseField
	private int sex = 2;
	/**
	 * This is an int count of seconds, so it can only hold dates up to early 2038.
	 */
	@DatabaseField
	private int birthday;
	@DatabaseField
	private int stature;
	@DatabaseField
	private int weight;
	@DatabaseField
	private String city;
	@DatabaseField
	private String country;
	@DatabaseField
	private int ver;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * Files the account under e-mail or mobile, the column getUser looks it up by.
	 */
	public void setAccount(String account) {
		// Anything that fails the e-mail pattern goes to mobile without a mobile check, including
		// null. The other column keeps whatever it held before.
		if (Util.isEmail(account))
			setEmail(account);
		else
			setMobile(account);
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public Gender getGender() {
		// The lookup indexes Gender.values() by sex, so it depends on the enum order male, female:
		// 1 gives female, while 2 or -1 gives unknown.
		return sex == 0 || sex == 1 ? Gender.values()[sex] : Gender.unknown;
	}

	/**
	 * This writes the same field as setSex and does no range check.
	 */
	public void setGender(int gender) {
		this.sex = gender;
	}

	public int getBirthday() {
		return birthday;
	}

	public void setBirthday(int birthday) {
		this.birthday = birthday;
	}

	public int getStature() {
		return stature;
	}

	public void setStature(int stature) {
		this.stature = stature;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setVer(int ver) {
		this.ver = ver;
	}
}
