/*
 * Integer status codes for delete and add, sharing, join notifications, do-not-disturb and chat
 * sound. The values repeat across groups (-1 and 0 each appear several times), so a code only has
 * meaning together with the field it is stored in.
 */
package com.valvidex.SmartBracelet.aidu.util;

/**
 * 状态码
 * 
 */
public class StatusCode {

	/**
	 * 删除
	 */
	public static final int DEL = -1;
	/**
	 * 未分享
	 */
	public static final int NOT_SHARE = -1;
	/**
	 * 分享
	 */
	public static final int SHARE = 0;
	/**
	 * 添加
	 */
	public static final int ADD = 0;
	/**
	 * 通知拒绝加入
	 */
	public static final int NOTIFY_REFUSE = -1;
	/**
	 * 通知同意加入
	 */
	public static final int NOTIFY_AGREE = 1;
	/**
	 * 通知
	 */
	public static final int NOTIFY_GENERAL = 0;
	/**
	 * 关闭免打扰
	 */
	public static final int CHAT_STATUS_CLOSE = -1;
	/**
	 * 开启免打扰
	 */
	public static final int CHAT_STATUS_OPEN = 0;
	public final static int CHAT_SOUND_CLOSE = -1;
	public final static int CHAT_SOUND_OPEN= 0;
	

}
