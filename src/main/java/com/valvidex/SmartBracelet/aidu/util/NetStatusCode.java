/*
 * Integer result codes for network requests: zero for success, negatives for failures.
 */
package com.valvidex.SmartBracelet.aidu.util;

public class NetStatusCode {
	/**
	 * 请求成功
	 */
	public static final int OK = 0;
	/**
	 * 请求失败
	 */
	public static final int ERR = -1;

	/**
	 * 未知的主机异常
	 */
	public static final int UNKNOWN_HOST = -2;
}
