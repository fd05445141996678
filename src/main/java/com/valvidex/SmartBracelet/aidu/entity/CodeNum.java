/*
 * Maps the errcode of a server reply to the next step. executeCode either goes on to the given
 * screen or shows the message that getMessage picks for the code.
 */
package com.valvidex.SmartBracelet.aidu.entity;

import android.content.Intent;
import android.widget.Toast;

import com.valvidex.SmartBracelet.aidu.R;
import com.valvidex.SmartBracelet.aidu.UtilActivity;

/**
 * The server's answer codes and what the app does with each.
 */
public class CodeNum {
	public static final int SUCCESS = 0;
	public static final int NOT_ACTIVATED = 2007;
	public static final int ACCOUNT_EXIST = 3001;
	public static final int INVALID_VERIFY_CODE = 3002;
	public static final int ACCOUNT_NOT_REG = 100006;
	public static final int NO_PERMISSION = 100009;
	public static final int PASSWORD_ERROR = 100012;
	public static final int NONCE_ERROR = 100013;
	public static final int NOT_LOGIN = 100014;
	public static final int USER_EXIST = 100015;
	public static final int MSG_ERR = 100401;

	/**
	 * On SUCCESS starts intent, when there is one, and finishes the activity; otherwise shows the
	 * code's message, in a dialog when dialog is true, else in a toast.
	 */
	public static void executeCode(UtilActivity activity, int code, Intent intent, boolean dialog) {
		if (code == SUCCESS) {
			// A SUCCESS without an intent does nothing and leaves the current screen open.
			if (intent != null) {
				activity.startActivity(intent);
				activity.finish();
			}
			return;
		}
		// The id is a string resource, used by both the dialog and the toast.
		int message = getMessage(code);
		if (dialog) {
			activity.showSingleBtnDialog(message, null);
		} else {
			Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Only called for codes other than SUCCESS, which is why SUCCESS has no case.
	 */
	private static int getMessage(int code) {
		switch (code) {
		case NOT_ACTIVATED:
			return R.string.account_not_activate;
		case ACCOUNT_EXIST:
			return R.string.email_exist;
		case INVALID_VERIFY_CODE:
		// A wrong verify code and a nonce error show the same message.
		case NONCE_ERROR:
			return R.string.nonce_err;
		case ACCOUNT_NOT_REG:
			return R.string.account_not_reg;
		case NO_PERMISSION:
			return R.string.not_auth_err;
		case PASSWORD_ERROR:
			return R.string.password_error;
		case NOT_LOGIN:
			return R.string.session_timeout_err;
		case USER_EXIST:
			return R.string.user_exist;
		case MSG_ERR:
			return R.string.msg_err;
		// Any code not listed shows the generic system error.
		default:
			return R.string.sys_err;
		}
	}
}
