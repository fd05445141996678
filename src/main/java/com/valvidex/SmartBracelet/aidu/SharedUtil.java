/*
 * Static shortcuts over Shared for callers that hold no instance.
 */
package com.valvidex.SmartBracelet.aidu;

import android.content.Context;

/**
 * Static reads and writes of the app's store, with a default for a missing key.
 */
public class SharedUtil {
	public static Object readData(Context context, String key, Object defValue) {
		Object value = Shared.getInstance(context).getAttribute(key);
		// A stored value always wins; defValue is returned only for a missing key, since storing
		// null removes the key.
		return value == null ? defValue : value;
	}

	public static void writeData(Context context, String key, Object value) {
		Shared.getInstance(context).setAttribute(key, value);
	}
}
