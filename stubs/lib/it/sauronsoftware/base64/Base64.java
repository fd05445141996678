/*
 * Stand-in for the sauronsoftware Base64 library (not served by any registry): text to Base64
 * and back, the text taken as UTF-8, on java.util.Base64.
 */
package it.sauronsoftware.base64;

import java.nio.charset.StandardCharsets;

public class Base64 {
	public static String encode(String text) {
		return java.util.Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String decode(String base64) {
		return new String(java.util.Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
	}
}
