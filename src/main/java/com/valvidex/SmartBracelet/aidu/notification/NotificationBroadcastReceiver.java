/*
 * Turns phone-call and SMS broadcasts into three-byte reminder packets for the bracelet. Each
 * broadcast fetches the running BleService and, if its shared settings enable that kind of
 * reminder, sends a packet whose middle byte is one of the event codes held in the int fields. A
 * null setting counts as turned off, and a missing action or service makes the receiver do
 * nothing.
 */
package com.valvidex.SmartBracelet.aidu.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.valvidex.SmartBracelet.aidu.R;
import com.valvidex.SmartBracelet.aidu.service.BleService;
import com.valvidex.SmartBracelet.aidu.util.Trace;

import org.apache.commons.lang3.StringUtils;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
	private final static String TAG = NotificationBroadcastReceiver.class.getSimpleName();
	public static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	public static final String PHONE_STATE = "android.intent.action.PHONE_STATE";
	public static final String BROADCAST_SMS = "android.permission.BROADCAST_SMS";

	private BleService bleService = null;

	/**
	 * These event codes become the middle byte of each packet, between two 0x01 bytes.
	 */
	private int e_UnKnown = 0;
	private int e_NewCall = 1;
	private int e_MissCall= 2;
	private int e_UnreadMsg=4;
	private int e_NewCallAns=8;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Trace.e(TAG,"接收到广播：" + action);
		try{
			// If getInstance throws NullPointerException, the user sees a toast and bleService
			// stays null, so the check below returns early.
			bleService = BleService.getInstance();
		}catch (NullPointerException e){
			Trace.e(TAG,"接收到广播后出错",e);
			Toast.makeText(context,context.getString(R.string.ununited_device),Toast.LENGTH_LONG).show();
		}
		if (StringUtils.isEmpty(action) || bleService == null) {
			return;
		}
		if (PHONE_STATE.equals(action)) {
			Boolean callReminder = (Boolean) bleService.shared.getAttribute("callIn_notification");
			if(callReminder != null && callReminder){    // 本地记录开启来  才发送到手环
				TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// If the call state matches none of the three cases, these three zero bytes are
				// still sent to the bracelet.
				byte[] data = new byte[3];
				switch (telephony.getCallState()) {
					case TelephonyManager.CALL_STATE_RINGING:	//正在振铃
						data = new byte[]{0x01,(byte)e_NewCall,0x01};
						break;
					case TelephonyManager.CALL_STATE_OFFHOOK:	//接电话方接听干线路接通,接打电话时返回此状态
						Trace.e(TAG,"摘机");
						data = new byte[]{0x01,(byte)e_NewCallAns,0x01};
						break;
					case TelephonyManager.CALL_STATE_IDLE:	//free,none is action,闲置
						Trace.e(TAG,"闲置 停顿");
						// Every return to idle sends the missed-call code, including the end of a
						// call that was answered.
						data = new byte[]{0x01,(byte)e_MissCall,0x01};
						break;
					default:
						break;
				}
				bleService.callinRemind(data);
			}
		} else if (SMS_RECEIVED.equals(action)) {
			Boolean msgReminder = (Boolean) bleService.shared.getAttribute("message_notification");
			// Only an explicit true turns the reminder on; a missing attribute leaves it off.
			if (msgReminder != null && msgReminder) {
				byte[] data = new byte[]{0x01,(byte)e_UnreadMsg,0x01};
				bleService.msgRemind(data);
			}
		}
	}
}
