/*
 * Checks an account and password locally, then posts a login request through AsyncHttpUtil and
 * reports the outcome to an Android Handler as message codes. getSession first asks the server for
 * session status, and calls login only when the JSON reply has errcode 0 and status "0". A server
 * reply arrives as what 200 with the raw text in obj; HTTP failure sends -200, and the negative
 * constants report input, encoding and JSON errors. Every report is skipped when the handler is
 * null.
 */
package com.valvidex.SmartBracelet.aidu.util;

import com.valvidex.SmartBracelet.aidu.Constant;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Login {

	private static final String TAG = Login.class.getSimpleName();

	/**
	 * 邮箱或手机号为空或不正确
	 */
	public static final int hint_invalid_account = -100;
	/**
	 * 密码长度太短
	 */
	public static final int password_length1 = -101;
	/**
	 * 不支持的转码格式
	 */
	public static final int unsupportedEncodingException = -300;
	/**
	 * json转换异常
	 */
	public static final int jsonException = -301;

	/**
	 * The account must be non-empty and pass Util.isEmail or Util.isMobileNO; the password must
	 * then be non-empty with at least 4 characters, so "abc" sends password_length1. Only the
	 * first failing rule posts its code before false is returned, so at most one error message
	 * goes out.
	 */
	private static boolean check(Handler handler, String account, String pwd) {
		boolean isValid = false;
		if (StringUtils.isEmpty(account)
				|| (!Util.isEmail(account) && !Util.isMobileNO(account))) {
			if (handler != null)
				handler.sendEmptyMessage(hint_invalid_account);
		} else if (StringUtils.isEmpty(pwd) || pwd.length() < 4) {
			if (handler != null)
				handler.sendEmptyMessage(password_length1);
		} else {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * 获取Session
	 */
	public static void getSession(final Handler handler, final String account,
			final String pwd) {
		try {
			// The body is an empty string, and the callbacks run asynchronously, so this method
			// returns before the handler gets any message.
			AsyncHttpUtil.post(Constant.SERVER + "/app-server/auth/getSessionStatus", "",
					new TextHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							if (handler != null) {
								handler.sendEmptyMessage(-200);
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							Trace.e(TAG, "请求session返回数据" + responseString);
							// Whatever the JSON holds, the raw reply is still forwarded as what
							// 200 below; a parse error or missing key is only printed.
							if (!StringUtils.isEmpty(responseString)) {
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(responseString);
									int errcode = jsonObject.getInt("errcode");
									if (errcode == 0) {
										String status = jsonObject
												.getString("status");
										if (StringUtils.equals("0", status)) {
											// login is started before the session reply is posted,
											// so its own reply can reach the handler later as a
											// second what 200 message.
											login(handler, account, pwd);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							if (handler != null) {
								Message msg = new Message();
								msg.obj = responseString;
								msg.what = 200;
								handler.sendMessage(msg);
							}
						}
					});
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			if (handler != null)
				handler.sendEmptyMessage(unsupportedEncodingException);
		}
	}

	/**
	 * 登录接口
	 */
	public static void login(final Handler handler, String account, String pwd) {
		// Invalid input stops here with no request sent; check has already posted the reason.
		boolean isValid = check(handler, account, pwd);
		if (isValid) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("userKey", account);
				// The request carries the digest from MD5.getMD5Code rather than the password
				// text.
				jsonObject.put("password", MD5.getMD5Code(pwd));
				jsonObject.put("keyType", Util.getKeyType(account));
				try {
					AsyncHttpUtil.post(Constant.SERVER + "/app-server/auth/login",
							jsonObject.toString(),
							new TextHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode, Header[] headers,
										String responseString) {
									if (handler != null) {
										Message msg = new Message();
										msg.obj = responseString;
										msg.what = 200;
										handler.sendMessage(msg);
									}
								}

								@Override
								public void onFailure(int statusCode, Header[] headers,
										String responseString, Throwable throwable) {
									if (handler != null) {
										handler.sendEmptyMessage(-200);
									}
								}
							});
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
					if (handler != null)
						handler.sendEmptyMessage(unsupportedEncodingException);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (handler != null)
					handler.sendEmptyMessage(jsonException);
			}
		}
	}
}
