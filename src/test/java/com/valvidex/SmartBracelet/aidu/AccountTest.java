/*
 * Robolectric tests that walk the account screens the way a user would, using Flow's tap, type,
 * next and dialog helpers. The AppServer in host answers the app's requests and issues the
 * verification codes that tests read back with codeFor. Tests that need an existing user create it
 * on the server first with Flow.account. Screens are reached either from the guide or built
 * directly, and every check waits on the main looper so that replies and started screens arrive
 * before it asserts.
 */
package com.valvidex.SmartBracelet.aidu;

import static com.valvidex.SmartBracelet.aidu.Flow.account;
import static com.valvidex.SmartBracelet.aidu.Flow.dialog;
import static com.valvidex.SmartBracelet.aidu.Flow.next;
import static com.valvidex.SmartBracelet.aidu.Flow.tap;
import static com.valvidex.SmartBracelet.aidu.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valvidex.SmartBracelet.aidu.activity.LoadActivity;
import com.valvidex.SmartBracelet.aidu.activity.LoginActivity;
import com.valvidex.SmartBracelet.aidu.activity.MainActivity;
import com.valvidex.SmartBracelet.aidu.activity.RecoverPwdActivity;
import com.valvidex.SmartBracelet.aidu.activity.RecoveryVerifyActivity;
import com.valvidex.SmartBracelet.aidu.activity.RegisterFormActivity;
import com.valvidex.SmartBracelet.aidu.activity.RegisterVerifyActivity;
import com.valvidex.SmartBracelet.aidu.activity.WelcomeActivity;
import com.valvidex.SmartBracelet.aidu.db.DbHelper;
import com.valvidex.SmartBracelet.aidu.entity.User;
import com.valvidex.SmartBracelet.aidu.util.Login;
import com.valvidex.SmartBracelet.aidu.util.MD5;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import host.AppServer;

