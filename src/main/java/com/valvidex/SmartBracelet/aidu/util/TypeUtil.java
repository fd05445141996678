/*
 * Message-type constants: string keys for chat and friend info, a string transfer-type code for
 * voice, integer codes for image, file and voice messages, and receive and send direction flags.
 */
package com.valvidex.SmartBracelet.aidu.util;

public class TypeUtil {

	/**
	 * 群聊信息
	 */
	public static final String CHAT_INFO = "chatInfo";

	/**
	 * 好友信息
	 */
	public static final String FRIEND_INFO = "friendInfo";
	// 语音消息
	public final static String TRANS_TYPE_VOICE = "7";
	/**
	 * 图片消息
	 */
	public static final int IMAGE = 400;
	/**
	 * 文件消息
	 */
	public static final int FILE = 401;
	/**
	 * 语音消息
	 */
	public static final int VOICE = 402;
	
	public final static int MSG_TYPE_RECV = 0; // 接收消息
	public final static int MSG_TYPE_SEND = 1; // 发送消息

}
