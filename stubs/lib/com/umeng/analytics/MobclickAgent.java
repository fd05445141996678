/*
 * Stand-in for Umeng analytics (an outside service that can't be had here): its online
 * parameters. Each parameter is the system property "umeng.<name>", set where the app runs.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	/** The parameters are read when asked for, so there is nothing to fetch. */
	public static void updateOnlineConfig(Context context) {
	}

	/** The parameter's value, or "" when it is not set. */
	public static String getConfigParams(Context context, String name) {
		// The value comes from a system property here, where Umeng returns the one it fetched from
		// its server.
		return System.getProperty("umeng." + name, "");
	}
}
