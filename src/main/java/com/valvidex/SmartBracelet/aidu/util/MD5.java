/*
 * Hashes the text as UTF-8 with MessageDigest and writes the 16 digest bytes as hex.
 */
package com.valvidex.SmartBracelet.aidu.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a text, as 32 lower-case hex digits; passwords go to the server this way.
 */
public class MD5 {
	public static String getMD5Code(String text) {
		byte[] digest;
		try {
			digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must supply MD5, so this is not expected to happen; if it does,
			// it is rethrown unchecked.
			throw new IllegalStateException(e);
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// b & 0xff widens the byte to 0..255, and %02x pads to two digits, so 10 prints 0a and
			// -1 prints ff.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
