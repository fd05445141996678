/*
 * Runs the last step of password recovery. It shows the account passed in the launching intent,
 * collects a verification code and a new password, and posts them as JSON to the server's verify
 * endpoint. On errcode 0 the stored login flag is cleared and the welcome screen replaces this
 * one. Other codes go to CodeNum.executeCode, and network or parse failures show a dialog.
 */
package com.valvidex.SmartBracelet.aidu.activity;

import com.valvidex.SmartBracelet.aidu.Constant;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.valvidex.SmartBracelet.aidu.R;
import com.valvidex.SmartBracelet.aidu.UtilActivity;
import com.valvidex.SmartBracelet.aidu.entity.CodeNum;
import com.valvidex.SmartBracelet.aidu.util.AsyncHttpUtil;
import com.valvidex.SmartBracelet.aidu.util.MD5;
import com.valvidex.SmartBracelet.aidu.util.Trace;
import com.valvidex.SmartBracelet.aidu.util.Util;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.json.JSONObject;
import org.tangzhulong.widget.edittext.ClearEditText;

public class RecoveryVerifyActivity extends UtilActivity implements IUtilActivity {
	private static String TAG = "RecoveryVerifyActivity";
	private Context context;
	private ClearEditText verifyCode, pwdTxt;
	private TextView accountTxt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_recovery_verify);
		context = this;
		// Views must be bound first, because init writes into accountTxt.
		getViewID();
		init();
	}
	@Override
	public void getViewID() {
		verifyCode = (ClearEditText) findViewById(R.id.verify);
		pwdTxt = (ClearEditText) findViewById(R.id.password);
		accountTxt = (TextView) findViewById(R.id.account);
	}

	@Override
	public void setViewListener() {
	}

	@Override
	public void init() {
		String tempAccount = getIntent().getStringExtra("account");
		// If the extra is absent or empty, account keeps whatever value it already held and the
		// label is left unchanged.
		if (!StringUtils.isEmpty(tempAccount)) {
			this.account = tempAccount;
			accountTxt.setText(account);
		}
	}

	@Override
	public void displayRight(View view) {
	}

	@Override
	public void displayLeft(View view) {
	}

	// 提交验证码和新密码
	public void done(View view) {
		if (Util.isFastDoubleClick()) {
			return;
		}
		String code = verifyCode.getText().toString();
		// An empty code or an empty password ends the tap silently, with no message and no
		// request.
		if (StringUtils.isEmpty(code)) {
			return;
		}
		String newPwd = pwdTxt.getText().toString();
		if (StringUtils.isEmpty(newPwd)) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("opt", "editPwd");
			jsonObject.put("userKey", account);
			// The password is sent as the output of MD5.getMD5Code, not as typed.
			jsonObject.put("newPwd", MD5.getMD5Code(newPwd));
			String keyType;
			// keyType tells the server how to read userKey. Email is tested first, so an account
			// matching both patterns goes as "email". An account matching neither shows a dialog
			// and sends nothing.
			if (Util.isEmail(account)) {
				keyType = "email";
			} else if (Util.isMobileNO(account)) {
				keyType = "mobile";
			} else {
				showSingleBtnDialog(R.string.account_illegal_message, null);
				return;
			}
			jsonObject.put("keyType", keyType);
			jsonObject.put("code", code);

			AsyncHttpUtil.post(
					Constant.SERVER + "/spk-server/auth/verify",
					jsonObject.toString(),
					new TextHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							showSingleBtnDialog(
									getString(R.string.hint_network), null);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							Trace.e(TAG, "激活：" + responseString);
							// An empty response body is ignored without feedback.
							if (StringUtils.isEmpty(responseString)) {
								return;
							}
							try {
								JSONObject jsonObject = new JSONObject(
										responseString);
								// getInt throws if errcode is missing or not numeric, which lands
								// in the catch below and shows the operation-failed dialog.
								int code = jsonObject.getInt("errcode");
								switch (code) {
								case 0:
									Toast.makeText(context, R.string.opt_success,
											Toast.LENGTH_LONG).show();
									// Clearing isLogin means the app no longer treats the user as
									// logged in after the password change.
									shared.setAttribute("isLogin", false);
									startActivity(new Intent(RecoveryVerifyActivity.this,
											WelcomeActivity.class));
									finish();
									break;

								default:
									CodeNum.executeCode(RecoveryVerifyActivity.this,
											code, null, true);
									break;
								}
							} catch (Exception e) {
								showSingleBtnDialog(R.string.hint_operate_failed, null);
							}
						}
					});
		} catch (Exception e) {
			// Failures while building the request are only printed, so the user sees nothing.
			e.printStackTrace();
		}
	}
}
