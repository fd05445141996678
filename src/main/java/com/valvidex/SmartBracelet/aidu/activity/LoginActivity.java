/*
 * Signs a user in with an email address or mobile number and a password, and leads on to
 * registration, password recovery or the main screen. onCreate binds the fields, attaches the icon
 * watcher and reads the from extra, in that order. onStart fills the fields from intent extras or
 * the shared store, onResume may then log in automatically, and onPause blanks the password. A
 * successful login rewrites the shared store and passes a MainActivity intent to
 * CodeNum.executeCode. An unactivated account gets a dialog that can request a fresh verification
 * code.
 */
package com.valvidex.SmartBracelet.aidu.activity;

import com.valvidex.SmartBracelet.aidu.Constant;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.valvidex.SmartBracelet.aidu.R;
import com.valvidex.SmartBracelet.aidu.UtilActivity;
import com.valvidex.SmartBracelet.aidu.entity.CodeNum;
import com.valvidex.SmartBracelet.aidu.fragment.LoadFragment;
import com.valvidex.SmartBracelet.aidu.util.AsyncHttpUtil;
import com.valvidex.SmartBracelet.aidu.util.MD5;
import com.valvidex.SmartBracelet.aidu.util.Trace;
import com.valvidex.SmartBracelet.aidu.util.Util;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.tangzhulong.widget.edittext.ClearEditText;

/**
 * 登陆
 */
