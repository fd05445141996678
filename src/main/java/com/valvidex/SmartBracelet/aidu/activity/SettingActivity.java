/*
 * Shows the settings screen: rows that open other activities, on/off switches whose states persist
 * in the shared attribute store, and confirmation dialogs for disconnecting or resetting the
 * bracelet. init restores the stored switch states in onCreate, and it also resends the stored
 * anti-lost state to BleService. Switch changes write their key back, and the anti-lost and
 * find-device switches also call the matching BleService method. Rows that need the bracelet check
 * the connection state through ServiceIml first and show a toast instead when it is not connected.
 */
package com.valvidex.SmartBracelet.aidu.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.valvidex.SmartBracelet.aidu.R;
import com.valvidex.SmartBracelet.aidu.UtilActivity;
import com.valvidex.SmartBracelet.aidu.dataCenter.DataCenter;
import com.valvidex.SmartBracelet.aidu.db.DBUtil;
import com.valvidex.SmartBracelet.aidu.service.BleService;
import com.valvidex.SmartBracelet.aidu.service.ServiceIml;
import com.valvidex.SmartBracelet.aidu.util.Login;
import com.valvidex.SmartBracelet.aidu.util.ToastUtil;
import com.valvidex.SmartBracelet.aidu.util.Util;

import org.tangzhulong.widget.switchbutton.SwitchButton;

