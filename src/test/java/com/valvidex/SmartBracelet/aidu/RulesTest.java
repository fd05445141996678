/*
 * Checks the rules that the account screens, the Shared store, DbHelper's day queries, the frame
 * codec and the BLE protocol depend on, calling each one directly without going through screens.
 * Some checks read static state such as BleService.batteryInfo and the Shared store, so a value
 * set by one step carries into the next step of the same test.
 */
package com.valvidex.SmartBracelet.aidu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valvidex.SmartBracelet.aidu.db.DbHelper;
import com.valvidex.SmartBracelet.aidu.entity.Data;
import com.valvidex.SmartBracelet.aidu.service.BleService;
import com.valvidex.SmartBracelet.aidu.sleep.SleepState;
import com.valvidex.SmartBracelet.aidu.util.IW202BLEProtocol;
import com.valvidex.SmartBracelet.aidu.util.ScannerServiceParser;
import com.valvidex.SmartBracelet.aidu.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The rules the jobs rest on: form validation, the store's types, the DB's day sums, the
 * bracelet's frames and scan records.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void accountPasswordAndNicknameRules() {
		assertTrue(Util.isEmail("a.b@mail.example.cn"));
		assertFalse(Util.isEmail("a@b"));
		assertTrue(Util.isMobileNO("13812345678"));
		// A mobile number is accepted or refused by its prefix, as 138 and 128 show.
		assertFalse(Util.isMobileNO("12812345678"));
		assertTrue(Util.isIllegalAccount("someone"));
		// Together these bound the password length: 5 and 17 characters are refused, 6 is
		// accepted.
		assertTrue(Util.isIllegalPwd("12345"));
		assertFalse(Util.isIllegalPwd("123456"));
		assertTrue(Util.isIllegalPwd("12345678901234567"));
		// Each of the two non-ASCII characters counts as 2, so the nickname measures 4 and passes
		// while the 3-character "abc" fails.
		assertEquals(4, Util.length("\u5c0f\u660e"));
		assertFalse(Util.isIllegalNickName("\u5c0f\u660e"));
		assertTrue(Util.isIllegalNickName("abc"));
		assertEquals("mobile", Util.getKeyType("13812345678"));
	}

	@Test
	public void storeKeepsTypesAndClears() {
		Shared shared = Shared.getInstance(RuntimeEnvironment.getApplication());
		shared.setAttribute("isLogin", true);
		shared.setAttribute("targetStep1", 8000);
		shared.setAttribute("currentAccount", "0");
		assertEquals(Boolean.TRUE, shared.getAttribute("isLogin"));
		assertEquals(8000, shared.getAttribute("targetStep1"));
		// Shared writes through to SharedUtil's store under the same key, and clear empties both.
		assertEquals("0", SharedUtil.readData(RuntimeEnvironment.getApplication(), "currentAccount", ""));
		shared.clear();
		assertNull(shared.getAttribute("isLogin"));
		assertEquals("", SharedUtil.readData(RuntimeEnvironment.getApplication(), "currentAccount", ""));
	}

	@Test
	public void daySumsOnlyTheAccountAndBraceletOfThatDay() throws Exception {
		DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
		Date today = new Date();
		// Before anything is saved, the day sum is null rather than zero.
		assertNull(db.sumOfDay("0", "AA", today));
		db.saveDatasInfo(Arrays.asList(record("0", "AA", today, 100), record("0", "AA", today, 50),
				record("0", "BB", today, 7), record("0", "AA", new Date(today.getTime() - Constant.DAY), 9)));
		Data sum = db.sumOfDay("0", "AA", today);
		// Only the two AA rows of today count: 100 + 50 steps, and distance 100/10 + 50/10 = 15.
		// The BB row and the previous day's 9 are excluded.
		assertEquals(150, sum.getSteps());
		assertEquals(15, sum.getDistance());
		// The day's rows come after the tail of the day before.
		assertEquals(3, db.getDatas("0", "AA", today).size());
	}

	@Test
	public void framesRoundTripAndSplitOrJoinedNotificationsAreParsedButBadOnesDropped() {
		byte[] content = { 0x01, (byte) 0xEA, 0x07, 12, 15, 23, 59, 58, (byte) 0x90 };
		byte[] frame = Constant.writeByte((byte) 0x84, content);
		for (int i = 1; i < frame.length; i++) {
			// After the first byte, every byte of the frame must have its top bit clear.
			assertTrue((frame[i] & 0x80) == 0);
		}
		assertTrue(Constant.isCheckSumValid(frame));
		assertArrayEquals(content, Constant.readProtocolDataBytes(Constant.stripByte(frame)));

		android.content.Context context = RuntimeEnvironment.getApplication();
		IW202BLEProtocol protocol = IW202BLEProtocol.getInstance();
		byte[] battery = Constant.writeByte((byte) 0xF1, new byte[] { (byte) 0x81, 1, 55 });
		protocol.mergePackage(context, Arrays.copyOfRange(battery, 0, 3));
		// Only part of the frame has arrived, so nothing is applied yet; the rest then completes
		// it and sets the capacity.
		assertEquals(0, BleService.batteryInfo.getCapacity());
		protocol.mergePackage(context, Arrays.copyOfRange(battery, 3, battery.length));
		assertEquals(55, BleService.batteryInfo.getCapacity());

		byte[] lost = Constant.writeByte((byte) 0x83, new byte[] { (byte) 0x83, 1 });
		byte[] full = Constant.writeByte((byte) 0xF1, new byte[] { (byte) 0x81, 2, 100 });
		byte[] joined = new byte[lost.length + full.length];
		System.arraycopy(lost, 0, joined, 0, lost.length);
		System.arraycopy(full, 0, joined, lost.length, full.length);
		// Two frames in one chunk must both take effect: the battery update and the anti-lost flag
		// in Shared.
		protocol.mergePackage(context, joined);
		assertEquals(100, BleService.batteryInfo.getCapacity());
		assertEquals(Boolean.TRUE, Shared.getInstance(context).getAttribute("antiLostAlarm"));

		byte[] bad = Constant.writeByte((byte) 0xF1, new byte[] { (byte) 0x81, 0, 20 });
		// Changing the last byte makes the frame fail its check, so it is dropped and the capacity
		// stays 100.
		bad[bad.length - 1] ^= 1;
		protocol.mergePackage(context, bad);
		assertEquals(100, BleService.batteryInfo.getCapacity());
	}

	@Test
	public void scanRecordGivesTheAdvertisedName() {
		// Scan records are length-prefixed entries, and a length of 0 ends them; the first record
		// carries a name entry, while the second ends before any name appears, giving null.
		assertEquals("IW202", ScannerServiceParser.decodeDeviceName(new byte[] { 2, 1, 6, 6, 9, 'I', 'W', '2', '0', '2', 0, 0 }));
		assertNull(ScannerServiceParser.decodeDeviceName(new byte[] { 2, 1, 6, 0, 0 }));
	}

	@Test
	public void guestUserAndSettingsPlaceholdersBothComeFromOneHelper() throws Exception {
		DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
		// A fresh database already returns a guest user "0" and settings for account "0" with any
		// address.
		assertTrue(db.getUser("0") != null);
		assertTrue(db.getSetInfo("0", "AA") != null);
	}

	@Test
	public void fileDigestKeepsItsLeadingZero() throws Exception {
		java.io.File file = java.io.File.createTempFile("photo", ".jpg");
		java.nio.file.Files.write(file.toPath(), "photo14".getBytes("UTF-8"));
		// The expected digest begins with a 0, so the result must keep leading zeros to reach 32
		// characters.
		assertEquals("0a13282848a91a5fe68d0e80c6ed3e7d", com.valvidex.SmartBracelet.aidu.util.FileUtil.getFileMD5(file));
	}

	@Test
	public void sleepAnalysisKeepsARunOfVeryLowActivityAsDeepSleep() {
		// Seven records 300 s apart, with a run of three very low activity values between high
		// ones; the analysis must produce at least one deepSleep span.
		int[] activity = { 200, 200, 1, 0, 2, 200, 200 };
		List<Data> records = new ArrayList<Data>();
		for (int i = 0; i < activity.length; i++) {
			Data data = new Data();
			data.setDateTime(1700000000 + i * 300);
			data.setSleep(activity[i]);
			records.add(data);
		}
		assertTrue(IW202BLEProtocol.analyzeData(records).stream().anyMatch(span -> span.getState() == SleepState.deepSleep));
	}

	private static Data record(String account, String address, Date when, int steps) {
		// Distance is steps / 10, which gives the 15 expected for 100 + 50 steps; the date and
		// hour flags place the row in the day that sumOfDay and getDatas select.
		Data data = new Data(steps, steps / 10, steps / 20, 60);
		data.setAccount(account);
		data.setAddress(address);
		data.setDateTime((int) (when.getTime() / 1000));
		data.setDateFlag(Util.DateToString(when));
		data.setTimeFlag(Util.DateToString(when, "yyyy-MM-dd HH"));
		return data;
	}
}
