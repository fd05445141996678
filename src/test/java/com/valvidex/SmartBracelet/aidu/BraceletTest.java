/*
 * Robolectric tests that take the app from the main screen to a linked Bracelet from host, which
 * advertises, holds history, counts steps and records the commands the phone sends it. link drives
 * the scan screen and returns only after the bracelet's realTime flag is set, so each test starts
 * from a live connection. braceletWithHistory supplies the 1200 steps that the display, sync and
 * upload checks expect.
 */
package com.valvidex.SmartBracelet.aidu;

import static com.valvidex.SmartBracelet.aidu.Flow.await;
import static com.valvidex.SmartBracelet.aidu.Flow.next;
import static com.valvidex.SmartBracelet.aidu.Flow.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valvidex.SmartBracelet.aidu.activity.DeviceActivity;
import com.valvidex.SmartBracelet.aidu.activity.LoadActivity;
import com.valvidex.SmartBracelet.aidu.activity.LoginActivity;
import com.valvidex.SmartBracelet.aidu.activity.MainActivity;
import com.valvidex.SmartBracelet.aidu.activity.ProgressActivity;
import com.valvidex.SmartBracelet.aidu.db.DbHelper;
import com.valvidex.SmartBracelet.aidu.service.BleService;
import com.valvidex.SmartBracelet.aidu.service.ServiceIml;
import com.valvidex.SmartBracelet.aidu.sleep.SleepDB1;
import com.valvidex.SmartBracelet.aidu.widget.WidgetProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import host.AppServer;
import host.Bracelet;

