/*
 * Edits two bracelet alarms on one screen and writes them to the device through BleService. State
 * sits in two-slot arrays: weekDay holds each alarm's day bitmask, and niceAlarm holds the objects
 * that get sent. minVal/hourVal and their "2" twins hold the time being picked. Values load first
 * from the local database in init. They are then overwritten by ACTION_NICEALARM broadcasts after
 * onStart binds the service. Taps on day cells, switches and the time dialog change the arrays,
 * and done() sends alarm 1, then alarm 2, through the handler.
 */
package com.valvidex.SmartBracelet.aidu.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valvidex.SmartBracelet.aidu.R;
import com.valvidex.SmartBracelet.aidu.UtilActivity;
import com.valvidex.SmartBracelet.aidu.entity.NiceAlarm;
import com.valvidex.SmartBracelet.aidu.service.BleService;
import com.valvidex.SmartBracelet.aidu.util.Trace;
import com.valvidex.SmartBracelet.aidu.util.Util;

import java.text.DecimalFormat;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.tangzhulong.widget.switchbutton.SwitchButton;

import spinnerwheel.AbstractWheel;
import spinnerwheel.OnWheelChangedListener;
import spinnerwheel.adapters.NumericWheelAdapter;

public class SetSmartAlarmActivity extends UtilActivity implements IUtilActivity, CompoundButton.OnCheckedChangeListener{

