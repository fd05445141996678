/*
 * Shows a toast with Android's short or long duration. It must be called on a thread with a
 * looper, such as the UI thread.
 */
package com.valvidex.SmartBracelet.aidu.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static void showShort(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
