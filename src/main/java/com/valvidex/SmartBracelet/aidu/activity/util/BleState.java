/*
 * Three connection states for a Bluetooth device; MessageUtil holds the global one.
 */
package com.valvidex.SmartBracelet.aidu.activity.util;

//定义一个蓝牙设备的连接状态列表（BluetoothDevice)
public enum BleState {
	unConnect,
	connect,
	charging
}
