/*
 * Keeps the main screen in step with the bracelet service. onCreate starts BleService and
 * registers one receiver for its broadcasts, which stays registered until onDestroy. onResume
 * repaints everything and makes the handler MessageUtil's current one until onPause, so link-state
 * messages reach the screen only while it is in front. Step totals come from the database with the
 * service's live count as fallback, day sleep comes from DataCenter, battery from
 * BleService.batteryInfo and the link state from ServiceIml. A sync of more than 10 records opens
 * ProgressActivity.
 */
package com.valvidex.SmartBracelet.aidu.activity;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvidex.SmartBracelet.aidu.R;
import com.valvidex.SmartBracelet.aidu.UtilActivity;
import com.valvidex.SmartBracelet.aidu.activity.util.MessageUtil;
import com.valvidex.SmartBracelet.aidu.chart.ChartActivity;
import com.valvidex.SmartBracelet.aidu.dataCenter.DataCenter;
import com.valvidex.SmartBracelet.aidu.dataCenter.DictDay;
import com.valvidex.SmartBracelet.aidu.entity.Data;
import com.valvidex.SmartBracelet.aidu.service.BleService;
import com.valvidex.SmartBracelet.aidu.service.ServiceIml;
import com.valvidex.SmartBracelet.aidu.util.IW202BLEProtocol;
import com.valvidex.SmartBracelet.aidu.util.Trace;

import java.util.Date;

/**
 * The main screen: today's steps against the target, distance, calories and sleep of the current
 * account and bracelet, the bracelet's battery, link and motion, and the way to the bracelet
 * (gotoBle), the charts (distance or calories) and the settings. It starts BleService, which links to the last bracelet.
 */
