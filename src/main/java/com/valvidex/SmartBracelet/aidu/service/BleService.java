/*
 * Runs the Bluetooth LE link to the bracelet as an Android service. connect opens a GATT
 * connection; once services are found, the GATT callback enables notifications on the READ
 * characteristic, records the device address, and schedules a time sync, real-time steps and a
 * data sync one second apart. Each command is built from a header byte plus content by
 * Constant.writeByte and written by send to the WRITE characteristic of DATA_SERVICE, while
 * incoming notifications go to the protocol parser or to the OTA update manager. Connection
 * objects live in the ServiceIml singleton and flags and addresses in Shared attributes, and other
 * classes reach the service through getInstance, which works only after onBind or onStartCommand.
 */
package com.valvidex.SmartBracelet.aidu.service;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.valvidex.SmartBracelet.aidu.Constant;
import com.valvidex.SmartBracelet.aidu.MyApplication;
import com.valvidex.SmartBracelet.aidu.R;
import com.valvidex.SmartBracelet.aidu.Shared;
import com.valvidex.SmartBracelet.aidu.SharedUtil;
import com.valvidex.SmartBracelet.aidu.activity.UpdateBLEActivity;
import com.valvidex.SmartBracelet.aidu.activity.util.BleState;
import com.valvidex.SmartBracelet.aidu.activity.util.MessageUtil;
import com.valvidex.SmartBracelet.aidu.dataCenter.DataCenter;
import com.valvidex.SmartBracelet.aidu.entity.Data;
import com.valvidex.SmartBracelet.aidu.util.IW202BLEProtocol;
import com.valvidex.SmartBracelet.aidu.util.Trace;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class BleService extends Service {

    public static final String ADDR = "ADDR";

	/**
	 * Assigned only in onBind and onStartCommand and not reset in onDestroy; getInstance reads it.
	 */
	private static BleService instance = null;

	public static IW202BLEProtocol.BatteryInfo batteryInfo = IW202BLEProtocol.BatteryInfo.getInstance();
	public static Data data = new Data();


	private static final String TAG = BleService.class.getSimpleName();

	/**
	 * Application context taken in onCreate and passed to the protocol parser with each received
	 * notification.
	 */
	private Context context;
	//存储保留字段
	public Shared shared;

	//ble管理
	public ServiceIml serviceImpl = ServiceIml.getInstance();

	/**
	 * Anonymous callback passed to connectGatt in connect. Its unqualified calls to disconnect,
	 * close and send reach the outer service, while initialize resolves to the callback's own
	 * private method below, not to BleService.initialize.
	 */
	BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
											int newState) {
			super.onConnectionStateChange(gatt, status, newState);

			// status 133 and 129 are treated as disconnection
			Trace.e(TAG, "Address " + gatt.getDevice().getAddress() + " status " + status + "newState " + newState);

			// The gatt is stored before branching, so on a failed or lost connection disconnect
			// and close below act on this same gatt object.
			serviceImpl.setBluetoothGatt(gatt);

			String intentAction;
			// A connected event only starts discovery here; any other new state, or a connected
			// event carrying one of those two statuses, takes the teardown branch.
			if (newState == BluetoothProfile.STATE_CONNECTED
					&& status != 133 && status != 129) {


				boolean result = gatt.discoverServices();
				Trace.e(TAG,"Attempting to start service discovery:" + result);

			} else {
				serviceImpl.setConnectionState(BluetoothProfile.STATE_DISCONNECTED);
				Trace.e(TAG, "Disconnected from GATT server.");
				Trace.e("断开连接进来了callback");
				// disconnect runs before close, and close may immediately reconnect to the stored
				// currentAddress unless the yesorno attribute is non-empty.
				disconnect();
				close();
				intentAction = "com.valvidex.smartBracelet.service.bluetooth.le.ACTION_GATT_DISCONNECTED";
				sendBroadcast(new Intent(intentAction));
				MessageUtil.bleState = BleState.unConnect;
			}

			/**
			 * 告知UI，已经connect或者BLEdisconnect了。
			 */
			Handler handler = MessageUtil.getCurHandler();
			if (handler != null) {
				Message msg = new Message();
				// EVT_BLUETOOTH_UP_STATE carries the device address and is sent after either branch.
				msg.what = MessageUtil.EVT_BLUETOOTH_UP_STATE;
				msg.obj = gatt.getDevice().getAddress();
				MessageUtil.getCurHandler().sendMessage(msg);
			}

		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {

			super.onServicesDiscovered(gatt, status);
			String address = gatt.getDevice().getAddress();

			// A discovery failure tears the link down, and close here can reconnect just as in
			// onConnectionStateChange. Success without DATA_SERVICE or without its READ
			// characteristic changes nothing, but the UI message at the end is still sent.
			if (status != BluetoothGatt.GATT_SUCCESS) {
				Trace.e(TAG, "BLE设备不可用");
				Trace.e("断开连接进来了onServicesDiscovered");
				disconnect();
				close();
				serviceImpl.setConnectionState(BluetoothProfile.STATE_DISCONNECTED);

            }else if(gatt.getService(UUID.fromString(Constant.DATA_SERVICE)) != null &&
					gatt.getService(UUID.fromString(Constant.DATA_SERVICE)).getCharacteristic(UUID.fromString(Constant.READ)) !=null){

				serviceImpl.setBluetoothGatt(gatt);

				// Subscribing to READ is what lets the device's replies arrive in
				// onCharacteristicChanged.
				setCharacteristicNotification(gatt.getService(
						UUID.fromString(Constant.DATA_SERVICE)).getCharacteristic(
						UUID.fromString(Constant.READ)), true);

				// STATE_CONNECTING is set in connect; STATE_CONNECTED waits for the services.
				serviceImpl.setConnectionState(BluetoothProfile.STATE_CONNECTED);
				shared.setAttribute("currentAddress", address);

				// The last connected address persists through SharedUtil under ADDR with an empty
				// default, so the very first connection never matches and also clears the data
				// center.
				String previous_address = (String) SharedUtil.readData(MyApplication.getContext(), ADDR, "");
				Trace.e(TAG,address + "   ko   " + previous_address);

				if (address.equals(previous_address)){
					Trace.e(TAG, "not need update OtcServerImpl.TICK");
				}else {
					//重新保留address
					SharedUtil.writeData(MyApplication.getContext(), ADDR, address);

					//设备变更时清空数据中心
					DataCenter dataCenter = DataCenter.getInstance();
					dataCenter.Clear();

				}

				sendBroadcast(new Intent("com.valvidex.smartBracelet.service.bluetooth.le.ACTION_GATT_CONNECTED"));
				shared.setAttribute("connectState", true);
				shared.setAttribute("yesorno", "");//对yesorno进行重置，断开连接时或者握手失败时就不需要用该字段进行重连。
				MessageUtil.bleState = BleState.connect;
				// Resolves to the callback's own initialize, which queues the post-connect
				// commands; BleService.initialize is not called here.
				initialize();

				/**
				 * 告知UI，需要BLE初始化
				 */
				Handler uiHandler = MessageUtil.getCurHandler();
				if (uiHandler != null) {
					// CONNECT asks the UI to run BLE initialisation.
					uiHandler.sendEmptyMessage(MessageUtil.CONNECT);
				}
				
			}

			/**
			 * 告知UI，已经connect或者BLEdisconnect了。
			 */
			Handler handler = MessageUtil.getCurHandler();
			if (handler != null) {
				Message msg = new Message();
				msg.what = MessageUtil.EVT_BLUETOOTH_UP_STATE;
				msg.obj = address;
				handler.sendMessage(msg);
			}
			

		}
		// Created with the no-argument constructor while the service object is built, so it is
		// bound to that thread's looper (the main thread for a service) and the commands run
		// there. Codes 1, 3 and 4 map to time sync, real-time steps and data sync; 2 has no case
		// and falls to default.
		private Handler handler = new Handler() {

			public void handleMessage(Message msg) {

				switch (msg.what) {
					case 1:
						synchronizationTime();
						break;
					case 3:
						enableRealTimeMeterStep();
						break;
					case 4:

						synchronization();
						break;
					default:
						break;

				}
			}
		};

		// A background thread posts messages 1 to 4 about 1, 2, 3 and 4 seconds after connection,
		// keeping the sleeps off the callback thread; an interrupt stops the remaining messages.
		private synchronized void initialize() {
			new Thread() {
				public void run() {
					try {

						sleep(1000);
						handler.sendEmptyMessage(1);
						sleep(1000);
						handler.sendEmptyMessage(2);
						sleep(1000);
						handler.sendEmptyMessage(3);
						sleep(1000);
						handler.sendEmptyMessage(4);

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();

		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicWrite(gatt, characteristic, status);
			Trace.e(TAG, "onCharacteristicWrite");
			// While an OTA update manager exists, write completions drive the update instead of
			// being logged.
			if (null == UpdateBLEActivity.updateManager) {
				StringBuffer log = new StringBuffer(
						"数据发送"
								+ (status == BluetoothGatt.GATT_SUCCESS ? "成功" : "不成功")
								+ "\n");
				for (byte b : characteristic.getValue()) {
					// Masking with 0xFF keeps negative bytes to two hex digits, so -1 logs as [ff]
					// rather than [ffffffff].
					log.append(" [" + Integer.toHexString(b&0xFF) + "]");
				}
				Trace.e(TAG, log.toString());
			} else {

				Trace.e("UpdateBLEActivity.updateManager.notifyWriteDataCompleted();");
				UpdateBLEActivity.updateManager.notifyWriteDataCompleted();

			}
		}
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			// Any notification is taken as proof that the link is up, so the state is forced to
			// CONNECTED.
			serviceImpl.setConnectionState(BluetoothProfile.STATE_CONNECTED);
			super.onCharacteristicChanged(gatt, characteristic);
			if (null == UpdateBLEActivity.updateManager) {
				sendBroadcast(new Intent("com.valvidex.smartBracelet.service.bluetooth.le.ACTION_GATT_RECEIVE"));
				byte[] received = characteristic.getValue();

				// Broadcasts the payload as uppercase hex under the action and extra "test"; bytes
				// {0x0A, -1} become "0AFF".
				Intent intent = new Intent("test");
				StringBuilder hex = new StringBuilder();
				for (int i = 0; i < received.length; i++) {
					hex.append(String.format("%02X", received[i]));
				}
				intent.putExtra("test", hex.toString());
				sendBroadcast(intent);
				IW202BLEProtocol.getInstance().mergePackage(context, received);
				
				shared.setAttribute("currentAddress", gatt.getDevice().getAddress());

			} else {
				// During an update the raw notification goes to the OTA manager, and none of the
				// broadcasts above are sent.
				UpdateBLEActivity.updateManager.otaGetResult(characteristic.getValue());
			}
		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			super.onDescriptorRead(gatt, descriptor, status);
			Trace.e(TAG, "onDescriptorRead");
		}



		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicRead(gatt, characteristic, status);
			Trace.e(TAG, "onCharacteristicRead");			
		}
	};


	//机型名包含以下字段时，断开与重连直接使用gatt自身的方法
	String modelNameSm = "SM";
	/**
	 * Both substrings are matched against Build.MODEL in disconnect and close.
	 */
	String modelNameGt = "GT";



	/**
	 * Throws instead of returning null; callers such as the SMS receiver catch the exception to
	 * detect that the service has not been bound or started yet.
	 */
	public static BleService getInstance() throws NullPointerException {
		if (instance == null) {
			throw new NullPointerException();
		}else {
			return instance;
		}
	}

    /**
     * Needs a stored gatt, otherwise it only logs. The local notification flag is set for any
     * characteristic, but the descriptor write happens only for READ and only when it has the
     * client configuration descriptor, so other characteristics get just the local flag.
     */
    public void setCharacteristicNotification(
            BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (serviceImpl.getBluetoothGatt() == null) {
            Trace.e(TAG, "BluetoothAdapter not initialized");
            return;
        } else {

            serviceImpl.getBluetoothGatt().setCharacteristicNotification(characteristic, enabled);
            // 读特征值需要写入通知描述符
            if (UUID.fromString(Constant.READ).equals(
                    characteristic.getUuid())) {
                BluetoothGattDescriptor descriptor = characteristic
                        .getDescriptor(UUID
                                .fromString(Constant.CLIENT_CHARACTERISTIC_CONFIG));

                if (descriptor != null) {
                    descriptor
                            .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    serviceImpl.getBluetoothGatt().writeDescriptor(descriptor);
                }
            }
        }
    }

	/**
	 * Fetches a BluetoothManager from the system when ServiceIml lacks one, and returns true only
	 * when both the manager and ServiceIml's adapter are present.
	 */
	public boolean initialize() {

		// 首先获取BluetoothManager对象。
		if (serviceImpl.getBluetoothManager() == null) {
			serviceImpl.setBluetoothManager((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE));
			if (serviceImpl.getBluetoothManager() == null) {
				Trace.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}

		// 这样就可以获取BluetoothAdapter,如果BluetoothAdapater为空，则手机不支持蓝牙功能。
		if (serviceImpl.getBluetoothAdapter() == null) {
			Trace.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns true once connectGatt has been requested, not when the link is up; the outcome
	 * arrives in onConnectionStateChange. autoConnect is false, and the new gatt replaces whatever
	 * ServiceIml held.
	 */
	public boolean connect(final String address)
    {
        boolean result = false;

        if (serviceImpl.getBluetoothAdapter() == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
        }else
        {
            BluetoothDevice device = serviceImpl.getBluetoothAdapter().getRemoteDevice(address);
            if (device == null) {
                Log.w(TAG, "Device not found.  Unable to connect.");
            }else
            {
                serviceImpl.setBluetoothGatt(device.connectGatt(this, false, bluetoothGattCallback));

                Log.d(TAG, "Trying to create a new connection.");
                serviceImpl.setCurrentBluetoothDeviceAddress(address);
                serviceImpl.setConnectionState(BluetoothProfile.STATE_CONNECTING);

                result = true;
            }
        }


        return result;
    }

	/**
	 * Walks the given services on its own thread and enables notification on each WRITE
	 * characteristic inside DATA_SERVICE. Because setCharacteristicNotification writes the
	 * descriptor only for READ, this sets just the local flag. A null list only logs.
	 */
	public synchronized void enabledWrite(final List<BluetoothGattService> gattServices) {

		new Thread(){
			public void run() {
				try{
					String uuid = null;
					if(gattServices == null){
						Trace.e(TAG,getString(R.string.connect_failed));
						return;
					}else{

						for(BluetoothGattService gattService:gattServices){
							uuid = gattService.getUuid().toString().trim();
							List<BluetoothGattCharacteristic> gattCharacteristics =
									gattService.getCharacteristics();

							if(Constant.DATA_SERVICE.equals(uuid)){
								for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

									uuid = gattCharacteristic.getUuid().toString();

									if(Constant.WRITE.equals(uuid)){
										setCharacteristicNotification(gattCharacteristic,true);
									}

								}
							}

						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			};

		}.start();

	}

	/**
	 * The content is 0x01, then the year's low byte and high byte, then month, day, hour, minute
	 * and second one byte each. The month is shifted from Calendar's 0-based value to 1 to 12, so
	 * index 0 is sent as 1.
	 */
	public boolean synchronizationTime() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = 1 + calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);

		byte[] byte_send = new byte[] { 0x01, (byte) (year), (byte) (year >> 8),
				(byte) (month), (byte) (day), (byte) (hour),
				(byte) (minute), (byte) (second)

		};

		Trace.e(TAG, "synchronizationTime");

		// HEAD_TimeTheAlarmClock (0x84) is shared with the alarm calls, and the first
		// content byte selects the sub-command: 0x01 time, 0x03 alarm on/off, 0x04 alarm read.
		return send(Constant.writeByte(
				IW202BLEProtocol.HEAD_TimeTheAlarmClock, byte_send));
	}

	/**
	 * getDeviceInfo and getDeviceV share the DeviceInformation header and differ only in the
	 * content byte, 0x01 or 0x02.
	 */
	public boolean getDeviceInfo()
	{
		byte[] byte_send = new byte[]{0x01};

		Trace.e(TAG, "getDeviceInfo");

		return send(Constant
				.writeByte(
						IW202BLEProtocol.HEAD_DeviceInformation,
						byte_send));
	}

	public boolean getDeviceV(){

		byte[] byte_send = new byte[]{0x02};

		Trace.e(TAG, "getDeviceV");

		return send(Constant
				.writeByte(
						IW202BLEProtocol.HEAD_DeviceInformation,
						byte_send));
	}

	/**
	 * Sends sub-command 0x03 under the TheLost header; antiLostOn/Off use 0x02 and findBleOn/Off
	 * use 0x01 under the same header, with a second byte giving the setting.
	 */
	public boolean readSendPower(){

		byte[] byte_send = new byte[]{0x03};

		Trace.e(TAG, "readSendPower");

		return send(Constant
				.writeByte(
						IW202BLEProtocol.HEAD_TheLost,
						byte_send));

	}

	public boolean getNiceAlarm() {

	    byte[] byte_send = new byte[]{0x04};

	    Trace.e(TAG, "getNiceAlarm");

        return send(Constant.writeByte(
                IW202BLEProtocol.HEAD_TimeTheAlarmClock, byte_send));
    }

	/**
	 * 请求步数数据
	 * @return
	 */
	public boolean getStep() {

	    // Sends sub-command 0x03 under the step header; real-time steps use 0x01 and setTarget
	    // uses 0x02 under the same header.
	    byte[] byte_send = new byte[]{0x03};

	    Trace.e(TAG, "getStep");

        return send(Constant.writeByte(
						IW202BLEProtocol.HEAD_StepGauge, byte_send));

    }

    /**
     * 请求电池电量
     * @return
     */
    public boolean getBattery() {

	    byte[] byte_send = new byte[]{0x02};

	    Trace.e(TAG, "getBattery");

        return send(Constant.writeByte(
                        IW202BLEProtocol.HEAD_BatteryCapacity, byte_send));

    }

    //设置闹钟
	public boolean setNiceAlarm(byte[] bytes)
	{
		// The caller supplies the whole content, including its leading sub-command byte; nothing
		// is added here.
		Trace.e(TAG, "setNiceAlarm");

		return send(Constant.writeByte(
						IW202BLEProtocol.HEAD_TimeTheAlarmClock, bytes));

	}

    public boolean openNiceAlarm(boolean state)
    {
        // The content is 0x03 followed by 1 to switch the alarm on or 0 to switch it off.
        byte[] byte_send = new byte[2];
        byte_send[0] = 0x03;
        byte_send[1] = (byte) (state ? 1 : 0);

        Trace.e(TAG, "openNiceAlarm");

        return send(Constant.writeByte(
                IW202BLEProtocol.HEAD_TimeTheAlarmClock, byte_send));

    }

	public boolean enableRealTimeMeterStep() {

		Trace.e(TAG, "enableRealTimeMeterStep");

		return send(Constant.writeByte(
				IW202BLEProtocol.HEAD_StepGauge, new byte[] { 0x01, 0x01, }));
	}

	public boolean setTarget(int target) {
		byte[] byte_send = new byte[6];
		byte_send[0] = 0x02;

		byte_send[1] = 0x01;

		Trace.e(TAG, "setTarget");

		// The target is packed as four little-endian bytes after 0x02 0x01, so 10000 (0x2710)
		// becomes 0x10, 0x27, 0x00, 0x00. The top byte is unmasked, but the byte cast keeps only
		// its low eight bits anyway.
		byte_send[2] = (byte) (target & 0XFF);
		byte_send[3] = (byte) ((target >> 8) & 0XFF);
		byte_send[4] = (byte) ((target >> 16) & 0XFF);
		byte_send[5] = (byte) (target >> 24);

		return send(Constant.writeByte(
				IW202BLEProtocol.HEAD_StepGauge, byte_send));
	}

	/**
	 * Sent as message 4 after each connection; the same header carries the acknowledgements in
	 * insertHistoryStepSuccess and insertHistoryStepFailure.
	 */
	public boolean synchronization() {
		Trace.e(TAG, "synchronizationStep");

		return send(Constant.writeByte(
				IW202BLEProtocol.HEAD_SynchronousMeterStep_SynchronousSleep, new byte[] { 0x01 }));
	}

	public boolean antiLostOff() {
		Trace.e(TAG, "antiLostOff");

		return send(Constant.writeByte(
				IW202BLEProtocol.HEAD_TheLost, new byte[] { 0x02, 0x00 }));
	}

	public boolean antiLostOn() {
		Trace.e(TAG, "antiLostOn");

		return send(Constant.writeByte(
				IW202BLEProtocol.HEAD_TheLost, new byte[] { 0x02, 0x02 }));

	}

	public boolean findBleOff() {
		Trace.e(TAG, "findBleOff");

		return send(Constant.writeByte(
				IW202BLEProtocol.HEAD_TheLost, new byte[] { 0x01, 0x00 }));
	}

	public boolean findBleOn() {
		Trace.e(TAG, "findBleOn");

		return send(Constant.writeByte(
				IW202BLEProtocol.HEAD_TheLost, new byte[] { 0x01, 0x01 }));

	}

    //根据type和content发送数据方法
	public boolean sendData(byte type, byte[] content){
		// Generic entry point for callers that build their own header and content.
		return send(Constant.writeByte(type, content));
	}

	public boolean authentication() {
		Trace.e(TAG, "authentication");

		return send(Constant.writeByte(
				IW202BLEProtocol.HEAD_BluetoothConnectivity, new byte[] { 0x01 }
						));
	}
	
	/**
	 * The reply is 0x02 followed by 0x01 here and by 0x00 in insertHistoryStepFailure.
	 */
	public boolean insertHistoryStepSuccess() {
		Trace.e(TAG, "同步成功");

		return send(Constant.writeByte(
				IW202BLEProtocol.HEAD_SynchronousMeterStep_SynchronousSleep,
						new byte[] { 0x02, 0x01}));

	}	
	
	public boolean insertHistoryStepFailure() {
		Trace.e(TAG, "同步失败");
		Trace.e(TAG, "insertHistoryStepFailure");

		return send(Constant.writeByte(
				IW202BLEProtocol.HEAD_SynchronousMeterStep_SynchronousSleep,
						new byte[] { 0x02, 0x00}));

	}

	/**
	 * Always returns true. The state is set to STATE_DISCONNECTED even when there is no gatt.
	 */
	public boolean disconnect()
    {
        serviceImpl.setConnectionState(BluetoothProfile.STATE_DISCONNECTED);

        if (serviceImpl.getBluetoothAdapter() == null || serviceImpl.getBluetoothGatt() == null) {
            Trace.e(TAG, "BluetoothAdapter not initialized");
            return true;
        }

        // Models matching SM or GT only disconnect, keeping the gatt so close can call
        // gatt.connect on it. All other models close the gatt, after which close drops it and
        // connect builds a new one.
        if(Build.MODEL.contains(modelNameSm) || Build.MODEL.contains(modelNameGt)){
            serviceImpl.getBluetoothGatt().disconnect();
        }else{
            if(serviceImpl.getBluetoothGatt()!=null){
                serviceImpl.getBluetoothGatt().close();
            }

        }


        return true;
    }

	/**
	 * Returns false when there is no stored gatt. Otherwise it marks the state disconnected and
	 * reconnects right away, unless yesorno is non-empty or no currentAddress is stored.
	 * onServicesDiscovered resets yesorno to empty on each successful connection, so reconnecting
	 * is the default.
	 */
	public boolean close()
    {
        boolean result = false;
        if (serviceImpl.getBluetoothGatt() != null) {
            serviceImpl.setConnectionState(BluetoothProfile.STATE_DISCONNECTED);

            String judge_reconnect = (String) shared.getAttribute("yesorno");
            if (StringUtils.isEmpty(judge_reconnect)){
                String currentAddress = (String)shared.getAttribute("currentAddress");
                if (!StringUtils.isEmpty(currentAddress)){

                    if(Build.MODEL.contains(modelNameSm) || Build.MODEL.contains(modelNameGt)) {

                        serviceImpl.getBluetoothGatt().connect();

                    }else {

                        serviceImpl.setBluetoothGatt(null);
                        connect(currentAddress);
                    }

                }
            }
            result = true;
        }
        return result;
    }

	@Override	// 启动时若已保存设备地址则主动连接
	public void onCreate() {


	    super.onCreate();
		Trace.e("onCreate:","onCreate");
		// onCreate does not set instance, so getInstance still throws until onBind or
		// onStartCommand runs.
		context = this.getApplicationContext();

        shared = Shared.getInstance(context);
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		serviceImpl.setBluetoothManager(bluetoothManager);
		String mac = (String)shared.getAttribute("currentAddress");

		Trace.e("------mac------", String.valueOf(mac));

		// A stored address that is empty or "0" means there is no device to reconnect to.
		if (!(StringUtils.isEmpty(mac)||mac.equals("0"))){
            connect(mac);
        }


	}

	public boolean initializeBle() {
		// Sends sub-command 0x04 under the personal-information header; updateUserInfo sends
		// caller-built content under the same header.
		return send(Constant.writeByte(
				IW202BLEProtocol.HEAD_SystemEnvironment_PersonalInformation_Setting, new byte[] {0x04}));
	}

    /**
     * callinRemind and msgRemind send the same frame for the same input; only the content the
     * caller builds, such as the receiver's event byte, differs.
     */
    public boolean callinRemind(byte[] byte_sms) {
        return send(Constant.writeByte(IW202BLEProtocol.HEAD_CallReminder_SMSPush, byte_sms));

    }
    public boolean msgRemind(byte[] byte_sms) {
        return send(Constant.writeByte(IW202BLEProtocol.HEAD_CallReminder_SMSPush, byte_sms));

    }

    public boolean updateUserInfo(byte[] byte_send) {
		return send(Constant.writeByte(
				IW202BLEProtocol.HEAD_SystemEnvironment_PersonalInformation_Setting,byte_send));
	}

	/**
	 * Returned from onBind so that bound clients get this service object directly.
	 */
	public class MyBinder extends Binder {
		public BleService getService() {

			return BleService.this;
		}

	}

	private MyBinder myBinder = new MyBinder();

	@Override
	public IBinder onBind(Intent intent) {
		Trace.e(TAG, "onBind");
	    // Binding also publishes the instance, so getInstance works from here on.
	    instance = this;
		return myBinder;

	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Trace.e(TAG, "onStartCommand");
	    instance = this;
		// START_STICKY asks the system to recreate the service if its process is killed, so
		// onCreate runs again and reconnects to the stored address.
		return START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Trace.e(TAG, "onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		Trace.e(TAG, "onRebind");
		super.onRebind(intent);
	}

	@Override
	public void onDestroy() {
		Trace.e(TAG, "onDestroy");
		// Only disconnect is called here; close and its reconnect logic are not run.
		disconnect();
		super.onDestroy();
	}


	/**
	 * Synchronised on the service so calls from different threads do not interleave setValue and
	 * writeCharacteristic. It returns false when there is no gatt or no service list; otherwise it
	 * returns true once the loop ends, whether or not a WRITE characteristic was found or the
	 * write was accepted.
	 */
	public synchronized boolean send(byte[] byte_send) {
		boolean isStatus = false;
		BluetoothGatt gatt = serviceImpl.getBluetoothGatt();
		if (gatt == null) {
			Trace.e(TAG, getString(R.string.connect_failed));
			return isStatus;
		}
		String uuid = null;
		List<BluetoothGattService> gattServices = gatt.getServices();
        if(gattServices == null){
            return isStatus;
        }
		for (BluetoothGattService gattService : gattServices) {
            uuid = gattService.getUuid().toString();
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                    .getCharacteristics();

            // UUIDs are compared as strings from UUID.toString, which is lowercase, so the
            // constants must match in that form.
            if (Constant.DATA_SERVICE.equals(uuid)) {

                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();

                    if (Constant.WRITE.equals(uuid)) {
                        gattCharacteristic.setValue(byte_send);
                        serviceImpl.getBluetoothGatt().writeCharacteristic(gattCharacteristic);
                    }

                }
            }
        }
		isStatus = true;
		return isStatus;
	}


}
