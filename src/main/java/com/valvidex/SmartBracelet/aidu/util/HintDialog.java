/*
 * Builds and shows a CustomDialog titled with R.string.prompt. Its confirm button has no listener,
 * so pressing it runs no app code.
 */
package com.valvidex.SmartBracelet.aidu.util;

import android.content.Context;

import com.valvidex.SmartBracelet.aidu.R;

import org.tangzhulong.widget.dialog.CustomDialog;

/**
 * A prompt with one confirm button.
 */
public class HintDialog {
	/**
	 * The context must be able to show a dialog, such as an Activity.
	 */
	public static void showDialog(Context context, String message) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(R.string.prompt);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.confirm, null);
		builder.create().show();
	}
}
