/*
 * Shows a progress dialog whose maximum comes from the maxProgress extra and whose value follows
 * the ACTION_SYN_STEP_DATA broadcasts. It finishes on the over or error broadcast, and onDestroy
 * unregisters the receiver and dismisses the dialog.
 */
package com.valvidex.SmartBracelet.aidu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.valvidex.SmartBracelet.aidu.UtilActivity;
import com.valvidex.SmartBracelet.aidu.util.IW202BLEProtocol;
import com.valvidex.SmartBracelet.aidu.widget.Dialog;

/**
 * Shows the history sync's progress, record by record out of "maxProgress", and closes when the
 * sync is over or has failed.
 */
public class ProgressActivity extends UtilActivity {
	public static final String ACTION_SYN_STEP_DATA = "com.valvidex.smartBracelet.service.bluetooth.le.ACTION_SYN_STEP_DATA";
	private Dialog dialog;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_SYN_STEP_DATA.equals(intent.getAction())) {
				// The extra is the index of the record just stored, so record 0 moves the dialog
				// to 1; a missing extra reads as 0.
				dialog.setProgress(intent.getIntExtra(IW202BLEProtocol.HEAD_SYNCHRONOUS_METERSTEP, 0) + 1);
			} else {
				// Only the over and error actions reach this branch; error gives RESULT_CANCELED
				// and over gives RESULT_OK.
				ProgressActivity.this.setResult(IW202BLEProtocol.HEAD_SYNCHRONOUS_ERROR.equals(intent.getAction()) ? RESULT_CANCELED : RESULT_OK);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = new Dialog(this, false);
		dialog.setMaxProgress(getIntent().getIntExtra("maxProgress", 0));
		dialog.setProgress(0);
		dialog.show();
		IntentFilter filter = new IntentFilter(ACTION_SYN_STEP_DATA);
		filter.addAction(IW202BLEProtocol.HEAD_SYNCHRONOUS_METERSTEP_OVER);
		filter.addAction(IW202BLEProtocol.HEAD_SYNCHRONOUS_ERROR);
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		// Dismissing here keeps the dialog from outliving its activity's window.
		dialog.dismiss();
		super.onDestroy();
	}
}
