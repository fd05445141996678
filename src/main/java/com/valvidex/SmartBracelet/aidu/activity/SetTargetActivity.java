/*
 * Lets the user pick a daily step goal with a seek bar and saves it in three places: the shared
 * attribute store, a SetInfo database row keyed by account and device address, and the bound
 * BleService. onCreate loads any existing row, onStart binds to BleService and onStop unbinds, and
 * onResume puts the last saved goal back on the bar. The bar's listener keeps step in sync, and
 * complete writes it out.
 */
package com.valvidex.SmartBracelet.aidu.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valvidex.SmartBracelet.aidu.R;
import com.valvidex.SmartBracelet.aidu.UtilActivity;
import com.valvidex.SmartBracelet.aidu.entity.SetInfo;
import com.valvidex.SmartBracelet.aidu.service.BleService;
import com.valvidex.SmartBracelet.aidu.util.Trace;

import java.sql.SQLException;

import org.apache.commons.lang3.StringUtils;

public class SetTargetActivity extends UtilActivity implements SeekBar.OnSeekBarChangeListener {
	private static final String TAG = SetTargetActivity.class.getSimpleName();
	/**
	 * Static, so the quick-tap guard in complete remembers the last tap across instances of this
	 * activity.
	 */
	private static long lastClickTime = 0;
	private String account, address;
	private TextView stepTxt;
	/**
	 * step holds 10000 until the seek bar reports a value; cal is never changed here, so every
	 * save stores a calorie goal of 1000.
	 */
	private int step = 10000, cal = 1000;
	private Context context = null;
	private SetInfo setInfo = null;
	private BleService bleService = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settarget);
		SeekBar seekBar = (SeekBar) findViewById(R.id.step_seek_bar);
		seekBar.setOnSeekBarChangeListener(this);
		context = this;
		account = (String) shared.getAttribute("currentAccount");
		address = (String) shared.getAttribute("currentAddress");		
		// Both keys are needed to look up the row; otherwise setInfo stays null and complete
		// creates one later if an address exists.
		if (!StringUtils.isEmpty(account)&&!StringUtils.isEmpty(address))
		{
			try
			{
				setInfo = dbHelper.getSetInfo(account, address);
			}catch (Exception e) 
			{
				e.printStackTrace();
				Trace.e(TAG, "获取设置信息有误**_**", e);
			}
		}
		stepTxt = (TextView) findViewById(R.id.stepTxt);
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		Intent intent = new Intent(this, BleService.class);
		// bleService is filled in asynchronously by connection, so it can still be null when
		// complete runs.
		bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Setting the bar's progress fires onProgressChanged when the position changes, which
		// copies the saved goal into step.
		Integer target = (Integer) shared.getAttribute("targetStep1");
		if(target != null) {
			stepTxt.setText(target + getString(R.string.unit_step));
			SeekBar seekBar = (SeekBar) findViewById(R.id.step_seek_bar);
			seekBar.setProgress(target);
		}
	}
	
	@Override
	protected void onStop(){
		unbindService(connection);
		super.onStop();
	}

	public void complete(View v) {
		long currentTime = System.currentTimeMillis();
		long intervalTime = currentTime - lastClickTime;
		lastClickTime = currentTime;
		// Example: taps at 1000 ms and 1300 ms give an interval of 300, so the second tap is only
		// logged and nothing is saved.
		if (0 < intervalTime && intervalTime < 500) {// 两次点击的时间小于500ms判定为快速点击
			Trace.e(TAG, "----Fast----");
		} else {
			// Written before any database work, so the shared goal is kept even if the save fails
			// or no address is known.
			shared.setAttribute("targetStep1", step);
			if (setInfo != null)
			{
				setInfo.setStepsTarget(step); setInfo.setCalorieTarget(cal);
				try
				{
					dbHelper.updateSetInfo(setInfo);
					Toast.makeText(context, getString(R.string.save_success), Toast.LENGTH_LONG).show();
				}catch (SQLException e) {
					e.printStackTrace();
					Trace.e(TAG, "保存信息出错", e);
					Toast.makeText(context, getString(R.string.save_failure), Toast.LENGTH_LONG).show();
				}
			}else
			{
				// With no device address, no row can be keyed, so the method returns here and the
				// BLE service is not told the new goal.
				if (StringUtils.isEmpty(address))
				{
					Toast.makeText(context, getString(R.string.connect_failed), Toast.LENGTH_LONG).show();
					return;
				}else
				{
					// Kept in setInfo after creation, so later taps take the update path above.
					setInfo = new SetInfo();
					setInfo.setAccount(account); setInfo.setDeviceAddress(address);
					setInfo.setStepsTarget(step); setInfo.setCalorieTarget(cal);
					try
					{
						dbHelper.createSetInfo(setInfo);
						Toast.makeText(context, getString(R.string.save_success), Toast.LENGTH_LONG).show();
					}catch (SQLException e) {
						e.printStackTrace();
						Trace.e(TAG, "保存信息出错", e);
						Toast.makeText(context, getString(R.string.save_failure), Toast.LENGTH_LONG).show();
					}
				}
			}
			// When the service is not bound, the goal is saved locally but not sent to the device.
			if (bleService != null)
				bleService.setTarget(step);
		}
	}

	/**
	 * 监听SeekBar的滑动，用于更新textView
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (seekBar.getId() == R.id.step_seek_bar) {
			step = progress; stepTxt.setText(step + " " + getString(R.string.unit_step));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	private ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName cname, IBinder service) {
			bleService = ((BleService.MyBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			bleService = null;
		}
	};
	
}
