/*
 * Drives the app's screens under Robolectric from the main screen onward, against a host.Bracelet
 * and the local HTTP server in host.AppServer, and checks what each action leaves on the bracelet,
 * in the shared preferences, in the database and on the server. The static helpers build the
 * starting point: a guest main screen linked to a bracelet, optionally waited through its sync, or
 * a main screen logged in with an e-mail account. settings() then opens the settings screen that
 * most tests start from, and page, text and lastToast read results back. Whatever the bracelet or
 * server receives is polled through Flow.await rather than read once.
 */
package com.valvidex.SmartBracelet.aidu;

import static com.valvidex.SmartBracelet.aidu.Flow.await;
import static com.valvidex.SmartBracelet.aidu.Flow.next;
import static com.valvidex.SmartBracelet.aidu.Flow.tap;
import static com.valvidex.SmartBracelet.aidu.Flow.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valvidex.SmartBracelet.aidu.activity.AboutActivity;
import com.valvidex.SmartBracelet.aidu.activity.DeviceInfoActivity;
import com.valvidex.SmartBracelet.aidu.activity.FeedBackActivity;
import com.valvidex.SmartBracelet.aidu.activity.LoginActivity;
import com.valvidex.SmartBracelet.aidu.activity.MainActivity;
import com.valvidex.SmartBracelet.aidu.activity.ProgressActivity;
import com.valvidex.SmartBracelet.aidu.activity.SetSmartAlarmActivity;
import com.valvidex.SmartBracelet.aidu.activity.SetTargetActivity;
import com.valvidex.SmartBracelet.aidu.activity.SettingActivity;
import com.valvidex.SmartBracelet.aidu.activity.UpdateBLEActivity;
import com.valvidex.SmartBracelet.aidu.activity.UserInfoActivity;
import com.valvidex.SmartBracelet.aidu.chart.CalendarCard;
import com.valvidex.SmartBracelet.aidu.chart.ChartActivity;
import com.valvidex.SmartBracelet.aidu.db.DbHelper;
import com.valvidex.SmartBracelet.aidu.service.BleService;
import com.valvidex.SmartBracelet.aidu.service.ServiceIml;
import com.valvidex.SmartBracelet.aidu.util.DateUtils;
import com.valvidex.SmartBracelet.aidu.util.Util;
import com.valvidex.SmartBracelet.aidu.widget.LineGraph;
import com.valvidex.SmartBracelet.aidu.widget.LinePoint;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.Predicate;

import host.AppServer;
import host.Bracelet;

