/*
 * Builds an explicit intent for LoginActivity and starts it from the given context. Account and
 * password are added as extras only when non-empty, while the autoLogin flag is always added.
 */
package com.valvidex.SmartBracelet.aidu.activity.util;

import android.content.Context;
import android.content.Intent;

import com.valvidex.SmartBracelet.aidu.activity.LoginActivity;

import org.apache.commons.lang3.StringUtils;

public class ActivityMainUtil {
	public static void startLoginActivity(String account, String password,
			boolean autoLogin,Context context) {
		Intent intent = new Intent();
		// StringUtils.isEmpty is true for both null and "", so either value leaves the extra out.
		if (!StringUtils.isEmpty(account)) {
			intent.putExtra("account", account);
		}
		if (!StringUtils.isEmpty(password)) {
			intent.putExtra("password", password);
		}
		intent.putExtra("autoLogin", autoLogin);
		intent.setClass(context, LoginActivity.class);
		context.startActivity(intent);
	}
}