public class MainActivity extends UtilActivity {
	private static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Prefix of the service's own action names. The filter and the receiver both append suffixes
	 * to it, so the two lists must stay in step.
	 */
	private static final String ACTION = "com.valvidex.smartBracelet.service.bluetooth.le.";
	private TextView stepTxt;
	private TextView targetTxt;
	private TextView distanceTxt;
	private TextView calTxt;
	private TextView sleepTxt;
	private TextView batteryTxt;
	private ProgressBar stepGauge;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MessageUtil.EVT_BLUETOOTH_UP_STATE) {
				showLink();
			}
		}
	};

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ((ACTION + "ACTION_REAL_TIME_STEP_DATA").equals(action)) {
				showToday();
			} else if (IW202BLEProtocol.HEAD_BATTERY_INFO.equals(action)) {
				showBattery();
			} else if (action.startsWith(ACTION + "ACTION_MOTOR_PATTERN_")) {
				findViewById(R.id.personWalk).setVisibility(action.endsWith("WALK") ? View.VISIBLE : View.GONE);
				findViewById(R.id.personRun).setVisibility(action.endsWith("RUN") ? View.VISIBLE : View.GONE);
			} else if (IW202BLEProtocol.HEAD_SYNCHRONOUS_METERSTEP_BEGIN.equals(action)) {
				// The extra carries the number of records to sync, or -1 when it is absent. Only
				// syncs of more than 10 records get a progress screen, which receives the count as
				// its maximum.
				int records = intent.getIntExtra(IW202BLEProtocol.HEAD_SYNCHRONOUS_METERSTEP, -1);
				if (records > 10) {
					startActivity(new Intent(MainActivity.this, ProgressActivity.class).putExtra("maxProgress", records));
				}
			} else if ((ACTION + "ACTION_GATT_CONNECTED").equals(action) || (ACTION + "ACTION_GATT_DISCONNECTED").equals(action)) {
				showLink();
			} else {
				showToday();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		stepTxt = (TextView) findViewById(R.id.stepTxtTotl);
		targetTxt = (TextView) findViewById(R.id.step_target);
		distanceTxt = (TextView) findViewById(R.id.goto_distance);
		calTxt = (TextView) findViewById(R.id.goto_cal);
		sleepTxt = (TextView) findViewById(R.id.sleepTxt);
		batteryTxt = (TextView) findViewById(R.id.battery_soc);
		stepGauge = (ProgressBar) findViewById(R.id.step_gauge1);
		findViewById(R.id.gotoBle).setOnClickListener(this);
		findViewById(R.id.setting).setOnClickListener(this);
		distanceTxt.setOnClickListener(this);
		calTxt.setOnClickListener(this);
		startService(new Intent(this, BleService.class));

		IntentFilter filter = new IntentFilter(IW202BLEProtocol.HEAD_BATTERY_INFO);
		for (String action : new String[] { "ACTION_REAL_TIME_STEP_DATA", "ACTION_GATT_CONNECTED", "ACTION_GATT_DISCONNECTED",
				"ACTION_MOTOR_PATTERN_REST", "ACTION_MOTOR_PATTERN_WALK", "ACTION_MOTOR_PATTERN_RUN", "ACTION_TARGER_NOTIFICATION" }) {
			filter.addAction(ACTION + action);
		}
		filter.addAction(IW202BLEProtocol.HEAD_SYNCHRONOUS_METERSTEP_BEGIN);
		filter.addAction(IW202BLEProtocol.INSERTHISTORY_HISTORY_SUCCESS);
		// The export flag exists only from API 33; with RECEIVER_NOT_EXPORTED the receiver gets no
		// broadcasts sent by other apps.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Link messages sent while the screen was paused had no handler, so showLink here catches
		// up with the current state.
		MessageUtil.setCurHandler(handler);
		showToday();
		showBattery();
		showLink();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MessageUtil.setCurHandler(null);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// gotoBle opens the bracelet screen and setting opens the settings. The distance and
		// calorie texts are the only other listeners, and both open the charts.
		Class<?> screen = v.getId() == R.id.gotoBle ? DeviceActivity.class
				: v.getId() == R.id.setting ? SettingActivity.class : ChartActivity.class;
		startActivity(new Intent(this, screen));
		overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
	}

	/**
	 * Today's totals: the bracelet's own count when it is ahead of the synced records.
	 */
	private void showToday() {
		// These refresh the inherited account and address fields, so the query follows a switch of
		// account or bracelet.
		account = (String) shared.getAttribute("currentAccount");
		address = (String) shared.getAttribute("currentAddress");
		Data today = null;
		try {
			today = dbHelper.sumOfDay(account, address, new Date());
		} catch (Exception e) {
			// A failed read is logged and treated like a day without records.
			Trace.e(TAG, "read today", e);
		}
		// The larger step count wins as a whole record. With 1200 stored steps and 1500 live
		// steps, all four figures come from BleService.data.
		if (today == null || BleService.data.getSteps() > today.getSteps()) {
			today = BleService.data;
		}
		Integer target = (Integer) shared.getAttribute("targetStep1");
		if (target == null) {
			target = 0;
		}
		stepTxt.setText(today.getSteps() + getString(R.string.unit_step));
		targetTxt.setText(target + getString(R.string.unit_step));
		// A maximum of at least 1 keeps the gauge valid for a missing or zero target, which then
		// shows full as soon as one step counts. The progress is capped at the maximum.
		stepGauge.setMax(Math.max(target, 1));
		stepGauge.setProgress(Math.min(today.getSteps(), stepGauge.getMax()));
		// Dividing by 1000 shows 2500 as 2.5 before the kilometre unit.
		distanceTxt.setText(today.getDistance() / 1000.0f + getString(R.string.unit_km));
		calTxt.setText(today.getCalorie() + getString(R.string.unit_cal));
		DictDay day = DataCenter.getInstance().GetDay(new Date());
		// Sleep is deep plus light seconds, so 27000 shows as 7 hours and 30 minutes.
		int sleep = day == null ? 0 : day.m_sleep_deep + day.m_sleep_light;
		sleepTxt.setText(sleep / 3600 + getString(R.string.hint_hours) + sleep % 3600 / 60 + getString(R.string.unit_minute));
	}

	private void showBattery() {
		IW202BLEProtocol.BatteryInfo battery = BleService.batteryInfo;
		// A null state means no battery report has arrived yet, so the text stays empty.
		if (battery.getState() == null) {
			batteryTxt.setText("");
		} else if (battery.getState() == IW202BLEProtocol.ChargerState.chargering) {
			batteryTxt.setText(getString(R.string.chargering) + " " + battery.getCapacity() + "%");
		} else if (battery.getState() == IW202BLEProtocol.ChargerState.chargedFull) {
			batteryTxt.setText(getString(R.string.charged) + " " + battery.getCapacity() + "%");
		} else {
			batteryTxt.setText(battery.getCapacity() + "%");
		}
	}

	private void showLink() {
		// Anything other than STATE_CONNECTED, including connecting, shows the unlinked icon.
		boolean linked = ServiceIml.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED;
		findViewById(R.id.ununitedDevice).setVisibility(linked ? View.GONE : View.VISIBLE);
		findViewById(R.id.gotoBle_blue).setVisibility(linked ? View.VISIBLE : View.GONE);
	}
}
