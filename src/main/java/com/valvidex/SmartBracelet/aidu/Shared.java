/*
 * Wraps the private preferences file named bracelet. Every instance from getInstance reads and
 * writes that same file, so instances can be made freely.
 */
package com.valvidex.SmartBracelet.aidu;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's persistent key-value store. A value comes back with the type it was stored with
 * (String, Boolean, Integer, Long or Float); a null value removes the key.
 */
public class Shared {
	private final SharedPreferences preferences;

	private Shared(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences("bracelet", Context.MODE_PRIVATE);
	}

	/**
	 * A view of the application's one store; Android keeps the store itself.
	 */
	public static Shared getInstance(Context context) {
		return new Shared(context);
	}

	public Object getAttribute(String key) {
		// Reads through getAll, so the value keeps its stored type and is null for a missing key.
		return preferences.getAll().get(key);
	}

	public void setAttribute(String key, Object value) {
		SharedPreferences.Editor editor = preferences.edit();
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			// Any other object is stored as its toString text and comes back as a String, not as
			// its original type.
			editor.putString(key, value.toString());
		}
		// commit writes before returning, so a read right after this sees the value.
		editor.commit();
	}

	public void clear() {
		preferences.edit().clear().commit();
	}
}