/**
 * From the main screen to a linked bracelet, its sync, its live data,
 * its events and the reminders the phone sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class BraceletTest {

	/**
	 * Ticking the checkbox on the profile page is needed before startToExperience leads to
	 * MainActivity without an account.
	 */
	static MainActivity guestMain() {
		LoadActivity guide = StartTest.openGuide();
		View page = StartTest.profilePage(guide);
		page.findViewById(R.id.checkBox).performClick();
		tap(guide, R.id.startToExperience);
		return next(guide, MainActivity.class);
	}

	/** Scans from the main screen, connects the bracelet and returns to the main screen. */
	static MainActivity link(MainActivity main, Bracelet bracelet) {
		tap(main, R.id.gotoBle);
		DeviceActivity devices = next(main, DeviceActivity.class);
		bracelet.advertise();
		ListView list = (ListView) devices.findViewById(R.id.list);
		// A ListView only creates its row views during layout, and nothing lays it out here, so
		// each poll measures and lays it out at a fixed size. Returning null keeps await polling
		// until the first row exists.
		View row = await(() -> {
			list.measure(0, 0);
			list.layout(0, 0, 480, 800);
			return list.getChildCount() > 0 ? list.getChildAt(0) : null;
		});
		assertEquals(bracelet.name, ((TextView) row.findViewById(R.id.device_name)).getText().toString());
		Flow.type(devices, R.id.editText, "A");
		devices.findViewById(R.id.send).performClick();
		row.findViewById(R.id.connet).performClick();
		// Connecting finishes the scan screen, and next destroys its controller because the
		// activity is finishing.
		MainActivity linked = next(devices, MainActivity.class);
		await(() -> bracelet.realTime);
		return linked;
	}

	/** A bracelet holding an hour of records from the start of today: 100 steps each, asleep. */
	static Bracelet braceletWithHistory() {
		Bracelet bracelet = new Bracelet("C0:11:22:33:44:55", "IW202 Band").powerOn();
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		// Local midnight in epoch seconds; the milliseconds left in the Calendar are dropped by
		// the division.
		int start = (int) (midnight.getTimeInMillis() / 1000);
		for (int i = 0; i < 12; i++) {
			// Twelve records 300 s apart cover 3600 s, and 12 × 100 steps equals the 1200 set as
			// the bracelet's step count.
			bracelet.history.add(new int[] { start + i * 300, 100, 5, 70, 50, 1 });
		}
		bracelet.steps = 1200;
		bracelet.distance = 840;
		return bracelet;
	}

	@Test
	public void linkShowsLiveStepsBatteryAndLinkOnMainAndWidget() {
		AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		ShadowAppWidgetManager shadowWidgets = shadowOf(widgets);
		// The widget exists before linking, so the provider's update reaches a view the test can
		// read.
		int widget = shadowWidgets.createWidget(WidgetProvider.class, R.layout.layout_widget);
		Bracelet bracelet = braceletWithHistory();
		MainActivity main = link(guestMain(), bracelet);
		assertEquals(2, ServiceIml.getInstance().getConnectionState());
		assertEquals("C0:11:22:33:44:55", Shared.getInstance(main).getAttribute("currentAddress"));
		assertTrue(bracelet.clock != null);

		TextView steps = (TextView) main.findViewById(R.id.stepTxtTotl);
		bracelet.walk(300);
		// walk(300) on top of the 1200 already counted gives the 1500 the total must start with.
		await(() -> steps.getText().toString().startsWith("1500"));
		assertTrue(((TextView) main.findViewById(R.id.battery_soc)).getText().toString().contains("80%"));
		assertEquals(View.GONE, main.findViewById(R.id.ununitedDevice).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.personRun).getVisibility());
		TextView distance = (TextView) shadowWidgets.getViewFor(widget).findViewById(R.id.distance);
		assertTrue(distance.getText().toString(), distance.getText().toString().contains("1.05"));

		bracelet.leave();
		// When the bracelet leaves, the not-linked indicator must come back.
		await(() -> main.findViewById(R.id.ununitedDevice).getVisibility() == View.VISIBLE);
	}

	@Test
	public void syncStoresRecordsAndSleepThenUploadsTheDayAndAcks() throws Exception {
		Flow.account("13800138000", "secret1", true);
		Shared shared = Shared.getInstance(RuntimeEnvironment.getApplication());
		LoginActivity login = AccountTest.loginScreen();
		Flow.type(login, R.id.email, "13800138000");
		Flow.type(login, R.id.password, "secret1");
		tap(login, R.id.loginActivity_button_login);
		MainActivity main = next(login, MainActivity.class);
		// Logging in with a mobile number stores the key type "mobile", matching Util.getKeyType
		// in RulesTest.
		assertEquals("mobile", shared.getAttribute("keyType"));

		Bracelet bracelet = braceletWithHistory();
		main = link(main, bracelet);
		// Linking with history starts ProgressActivity for the sync; waiting until it finishes
		// means the records are stored.
		ProgressActivity progress = next(main, ProgressActivity.class);
		await(() -> progress.isFinishing());
		DbHelper db = new DbHelper(main);
		// The day sum for this account and address equals the 12 × 100 steps in history.
		assertEquals(1200, db.sumOfDay("13800138000", bracelet.address, new Date()).getSteps());
		List<SleepDB1> spans = db.readNewDB1(new Date());
		assertTrue(spans.size() > 0);
		// Every stored sleep span must have a distinct id, and the display must show the hour the
		// records cover.
		assertEquals(spans.size(), spans.stream().mapToLong(SleepDB1::getId).distinct().count());
		assertEquals("1 h 0 min", ((TextView) main.findViewById(R.id.sleepTxt)).getText().toString());

		// The last record posted to the server must carry the account's phone and the day's 1200
		// steps.
		JSONObject record = await(() -> AppServer.records.isEmpty() ? null : AppServer.records.get(AppServer.records.size() - 1));
		assertEquals("13800138000", record.getString("mPhone"));
		assertEquals(1200.0, record.getJSONArray("items").getJSONObject(0).getDouble("value1"), 0);
		// The bracelet's history empties once the app acknowledges the sync.
		await(() -> bracelet.history.isEmpty());
	}

	@Test
	public void bandEventsAndCallReminder() {
		Bracelet bracelet = braceletWithHistory();
		MainActivity main = link(guestMain(), bracelet);
		Shared shared = Shared.getInstance(main);

		bracelet.charging = 1;
		BleService.getInstance().getBattery();
		// Reading the battery while the bracelet reports charging must replace the percentage with
		// the charging text.
		await(() -> ((TextView) main.findViewById(R.id.battery_soc)).getText().toString().startsWith(main.getString(R.string.chargering)));

		BleService.getInstance().antiLostOn();
		await(() -> Boolean.TRUE.equals(shared.getAttribute("antiLostAlarm")));

		shared.setAttribute("callIn_notification", true);
		shadowOf((TelephonyManager) main.getSystemService(TELEPHONY)).setCallState(TelephonyManager.CALL_STATE_RINGING);
		main.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		// Waits for the first command whose first byte is 0x85, then compares the whole frame.
		byte[] reminder = await(() -> bracelet.commands.stream().filter(c -> c[0] == (byte) 0x85).findFirst().orElse(null));
		assertArrayEquals(new byte[] { (byte) 0x85, 0x01, 0x01, 0x01 }, reminder);
	}

	/**
	 * TELEPHONY is a compile-time constant, so using it above before this declaration is fine.
	 */
	private static final String TELEPHONY = android.content.Context.TELEPHONY_SERVICE;
}
