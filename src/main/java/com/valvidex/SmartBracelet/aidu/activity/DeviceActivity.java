/*
 * Lists nearby BLE devices so the user can connect to one, send a raw hex command, or move on to
 * step-sync progress. Each resume empties the list and starts a 10-second scan, and the scan
 * callback adds each new device on the UI thread. The activity binds BleService and registers the
 * step-sync receiver in onStart, and drops both in onStop, so bleService stays null until
 * onServiceConnected runs. Scan timeouts, connection updates and connect events come back as
 * messages to mHandler, and most exits go through gotoMainActivity.
 */
package com.valvidex.SmartBracelet.aidu.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valvidex.SmartBracelet.aidu.R;
import com.valvidex.SmartBracelet.aidu.UtilActivity;
import com.valvidex.SmartBracelet.aidu.activity.util.MessageUtil;
import com.valvidex.SmartBracelet.aidu.service.BleService;
import com.valvidex.SmartBracelet.aidu.service.ServiceIml;
import com.valvidex.SmartBracelet.aidu.util.ExtendedBluetoothDevice;
import com.valvidex.SmartBracelet.aidu.util.IW202BLEProtocol;
import com.valvidex.SmartBracelet.aidu.util.ScannerServiceParser;
import com.valvidex.SmartBracelet.aidu.util.Trace;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class DeviceActivity extends UtilActivity implements View.OnClickListener{

	public static final String TAG = DeviceActivity.class.getName();

	private static final boolean DEVICE_NOT_BONDED = false;
	/**
	 * Scan length in milliseconds (10 s). After it the scan stops and EVT_BLUETOOTH_STOP_LE_SCAN
	 * shows the scan button again.
	 */
	private static final long SCAN_PERIOD = 10000;
	private static final int REQUEST_ENABLE_BT = 1;

	/**
	 * Only posts the scan timeouts; MessageUtil events are handled by mHandler instead.
	 */
	private Handler handler;
	private BluetoothAdapter bluetoothAdapter;
	private ListView listView;
	private ProgressBar scanProgressBar;
	private ImageView scanImageButton;
	/**
	 * Backs DeviceListAdapter; it is cleared when each scan starts and appended to only on the UI
	 * thread by addScannedDevice.
	 */
	private ArrayList<ExtendedBluetoothDevice> bluetoothDevices = new ArrayList<ExtendedBluetoothDevice>();

	/**
	 * Set in onServiceConnected and nulled on disconnect; the click handlers that call it assume
	 * the service is already bound.
	 */
	private BleService bleService;
	
	/**
	 * True while a scan runs; the row connect button reads it to stop the scan early.
	 */
	private boolean mScanning;
	
	private DeviceListAdapter deviceListAdapter;
	
	private boolean isConnected;
	
	
	private GestureDetector gestureDetector = null;
	
	private Context context = null; 
	 
	/**
	 * Static, so the serviceImpl from the latest connection is shared by every instance of this
	 * activity.
	 */
	private static ServiceIml serviceIml = null;
	
	/**
	 * Built once in onCreate by handlerMessage. The scan timeout sends to it directly, but other
	 * events reach it only while MessageUtil points at it, which onResume sets and onPause clears.
	 */
	private Handler mHandler;

	@Override
	public void onBackPressed() {
        // Back is routed through back(null), so MainActivity is started before the base class
        // handles the back step.
        gotoMainActivity();
	}
	
	@Override
	public void back(View v){
		Intent intent = new Intent(this, MainActivity.class);
		// Marks the launch with this class's full name under the "from" extra.
		intent.putExtra("from", this.TAG);
		startActivity(intent);
		super.back(v);
		// Runs after startActivity and the base back, so these animations replace the default
		// transition.
		overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
	}
	
	private void gotoMainActivity() {
		back(null);
	}
	
	public void sysn(View view){
		// Needs the service to be bound already; bleService is null before onServiceConnected.
		bleService.synchronizationTime();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent gattServiceIntent = new Intent(this, BleService.class);
		// The binder arrives later in serviceConnection, not here; BIND_AUTO_CREATE starts
		// BleService if it is not running.
		this.bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		// RECEIVER_NOT_EXPORTED exists from API 33; with it, only this app's broadcasts reach the
		// receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, intentFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter());
		}
	}
	
	private IntentFilter intentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(IW202BLEProtocol.HEAD_SYNCHRONOUS_METERSTEP_BEGIN);
		return intentFilter;
	}
	
	 BroadcastReceiver receiver = new BroadcastReceiver() {
		 final String tag = BroadcastReceiver.class.getName();
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Trace.e(TAG, "action:" + action);
			if(!StringUtils.isEmpty(action)){
				if(IW202BLEProtocol.HEAD_SYNCHRONOUS_METERSTEP_BEGIN.equals(action)){
					// A missing extra gives -1 and takes the else branch. For example, 25 opens
					// ProgressActivity with maxProgress 25, while 10 or less goes straight back to
					// MainActivity.
					int data = intent.getIntExtra(IW202BLEProtocol.HEAD_SYNCHRONOUS_METERSTEP, -1);
					if(data > 10){
						Intent intent1 = new Intent(DeviceActivity.this, ProgressActivity.class);
						intent1.putExtra("maxProgress", data);
						// Request code 11 is matched in onActivityResult, which returns to
						// MainActivity whatever the result.
						DeviceActivity.this.startActivityForResult(intent1, 11);
					}else{
						gotoMainActivity();
					}
				}
			}
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		// Undoes the bind and register from onStart; unregistering a receiver that is not
		// registered throws, so the two methods must stay paired.
		unbindService(serviceConnection);
		unregisterReceiver(receiver);
	}

	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Trace.e(TAG, "onServiceConnected>>>>>>>>>");
			bleService = ((BleService.MyBinder) service).getService();
			// A failed initialize is only logged, and serviceImpl is still taken from the service.
			if (!bleService.initialize()) {
				Trace.e(TAG, "Unable to initialize Bluetooth");
			}
			serviceIml = bleService.serviceImpl;
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			bleService = null;
		}
	};
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_activity);
		
		handler = new Handler();
		
		context = this;
		
		scanImageButton = (ImageView) findViewById(R.id.selected);
		scanProgressBar = (ProgressBar) findViewById(R.id.scan_progressBar);
		
		
		if (!(getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))) {
			Toast.makeText(this, "该设备不支持BLE", Toast.LENGTH_SHORT).show();
			finish();
		}

		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();
		
		if (bluetoothAdapter == null) {
			Toast.makeText(this, "该设备不支持BLE", Toast.LENGTH_SHORT).show();
			finish();
		}
		
		
		Button send = ((Button)findViewById(R.id.send));
		send.setOnClickListener(this);
		
		handlerMessage();
	}
	
	public void refresh(View view){
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Points MessageUtil back at this screen's handler, because onPause cleared it.
		MessageUtil.setCurHandler(mHandler);
		// When the adapter is off, the user only gets a toast and the scan below still starts.
		if (!bluetoothAdapter.isEnabled()) {
			if (!bluetoothAdapter.isEnabled()) {
				Toast.makeText(context, getString(R.string.open_ble), Toast.LENGTH_LONG).show();
			}
		}
		
		// A new adapter is bound on each resume, and displayRight then empties the shared list and
		// starts a new scan.
		deviceListAdapter = new DeviceListAdapter();
		listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(deviceListAdapter);
		// displayRight hides the scan button while scanning, and EVT_BLUETOOTH_STOP_LE_SCAN shows
		// it again.
		displayRight(scanImageButton);
	}
	
	/**
	 * Hides v and shows the spinner; the timeout message or a row connect click brings the scan
	 * control back.
	 */
	public void displayRight(View v){
		v.setVisibility(View.GONE);
		scanProgressBar.setVisibility(View.VISIBLE);
		bluetoothDevices.clear();
		deviceListAdapter.notifyDataSetChanged();
		scanLeDevice(true);
	}
	
	public void reConnect(View view){
		// Reconnects to the address serviceImpl last stored; a failed row connect sets that
		// address to null.
		bleService.connect(bleService.serviceImpl.getCurrentBluetoothDeviceAddress());
	}
	
	public void open(View view){
		// Only asks the system to turn Bluetooth on; the adapter is not yet enabled when this call
		// returns.
		bluetoothAdapter.enable();
	}
	
	public void colse(View view){
		// The service is closed before the radio is switched off.
		bleService.close();
		bluetoothAdapter.disable();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(11 == requestCode){
			gotoMainActivity();
		}
		// A canceled Bluetooth-enable request closes this screen.
		if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
			finish();
			return;
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.send:
				// Hex text: the first byte is the command, the following bytes (minus the last) are the payload
				EditText et = (EditText)findViewById(R.id.editText);
				String data = et.getText().toString();
				char[] charArray = data.toCharArray();
				// Worked example: "A10203FF" (8 chars) gives 8/2 - 1 = 3 payload bytes {0x02,
				// 0x03, 0xFF} and command 0xA1. An odd trailing character is ignored.
				// Fewer than two characters or a non-hex pair is refused with a toast.
				try {
					byte[] content = new byte[data.length()/2 - 1];
					for(int i = 0; i < content.length; i++){
						content[i] = (byte)Integer.parseInt(charArray[(i + 1)*2] + "" + charArray[(i + 1)*2 + 1], 16);
						Trace.e(TAG, "bytes[" + i + "] = (byte) " + Integer.parseInt(charArray[(i + 1)*2] + "" + charArray[(i + 1)*2 + 1], 16));
					}
					// The command byte is parsed after the payload, so a bad pair anywhere throws
					// before sendData is called.
					byte type = (byte)Integer.parseInt(charArray[0] + "" + charArray[1], 16);
					bleService.sendData(type, content);
				} catch (NumberFormatException | NegativeArraySizeException e) {
					Toast.makeText(this, getString(R.string.hint_operate_failed), Toast.LENGTH_LONG).show();
				}
				break;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops any running scan while the screen is hidden; timeouts already queued still fire
		// and post to mHandler.
		scanLeDevice(false);
		MessageUtil.setCurHandler(null);
		System.err.println("onPause");
	}
	
	private void scanLeDevice(final boolean enable) {
		if (enable) {
			// Each enabled scan posts its own timeout, and earlier timeouts stay queued. The
			// timeout stops the scan and sends EVT_BLUETOOTH_STOP_LE_SCAN to restore the scan button.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mScanning = false;
					bluetoothAdapter.stopLeScan(leScanCallback);
					// Rebuilds the options menu so it reflects the new mScanning value.
					invalidateOptionsMenu();
					Message msg = new Message();
					msg.what = MessageUtil.EVT_BLUETOOTH_STOP_LE_SCAN;
					mHandler.sendMessage(msg);
				}
			}, SCAN_PERIOD);

			mScanning = true;
			bluetoothAdapter.startLeScan(leScanCallback);
		} else {
			mScanning = false;
			bluetoothAdapter.stopLeScan(leScanCallback);
		}
		invalidateOptionsMenu();
	}

	private class DeviceListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bluetoothDevices.size();
		}

		@Override
		public Object getItem(int i) {
			return bluetoothDevices.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The row position doubles as the item id.
			return i;
		}
		
		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// A new holder is made on every call, so the views are looked up again even on a
			// recycled row.
			ViewHolder viewHolder = new ViewHolder();
			final ExtendedBluetoothDevice device = bluetoothDevices.get(i);
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.listitem_device, null);
			}

			viewHolder.deviceAddress = (TextView) view.findViewById(R.id.device_address);
			viewHolder.deviceName = (TextView) view.findViewById(R.id.device_name);
			viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
			// The click handler and EVT_BLUETOOTH_UP_STATE find this row's views through the tags
			// "<address>_progressbar_view" and "<address>_btn_view".
			viewHolder.progressBar.setTag(device.device.getAddress() + "_progressbar_view");
			
			
			Button connectButton = ((Button)view.findViewById(R.id.connet));
			// Tags include the device address so other code can find this exact row's views in the
			// ListView.
			connectButton.setTag(device.device.getAddress() + "_btn_view");
			connectButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(device != null){
						// When connect returns true, the row swaps its button for a spinner until
						// EVT_BLUETOOTH_UP_STATE arrives for this address.
						isConnected = bleService.connect(device.device.getAddress());
						// Stops the scan at once and restores the scan controls; the queued
						// timeout still fires later and repeats that restore.
						if(mScanning){
							bluetoothAdapter.stopLeScan(leScanCallback);
							mScanning = false;
							scanImageButton.setVisibility(View.VISIBLE);
							scanProgressBar.setVisibility(View.GONE);
						}
						if(isConnected) {
							v.setVisibility(View.GONE);
							listView.findViewWithTag(device.device.getAddress() + "_progressbar_view").setVisibility(View.VISIBLE);
						}else{
							Toast.makeText(context, getString(R.string.connect_failed), Toast.LENGTH_LONG).show();
							// Clears the address that reConnect reads.
							bleService.serviceImpl.setCurrentBluetoothDeviceAddress(null);
						}
					}
				}
			});
			
			view.setTag(viewHolder);
			final String deviceName = device.name;
			// A null or empty advertised name falls back to a fixed placeholder label.
			if (deviceName != null && deviceName.length() > 0)
				viewHolder.deviceName.setText(deviceName);
			else
				viewHolder.deviceName.setText("未知设备");
			viewHolder.deviceAddress.setText(device.device.getAddress());

			return view;
		}
	}
	    
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,final byte[] scanRecord) {
			ScannerServiceParser.decodeDeviceName(scanRecord);
			// Every result is added as not bonded, with its name taken from the scan record rather
			// than from the BluetoothDevice.
			addScannedDevice(device, ScannerServiceParser.decodeDeviceName(scanRecord),rssi, false);
		}
    };
    
    private void addScannedDevice(final BluetoothDevice device, final String name, final int rssi,final boolean isBonded) {
		if(DeviceActivity.this == null) return;
		// The list and adapter are changed only on the UI thread, whatever thread the scan
		// callback runs on.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ExtendedBluetoothDevice d = new ExtendedBluetoothDevice(device, name, rssi, isBonded);
				// Duplicates are dropped by contains, which relies on ExtendedBluetoothDevice's
				// equals.
				if (bluetoothDevices.contains(d))
					return;
				bluetoothDevices.add(d);
				deviceListAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Messages: EVT_BLUETOOTH_STOP_LE_SCAN means the scan timed out, EVT_BLUETOOTH_UP_STATE
	 * carries an address in obj, and CONNECT returns to MainActivity.
	 */
	private void handlerMessage(){
		// The no-argument Handler binds to the calling thread's Looper, which is the main thread
		// because onCreate calls this.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case MessageUtil.EVT_BLUETOOTH_STOP_LE_SCAN:
						scanImageButton.setVisibility(View.VISIBLE);
						scanProgressBar.setVisibility(View.GONE);
						break;
					case MessageUtil.EVT_BLUETOOTH_UP_STATE:
						String address = (String)msg.obj;
						// The address from obj is saved as "currentAddress" in shared before the
						// row is updated.
						shared.setAttribute("currentAddress", address);
						View v = listView.findViewWithTag(address + "_btn_view");
						// The row may be off screen or the list cleared, so a missing tagged view
						// is skipped.
						if(v != null) v.setVisibility(View.VISIBLE);
						View progressbar_view = listView.findViewWithTag(address + "_progressbar_view");
						if(progressbar_view != null) progressbar_view.setVisibility(View.GONE);
						break;
					case MessageUtil.CONNECT:
						gotoMainActivity();
						break;
				}
			}
		};
		MessageUtil.setCurHandler(mHandler);
	}
    
	/**
	 * Holds the looked-up views of one row; getView stores it as the row's tag.
	 */
	static class ViewHolder {
        TextView deviceName;
        TextView deviceAddress;
        ProgressBar progressBar;
	}
  
}
