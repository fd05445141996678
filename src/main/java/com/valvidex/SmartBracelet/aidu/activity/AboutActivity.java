/*
 * Shows the installed app version and offers two update checks: one for the app and one for the
 * bracelet firmware. While the screen is started, it binds BleService and listens for a
 * device-info broadcast, which replaces the device field. Both checks compare a MobclickAgent
 * online config value with the local version. For the app that value is versionCode; for firmware
 * it is device.getVersionValue(), and UpdateBLEActivity is opened only when the remote value is
 * larger.
 */
package com.valvidex.SmartBracelet.aidu.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valvidex.SmartBracelet.aidu.R;
import com.valvidex.SmartBracelet.aidu.UtilActivity;
import com.valvidex.SmartBracelet.aidu.entity.Device;
import com.valvidex.SmartBracelet.aidu.service.BleService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import org.apache.commons.lang3.StringUtils;

public class AboutActivity extends UtilActivity implements View.OnClickListener {
	private Context context;
	private TextView versionName;
	private int version_code;
	private String version_name;
	private BleService bleService;
	private static final String TAG = AboutActivity.class.getSimpleName();
	/**
	 * Answers the screen / no-screen choice. Positive sets version 1, negative sets 2, then
	 * determineVersion runs again with that generation; for example, tapping the screen button
	 * leads into case 1.
	 */
	private DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE:		// ack yes
					device.setVersion(1);
					determineVersion();
					break;
				case DialogInterface.BUTTON_NEGATIVE:		// ack no
					device.setVersion(2);
					determineVersion();
				default:
					break;
				}
			}
		};

	/**
	 * bleService is non-null only between connect and disconnect. getDeviceV is called on it as
	 * soon as the binding completes.
	 */
	private ServiceConnection connection = new ServiceConnection(){
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bleService = ((BleService.MyBinder)service).getService();
		    bleService.getDeviceV();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bleService = null;
        }
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		context = this;
        //更新友盟在线参数
		MobclickAgent.updateOnlineConfig(context);
		findViewById(R.id.updateApp).setOnClickListener(this);
		findViewById(R.id.updateBle).setOnClickListener(this);
		versionName = (TextView) findViewById(R.id.versionName);
		// This must run before setText because it fills version_name. If the package lookup fails,
		// version_name stays null and version_code stays 0.
		getVersionCode();
		versionName.setText(getString(R.string.current_app_v)+version_name);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The receiver and the binding are created here and released in onStop, so each start/stop
		// cycle stays balanced.
		registerReceiver(receiver, intentFilter());//注册广播
		Intent bleIntent = new Intent(context, BleService.class);//绑定服务，得到新版本信息
		bindService(bleIntent, connection,BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		unbindService(connection);
			unregisterReceiver(receiver);
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.updateBle:
			determineVersion();
			break;
		case R.id.updateApp:
			// "appV" is parsed as an integer and compared with versionCode: "12" against 11 forces
			// an update, while "11" shows a toast. A non-numeric value throws, and the exception
			// is swallowed, so nothing appears.
			String app_version = MobclickAgent.getConfigParams(context,"appV");
			try {
				if (!StringUtils.isEmpty(app_version)&&Integer.parseInt(app_version)>version_code) {
                    UmengUpdateAgent.forceUpdate(context);
				}
				else {
					Toast.makeText(context, R.string.update_appfailure, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}
	
	private void getVersionCode(){
		PackageManager pm = getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			version_code = packageInfo.versionCode;
			version_name = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	// ble fireware
	private Device device = new Device();	
	/**
	 * The branch is chosen by device.getVersion(). -1 asks the user for the device type, 0 shows a
	 * failure toast, and 1 or 2 picks a config key by generation and transducer type; any other
	 * value does nothing.
	 */
	public void determineVersion(){
		
		String updateCode = ""; 
		Device.TransducerType transducerType = device.getTransducerType();
		
		int version = device.getVersion();
		if (version==-1) {
			showDoubleBtnDialog(R.string.select_device_type,R.string.screen,R.string.no_screen, listener);
		} 
		else if (version == 0) {
			Toast.makeText(context, R.string.update_failed, Toast.LENGTH_SHORT).show();
		}
		else {
			switch (version) {
			case 2:{
				Intent intent2 = new Intent();
				// The same key name that is read here is passed to UpdateBLEActivity as the
				// IWversion extra.
				if (transducerType == Device.TransducerType.type_st) {
					updateCode = MobclickAgent.getConfigParams(context, "iw2_st_code");
					intent2.putExtra("IWversion", "iw2_st_code");
				}
				else {
					updateCode = MobclickAgent.getConfigParams(context, "iw2_362_code");
					intent2.putExtra("IWversion", "iw2_362_code");
				}
				// The update starts only when the remote code is non-empty and larger, e.g. "205"
				// against a value of 204; otherwise a toast is shown.
				if(!StringUtils.isEmpty(updateCode)&&Integer.parseInt(updateCode)>device.getVersionValue()){
					intent2.setClass(this, UpdateBLEActivity.class);
					startActivity(intent2);
				}
				else {
					Toast.makeText(context, R.string.update_firmware, Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case 1:{
				Intent intent1 = new Intent();
				if (transducerType == Device.TransducerType.type_st) {
					updateCode = MobclickAgent.getConfigParams(context, "iw1_st_code");
					intent1.putExtra("IWversion", "iw1_st_code");
				}
				else {
					updateCode = MobclickAgent.getConfigParams(context, "iw1_362_code");
					intent1.putExtra("IWversion", "iw1_362_code");
				}
				if(!StringUtils.isEmpty(updateCode)&&Integer.parseInt(updateCode)>device.getVersionValue()){
					intent1.setClass(this, UpdateBLEActivity.class);
					startActivity(intent1);
				}
				else {
					Toast.makeText(context, R.string.update_firmware, Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		}
	}
	
	/**
	 * Only the device-info action replaces device. If that extra is absent, device becomes null
	 * and is reset to a new Device, so later calls always have an object to read.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {		
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if(!StringUtils.isEmpty(action)){
            	if (action.equals("com.valvidex.smartBracelet.service.bluetooth.le.ACTION_BLEDEVICE_INFO")) {
					device = (Device) intent.getSerializableExtra("deviceInfo");
				}
            	if(device==null) device = new Device();
            } 
        }
    };
	/**
	 * The filter matches only the device-info action that onReceive checks for.
	 */
	private IntentFilter intentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.valvidex.smartBracelet.service.bluetooth.le.ACTION_BLEDEVICE_INFO");
		return intentFilter;
	}
}
