/*
 * Builds and reads the bracelet's frames, and holds the server, Bluetooth identifiers and day
 * length that the rest of the app shares. writeByte packs a command for the WRITE characteristic.
 * A received frame is checked with isCheckSumValid, then stripByte and readProtocolDataBytes undo
 * the packing in that order, since stripByte assumes a length that the check has already proved.
 */
package com.valvidex.SmartBracelet.aidu;

/**
 * App-wide values.
 */
public class Constant {
	/**
	 * The app's server, "http://host:port" with no trailing slash. Set the system property
	 * bracelet.server to use another one.
	 */
	public static final String SERVER = System.getProperty("bracelet.server", "http://203.0.113.10:80");

	/**
	 * One day in milliseconds.
	 */
	public static final long DAY = 24 * 60 * 60 * 1000L;

	/**
	 * What a chart shows: one day or one week.
	 */
	public enum ShowView {
		date, week
	}

	/**
	 * The bracelet's data service: the app writes commands to WRITE and gets answers as
	 * notifications of READ, enabled through its client characteristic configuration.
	 */
	public static final String DATA_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
	public static final String READ = "0000fff1-0000-1000-8000-00805f9b34fb";
	public static final String WRITE = "0000fff2-0000-1000-8000-00805f9b34fb";
	public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

	/**
	 * Builds a frame: the type byte (bit 7 set), a length byte counting the bytes after it, the
	 * content packed into 7-bit bytes and a checksum. Every byte after the type keeps bit 7
	 * clear, so a receiver finds frames by their type byte. Packing: each run of up to 7 content
	 * bytes is sent as one byte holding their top bits (bit i for the i-th) and then their low 7
	 * bits.
	 */
	public static byte[] writeByte(byte type, byte[] content) {
		// There is one top-bits byte for each started group of 7. So 8 content bytes give 8 + 2 =
		// 10 packed bytes and a 13-byte frame, and empty content gives a 3-byte frame with length
		// byte 1.
		int packed = content.length + (content.length + 6) / 7;
		byte[] frame = new byte[packed + 3];
		frame[0] = type;
		frame[1] = (byte) (packed + 1);
		int at = 2;
		for (int group = 0; group < content.length; group += 7) {
			int top = at++;
			for (int i = 0; i < 7 && group + i < content.length; i++) {
				// Bit 7 of a negative byte survives the shift as 1, and i stays below 7, so the
				// top byte's own bit 7 is never set.
				frame[top] |= ((content[group + i] >> 7) & 1) << i;
				frame[at++] = (byte) (content[group + i] & 0x7f);
			}
		}
		frame[at] = checkSum(frame, at);
		return frame;
	}

	/**
	 * True for a whole frame whose length byte and checksum match.
	 */
	public static boolean isCheckSumValid(byte[] frame) {
		// A frame built by writeByte has packed + 3 bytes and a length byte of packed + 1, which
		// is why the length byte must equal the frame length minus 2.
		return frame.length >= 3 && (frame[1] & 0xff) == frame.length - 2
				&& frame[frame.length - 1] == checkSum(frame, frame.length - 1);
	}

	/**
	 * The packed content of a frame, without type, length and checksum.
	 */
	public static byte[] stripByte(byte[] frame) {
		byte[] packed = new byte[frame.length - 3];
		System.arraycopy(frame, 2, packed, 0, packed.length);
		return packed;
	}

	/**
	 * Unpacks the 7-bit content of stripByte into the bytes writeByte was given.
	 */
	public static byte[] readProtocolDataBytes(byte[] packed) {
		// Every run of 8 packed bytes, or the shorter last run, starts with one top byte, so 10
		// packed bytes give 10 - 2 = 8 content bytes.
		byte[] content = new byte[packed.length - (packed.length + 7) / 8];
		int at = 0;
		for (int group = 0; group < packed.length; group += 8) {
			for (int i = 1; i < 8 && group + i < packed.length; i++) {
				content[at++] = (byte) (packed[group + i] | ((packed[group] >> (i - 1)) & 1) << 7);
			}
		}
		return content;
	}

	private static byte checkSum(byte[] frame, int length) {
		int sum = 0;
		for (int i = 0; i < length; i++) {
			// Bytes are summed as signed values, but adding 256 for a negative byte leaves the low
			// 7 bits unchanged, so the result matches an unsigned sum.
			sum += frame[i];
		}
		return (byte) (sum & 0x7f);
	}
}