/**
 * The charts, the settings and the screens behind them, from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/** A guest's main screen linked to a bracelet whose hour of records has been synced. */
	static MainActivity syncedMain(Bracelet bracelet) {
		// Links first, then waits for the progress screen that the link opens to finish, so
		// callers get a main screen whose records are already synced.
		MainActivity main = BraceletTest.link(BraceletTest.guestMain(), bracelet);
		ProgressActivity progress = next(main, ProgressActivity.class);
		await(() -> progress.isFinishing());
		return main;
	}

	/** An e-mail account's main screen, logged in from the guide. */
	static MainActivity loggedInMain(String email) throws Exception {
		// The account is created with the same password typed below; the login tap must then open
		// the main screen, which next returns.
		Flow.account(email, "secret1", true);
		LoginActivity login = AccountTest.loginScreen();
		type(login, R.id.email, email);
		type(login, R.id.password, "secret1");
		tap(login, R.id.loginActivity_button_login);
		return next(login, MainActivity.class);
	}

	/** Opens the settings from the main screen. */
	static SettingActivity settings(MainActivity main) {
		tap(main, R.id.setting);
		return next(main, SettingActivity.class);
	}

	/** The page of the chart pager whose view holds the given id. */
	static View page(Activity chart, int id, Predicate<View> shown) {
		// Scans the pager's current children: a page counts when it holds id and passes shown, and
		// the lookup yields null until one does. The predicate separates pages that share ids; for
		// example, the week page is the one with barGraph but no targetTxt, the view the day page
		// is found by.
		return await(() -> {
			ViewGroup pager = (ViewGroup) chart.findViewById(R.id.view_pager);
			for (int i = 0; i < pager.getChildCount(); i++) {
				View page = pager.getChildAt(i);
				if (page.findViewById(id) != null && shown.test(page)) {
					return page;
				}
			}
			return null;
		});
	}

	/**
	 * Casts the found view, so an id that is missing or is not a TextView throws instead of giving
	 * text.
	 */
	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Only the newest toast is seen, so each check must follow the action that shows its toast.
	 */
	static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void chartsShowTheDayWeekAndMonthAndMoveBetweenThem() throws Exception {
		Bracelet bracelet = BraceletTest.braceletWithHistory();
		// An awake record two months back, so last month has none.
		bracelet.history.add(0, new int[] { (int) (System.currentTimeMillis() / 1000) - 62 * 86400, 100, 5, 70, 500, 1 });
		MainActivity main = syncedMain(bracelet);
		tap(main, R.id.goto_distance);
		ChartActivity chart = next(main, ChartActivity.class);
		View day = page(chart, R.id.targetTxt, p -> true);
		assertEquals("Total 1200 steps", text(day, R.id.stepTxtTotal));
		assertEquals("1 h 0 min", text(day, R.id.sleepTxtTotal));
		// Moving back one day changes the same page in place, so the view read above now shows
		// yesterday: no steps, and Util's date text for today minus one day.
		day.findViewById(R.id.toBefore).performClick();
		assertEquals("Total 0 steps", text(day, R.id.stepTxtTotal));
		assertEquals(Util.DateToString(DateUtils.moveDay(new Date(), -1)), text(day, R.id.realityDate));
		assertEquals("Yesterday", text(day, R.id.relativeDate));
		// For a day without records, the sleep quality must end up as the no-wear text; it is
		// polled rather than read once.
		await(() -> chart.getString(R.string.noWear).equals(text(day, R.id.sleepQuality)));

		tap(chart, R.id.toWeek);
		View week = page(chart, R.id.barGraph, p -> p.findViewById(R.id.targetTxt) == null);
		assertEquals("Total 1200 steps", text(week, R.id.stepTxtTotal));
		// Takes the point on the week line with 1200 steps and expects it under today's short
		// English weekday name, so today's total sits in today's column.
		LinePoint today = ((LineGraph) week.findViewById(R.id.lineGraph)).getLines().get(0).getPoints()
				.stream().filter(p -> p.getY() == 1200).findFirst().get();
		assertEquals(new SimpleDateFormat("EEE", Locale.ENGLISH).format(new Date()), today.getColumn());
		assertEquals("1 h 0 min", text(week, R.id.sleepTxtTotal));
		week.findViewById(R.id.toBefore).performClick();
		assertEquals(1, ((LineGraph) week.findViewById(R.id.lineGraph)).getLines().size());
		tap(chart, R.id.toMonth);
		View month = page(chart, R.id.relativeLayout, p -> true);
		assertEquals("Total 1200 steps", text(month, R.id.stepTxtTotal));
		month.findViewById(R.id.toBefore).performClick();
		// After moving back, the test waits for the month layout to hold a calendar, then reads
		// the private list of its first CalendarCard by reflection.
		await(() -> ((ViewGroup) month.findViewById(R.id.relativeLayout)).getChildCount() > 0);
		java.lang.reflect.Field days = CalendarCard.class.getDeclaredField("list");
		days.setAccessible(true);
		// Last month's list must be empty. The added record is 62 days old, and the first day of
		// last month is at most 30 + 31 = 61 days back (on day 31, after a 31-day month), so the
		// record always falls before it.
		assertTrue(((java.util.List<?>) days.get(((ViewGroup) month.findViewById(R.id.relativeLayout)).getChildAt(0))).isEmpty());
	}

	@Test
	public void settingsSwitchesReachTheBraceletThenDisconnectClosesSubScreens() {
		Bracelet bracelet = BraceletTest.braceletWithHistory();
		MainActivity main = BraceletTest.link(BraceletTest.guestMain(), bracelet);
		SettingActivity settings = settings(main);
		Shared shared = Shared.getInstance(settings);

		// Three switches are flipped in a row. Only anti-lost and find are checked on the
		// bracelet; the call reminder is checked in the shared preferences alone.
		tap(settings, R.id.antiLostAlarm);
		tap(settings, R.id.findBle);
		tap(settings, R.id.callinRemind);
		await(() -> bracelet.antiLost && bracelet.finding);
		assertEquals(Boolean.TRUE, shared.getAttribute("antiLostAlarm"));
		assertEquals(Boolean.TRUE, shared.getAttribute("callIn_notification"));

		// Disconnect asks for confirmation in a dialog whose button id comes from the com.kyleduo
		// resources. Confirming drops the connection state to 0 and empties the stored current
		// address.
		tap(settings, R.id.disconnect);
		ShadowDialog.getLatestDialog().findViewById(com.kyleduo.R.id.confirm_btn).performClick();
		assertEquals(0, ServiceIml.getInstance().getConnectionState());
		assertEquals("", shared.getAttribute("currentAddress"));
		// With no bracelet connected, the alarm entry starts no screen and shows the connect-band
		// toast instead.
		tap(settings, R.id.smart_alarm);
		assertNull(shadowOf(settings).getNextStartedActivity());
		assertEquals(settings.getString(R.string.conBand), lastToast());
	}

	@Test
	public void resetClearsTheBraceletAndWipesTheData() throws Exception {
		Bracelet bracelet = BraceletTest.braceletWithHistory();
		MainActivity main = syncedMain(bracelet);
		SettingActivity settings = settings(main);
		// Reset needs two confirmations: the library dialog first, then an AlertDialog whose
		// positive button wipes the data.
		tap(settings, R.id.init);
		ShadowDialog.getLatestDialog().findViewById(com.kyleduo.R.id.confirm_btn).performClick();
		AlertDialog wipe = ShadowAlertDialog.getLatestAlertDialog();
		wipe.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The bracelet's steps reaching 0 marks the reset as sent. After that, the database has no
		// day sum today for the guest account "0" and this bracelet.
		await(() -> bracelet.steps == 0);
		assertNull(new DbHelper(settings).sumOfDay("0", bracelet.address, new Date()));
	}

	@Test
	public void targetAlarmsAndDeviceInfoGoThroughTheBracelet() throws Exception {
		Bracelet bracelet = new Bracelet("C0:11:22:33:44:66", "IW202 Band").powerOn();
		MainActivity main = BraceletTest.link(BraceletTest.guestMain(), bracelet);
		SettingActivity settings = settings(main);

		tap(settings, R.id.setTarget);
		SetTargetActivity target = next(settings, SetTargetActivity.class);
		((SeekBar) target.findViewById(R.id.step_seek_bar)).setProgress(8000);
		// complete is the screen's save handler, called directly with a null view. The 8000 set on
		// the seek bar must reach the bracelet, the shared preferences and the guest's settings
		// row.
		target.complete(null);
		await(() -> bracelet.target == 8000);
		assertEquals(8000, Shared.getInstance(target).getAttribute("targetStep1"));
		assertEquals(8000, new DbHelper(target).getSetInfo("0", bracelet.address).getStepsTarget());

		tap(settings, R.id.smart_alarm);
		SetSmartAlarmActivity alarms = next(settings, SetSmartAlarmActivity.class);
		// The alarms screen first shows 07:30, with two alarms stored for this bracelet. Enabling
		// the second alarm with Monday and saving must set that alarm's first value to the three
		// bits ORed: 0x60 | 0x02 | 0x80 = 0xE2.
		await(() -> text(alarms.getWindow().getDecorView(), R.id.time).equals("07:30"));
		assertEquals(2, new DbHelper(alarms).getNiceAlarms("0", bracelet.address).size());
		tap(alarms, R.id.enabled2);
		tap(alarms, R.id.monday2);
		alarms.done(null);
		await(() -> bracelet.alarms[1][0] == (0x60 | 0x02 | 0x80));

		tap(settings, R.id.deviceInfo);
		DeviceInfoActivity info = next(settings, DeviceInfoActivity.class);
		// The serial number is polled until it shows; the manufacturer and firmware version must
		// match by then.
		await(() -> text(info.getWindow().getDecorView(), R.id.serial_number).equals(bracelet.serial));
		assertEquals(bracelet.manufacturer, text(info.getWindow().getDecorView(), R.id.manufacturer));
		assertEquals("1.2", text(info.getWindow().getDecorView(), R.id.firmware_version));

		// Before the service connects, the stored alarms show and a save reports failure.
		shadowOf(settings.getApplication()).declareComponentUnbindable(new ComponentName(settings, BleService.class));
		// Built directly while BleService is declared unbindable, so this screen never gets its
		// service. It still shows the stored second alarm, 09:00, and saving must end in the
		// failure toast.
		SetSmartAlarmActivity unbound = org.robolectric.Robolectric.buildActivity(SetSmartAlarmActivity.class).setup().get();
		assertEquals("09:00", text(unbound.getWindow().getDecorView(), R.id.time2));
		Thread.sleep(510);
		unbound.done(null);
		await(() -> unbound.getString(R.string.save_failure).equals(lastToast()));
		// No assertion follows, so without a service the target screen only has to complete
		// without throwing.
		org.robolectric.Robolectric.buildActivity(SetTargetActivity.class).setup().get().complete(null);
	}

	@Test
	public void aboutChecksTheAppAndFirmwareThenTheUpdateSendsTheFileToTheBracelet() throws Exception {
		Bracelet bracelet = new Bracelet("C0:11:22:33:44:77", "IW202 Band").powerOn();
		MainActivity main = BraceletTest.link(BraceletTest.guestMain(), bracelet);
		SettingActivity settings = settings(main);
		tap(settings, R.id.about);
		AboutActivity about = next(settings, AboutActivity.class);
		// The property is set before the app check, whose only checked outcome is the failure
		// toast.
		System.setProperty("umeng.appV", "1");
		tap(about, R.id.updateApp);
		assertEquals(about.getString(R.string.update_appfailure), lastToast());

		System.setProperty("umeng.iw2_st_code", "36");
		// The firmware checks start only after the bracelet has received a command beginning 0xF0
		// 0x02. With the property at 36 the check only shows a toast; at 37 it opens the update
		// screen.
		await(() -> bracelet.commands.stream().anyMatch(c -> c[0] == (byte) 0xF0 && c[1] == 0x02));
		Flow.await(() -> true);
		tap(about, R.id.updateBle);
		assertEquals(about.getString(R.string.update_firmware), lastToast());
		System.setProperty("umeng.iw2_st_code", "37");
		tap(about, R.id.updateBle);
		UpdateBLEActivity update = next(about, UpdateBLEActivity.class);
		// The first tap downloads the file and relabels the button, which is polled for its new
		// text. The second tap sends the file to the bracelet, and the screen finishing marks the
		// end.
		tap(update, R.id.downloadBinButton);
		await(() -> text(update.getWindow().getDecorView(), R.id.downloadBinButton).equals("点击安装"));
		tap(update, R.id.downloadBinButton);
		await(() -> update.isFinishing());
		// Sizes are compared first, inside JSON text, so a mismatch shows both lengths before the
		// bytes are compared. A second download gives the same bytes, because the server builds
		// each firmware file from a Random seeded with the file name's hash.
		assertEquals(new JSONObject().put("size", firmware().length).toString(),
				new JSONObject().put("size", bracelet.firmware.size()).toString());
		assertArrayEquals(firmware(), bracelet.firmware.toByteArray());
	}

	private static byte[] firmware() throws Exception {
		// Fetches the firmware file from the app's server address for the comparison above.
		java.net.URLConnection connection = new java.net.URL(Constant.SERVER + "/cn/download/app/iw2_st_code.bin").openConnection();
		return connection.getInputStream().readAllBytes();
	}

	@Test
	public void userInfoLoadsTheProfileAndSendsEachEditWithTheSessionChecked() throws Exception {
		MainActivity main = loggedInMain("profile@mail.example.cn");
		SettingActivity settings = settings(main);
		// Waits until app-server has recorded a login for this account, which AppServer does only
		// when the login answers OK, before the profile is opened.
		await(() -> AppServer.sessions.contains("profile@mail.example.cn"));
		tap(settings, R.id.personal_information);
		UserInfoActivity info = next(settings, UserInfoActivity.class);

		tap(info, R.id.person_modify_ed_name);
		Dialog nick = ShadowDialog.getLatestDialog();
		((TextView) nick.findViewById(R.id.editText_nickName)).setText("a much too long nickname");
		// A nickname that is too long keeps the dialog open with the length hint. The same dialog
		// then takes a valid name, which must reach the server's profile.
		nick.findViewById(R.id.dialog_modifyNickName_confirm_button).performClick();
		assertEquals(info.getString(R.string.hint_nickname_length), text(nick.getWindow().getDecorView(), R.id.dialog_modifyNickName_hint_textView));
		((TextView) nick.findViewById(R.id.editText_nickName)).setText("Runner");
		nick.findViewById(R.id.dialog_modifyNickName_confirm_button).performClick();
		await(() -> "Runner".equals(AppServer.user("profile@mail.example.cn").optString("nickname")));

		tap(info, R.id.female_icon);
		await(() -> AppServer.user("profile@mail.example.cn").optInt("sex") == 1);

		Bitmap photo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF3366CC);
		// Feeds a photo straight into onActivityResult with request code 3 and a bitmap under
		// data. The server keys uploads by their MD5, and the profile's face must name a stored
		// file; optString with a null fallback keeps await waiting until face is set.
		info.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		String face = await(() -> AppServer.user("profile@mail.example.cn").optString("face", null));
		assertTrue(AppServer.files.containsKey(face));
	}

	@Test
	public void userInfoOfAGuestSendsTheHeightToTheBraceletAndANicknameWithNoProfileIsKept() throws Exception {
		Bracelet bracelet = new Bracelet("C0:11:22:33:44:88", "IW202 Band").powerOn();
		SettingActivity settings = settings(BraceletTest.link(BraceletTest.guestMain(), bracelet));
		tap(settings, R.id.personal_information);
		UserInfoActivity info = next(settings, UserInfoActivity.class);
		// The login flag is turned off on the open screen and earlier commands are cleared, so
		// only a command sent by confirming the height, one starting 0xB0, can end the wait.
		Shared.getInstance(info).setAttribute("isLogin", false);
		bracelet.commands.clear();
		tap(info, R.id.layoutHeight);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		await(() -> bracelet.commands.stream().anyMatch(c -> c[0] == (byte) 0xB0));

		// The server has no user for this account, and the screen must stay open after a nickname
		// is confirmed.
		Shared.getInstance(info).setAttribute("currentAccount", "nobody@mail.example.cn");
		UserInfoActivity unknown = org.robolectric.Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		tap(unknown, R.id.person_modify_ed_name);
		Dialog nick = ShadowDialog.getLatestDialog();
		((TextView) nick.findViewById(R.id.editText_nickName)).setText("Runner");
		nick.findViewById(R.id.dialog_modifyNickName_confirm_button).performClick();
		assertTrue(!unknown.isFinishing());
	}

	@Test
	public void feedbackAsksAGuestToLogInAndSendsTheTextOfAUser() throws Exception {
		MainActivity guest = BraceletTest.guestMain();
		SettingActivity settings = settings(guest);
		tap(settings, R.id.feedback);
		FeedBackActivity feedback = next(settings, FeedBackActivity.class);
		// displayRight is the send handler, called directly; for a guest it opens the login screen
		// instead of sending.
		feedback.displayRight(null);
		next(feedback, LoginActivity.class);

		MainActivity main = loggedInMain("talker@mail.example.cn");
		settings = settings(main);
		tap(settings, R.id.feedback);
		FeedBackActivity user = next(settings, FeedBackActivity.class);
		user.displayRight(null);
		// Empty text is refused with the postNull toast.
		assertEquals(user.getString(R.string.postNull), lastToast());
		type(user, R.id.edit_feed, "The strap is comfortable");
		user.displayRight(null);
		// Takes the first comment in the server's list, which nothing here clears, so this must be
		// the only feedback posted in the run. The server parses commentInfo into the object read
		// here.
		JSONObject comment = await(() -> AppServer.comments.isEmpty() ? null : AppServer.comments.get(0));
		assertEquals("The strap is comfortable", comment.getString("content"));
	}
}
