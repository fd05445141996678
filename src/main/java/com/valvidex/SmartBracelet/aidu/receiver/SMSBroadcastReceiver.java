/*
 * Turns phone-state and incoming-SMS broadcasts into three-byte reminder payloads for the
 * bracelet. onReceive first fetches the running BleService singleton and stops if the action is
 * empty or no service exists. It then checks the matching on/off flag in the service's shared
 * attributes before handing the bytes to callinRemind or msgRemind.
 */
package com.valvidex.SmartBracelet.aidu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.valvidex.SmartBracelet.aidu.R;
import com.valvidex.SmartBracelet.aidu.service.BleService;
import com.valvidex.SmartBracelet.aidu.util.Trace;

import org.apache.commons.lang3.StringUtils;

public class SMSBroadcastReceiver extends BroadcastReceiver {
	private final String TAG = SMSBroadcastReceiver.class.getSimpleName();
	public static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	public static final String PHONE_STATE = "android.intent.action.PHONE_STATE";
	public static final String BROADCAST_SMS = "android.permission.BROADCAST_SMS";
	private BleService bleService = null;
	/**
	 * Event codes placed in the middle byte of each payload; they are powers of two (1, 2, 4, 8).
	 */
	private int e_UnKnown = 0;
	private int e_NewCall = 1;
	private int e_MissCall = 2;
	private int e_UnreadMsg = 4;
	private int e_NewCallAns = 8;

	@Override
	public void onReceive(Context context, Intent intent) {
		// 拨打了电话 intent.getAction()获取到的是“android.intent.action.PHONE_STATE”;

		String intentAction = intent.getAction();

		Trace.e(TAG, "receive the broadcast："+intentAction);

		// getInstance throws NullPointerException while no service instance has been bound or
		// started. bleService then keeps its earlier value, which is null for a freshly created
		// receiver, so the check below returns.
		try {
			bleService = BleService.getInstance();// 获取service的实例
		} catch (NullPointerException e) {//service不存在时提示设备未连接
			Trace.e(TAG, "receive the broadcast is wrong",e);
			Toast.makeText(context, context.getString(R.string.ununited_device),
					Toast.LENGTH_LONG).show();
		}

		// action为空或者service未启动时不处理
		if (StringUtils.isEmpty(intentAction) || bleService == null) {
			return;
		}

		if (PHONE_STATE.equals(intentAction)) {

			// 来电是否提醒
			 Boolean callReminder = (Boolean)
			 bleService.shared.getAttribute("callIn_notification");

			// A missing attribute reads as null and counts as off, so nothing is sent.
			if (callReminder != null&&callReminder){

				TelephonyManager telephony = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				// The call state is read from TelephonyManager when the broadcast is handled, not
				// from the intent, and if no case matches the zero-filled default is sent; an
				// answered call reads OFFHOOK and sends {0x01, 0x08, 0x01}.
				byte[] byte_sms = new byte[3];
				switch (telephony.getCallState()) {
					case TelephonyManager.CALL_STATE_RINGING:

						byte_sms = new byte[] { 0x01, (byte) e_NewCall, 0x01 };

						break;
					case TelephonyManager.CALL_STATE_IDLE:

						byte_sms = new byte[] { 0x01, (byte) e_MissCall, 0x01 };

						break;
					case TelephonyManager.CALL_STATE_OFFHOOK:

						byte_sms = new byte[] { 0x01, (byte) e_NewCallAns, 0x01 };

						break;
				}
				bleService.callinRemind(byte_sms);
			}

		} else if (SMS_RECEIVED.equals(intentAction)){
			Boolean msgReminder = (Boolean) bleService.shared.getAttribute("message_notification");

			if (msgReminder != null&&msgReminder){
				byte[] byte_sms = new byte[] { 0x01, (byte) e_UnreadMsg, 0x01 };

				bleService.msgRemind(byte_sms);
			}

		}

	}

}
