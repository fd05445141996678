/*
 * Checks the typed account locally and posts a verify-code request for it as JSON. On the server's
 * success code it opens RecoveryVerifyActivity carrying the account and finishes this screen. A
 * loading indicator covers the request, and both callbacks cancel it before showing any dialog.
 */
package com.valvidex.SmartBracelet.aidu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.loopj.android.http.TextHttpResponseHandler;
import com.valvidex.SmartBracelet.aidu.Constant;
import com.valvidex.SmartBracelet.aidu.R;
import com.valvidex.SmartBracelet.aidu.UtilActivity;
import com.valvidex.SmartBracelet.aidu.entity.CodeNum;
import com.valvidex.SmartBracelet.aidu.util.AsyncHttpUtil;
import com.valvidex.SmartBracelet.aidu.util.Util;

import org.apache.http.Header;
import org.json.JSONObject;
import org.tangzhulong.widget.edittext.ClearEditText;

/**
 * Recover password: asks the server to send a code to the account, then opens
 * RecoveryVerifyActivity to enter it with the new password.
 */
public class RecoverPwdActivity extends UtilActivity {
	private ClearEditText accountTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recover_pwd);
		accountTxt = (ClearEditText) findViewById(R.id.email);
	}

	public void send(View view) {
		final String account = accountTxt.getText().toString();
		// An account that Util rejects shows a dialog and sends nothing.
		if (Util.isIllegalAccount(account)) {
			showSingleBtnDialog(R.string.hint_invalid_account, null);
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject();
			// The request names the operation editPwd, gives the account as userKey and gives the
			// account's kind as Util.getKeyType decides it.
			jsonObject.put("opt", "editPwd");
			jsonObject.put("userKey", account);
			jsonObject.put("keyType", Util.getKeyType(account));
			loading(false);
			AsyncHttpUtil.post(Constant.SERVER + "/spk-server/auth/getVerifyNum", jsonObject.toString(),
					new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String response) {
							cancelLoading();
							try {
								Intent intent = new Intent(RecoverPwdActivity.this, RecoveryVerifyActivity.class);
								intent.putExtra("account", account);
								// With dialog set to true, errcode 0 opens the verify screen and
								// finishes this one, while any other code shows its message in a
								// dialog.
								CodeNum.executeCode(RecoverPwdActivity.this, new JSONObject(response).getInt("errcode"),
										intent, true);
							} catch (Exception e) {
								// A body that is not JSON, or has no integer errcode, ends here.
								showSingleBtnDialog(R.string.hint_operate_failed, null);
							}
						}

						// The handler calls this for transport errors and for non-success HTTP
						// statuses alike, so both show the network hint.
						@Override
						public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
							cancelLoading();
							showSingleBtnDialog(R.string.hint_network, null);
						}
					});
		} catch (Exception e) {
			// Catches a failure while building or handing off the request, before any callback
			// runs.
			showSingleBtnDialog(R.string.hint_operate_failed, null);
		}
	}
}
