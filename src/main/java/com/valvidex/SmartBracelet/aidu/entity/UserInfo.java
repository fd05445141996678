/*
 * Holds a profile read-only: it has getters only, and its fields stay null or 0 until something
 * fills them. The fields mirror the columns of User except the body measures, which UserInfoDetail
 * adds.
 */
package com.valvidex.SmartBracelet.aidu.entity;

/**
 * A profile as the server's user/detailInfo gives it under "userinfo". subscribe is 0 while the
 * account is not activated.
 */
public class UserInfo {
	private String face;
	private String email;
	private String mobile;
	private String nickname;
	private String password;
	private int sex;
	private int birthday;
	private String city;
	private String country;
	private int ver;
	private int subscribe;

	public String getFace() {
		return face;
	}

	public String getEmail() {
		return email;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPassword() {
		return password;
	}

	public int getSex() {
		return sex;
	}

	public int getBirthday() {
		return birthday;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public int getVer() {
		return ver;
	}

	public int getSubscribe() {
		return subscribe;
	}
}
