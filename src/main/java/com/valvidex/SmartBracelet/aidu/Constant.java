package com.valvidex.SmartBracelet.aidu;

/**
 * App-wide values.
 */
public class Constant {
	/**
	 * The app's server, "http://host:port" with no trailing slash. Set the system property
	 * bracelet.server to use another one.
	 */
	public static final String SERVER = System.getProperty("bracelet.server", "http://203.0.113.10:80");

	/**
	 * One day in milliseconds.
	 */
	public static final long DAY = 24 * 60 * 60 * 1000L;

	/**
	 * What a chart shows: one day or one week.
	 */
	public enum ShowView {
		date, week
	}
}
