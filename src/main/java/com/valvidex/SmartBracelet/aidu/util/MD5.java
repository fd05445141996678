package com.valvidex.SmartBracelet.aidu.util;

import java.security.MessageDigest;

/**
 * MD5 digest of a text, as 32 lower-case hex digits; passwords go to the server this way.
 */
public class MD5 {
	public static String getMD5Code(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
