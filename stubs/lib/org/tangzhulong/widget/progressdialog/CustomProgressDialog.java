/*
 * Stand-in for the org.tangzhulong widget library (not served by any registry): a waiting
 * dialog, cancelled by a touch outside it when onTouchCancel is set.
 */
package org.tangzhulong.widget.progressdialog;

import android.app.Dialog;
import android.content.Context;

import com.kyleduo.R;

public class CustomProgressDialog extends Dialog {
	public CustomProgressDialog(Context context, boolean onTouchCancel) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.custom_loading);
		setCanceledOnTouchOutside(onTouchCancel);
	}
}