public class SettingActivity extends UtilActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private static final String TAG = SettingActivity.class.getSimpleName();
	private SwitchButton msgRemind, callInRemind, findBle,
			antiLostAlarm, languageSwitch;
	private LinearLayout unbind;
	/**
	 * Taken from the BleService singleton when the activity is constructed, rather than by binding
	 * as SetTargetActivity does.
	 */
	private BleService bleService = BleService.getInstance();

	/**
	 * Passed to Login.getSession in onStart; handleMessage is empty, so any message it receives is
	 * dropped.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		findViewById(R.id.setTarget).setOnClickListener(this);
		findViewById(R.id.deviceInfo).setOnClickListener(this);
		findViewById(R.id.smart_alarm).setOnClickListener(this);
		findViewById(R.id.about).setOnClickListener(this);
		findViewById(R.id.personal_information).setOnClickListener(this);
		findViewById(R.id.init).setOnClickListener(this);
		findViewById(R.id.feedback).setOnClickListener(this);
		findViewById(R.id.disconnect).setOnClickListener(this);

		msgRemind = (SwitchButton) findViewById(R.id.msgRemind);
		unbind = (LinearLayout) findViewById(R.id.unbind);
		callInRemind = (SwitchButton) findViewById(R.id.callinRemind);
		antiLostAlarm = (SwitchButton) findViewById(R.id.antiLostAlarm);
		findBle = (SwitchButton) findViewById(R.id.findBle);
		languageSwitch = (SwitchButton) findViewById(R.id.switch_language);
		
		// init runs before the check listeners are attached below, so restoring the saved states
		// never reaches onCheckedChanged and nothing is written back or sent again.
		init();
		unbind.setOnClickListener(this);

		msgRemind.setOnCheckedChangeListener(this);
		callInRemind.setOnCheckedChangeListener(this);
		antiLostAlarm.setOnCheckedChangeListener(this);
		findBle.setOnCheckedChangeListener(this);
		languageSwitch.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onStart(){
		super.onStart();
		Login.getSession(handler, (String)shared.getAttribute("currentAccount"), (String)shared.getAttribute("password"));
	}

	private void init() {
		address = (String) shared.getAttribute("currentAddress");
		
		// Each stored flag is null if it was never saved; the switch then keeps its layout
		// default.
		Boolean isFindBleOn = (Boolean) shared.getAttribute("findBle");
		if (isFindBleOn != null) {
			findBle.setChecked(isFindBleOn);
		}

		Boolean isCallInNotificationOn = (Boolean) shared
				.getAttribute("callIn_notification");
		if (isCallInNotificationOn != null) {
			callInRemind.setChecked(isCallInNotificationOn);
		}

		Boolean isMessageNotificationOn = (Boolean) shared.getAttribute("message_notification");
		if (isMessageNotificationOn != null) {
			msgRemind.setChecked(isMessageNotificationOn);
		}

		Boolean isAntiLostOpen = (Boolean) shared.getAttribute("antiLostAlarm");
		// Unlike the other flags, the anti-lost state is also pushed to BleService each time the
		// screen is created, so the device matches the switch.
		if (isAntiLostOpen != null) {
			antiLostAlarm.setChecked(isAntiLostOpen);
			if (isAntiLostOpen) {
				bleService.antiLostOn();
			} else {
				bleService.antiLostOff();
			}
		}

		Boolean isLanguageEnglish = (Boolean) shared.getAttribute("language");
		if (isLanguageEnglish != null) {
			languageSwitch.setChecked(isLanguageEnglish);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		back(null);
	}

	@Override
	public void onClick(View v) {
		// Returns early when Util.isFastDoubleClick reports a quick repeat, so one double tap does
		// not open a screen twice.
		if (Util.isFastDoubleClick())return;
		switch (v.getId()) {
		case R.id.personal_information:
			startActivity(new Intent(this, UserInfoActivity.class));
			overridePendingTransition(R.anim.activity_enter,
					R.anim.activity_exit);
			break;
		case R.id.setTarget:
			if (bConnectAndToast()) {
				startActivity(new Intent(this, SetTargetActivity.class));
				overridePendingTransition(R.anim.activity_enter,
						R.anim.activity_exit);
			}
			break;
		case R.id.smart_alarm:
			if (bConnectAndToast()) {
				startActivity(new Intent(this, SetSmartAlarmActivity.class));
				overridePendingTransition(R.anim.activity_enter,
						R.anim.activity_exit);
			}
			break;
		case R.id.deviceInfo:
			if (bConnectAndToast()) {
				startActivity(new Intent(this, DeviceInfoActivity.class));
				overridePendingTransition(R.anim.activity_enter,
						R.anim.activity_exit);
			}
			break;
		case R.id.disconnect:
			// Disconnect asks for confirmation without checking the connection first, while init
			// needs a connected bracelet.
			showDoubleBtnDialog(R.string.hint_device_disconnect, disconnectClickListener);
			break;
		case R.id.init:
			if (bConnectAndToast()) {
				showDoubleBtnDialog(R.string.hint_device_init, clickListener);
			}
			break;
		case R.id.about:
			startActivity(new Intent(this, AboutActivity.class));
			overridePendingTransition(R.anim.activity_enter,
					R.anim.activity_exit);
			break;
		case R.id.feedback:
			startActivity(new Intent(this, FeedBackActivity.class));
			overridePendingTransition(R.anim.activity_enter,
					R.anim.activity_exit);
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.callinRemind:
			// The reminder and language switches are only stored; the anti-lost and find-device
			// cases also drive BleService before storing.
			shared.setAttribute("callIn_notification", isChecked);
			break;
		case R.id.msgRemind:
			shared.setAttribute("message_notification", isChecked);
			break;
		case R.id.antiLostAlarm:
			if (isChecked) {
				bleService.antiLostOn();
			} else {
				bleService.antiLostOff();
			}
			shared.setAttribute("antiLostAlarm", isChecked);
			break;
		case R.id.findBle:
			if (isChecked) {
				bleService.findBleOn();
			} else {
				bleService.findBleOff();
			}
			shared.setAttribute("findBle", isChecked);
			break;
		case R.id.switch_language:
			shared.setAttribute("language", isChecked);
			break;
		}
	}

	/**
	 * Both buttons only close the dialog.
	 */
	DialogInterface.OnClickListener deleteDateClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:
				cancelDialog();
				break;
			case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
				cancelDialog();
				break;
			default:
				break;
			}
		}
	};
	
	DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			// Confirming the first prompt opens a second one, and only that dialog's confirm
			// button deletes the database and clears DataCenter. The BLE reset and the clearing of
			// the stored address below run as soon as the second dialog is shown, whatever the
			// user answers in it.
			case AlertDialog.BUTTON_POSITIVE:
				AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this,
						AlertDialog.THEME_HOLO_LIGHT);
				builder.setTitle(R.string.prompt);
				builder.setMessage(R.string.hint_data_init);
				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								DBUtil dbUtil = DBUtil.getInstance();
								dbUtil.deleteDB();
								DataCenter dataCenter = DataCenter.getInstance();
								dataCenter.Clear();
								dialog.dismiss();
							}
						});
				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
				bleService.initializeBle();
				// The same yesorno and empty currentAddress pair is written by the disconnect
				// dialog.
				shared.setAttribute("yesorno", "1");
				shared.setAttribute("currentAddress", "");
				cancelDialog();
				break;
			case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
				cancelDialog();
				break;
			default:
				break;
			}
		}
	};
	
	DialogInterface.OnClickListener disconnectClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:
				// The stored address is cleared between disconnect and close, so a later screen
				// such as SetTargetActivity finds no device address.
				bleService.disconnect();
				shared.setAttribute("yesorno", "1");
				shared.setAttribute("currentAddress", "");
				bleService.close();
				cancelDialog();
				break;
			case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
				cancelDialog();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Same connection check as bConnectAndToast, without the toast.
	 */
	boolean bConnect() {
		return ServiceIml.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED;
	}

	/**
	 * Returns true only for STATE_CONNECTED; any other state, connecting included, shows the
	 * conBand message and returns false.
	 */
	boolean bConnectAndToast() {
		boolean isFlag = true;
		if (ServiceIml.getInstance().getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
			ToastUtil.showShort(this,
					getResources().getString(R.string.conBand));
			isFlag = false;
		}
		return isFlag;
	}

}
