/*
 * Shows a device's manufacturer, firmware version, hardware version and serial number. onResume
 * fills the fields from the Device that DbHelper stores for the current account. Binding
 * BleService in onStart triggers getDeviceInfo, and an ACTION_BLEDEVICE_INFO broadcast carrying a
 * Device overwrites the fields. The bind and the receiver registration made in onStart are undone
 * in onStop.
 */
package com.valvidex.SmartBracelet.aidu.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.TextView;

import com.valvidex.SmartBracelet.aidu.R;
import com.valvidex.SmartBracelet.aidu.Shared;
import com.valvidex.SmartBracelet.aidu.UtilActivity;
import com.valvidex.SmartBracelet.aidu.db.DbHelper;
import com.valvidex.SmartBracelet.aidu.entity.Device;
import com.valvidex.SmartBracelet.aidu.entity.User;
import com.valvidex.SmartBracelet.aidu.service.BleService;

import org.apache.commons.lang3.StringUtils;

public class DeviceInfoActivity extends UtilActivity {
	
	private static final String TAG = DeviceInfoActivity.class.getSimpleName();
	
	private TextView firmwareVersion;
	private TextView hardwareVersion;
	private TextView manufacturer;
	private TextView serialNumber;
	
	private Context context;
	private User user = null;
	private BleService bleService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_info);
		firmwareVersion = (TextView) findViewById(R.id.firmware_version);
		hardwareVersion = (TextView) findViewById(R.id.hardware_version);
		manufacturer = (TextView) findViewById(R.id.manufacturer);
		serialNumber = (TextView) findViewById(R.id.serial_number);
		context = this;
		// shared and dbHelper are inherited fields set here before onResume reads them.
		shared = Shared.getInstance(context);
		dbHelper = new DbHelper(context);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		bindService(new Intent(context, BleService.class), connection, Context.BIND_AUTO_CREATE);
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, intentFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A missing or empty account leaves the fields as the layout set them.
		String account = (String)shared.getAttribute("currentAccount");
		if(!StringUtils.isEmpty(account)){
			Device device = null;
			// Any exception from the lookup is only printed, so the screen still opens.
			try {
				device = dbHelper.getDevice(account, "");
				if(device != null) displayDeviceInfo(device);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Only non-empty values are written, so a partial Device leaves the other fields showing their
	 * earlier text.
	 */
	private void displayDeviceInfo(Device device){
		if(!StringUtils.isEmpty(device.getManufacturer())){
			manufacturer.setText("" + device.getManufacturer());
		}
		if(!StringUtils.isEmpty(device.getFirmwareVersion())){
			firmwareVersion.setText("" + device.getFirmwareVersion());
		}
		if(!StringUtils.isEmpty(device.getHardwareVersion())){
			hardwareVersion.setText("" + device.getHardwareVersion());
		}
		if(!StringUtils.isEmpty(device.getSerialNumber())){
			serialNumber.setText("" + device.getSerialNumber());
		}
	}
	
	private IntentFilter intentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.valvidex.smartBracelet.service.bluetooth.le.ACTION_BLEDEVICE_INFO");
		return intentFilter;
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(!StringUtils.isEmpty(action)){
				if(action.equals("com.valvidex.smartBracelet.service.bluetooth.le.ACTION_BLEDEVICE_INFO")){
					// A missing extra gives null, and the broadcast is then ignored.
					Device device = (Device)intent.getSerializableExtra("deviceInfo");
					if(device != null) displayDeviceInfo(device);
				}
			}
		}
	};
	
	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			bleService = ((BleService.MyBinder) service).getService();
			// Called as soon as the binder arrives; its result is not used here, and the screen
			// changes only through onResume and receiver.
			bleService.getDeviceInfo();
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			bleService = null;
		}
	};
	
	@Override
	protected void onStop() {
		super.onStop();
		// Undoes the bind and receiver registration from onStart, keeping the two lifecycle calls
		// paired.
		unbindService(connection);
		unregisterReceiver(receiver);
	}

}
