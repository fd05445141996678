/*
 * Adds stature and weight to the server profile. weight is a Double that starts at 0, so a detail
 * never given a weight reads 0.0 rather than null.
 */
package com.valvidex.SmartBracelet.aidu.entity;

/**
 * A profile with the body measures: stature in cm, weight in kg.
 */
public class UserInfoDetail extends UserInfo {
	private int stature;
	private Double weight = 0d;

	public int getStature() {
		return stature;
	}

	public Double getWeight() {
		return weight;
	}
}
