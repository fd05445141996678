/*
 * Walks the raw scan record one structure at a time. It stops at a local-name entry, at a zero
 * length that ends the data, or at the end of the array.
 */
package com.valvidex.SmartBracelet.aidu.util;

import java.nio.charset.StandardCharsets;

/**
 * Reads a BLE advertisement: a run of structures, each a length byte, a type byte and
 * length - 1 bytes of data.
 */
public class ScannerServiceParser {
	private static final int COMPLETE_LOCAL_NAME = 0x09;
	private static final int SHORTENED_LOCAL_NAME = 0x08;

	/**
	 * The advertised local name, complete or shortened, or null when there is none.
	 */
	public static String decodeDeviceName(byte[] scanRecord) {
		int at = 0;
		// The byte is compared as signed, so a length of 0 or above 127 stops the walk.
		while (scanRecord != null && at < scanRecord.length && scanRecord[at] > 0) {
			int length = scanRecord[at] & 0xff;
			int type = at + 1 < scanRecord.length ? scanRecord[at + 1] & 0xff : 0;
			// This bound keeps a truncated record from being read past its end. For length 5 at
			// offset 0, bytes 2 to 5 form the name, and at + 1 + length = 6 must not exceed the
			// array length.
			if ((type == COMPLETE_LOCAL_NAME || type == SHORTENED_LOCAL_NAME) && at + 1 + length <= scanRecord.length) {
				return new String(scanRecord, at + 2, length - 1, StandardCharsets.UTF_8);
			}
			// The step skips the length byte and the length bytes after it, so from offset 0 with
			// length 2 the next structure starts at 3.
			at += length + 1;
		}
		return null;
	}
}
