/*
 * Stateless helpers, except for the shared lastClickTime: date formatting and parsing in the
 * default locale, the account, password and nickname checks the forms run, and conversion between
 * an int and four bytes.
 */
package com.valvidex.SmartBracelet.aidu.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Formatting and the account, password and nickname rules of the forms.
 */
public class Util {
	/**
	 * The domain must contain a dot and end in at least two letters, so a@b is rejected.
	 */
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	/**
	 * No country code or spaces are allowed, so a number with a leading + fails.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static long lastClickTime;

	public static String DateToString(Date date) {
		return DateToString(date, "yyyy-MM-dd");
	}

	public static String DateToString(Date date, String format) {
		// A new formatter is made on each call because SimpleDateFormat must not be shared across
		// threads.
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * Null when the text does not match the format.
	 */
	public static Date StringToDate(String date, String format) {
		try {
			// parse stops at the end of the pattern and ignores any text after it, so a full
			// yyyy-MM-dd date followed by letters still parses.
			return new SimpleDateFormat(format).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	public static boolean isEmail(String text) {
		return text != null && EMAIL.matcher(text).matches();
	}

	/**
	 * Eleven digits beginning with 13 to 19.
	 */
	public static boolean isMobileNO(String text) {
		return text != null && MOBILE.matcher(text).matches();
	}

	public static String getKeyType(String account) {
		// An account that is neither kind gives the empty string, and isIllegalAccount rejects the
		// same accounts.
		return isEmail(account) ? "email" : isMobileNO(account) ? "mobile" : "";
	}

	public static boolean isIllegalAccount(String account) {
		return !isEmail(account) && !isMobileNO(account);
	}

	/**
	 * A password has 6 to 16 characters.
	 */
	public static boolean isIllegalPwd(String pwd) {
		// This counts UTF-16 chars, not the two-per-character rule that length applies.
		return pwd == null || pwd.length() < 6 || pwd.length() > 16;
	}

	/**
	 * A nickname is 4 to 16 long, as counted by length.
	 */
	public static boolean isIllegalNickName(String nickName) {
		int length = length(nickName);
		// Because length counts non-ASCII as two, two Chinese characters meet the minimum of 4,
		// and eight reach the maximum of 16.
		return length < 4 || length > 16;
	}

	public static boolean isNickName(String nickName) {
		return !StringUtils.isBlank(nickName);
	}

	/**
	 * A character outside ASCII, such as a Chinese one, counts two.
	 */
	public static int length(String text) {
		int length = 0;
		for (int i = 0; text != null && i < text.length(); i++) {
			// A character outside the BMP is two chars above 0x7f, so it counts four.
			length += text.charAt(i) > 0x7f ? 2 : 1;
		}
		return length;
	}

	/**
	 * -1 when value is not in the array.
	 */
	public static int indexOf(int[] array, int value) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] == value) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * True for a click within half a second after the one before.
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// On the first call lastClickTime is 0, the gap is huge, and the result is false. Every
		// call becomes the new reference, so taps 300 ms apart give false, true, true. The lower
		// bound also rejects a clock that was set back.
		boolean fast = 0 < time - lastClickTime && time - lastClickTime < 500;
		lastClickTime = time;
		return fast;
	}

	/**
	 * Whole years from birthday to now.
	 */
	public static String getAge(Date birthday, Date now) {
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthday);
		Calendar today = Calendar.getInstance();
		today.setTime(now);
		int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// Comparing day of year takes one off when this year's birthday has not come yet, such as
		// for someone born in December asked in June.
		if (today.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
			age--;
		}
		// A birthday later than now gives 0 rather than a negative age.
		return String.valueOf(Math.max(age, 0));
	}

	/**
	 * Four bytes, most significant first.
	 */
	public static byte[] convertInt2Bytes(int value) {
		// The bytes are big-endian, so 258 gives 00 00 01 02.
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
	}

	public static int convertBytes2Int(byte[] bytes) {
		// Reads the first four bytes in the same order, so it undoes convertInt2Bytes. Masking
		// stops sign extension, so ff ff ff ff gives -1.
		return (bytes[0] & 0xff) << 24 | (bytes[1] & 0xff) << 16 | (bytes[2] & 0xff) << 8 | (bytes[3] & 0xff);
	}
}
