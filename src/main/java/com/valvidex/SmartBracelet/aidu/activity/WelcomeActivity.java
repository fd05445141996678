/*
 * Routes the launch. A stored isLogin of Boolean true, together with a non-empty account and
 * password, hands both to ActivityMainUtil for an automatic login; anything else opens
 * LoadActivity.
 */
package com.valvidex.SmartBracelet.aidu.activity;

import android.content.Intent;
import android.os.Bundle;

import com.valvidex.SmartBracelet.aidu.R;
import com.valvidex.SmartBracelet.aidu.UtilActivity;
import com.valvidex.SmartBracelet.aidu.activity.util.ActivityMainUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * The launcher: someone still logged in with a stored account and password is logged in again
 * automatically; anyone else sees the guide.
 */
public class WelcomeActivity extends UtilActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wellcome_activity);
		String account = (String) shared.getAttribute("currentAccount");
		String password = (String) shared.getAttribute("password");
		if (Boolean.TRUE.equals(shared.getAttribute("isLogin")) && !StringUtils.isEmpty(account)
				&& !StringUtils.isEmpty(password)) {
			ActivityMainUtil.startLoginActivity(account, password, true, this);
		} else {
			startActivity(new Intent(this, LoadActivity.class));
		}
		// Finishing in both cases takes this screen off the back stack, so Back never returns to
		// it.
		finish();
	}
}
