/*
 * Holds app-wide static state: message codes, the global Bluetooth connection state, and the
 * Handler now registered to receive messages. getCurHandler returns null until setCurHandler has
 * been called.
 */
package com.valvidex.SmartBracelet.aidu.activity.util;

import android.os.Handler;

public class MessageUtil {
	public static final int CONNECT = 0x00002713;//连接
	public static final int EVT_BLUETOOTH_CONN_ERROR = 1;//蓝牙连接错误
	public static final int EVT_BLUETOOTH_STOP_LE_SCAN = 0x00002710;//停止蓝牙搜索监听;
	public static final int EVT_BLUETOOTH_UP_STATE = 0x00002711;//上传设备连接状态
	private static Handler curHandler = null;
	
	public static BleState bleState=BleState.unConnect;//全局的蓝牙连接状态
	public static Handler getCurHandler() {
		return curHandler;
	}
	public static void setCurHandler(Handler curHandler) {
		MessageUtil.curHandler = curHandler;
	}
	
}
