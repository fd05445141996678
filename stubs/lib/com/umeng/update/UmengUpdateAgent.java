/*
 * Stand-in for Umeng's app update service (an outside service that can't be had here): a forced
 * update is noted and nothing is downloaded.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
	public static void forceUpdate(Context context) {
		// Only logs, where Umeng asks its server for a newer version.
		Log.i("UmengUpdateAgent", "forced update of " + context.getPackageName());
	}
}