	private static final String TAG = SetSmartAlarmActivity.class.getSimpleName();
	private SwitchButton enable1,enable2;
	private TextView timeTxt,timeTxt2;
	private Dialog dialog;
	/**
	 * Day masks, one per alarm: bit 1 is Sunday up to bit 64 for Saturday. The default 62 is
	 * 2+4+8+16+32, Monday to Friday.
	 */
	private byte weekDay[] = {62,62};
	/**
	 * Time shown or being picked for each alarm; hours start at 8 and minutes at 0. The wheel
	 * listeners write here live, and the confirm buttons copy the values into niceAlarm.
	 */
	private int minVal, minVal2, hourVal=8, hourVal2=8;
	private int title,gray;
	private BleService bleService = null;
	/**
	 * Copy of the values last received from the device; only the receiver writes it.
	 */
	private NiceAlarm niceAlarmOld[] = {new NiceAlarm(),new NiceAlarm()};
	/**
	 * Alarms that done() sends: slot 0 is alarm number 1 and slot 1 is number 2. displayWeekday
	 * keeps their repetition equal to weekDay.
	 */
	private NiceAlarm niceAlarm[] = {new NiceAlarm(),new NiceAlarm()};
	/**
	 * Tells a wheel listener which field to update.
	 */
	enum WheelPicker{ min, hour}

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			bleService = null;
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Asks the service for the alarms as soon as it is bound; the receiver below handles
			// ACTION_NICEALARM broadcasts that carry a NiceAlarm.
			bleService = ((BleService.MyBinder) service).getService();
			bleService.getNiceAlarm();
		}
	};
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(!StringUtils.isEmpty(action)){
				// The alarm number picks the slot: 1 updates index 0 and the first row, 2 updates
				// index 1 and the second row. weekDay is written before the switch is set, so if
				// setChecked fires onCheckedChanged and turns a switch off, that mask ends up
				// cleared to 0.
				if(action.equals("com.valvidex.smartBracelet.service.bluetooth.le.ACTION_NICEALARM")){
					NiceAlarm alarm = (NiceAlarm) intent.getSerializableExtra("niceAlarm");
					if(alarm != null){
						weekDay[alarm.getNumber()-1] = (byte) alarm.getRepetition();
						if(alarm.getNumber() == 1){
							minVal = alarm.getTimeMin();
							hourVal = alarm.getTimeHour();
							niceAlarmOld[0].setNumber(1);
							niceAlarmOld[0].setTimeHour(hourVal);
							niceAlarmOld[0].setTimeMin(minVal);
							niceAlarmOld[0].setRepetition(weekDay[0]);
							niceAlarmOld[0].setEnabled(alarm.getEnabled());
							// The "00" pattern pads to two digits, so hour 7 and minute 5 show as
							// 07:05.
							DecimalFormat df = new DecimalFormat();
							String style ="00";
							df.applyPattern(style);
							timeTxt.setText(df.format(hourVal)+":"+df.format(minVal));
							enable1.setChecked(alarm.getEnabled());
						}else if(alarm.getNumber() == 2){
							minVal2 = alarm.getTimeMin();
							hourVal2 = alarm.getTimeHour();
							niceAlarmOld[1].setNumber(2);
							niceAlarmOld[1].setTimeHour(hourVal2);
							niceAlarmOld[1].setTimeMin(minVal2);
							niceAlarmOld[1].setRepetition(weekDay[1]);
							niceAlarmOld[1].setEnabled(alarm.getEnabled());
							DecimalFormat df = new DecimalFormat();
							String style ="00";
							df.applyPattern(style);
							timeTxt2.setText(df.format(hourVal2)+":"+df.format(minVal2));
							enable2.setChecked(alarm.getEnabled());
						}
						// Repaints both rows and copies both masks into niceAlarm before the
						// received object takes over its slot.
						displayWeekday(weekDay);
						// This bounds check limits the array store to numbers 1 and 2.
						if(alarm.getNumber() > 0 && alarm.getNumber()-1 < niceAlarm.length){
							niceAlarm[alarm.getNumber()-1] = alarm;
						}
					}
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_smart_alarm);
		getViewID();
		setViewListener();
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent it = new Intent(this, BleService.class);
		// Both the binding and the receiver registration are undone in onStop.
		bindService(it, connection, Context.BIND_AUTO_CREATE);
		registerReceiver(receiver, getIntentFilter());
	}
	
	private IntentFilter getIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valvidex.smartBracelet.service.bluetooth.le.ACTION_NICEALARM");
		return filter;
	}
	
	@Override
	protected void onStop() {
		unbindService(connection);
		unregisterReceiver(receiver);
		super.onStop();
	}
	
	@Override
	public void onBackPressed() {
		finish();
		// Applies the exit animation right after finish, so the closing uses these transitions.
		overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
	}
	
	/**
	 * Sends both alarms and ignores rapid repeat taps. The new thread exists only to wait: message
	 * 1 sends alarm 1, and one second later message 2 sends alarm 2 and reports the combined
	 * result.
	 */
	public void done(View view) {
		if(!Util.isFastDoubleClick()) {
			new Thread() {
				public void run() {
					try {
						handler.sendEmptyMessage(1);
						sleep(1000);
						handler.sendEmptyMessage(2);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.time:
			if(enable1.isChecked()) {
				if(!Util.isFastDoubleClick()) {
					editTime();
				}else return;
			}
			break;
		case R.id.sunday:
			// XOR toggles one day: with mask 62, tapping Monday (2) gives 60, and tapping again
			// gives 62.
			if(enable1.isChecked()) weekDay[0] ^= 1;
			break;
		case R.id.monday:
			if(enable1.isChecked()) weekDay[0] ^= 2;
			break;
		case R.id.tuesday:
			if(enable1.isChecked()) weekDay[0] ^= 4;
			break;
		case R.id.wednesday:
			if(enable1.isChecked()) weekDay[0] ^= 8;
			break;
		case R.id.thursday:
			if(enable1.isChecked()) weekDay[0] ^= 16;
			break;
		case R.id.friday:
			if(enable1.isChecked()) weekDay[0] ^= 32;
			break;
		case R.id.saturday:
			if(enable1.isChecked()) weekDay[0] ^= 64;
			break;
		case R.id.time2:
			if(enable2.isChecked()) {
				if(!Util.isFastDoubleClick()) {
					editTime2();
				}else return;
			}
			break;
		case R.id.sunday2:
			if(enable2.isChecked()) weekDay[1] ^= 1;
			break;
		case R.id.monday2:
			if(enable2.isChecked()) weekDay[1] ^= 2;
			break;
		case R.id.tuesday2:
			if(enable2.isChecked()) weekDay[1] ^= 4;
			break;
		case R.id.wednesday2:
			if(enable2.isChecked()) weekDay[1] ^= 8;
			break;
		case R.id.thursday2:
			if(enable2.isChecked()) weekDay[1] ^= 16;
			break;
		case R.id.friday2:
			if(enable2.isChecked()) weekDay[1] ^= 32;
			break;
		case R.id.saturday2:
			if(enable2.isChecked()) weekDay[1] ^= 64;
			break;
		}
		displayWeekday(weekDay);
	}
	
	/**
	 * Paints each day cell in the title colour when its bit is set and in gray otherwise, for both
	 * rows. It then stores the masks into niceAlarm, so a later send uses the days on screen.
	 */
	private void displayWeekday(byte week[]){
		if((week[0] & 1 ) == 1 )	findViewById(R.id.sunday).setBackgroundColor(title);
		else findViewById(R.id.sunday).setBackgroundColor(gray);
		if(( week[0] & 2 ) == 2 )	findViewById(R.id.monday).setBackgroundColor(title);
		else findViewById(R.id.monday).setBackgroundColor(gray);
		if(( week[0] & 4 ) == 4 )	findViewById(R.id.tuesday).setBackgroundColor(title);
		else findViewById(R.id.tuesday).setBackgroundColor(gray);
		if(( week[0] & 8 ) == 8 )	findViewById(R.id.wednesday).setBackgroundColor(title);
		else findViewById(R.id.wednesday).setBackgroundColor(gray);
		if(( week[0] & 16 ) == 16 )	findViewById(R.id.thursday).setBackgroundColor(title);
		else findViewById(R.id.thursday).setBackgroundColor(gray);
		if(( week[0] & 32 ) == 32 )	findViewById(R.id.friday).setBackgroundColor(title);
		else findViewById(R.id.friday).setBackgroundColor(gray);
		if(( week[0] & 64 ) == 64 )	findViewById(R.id.saturday).setBackgroundColor(title);
		else findViewById(R.id.saturday).setBackgroundColor(gray);
		
		if(( week[1] & 1 ) == 1 )	findViewById(R.id.sunday2).setBackgroundColor(title);
		else findViewById(R.id.sunday2).setBackgroundColor(gray);
		if(( week[1] & 2 ) == 2 )	findViewById(R.id.monday2).setBackgroundColor(title);
		else findViewById(R.id.monday2).setBackgroundColor(gray);
		if(( week[1] & 4 ) == 4 )	findViewById(R.id.tuesday2).setBackgroundColor(title);
		else findViewById(R.id.tuesday2).setBackgroundColor(gray);
		if(( week[1] & 8 ) == 8 )	findViewById(R.id.wednesday2).setBackgroundColor(title);
		else findViewById(R.id.wednesday2).setBackgroundColor(gray);
		if(( week[1] & 16 ) == 16 )	findViewById(R.id.thursday2).setBackgroundColor(title);
		else findViewById(R.id.thursday2).setBackgroundColor(gray);
		if(( week[1] & 32 ) == 32 )	findViewById(R.id.friday2).setBackgroundColor(title);
		else findViewById(R.id.friday2).setBackgroundColor(gray);
		if(( week[1] & 64 ) == 64 )	findViewById(R.id.saturday2).setBackgroundColor(title);
		else findViewById(R.id.saturday2).setBackgroundColor(gray);
		niceAlarm[0].setRepetition(week[0]);
		niceAlarm[1].setRepetition(week[1]);
	}

	@Override
	public void setViewListener() {
		findViewById(R.id.sunday).setOnClickListener(this);
		findViewById(R.id.monday).setOnClickListener(this);
		findViewById(R.id.tuesday).setOnClickListener(this);
		findViewById(R.id.wednesday).setOnClickListener(this);
		findViewById(R.id.thursday).setOnClickListener(this);
		findViewById(R.id.friday).setOnClickListener(this);
		findViewById(R.id.saturday).setOnClickListener(this);
		
		findViewById(R.id.sunday2).setOnClickListener(this);
		findViewById(R.id.monday2).setOnClickListener(this);
		findViewById(R.id.tuesday2).setOnClickListener(this);
		findViewById(R.id.wednesday2).setOnClickListener(this);
		findViewById(R.id.thursday2).setOnClickListener(this);
		findViewById(R.id.friday2).setOnClickListener(this);
		findViewById(R.id.saturday2).setOnClickListener(this);
		timeTxt.setOnClickListener(this);
		timeTxt2.setOnClickListener(this);
		
		enable1.setOnCheckedChangeListener(this);
		enable2.setOnCheckedChangeListener(this);
	}
	
	@Override
	public void getViewID() {
		timeTxt = (TextView) findViewById(R.id.time);
		timeTxt2 = (TextView) findViewById(R.id.time2);
		enable1 = (SwitchButton) findViewById(R.id.enabled1);
		enable2 = (SwitchButton) findViewById(R.id.enabled2);
	}

	@Override
	public void init() {
		// The colours must be read before initNiceAlarm, because displayWeekday paints with them.
		title = getResources().getColor(R.color.title);
		gray = getResources().getColor(R.color.gray_bg1);
		enable1.setChecked(false);
		enable2.setChecked(false);
		initNiceAlarm();
	}

	@Override
	public void displayRight(View view) {
		
	}

	@Override
	public void displayLeft(View view) {
		
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.enabled1:
			niceAlarm[0].setEnabled(isChecked);
			if(!isChecked) {
				weekDay[0] = 0;
				displayWeekday(weekDay);
			}
			break;
		case R.id.enabled2:
			niceAlarm[1].setEnabled(isChecked);
			if(!isChecked) {
				weekDay[1] = 0;
				displayWeekday(weekDay);
			}
			break;
		}
	}
	
	/**
	 * Opens a centred time picker for alarm 1 that is 130 pixels narrower than the screen. Its
	 * wheels cover minutes 0–59 and hours 0–23, shown as two digits.
	 */
	private void editTime(){
		dialog = new Dialog(this, R.style.Theme_Dialog);
		View v = getLayoutInflater().inflate(R.layout.dialog_alarm_time, null);
		dialog.setContentView(v);
		dialog.getWindow().setGravity(Gravity.CENTER);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		dialog.getWindow().setLayout(dm.widthPixels-130, LayoutParams.WRAP_CONTENT);
		Window window = dialog.getWindow(); 
		AbstractWheel min = (AbstractWheel) window.findViewById(R.id.min);
		AbstractWheel hour = (AbstractWheel) window.findViewById(R.id.hour);
		min.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
		hour.setViewAdapter(new NumericWheelAdapter(this, 0, 23, "%02d"));
		if(niceAlarm != null) {
			// The wheels start from the stored alarm rather than from minVal/hourVal, so values
			// scrolled before a cancel are dropped on the next open.
			minVal = niceAlarm[0].getTimeMin();
			hourVal = niceAlarm[0].getTimeHour();
		}
		min.setCurrentItem(minVal);
		hour.setCurrentItem(hourVal);
		// Each scroll writes straight into hourVal/minVal; only confirm copies them into
		// niceAlarm[0] and the label.
		hour.addChangingListener(getChangingListener(WheelPicker.hour, 1));
		min.addChangingListener(getChangingListener(WheelPicker.min, 1));
		window.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				niceAlarm[0].setTimeHour(hourVal);
				niceAlarm[0].setTimeMin(minVal);
				DecimalFormat df = new DecimalFormat();
				String style ="00";
				df.applyPattern(style);
				timeTxt.setText(df.format(hourVal)+":"+df.format(minVal));
				dialog.dismiss();
			}
		});
		window.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel leaves niceAlarm unchanged, although hourVal and minVal keep the scrolled
				// values until the dialog opens again.
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Same picker as editTime, bound to alarm 2: it reads and writes niceAlarm[1],
	 * minVal2/hourVal2 and timeTxt2.
	 */
	private void editTime2(){
		dialog = new Dialog(this, R.style.Theme_Dialog);
		View v = getLayoutInflater().inflate(R.layout.dialog_alarm_time, null);
		dialog.setContentView(v);
		dialog.getWindow().setGravity(Gravity.CENTER);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		dialog.getWindow().setLayout(dm.widthPixels-130, LayoutParams.WRAP_CONTENT);
		Window window = dialog.getWindow(); 
		AbstractWheel min = (AbstractWheel) window.findViewById(R.id.min);
		AbstractWheel hour = (AbstractWheel) window.findViewById(R.id.hour);
		min.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
		hour.setViewAdapter(new NumericWheelAdapter(this, 0, 23, "%02d"));
		minVal2 = niceAlarm[1].getTimeMin();
		hourVal2 = niceAlarm[1].getTimeHour();
		min.setCurrentItem(minVal2);
		hour.setCurrentItem(hourVal2);
		hour.addChangingListener(getChangingListener(WheelPicker.hour, 2));
		min.addChangingListener(getChangingListener(WheelPicker.min, 2));
		window.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				niceAlarm[1].setTimeHour(hourVal2);
				niceAlarm[1].setTimeMin(minVal2);
				DecimalFormat df = new DecimalFormat();
				String style ="00";
				df.applyPattern(style);
				timeTxt2.setText(df.format(hourVal2)+":"+df.format(minVal2));
				dialog.dismiss();
			}
		});
		window.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Builds a wheel listener that stores each new position in one of four fields: index 1 or 2
	 * selects the alarm, and wheelPicker selects minute or hour. A position equals its value
	 * because both adapters start at 0. Any other index changes nothing.
	 */
	private OnWheelChangedListener getChangingListener(final WheelPicker wheelPicker, final int index){
		return new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				if(index == 1) {
					if(wheelPicker == WheelPicker.min) {
						minVal = newValue;
					}else if(wheelPicker == WheelPicker.hour) {
						hourVal = newValue;
					}
				} else if (index == 2) {
					if(wheelPicker == WheelPicker.min) {
						minVal2 = newValue;
					}else if(wheelPicker == WheelPicker.hour) {
						hourVal2 = newValue;
					}
				}
			}
		};
	}
	

	
	/**
	 * Created with the activity, so both messages from done() are handled on the thread that
	 * created it. Message 1 writes alarm 1; message 2 writes alarm 2 and then shows one toast for
	 * both.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Packet layout is [0x02, alarm number, repetition, hour, minute]. An enabled
				// alarm sets bit 0x80 on its day mask, and a disabled one sends 0. For example,
				// Monday to Friday enabled gives 62 | 0x80 = 190, stored as byte -66, which is
				// what the log prints.
				byte by[] = new byte[5];
				by[0] = 0x02;
				if(niceAlarm[0].getEnabled()){
					// The flag is stored back into niceAlarm[0]. Sending again changes nothing,
					// because OR with 0x80 is idempotent.
					niceAlarm[0].setRepetition((byte) (niceAlarm[0].getRepetition() | 0x80));
				}else {
					niceAlarm[0].setRepetition(0);
				}
				by[1] = 0x01;
				by[2] = (byte) niceAlarm[0].getRepetition();
				by[3] = (byte) niceAlarm[0].getTimeHour();
				by[4] = (byte) niceAlarm[0].getTimeMin();
				Trace.e(TAG, "1:by[2]"+by[2]+" by[3]"+by[3]+" by[4]"+by[4]);
				// A missing service counts as failure; message 2 reads this result.
				send1State = bleService != null && bleService.setNiceAlarm(by);
				break;
			case 2:
				byte by2[] = new byte[5];
				by2[0] = 0x02;
				if(niceAlarm[1].getEnabled()){
					niceAlarm[1].setRepetition((byte) (niceAlarm[1].getRepetition() | 0x80));
				}else {
					niceAlarm[1].setRepetition(0);
				}
				by2[1] = 0x02;
				by2[2] = (byte) niceAlarm[1].getRepetition();
				by2[3] = (byte) niceAlarm[1].getTimeHour();
				by2[4] = (byte) niceAlarm[1].getTimeMin();
				Trace.e(TAG, "by2[2]"+by2[2]+" by2[3]"+by2[3]+" by2[4]"+by2[4]);
				send2State = bleService != null && bleService.setNiceAlarm(by2);
				// Success only when both writes returned true; send1State comes from the message
				// handled one second earlier.
				if(send1State && send2State) {
					Toast.makeText(SetSmartAlarmActivity.this, getString(R.string.save_success), Toast.LENGTH_LONG).show();
				}else {
					Toast.makeText(SetSmartAlarmActivity.this, getString(R.string.save_failure), Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};
	/**
	 * Both start true and are overwritten on each send.
	 */
	private boolean send1State = true, send2State = true;
	
	/**
	 * Loads saved alarms for the current account and bracelet address from the local database. If
	 * either one is empty, the defaults stay.
	 */
	private void initNiceAlarm(){
		String account = (String) shared.getAttribute("currentAccount");
		String address = (String) shared.getAttribute("currentAddress");
		if(!StringUtils.isEmpty(account) && !StringUtils.isEmpty(address)){
			try {
				List<NiceAlarm> list = dbHelper.getNiceAlarms(account, address);
				if(list != null) {
					// Each entry goes to the slot its number names (1 or 2). Any exception raised
					// here is caught below, and the defaults stay in place.
					for(NiceAlarm alarm : list) {
						// i is 0 for number 1 and 1 for number 2.
						int i = alarm.getNumber() - 1;
						weekDay[i] = (byte) alarm.getRepetition();
						niceAlarm[i] = alarm;
						(i == 0 ? timeTxt : timeTxt2).setText(String.format("%02d:%02d", alarm.getTimeHour(), alarm.getTimeMin()));
						(i == 0 ? enable1 : enable2).setChecked(alarm.getEnabled());
					}
					// Repaints once after all entries, so both rows and niceAlarm reflect the
					// loaded masks.
					displayWeekday(weekDay);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
