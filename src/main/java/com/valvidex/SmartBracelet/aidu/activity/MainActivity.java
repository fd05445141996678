package com.valvidex.SmartBracelet.aidu.activity;

import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvidex.SmartBracelet.aidu.R;
import com.valvidex.SmartBracelet.aidu.UtilActivity;
import com.valvidex.SmartBracelet.aidu.entity.Data;
import com.valvidex.SmartBracelet.aidu.util.Trace;

import java.util.Date;

/**
 * The main screen: today's steps against the target, distance and calories of the current
 * account and bracelet.
 */
public class MainActivity extends UtilActivity {
	private static final String TAG = MainActivity.class.getSimpleName();
	private TextView stepTxt;
	private TextView targetTxt;
	private TextView distanceTxt;
	private TextView calTxt;
	private ProgressBar stepGauge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		stepTxt = (TextView) findViewById(R.id.stepTxtTotl);
		targetTxt = (TextView) findViewById(R.id.step_target);
		distanceTxt = (TextView) findViewById(R.id.goto_distance);
		calTxt = (TextView) findViewById(R.id.goto_cal);
		stepGauge = (ProgressBar) findViewById(R.id.step_gauge1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		account = (String) shared.getAttribute("currentAccount");
		address = (String) shared.getAttribute("currentAddress");
		Data today = null;
		try {
			today = dbHelper.sumOfDay(account, address, new Date());
		} catch (Exception e) {
			Trace.e(TAG, "read today", e);
		}
		if (today == null) {
			today = new Data();
		}
		Integer target = (Integer) shared.getAttribute("targetStep1");
		if (target == null) {
			target = 0;
		}
		stepTxt.setText(today.getSteps() + getString(R.string.unit_step));
		targetTxt.setText(target + getString(R.string.unit_step));
		stepGauge.setMax(Math.max(target, 1));
		stepGauge.setProgress(Math.min(today.getSteps(), stepGauge.getMax()));
		distanceTxt.setText(today.getDistance() + getString(R.string.unit_km));
		calTxt.setText(today.getCalorie() + getString(R.string.unit_cal));
	}
}
