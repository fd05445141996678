/*
 * Tests the first screens: the welcome screen's choice between the guide and an automatic login,
 * and the guide's profile page, whose wheels save height, weight and birthday into the local user
 * table. openGuide builds the welcome screen, takes the intent it starts and builds the guide from
 * it. profilePage then finds the pager page that shows the form. Values go in by clicking a row,
 * setting a wheel item in the dialog that opens and confirming.
 */
package com.valvidex.SmartBracelet.aidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.valvidex.SmartBracelet.aidu.activity.LoadActivity;
import com.valvidex.SmartBracelet.aidu.activity.LoginActivity;
import com.valvidex.SmartBracelet.aidu.activity.MainActivity;
import com.valvidex.SmartBracelet.aidu.activity.WelcomeActivity;
import com.valvidex.SmartBracelet.aidu.db.DbHelper;
import com.valvidex.SmartBracelet.aidu.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import spinnerwheel.AbstractWheel;

/**
 * The launcher, the guide and its profile page.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	static Intent next(android.app.Activity activity) {
		// Gives the next intent started from the activity, or null if there is none.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Starts the app from its launcher and returns the guide it opens. */
	static LoadActivity openGuide() {
		// Pending started intents are cleared first, so the one read next is the welcome screen's.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Intent intent = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
		assertEquals(LoadActivity.class.getName(), intent.getComponent().getClassName());
		// The guide is built with that intent, so its extras reach it.
		return Robolectric.buildActivity(LoadActivity.class, intent).setup().get();
	}

	/** The guide page that shows the profile form. */
	static View profilePage(LoadActivity guide) {
		ViewGroup pager = (ViewGroup) guide.findViewById(R.id.view_pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// Every page must hold userinfoLayout, because a page without it makes getVisibility
			// throw.
			if (page.findViewById(R.id.userinfoLayout).getVisibility() == View.VISIBLE) {
				return page;
			}
		}
		throw new AssertionError("no profile page");
	}

	@Test
	public void launcherLogsInAgainWithStoredCredentials() {
		Shared shared = Shared.getInstance(RuntimeEnvironment.getApplication());
		shared.setAttribute("currentAccount", "a@b.cn");
		shared.setAttribute("password", "secret1");
		// With an account, a password and the login flag stored, the welcome screen must start the
		// login screen with that account and autoLogin set.
		shared.setAttribute("isLogin", true);
		Intent intent = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("a@b.cn", intent.getStringExtra("account"));
		assertTrue(intent.getBooleanExtra("autoLogin", false));
	}

	@Test
	public void guestProfileIsSavedInOneUserRow() throws Exception {
		View page = profilePage(openGuide());
		// A wheel item is the value minus the wheel's first value: item 120 gives height 180, 57
		// gives weight 72 and 90 gives the year 1990, as the assertions below check.
		page.findViewById(R.id.layoutHeight).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((AbstractWheel) dialog.findViewById(R.id.height)).setCurrentItem(180 - 60);
		dialog.findViewById(R.id.confirm).performClick();

		page.findViewById(R.id.layoutWeight).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((AbstractWheel) dialog.findViewById(R.id.weight)).setCurrentItem(72 - 15);
		dialog.findViewById(R.id.confirm).performClick();

		page.findViewById(R.id.linearLayout).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((AbstractWheel) dialog.findViewById(R.id.year)).setCurrentItem(1990 - 1900);
		dialog.findViewById(R.id.button).performClick();

		User user = new DbHelper(RuntimeEnvironment.getApplication()).getUser("0");
		assertEquals(180, user.getStature());
		assertEquals(72, user.getWeight());
		Calendar birthday = Calendar.getInstance();
		// The birthday is stored in seconds, so it is scaled to milliseconds before the year is
		// read.
		birthday.setTimeInMillis(user.getBirthday() * 1000L);
		assertEquals(1990, birthday.get(Calendar.YEAR));
		assertEquals("1990-08-08", ((android.widget.TextView) page.findViewById(R.id.birthdy)).getText().toString());

		// An account saved at registration, with no row yet, gets its own row.
		Shared shared = Shared.getInstance(RuntimeEnvironment.getApplication());
		// With currentAccount and keyType set, the reopened guide saves the height under that
		// account's row instead of the guest's "0".
		shared.setAttribute("currentAccount", "a@b.cn");
		shared.setAttribute("keyType", "email");
		page = profilePage(openGuide());
		page.findViewById(R.id.layoutHeight).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((AbstractWheel) dialog.findViewById(R.id.height)).setCurrentItem(175 - 60);
		dialog.findViewById(R.id.confirm).performClick();
		assertEquals(175, new DbHelper(RuntimeEnvironment.getApplication()).getUser("a@b.cn").getStature());
	}

	@Test
	public void checkBoxGatesStartToExperience() {
		LoadActivity guide = openGuide();
		View page = profilePage(guide);
		View start = page.findViewById(R.id.startToExperience);
		// Start stays disabled until the checkbox is clicked. Starting opens the main screen and
		// makes the guest account "0" current.
		assertFalse(start.isEnabled());
		page.findViewById(R.id.checkBox).performClick();
		assertTrue(start.isEnabled());
		start.performClick();
		assertEquals(MainActivity.class.getName(), next(guide).getComponent().getClassName());
		assertEquals("0", Shared.getInstance(guide).getAttribute("currentAccount"));
	}
}
