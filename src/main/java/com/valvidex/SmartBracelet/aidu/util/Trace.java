/*
 * Writes messages to logcat at error level, either under the fixed tag bracelet or under the
 * caller's tag, with an optional throwable.
 */
package com.valvidex.SmartBracelet.aidu.util;

import android.util.Log;

/**
 * The app's log.
 */
public class Trace {
	private static final String TAG = "bracelet";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable e) {
		Log.e(tag, msg, e);
	}
}