public class LoginActivity extends UtilActivity implements IUtilActivity {
	public static final String TAG = LoginActivity.class.getSimpleName();
	private ClearEditText accountTxt;
	private ClearEditText passwordTxt;
	private Context context = null;
	/**
	 * Origin tag from the "from" extra, read in init; back compares it against LoadFragment.TAG
	 * and RegisterFormActivity.TAG.
	 */
	private String from;
	private boolean autoLogin = false;// true：界面恢复且账号密码已填时自动登录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;
		getViewID();
		setViewListener();
		init();
	}

	@Override
	public void back(View v) {
		// When this screen was opened from the load screen or the registration form, that screen
		// is started again before super.back runs. Any other origin only goes back.
		if (StringUtils.equals(LoadFragment.TAG, from)) {
			Intent intent = new Intent(this, LoadActivity.class);
			startActivity(intent);
		} else if (StringUtils.equals(RegisterFormActivity.TAG, from)) {
			Intent intent = new Intent(this, RegisterFormActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
		}
		super.back(v);
	}

	/**
	 * 找回密码
	 * 
	 * @param v
	 */
	public void recoverPwd(View v) {
		Intent intent = new Intent(this, RecoverPwdActivity.class);
		startActivity(intent);
	}

	/**
	 * 右上角注册
	 * 
	 * @param v
	 */
	public void register(View v) {
		this.displayRight(v);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = getIntent();
		// Intent extras take priority. An empty extra falls back to the shared store, and an empty
		// result leaves the field as it was.
		String pwd = intent.getStringExtra("password");
		String account = intent.getStringExtra("account");
		if (StringUtils.isEmpty(pwd)) {
			pwd = (String) shared.getAttribute("password");
		}
		if (!StringUtils.isEmpty(pwd)) {
			passwordTxt.setText(pwd);
		}

		if (StringUtils.isEmpty(account)) {
			account = (String) shared.getAttribute("currentAccount");
		}
		if (!StringUtils.isEmpty(account)) {
			// A stored account of "0" is shown as an empty field instead of the literal value.
			accountTxt.setText("0".equals(account) ? "" : account);
		}

		// Acted on in onResume, which runs after onStart, so the fields are already filled when
		// autoLogin is checked.
		autoLogin = intent.getBooleanExtra("autoLogin", false);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 点击登陆
	 * @param v
	 */
	public void login(View v) {
		// The loading indicator starts first, so every early return below has to cancel it.
		loading(false);
		final String accountVal = accountTxt.getText().toString();
		final String pwd = passwordTxt.getText().toString();
		String keyType = "";
		if (StringUtils.isEmpty(accountVal)) {
			cancelLoading();
			showSingleBtnDialog(R.string.account_not_empty, null);
			return;
		}
		// keyType tells the server what kind of key userKey is, and an account matching neither
		// check is rejected locally.
		if (Util.isEmail(accountVal)) {
			keyType = "email";
		} else if (Util.isMobileNO(accountVal)) {
			keyType = "mobile";
		} else {
			cancelLoading();
			showSingleBtnDialog(R.string.hint_invalid_account, null);
			return;
		}
		// Only a minimum length is checked: "1234" passes and "123" is rejected.
		if (pwd.length() < 4) {
			cancelLoading();
			showSingleBtnDialog(R.string.password_length1, null);
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userKey", accountVal);
			// Only the MD5 of the password is sent; pwd keeps the typed text so it can be stored
			// after success.
			jsonObject.put("password", MD5.getMD5Code(pwd));
			jsonObject.put("keyType", keyType);

			// keyType is reassigned above, so the anonymous handler needs this final copy.
			final String finalKeyType = keyType;
			AsyncHttpUtil.post(Constant.SERVER + "/spk-server/auth/login",
					jsonObject.toString(), new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String response) {
							cancelLoading();
							// The indicator is already cancelled, so an empty response ends with
							// no dialog at all.
							if (!StringUtils.isEmpty(response)) {
								Trace.e(TAG, "登陆服务器返回信息" + response);
								try {
									JSONObject obj = new JSONObject(response);
									int errcode = obj.getInt("errcode");
									switch (errcode) {
									case 0:
										// currentAddress is read before shared.clear() so the
										// saved device address survives the new login. Every other
										// attribute from the earlier session is dropped.
										String mac = (String) shared
												.getAttribute("currentAddress");
										shared.clear();
										shared.setAttribute("currentAccount",
												accountVal);
										if (StringUtils.isEmpty(mac)) {
											shared.setAttribute(
													"currentAddress", "0"); // 没有连接设备
										} else {
											shared.setAttribute(
													"currentAddress", mac);
										}
										// Stored so onStart can refill the password after onPause
										// blanks the field.
										shared.setAttribute("password", pwd);
										shared.setAttribute("isLogin", true);
										shared.setAttribute("keyType",
												finalKeyType);
										CodeNum.executeCode(
												LoginActivity.this,
												errcode,
												new Intent(LoginActivity.this,
														MainActivity.class),true);
										break;
									// An unactivated account gets a two-button dialog instead of
									// the generic handling. Every other code goes to
									// CodeNum.executeCode with no intent.
									case CodeNum.NOT_ACTIVATED:
										showDoubleBtnDialog(
												R.string.account_not_activate,
												new AccountNotActivateLi(
														accountVal));
										break;
									default:
										CodeNum.executeCode(LoginActivity.this,
												errcode, null,true);
										break;
									}
								} catch (JSONException e) {
									// A body that is not JSON, or that lacks an integer errcode,
									// shows the generic failure dialog.
									showSingleBtnDialog(
											R.string.hint_operate_failed, null);
									cancelLoading();
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							cancelLoading();
							showSingleBtnDialog(R.string.hint_network, null);
						}
					});
		} catch (Exception e) {
			showSingleBtnDialog(R.string.hint_operate_failed, null);
			cancelLoading();
		}
	}

	/**
	 * 账号未激活对话框的按钮处理
	 */
	class AccountNotActivateLi implements DialogInterface.OnClickListener {
		String account;

		public AccountNotActivateLi(String accountVal) {
			this.account = accountVal;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_NEUTRAL:
				// 中间按钮
				System.err.println("neutral_btn");
				break;
			case DialogInterface.BUTTON_POSITIVE:
				// The positive button opens the verification screen and also asks the server to
				// resend a code for the same account, with opt set to activate.
				Intent intent = new Intent(context,
						RegisterVerifyActivity.class);
				intent.putExtra("account", account);
				startActivity(intent);
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("opt", "activate");
					jsonObject.put("userKey", account);
					String keyType = "";
					if (Util.isEmail(account))
						keyType = "email";
					else if (Util.isMobileNO(account))
						keyType = "mobile";
					jsonObject.put("keyType", keyType);
					final String finalKeyType = keyType;
					AsyncHttpUtil.post(Constant.SERVER + "/spk-server/auth/getVerifyNum",
							jsonObject.toString(), new TextHttpResponseHandler() {

								@Override
								public void onFailure(int statusCode, Header[] headers,
										String responseString, Throwable throwable) {
									showSingleBtnDialog(
											getString(R.string.hint_network),
											null);
								}

								@Override
								public void onSuccess(int statusCode, Header[] headers,
										String response) {
									Trace.e(TAG, "重新获取验证码：" + response);
									if (!StringUtils.isEmpty(response)) {
										try {
											JSONObject obj = new JSONObject(
													response);
											int errcode = obj.getInt("errcode");
											if (errcode == 0) {
												// A mobile keyType gets string parts 1, 2 and 3, and
												// email gets 1, 2 and 4. An empty or other keyType
												// falls back to 1, 2 and 3.
												if (!StringUtils
														.isEmpty(finalKeyType)
														&& StringUtils.equals(
																"mobile",
																finalKeyType)) {
													Toast.makeText(
															context,
															getString(R.string.hint_send_verify_code1)
																	+ getString(R.string.hint_send_verify_code2)
																	+ getString(R.string.hint_send_verify_code3),
															Toast.LENGTH_LONG)
															.show();
												} else {
													Toast.makeText(
															context,
															getString(R.string.hint_send_verify_code1)
																	+ getString(R.string.hint_send_verify_code2)
																	+ (StringUtils.equals("email", finalKeyType) ? getString(R.string.hint_send_verify_code4)
																			: getString(R.string.hint_send_verify_code3)),
															Toast.LENGTH_LONG)
															.show();
												}
											} else {
												CodeNum.executeCode(
														LoginActivity.this,
														errcode, null,false);
											}
										} catch (Exception e) {
											showSingleBtnDialog(R.string.hint_operate_failed, null);
										}
									}
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void setViewListener() {
		// setCompoundDrawables uses the drawables' existing bounds, so each icon is sized once
		// here to its minimum width and height.
		final Drawable emailD = getResources().getDrawable(R.drawable.email);
		final Drawable phoneD = getResources().getDrawable(R.drawable.phone);
		emailD.setBounds(0, 0, emailD.getMinimumWidth(),
				emailD.getMinimumHeight());
		phoneD.setBounds(0, 0, phoneD.getMinimumWidth(),
				phoneD.getMinimumHeight());
		accountTxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The icon changes only when the text matches a pattern; text matching neither
				// keeps whichever icon was shown last.
				if (Util.isEmail(s.toString()))
					accountTxt.setCompoundDrawables(emailD, null, null, null);
				else if (Util.isMobileNO(s.toString()))
					accountTxt.setCompoundDrawables(phoneD, null, null, null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void getViewID() {
		accountTxt = (ClearEditText) findViewById(R.id.email);
		passwordTxt = (ClearEditText) findViewById(R.id.password);
	}

	@Override
	public void init() {
		Intent intent = getIntent();
		from = intent.getStringExtra("from");
	}

	@Override
	public void displayLeft(View view) {
	}

	@Override
	public void displayRight(View view) {
		if (Util.isFastDoubleClick())
			return;
		Intent intent = new Intent(this, RegisterFormActivity.class);
		// Marks this screen as the origin, then finishes it so the login screen is not left behind
		// the form.
		intent.putExtra("from", LoginActivity.TAG);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
		this.finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// login ignores its view argument, so null is passed. This runs on every resume while the
		// autoLogin extra is set and both fields are non-empty.
		if (autoLogin && !StringUtils.isEmpty(accountTxt.getText())
				&& !StringUtils.isEmpty(passwordTxt.getText())) {
			login(null);
		}
	}
	@Override
	protected void onPause() {
		// Because the field is cleared here, onStart has to refill the password from the intent or
		// the shared store when the screen comes back.
		passwordTxt.setText("");
		super.onPause();
	}
	
}