/**
 * Accounts against the server stand-in, from the guide as a user reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Package-visible so BraceletTest can reuse it: from a fresh guide, tapping login must start
	 * LoginActivity, which next then builds and returns.
	 */
	static LoginActivity loginScreen() {
		LoadActivity guide = StartTest.openGuide();
		tap(guide, R.id.login);
		return next(guide, LoginActivity.class);
	}

	/**
	 * This only submits the form. Callers follow it with dialog or next to wait for the result,
	 * and each tap's built-in pause lets repeated calls pass the double-tap guard.
	 */
	private static void logIn(LoginActivity login, String account, String password) {
		type(login, R.id.email, account);
		type(login, R.id.password, password);
		tap(login, R.id.loginActivity_button_login);
	}

	@Test
	public void registerVerifyAndReachMain() throws Exception {
		LoadActivity guide = StartTest.openGuide();
		tap(guide, R.id.register);
		RegisterFormActivity form = next(guide, RegisterFormActivity.class);
		type(form, R.id.account, "walker@mail.example.cn");
		type(form, R.id.password, "secret1");
		type(form, R.id.nickName, "Walker");
		// The register button must already be enabled once the three fields hold text; tapping a
		// disabled button would start nothing and make next time out.
		assertTrue(form.findViewById(R.id.registerFormFragment_button_register).isEnabled());
		tap(form, R.id.registerFormFragment_button_register);
		RegisterVerifyActivity verify = next(form, RegisterVerifyActivity.class);
		// Registering creates the server account inactive, and it only becomes active after the
		// code is entered below.
		assertEquals(false, AppServer.user("walker@mail.example.cn").optBoolean("active"));
		User stored = new DbHelper(form).getUser("walker@mail.example.cn");
		// The local user row holds the MD5 digest, the same form Flow.account sends, not the typed
		// password.
		assertEquals(MD5.getMD5Code("secret1"), stored.getPassword());

		// On this screen the field with id telephone takes the activation code issued for the
		// account.
		type(verify, R.id.telephone, AppServer.codeFor("walker@mail.example.cn", "activate"));
		tap(verify, R.id.done);
		next(verify, MainActivity.class);
		assertTrue(AppServer.user("walker@mail.example.cn").optBoolean("active"));
		// Reaching MainActivity alone does not prove the session, so the stored current account is
		// checked too.
		assertEquals("walker@mail.example.cn", Shared.getInstance(verify).getAttribute("currentAccount"));
	}

	@Test
	public void registerRefusesIllegalFieldsAndExistingAccounts() throws Exception {
		account("taken@mail.example.cn", "secret1", true);
		RegisterFormActivity form = Robolectric.buildActivity(RegisterFormActivity.class).setup().get();
		type(form, R.id.nickName, "Walker");
		type(form, R.id.account, "walker");
		type(form, R.id.password, "secret1");
		tap(form, R.id.registerFormFragment_button_register);
		dialog(form, R.string.account_illegal_message).dismiss();
		type(form, R.id.account, "taken@mail.example.cn");
		type(form, R.id.password, "123");
		tap(form, R.id.registerFormFragment_button_register);
		dialog(form, R.string.password_length).dismiss();
		type(form, R.id.password, "secret1");
		type(form, R.id.nickName, "Wa");
		tap(form, R.id.registerFormFragment_button_register);
		dialog(form, R.string.hint_nickname_length).dismiss();
		type(form, R.id.nickName, "Walker");
		tap(form, R.id.registerFormFragment_button_register);
		dialog(form, R.string.email_exist);
	}

	@Test
	public void resendGivesANewCode() throws Exception {
		// The account stays inactive, so it still has an activation code to compare the resent one
		// against.
		account("slow@mail.example.cn", "secret1", false);
		String first = AppServer.codeFor("slow@mail.example.cn", "activate");
		RegisterVerifyActivity verify = Robolectric.buildActivity(RegisterVerifyActivity.class,
				new android.content.Intent().putExtra("account", "slow@mail.example.cn")).setup().get();
		// The resend button comes back when the 30-second countdown sends 1.
		java.lang.reflect.Field countdown = RegisterVerifyActivity.class.getDeclaredField("handler");
		countdown.setAccessible(true);
		Handler handler = (Handler) countdown.get(verify);
		handler.handleMessage(Message.obtain(handler, 1));
		verify.findViewById(R.id.times).performClick();
		Dialog resend = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		resend.findViewById(R.id.reverify_textview).performClick();
		// Success means the server issued a different activation code; await keeps polling while
		// the condition is false.
		Flow.await(() -> !first.equals(AppServer.codeFor("slow@mail.example.cn", "activate")));
	}

	@Test
	public void logInOpensMainAndStoresTheSession() throws Exception {
		account("runner@mail.example.cn", "secret1", true);
		LoginActivity login = loginScreen();
		logIn(login, "runner@mail.example.cn", "secret1");
		next(login, MainActivity.class);
		Shared shared = Shared.getInstance(login);
		assertEquals("runner@mail.example.cn", shared.getAttribute("currentAccount"));
		assertEquals(Boolean.TRUE, shared.getAttribute("isLogin"));
		// After a login with no bracelet linked, the stored current address is "0".
		assertEquals("0", shared.getAttribute("currentAddress"));
	}

	@Test
	public void logInShowsEachError() throws Exception {
		account("runner2@mail.example.cn", "secret1", true);
		LoginActivity login = loginScreen();
		// The account's format is checked before the password, so a short password never reaches
		// the server, while "wrong-one" passes the length check and is refused by the server.
		logIn(login, "", "secret1");
		dialog(login, R.string.account_not_empty).dismiss();
		logIn(login, "runner2", "secret1");
		dialog(login, R.string.hint_invalid_account).dismiss();
		logIn(login, "runner2@mail.example.cn", "123");
		dialog(login, R.string.password_length1).dismiss();
		logIn(login, "runner2@mail.example.cn", "wrong-one");
		dialog(login, R.string.password_error).dismiss();
		// An unregistered account is reported only after its format and password pass locally.
		logIn(login, "nobody@mail.example.cn", "secret1");
		dialog(login, R.string.account_not_reg);
	}

	@Test
	public void notActivatedAccountGetsANewCodeAndTheVerifyScreen() throws Exception {
		account("idle@mail.example.cn", "secret1", false);
		String first = AppServer.codeFor("idle@mail.example.cn", "activate");
		LoginActivity login = loginScreen();
		logIn(login, "idle@mail.example.cn", "secret1");
		// Confirming the not-activated dialog makes the app request a new code and open the verify
		// screen.
		dialog(login, R.string.account_not_activate).findViewById(com.kyleduo.R.id.confirm_btn).performClick();
		RegisterVerifyActivity verify = next(login, RegisterVerifyActivity.class);
		// The code is read only after it changes, so the typed code is the new one and not the one
		// it replaced.
		Flow.await(() -> !first.equals(AppServer.codeFor("idle@mail.example.cn", "activate")));
		type(verify, R.id.telephone, AppServer.codeFor("idle@mail.example.cn", "activate"));
		tap(verify, R.id.done);
		next(verify, MainActivity.class);
	}

	@Test
	public void recoverPasswordThenOnlyTheNewOneLogsIn() throws Exception {
		account("forgot@mail.example.cn", "oldpass1", true);
		LoginActivity login = loginScreen();
		tap(login, R.id.loginActivity_textView_problem);
		RecoverPwdActivity recover = next(login, RecoverPwdActivity.class);
		type(recover, R.id.email, "forgot@mail.example.cn");
		tap(recover, R.id.send);
		RecoveryVerifyActivity verify = next(recover, RecoveryVerifyActivity.class);
		// Recovery codes are issued under the editPwd operation, separate from activation codes.
		type(verify, R.id.verify, AppServer.codeFor("forgot@mail.example.cn", "editPwd"));
		type(verify, R.id.password, "newpass1");
		tap(verify, R.id.done);
		next(verify, WelcomeActivity.class);

		// A fresh guide and login screen are used, so this login does not depend on the screen
		// left before recovery.
		LoginActivity again = loginScreen();
		logIn(again, "forgot@mail.example.cn", "oldpass1");
		dialog(again, R.string.password_error).dismiss();
		logIn(again, "forgot@mail.example.cn", "newpass1");
		next(again, MainActivity.class);
	}

	@Test
	public void launcherLogsInAutomatically() throws Exception {
		account("back@mail.example.cn", "secret1", true);
		Shared shared = Shared.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
		// Shared holds the account, the plain password and the login flag; with all three set,
		// WelcomeActivity must start LoginActivity, which logs in and starts MainActivity with no
		// input.
		shared.setAttribute("currentAccount", "back@mail.example.cn");
		shared.setAttribute("password", "secret1");
		shared.setAttribute("isLogin", true);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		next(next(welcome, LoginActivity.class), MainActivity.class);
	}

	@Test
	public void sessionCheckLogsInToTheAppServer() throws Exception {
		account("session@mail.example.cn", "secret1", true);
		List<JSONObject> answers = new ArrayList<JSONObject>();
		// Every message's obj is parsed as a JSON string and collected in arrival order; the
		// handler runs on the main looper, which Flow.await drives.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				try {
					answers.add(new JSONObject((String) msg.obj));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		};
		Login.getSession(handler, "session@mail.example.cn", "secret1");
		// Each getSession call delivers two answers, so a good login gives a status answer
		// followed by an errcode answer.
		Flow.await(() -> answers.size() == 2);
		assertEquals("0", answers.get(0).getString("status"));
		assertEquals(0, answers.get(1).getInt("errcode"));
		Login.getSession(handler, "session@mail.example.cn", "badpass1");
		Flow.await(() -> answers.size() == 4);
		// The second call adds answers 3 and 4, and the last of these carries the server's
		// password error.
		assertEquals(AppServer.PASSWORD_ERROR, answers.get(3).getInt("errcode"));
	}
}
