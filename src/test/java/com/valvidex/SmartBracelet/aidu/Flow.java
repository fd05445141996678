/*
 * Helpers that drive Robolectric activities one step at a time. tap clears earlier start requests
 * and then clicks; next waits for the started Intent and builds that screen while stopping the one
 * it covers; dialog waits for a dialog with a matching message. All waiting goes through await,
 * which advances the main looper and also sleeps in real time so work outside the looper can
 * finish. account and post reach the AppServer over HTTP at Constant.SERVER.
 */
package com.valvidex.SmartBracelet.aidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import host.AppServer;
import host.Phone;

/**
 * Test steps the way a user takes them: taps (half a second apart, past the app's double-tap guard),
 * waiting for the server's answer, and the screens and dialogs that follow.
 */
public class Flow {
	/**
	 * Maps each screen built by next to its controller so a later next can pause, stop or destroy
	 * it. Activities built elsewhere are not in the map and are never stopped. The map is static,
	 * so its entries outlive a single test.
	 */
	private static final Map<Activity, ActivityController<?>> screens = new HashMap<Activity, ActivityController<?>>();

	/** Runs the main looper, 10 ms at a time, until the condition holds, for at most ten seconds. */
	public static <T> T await(Supplier<T> condition) {
		// Each of the 500 rounds advances the looper's clock by 10 ms and sleeps 20 ms for real,
		// giving 10 s of real time and 5 s of looper time. Null or FALSE means keep waiting; any
		// other value is returned, so the same method serves both true/false conditions and
		// lookups.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			T value = condition.get();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new AssertionError("timed out");
	}

	/** Taps the view, after forgetting the screens started before. */
	public static void tap(Activity activity, int id) {
		try {
			// 510 ms is just over the half-second double-tap guard.
			Thread.sleep(510);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		// Pending looper work is drained first, and the start requests are cleared, so next sees
		// only screens started by this click.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(activity.getApplication()).clearNextStartedActivities();
		activity.findViewById(id).performClick();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/**
	 * Waits for the activity to start the given screen and starts it, covering the activity, or
	 * ending it when it finished itself.
	 */
	public static <T extends Activity> T next(Activity activity, Class<T> screen) {
		Intent intent = await(() -> shadowOf(activity).getNextStartedActivity());
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The covered screen is paused and stopped, as it would be behind a new activity, and also
		// destroyed when it called finish.
		ActivityController<?> covered = screens.remove(activity);
		if (covered != null) {
			covered.pause().stop();
			if (activity.isFinishing()) {
				covered.destroy();
			}
		}
		// setup takes the new screen through create, start and resume with the Intent its
		// predecessor sent.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		T next = controller.get();
		screens.put(next, controller);
		try {
			Phone.runServices();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return next;
	}

	/** Waits for a dialog with the given message. */
	public static Dialog dialog(Activity activity, int message) {
		String text = activity.getString(message);
		return await(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The latest dialog only matches while it is showing, so a dismissed dialog with the
			// same text cannot satisfy a later wait.
			TextView view = dialog == null ? null : (TextView) dialog.findViewById(com.kyleduo.R.id.message);
			return view != null && dialog.isShowing() && text.equals(view.getText().toString()) ? dialog : null;
		});
	}

	/** Posts a request to the server stand-in, as the app does, and returns its answer. */
	public static JSONObject post(String path, JSONObject request) throws Exception {
		// With setDoOutput set, HttpURLConnection sends the JSON body as a POST; the whole reply
		// is read and parsed as JSON.
		HttpURLConnection connection = (HttpURLConnection) new URL(Constant.SERVER + path).openConnection();
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(request.toString().getBytes("UTF-8"));
		out.close();
		return new JSONObject(new String(connection.getInputStream().readAllBytes(), "UTF-8"));
	}

	/** Registers an e-mail account on the server, activated when asked. */
	public static void account(String email, String password, boolean activate) throws Exception {
		// The password is sent as its MD5 digest, as the app does, so later logins through the
		// screens match it.
		JSONObject user = new JSONObject().put("email", email).put("password", com.valvidex.SmartBracelet.aidu.util.MD5.getMD5Code(password));
		assertEquals(0, post("/spk-server/user/reg", new JSONObject().put("userinfo", user).put("keyType", "email")).getInt("errcode"));
		if (activate) {
			// Activation uses the code the server issued for this account under the activate
			// operation.
			JSONObject verify = new JSONObject().put("opt", "activate").put("userKey", email)
					.put("code", AppServer.codeFor(email, "activate"));
			assertEquals(0, post("/spk-server/auth/verify", verify).getInt("errcode"));
		}
		assertNotNull(AppServer.user(email));
	}
}
