/*
 * Screen that activates a new account: the user types the code sent to the account from the
 * launching intent, and the code is posted to the server's verify endpoint. onCreate binds the
 * views and reads the account. onStart sets the hint text, keeps the submit button enabled only
 * while the code field has text, and starts a 30-tick countdown thread whose ticks a Handler shows
 * on the UI thread. When the last tick arrives, the countdown label becomes a resend link. That
 * link opens a dialog that restarts the countdown and asks the server for a new code.
 */
package com.valvidex.SmartBracelet.aidu.activity;

import com.valvidex.SmartBracelet.aidu.Constant;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.valvidex.SmartBracelet.aidu.R;
import com.valvidex.SmartBracelet.aidu.Shared;
import com.valvidex.SmartBracelet.aidu.UtilActivity;
import com.valvidex.SmartBracelet.aidu.entity.CodeNum;
import com.valvidex.SmartBracelet.aidu.util.AsyncHttpUtil;
import com.valvidex.SmartBracelet.aidu.util.Trace;
import com.valvidex.SmartBracelet.aidu.util.Util;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.json.JSONObject;

public class RegisterVerifyActivity extends UtilActivity implements IUtilActivity {
    /**
     * Tag for the Trace calls that log raw server responses.
     */
    private static String TAG = RegisterVerifyActivity.class.getSimpleName();
    private EditText verifyCode;
    private Button button;
    private TextView hintText;
    private TextView accountTxt;
    private TextView toYour;
    private Handler handler;
    /**
     * Stays empty when the intent has no "account" extra or it is empty, and it is then sent as
     * userKey.
     */
    private String account = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_verify);
        context = this;
        getViewID();
        init();
    }

    @Override
    public void setViewListener() {

    }

    @Override
    public void getViewID() {
        // verifyCode is bound to R.id.telephone, and verify reads the typed code from it.
        verifyCode = (EditText) findViewById(R.id.telephone);
        // hintText shows the remaining seconds, then turns into the resend link when the countdown
        // finishes.
        hintText = (TextView) findViewById(R.id.times);
        accountTxt = (TextView) findViewById(R.id.textView4);
        toYour = (TextView) findViewById(R.id.to_your);
        button = (Button) findViewById(R.id.done);
    }

    @Override
    public void init() {
        // The account comes only from the intent extra, and the on-screen label is updated only
        // when the extra is non-empty.
        String tempAccount = getIntent().getStringExtra("account");
        if (!StringUtils.isEmpty(tempAccount)) {
            account = tempAccount;
            accountTxt.setText(account);
        }
    }

    @Override
    public void displayRight(View view) {

    }

    @Override
    public void displayLeft(View view) {

    }

    /**
     * Builds a JSON body of opt, userKey, keyType and code, and posts it; nothing happens when the
     * click is too fast or the code field is empty.
     */
    public void verify(View view) {
        //防止过快点击
        if (!Util.isFastDoubleClick()) {
            String code = verifyCode.getText().toString();
            if (!StringUtils.isEmpty(code)) {
                try {
                    final JSONObject jsonObject = new JSONObject();
                    jsonObject.put("opt", "activate");
                    jsonObject.put("userKey", account);
                    String keyType = "";
                    // Email is tested before mobile, so an account matching both is sent as
                    // "email"; an account matching neither shows a dialog and sends no request.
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
                    // The body goes as a JSON string to Constant.SERVER plus the verify path, and
                    // the result arrives in the callbacks below.
                    AsyncHttpUtil.post(Constant.SERVER + "/spk-server/auth/verify", jsonObject.toString(), new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            Trace.e(TAG, "激活：" + responseString);
                            try {
                                // An empty response body is ignored without any message.
                                if (!StringUtils.isEmpty(responseString)) {
                                    JSONObject responseJson = new JSONObject(responseString);
                                    // getInt throws when "errcode" is missing or not numeric,
                                    // which the catch below turns into the operate-failed dialog.
                                    int errcode = responseJson.getInt("errcode");
                                    switch (errcode) {
                                        case 0:
                                            // On errcode 0, CodeNum.executeCode gets an intent to
                                            // MainActivity, and finish() removes this screen so
                                            // Back does not return to it.
                                            Intent intent = new Intent(RegisterVerifyActivity.this, MainActivity.class);
                                            CodeNum.executeCode(RegisterVerifyActivity.this, errcode, intent, true);
                                            finish();
                                            break;
                                        default:
                                            // Any other errcode is handed to CodeNum.executeCode
                                            // with no intent to follow.
                                            CodeNum.executeCode(RegisterVerifyActivity.this, errcode, null, true);
                                            break;
                                    }
                                }
                            } catch (Exception e) {
                                showSingleBtnDialog(R.string.hint_operate_failed, null);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // HTTP or connection failures all show the same network dialog.
                            showSingleBtnDialog(context.getString(R.string.hint_network),null);
                        }
                    });
                } catch (Exception e) {
                    // Reached only if building the request body throws, and it is logged only.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        String userType = (String) Shared.getInstance(context).getAttribute("keyType");
        // The stored "keyType" attribute picks the hint: only "mobile" gives
        // hint_send_verify_code3, while a null, empty or other value gives code4.
        if (!StringUtils.isEmpty(userType) && StringUtils.equals("mobile", userType)) {
            toYour.setText(getString(R.string.hint_send_verify_code3));
        } else {
            toYour.setText(getString(R.string.hint_send_verify_code4));
        }
        // The watcher enables the button while the field holds at least one character.
        verifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    button.setEnabled(true);
                } else {
                    button.setEnabled(false);
                }
            }
        });
        // The watcher only reacts to later edits, so the button state is set here for text already
        // in the field, for example after the activity comes back.
        if (verifyCode.length() > 0) {
            button.setEnabled(true);
        } else {
            button.setEnabled(false);
        }

        // The Handler is created in onStart on the UI thread, so handleMessage can touch views;
        // msg.what carries the seconds left.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The thread sends 30, 29, … 1, so 1 is the final tick: instead of showing "1", it
                // switches to resend mode and hides tt and ttt.
                if (msg.what == 1) {
                    hintText.setEnabled(true);
                    hintText.setOnClickListener(resendOnClickListener);
                    hintText.setText(R.string.resend_again);
                    findViewById(R.id.tt).setVisibility(View.GONE);
                    findViewById(R.id.ttt).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.tt).setVisibility(View.VISIBLE);
                    findViewById(R.id.ttt).setVisibility(View.VISIBLE);
                    hintText.setText(msg.what + "");
                    hintText.setEnabled(false);
                }
            }
        };
        // runFlag lets only the first onStart start a countdown; later countdowns come only from
        // the resend dialog.
        if (!runFlag) {
            hintText.setEnabled(false);
            runFlag = true;
            new Thread() {
                public void run() {
                    // i runs from 1 to 30 and sends 31 − i, which is 30 down to 1. The messages
                    // come one second apart, so the resend link appears about 29 seconds after the
                    // start.
                    for (int i = 1; i < 31; i++) {
                        // The handler field is read on each pass, so ticks go to whichever Handler
                        // the latest onStart created.
                        handler.sendEmptyMessage(31 - i);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();
        }
        // The dialog is rebuilt on every onStart, and the resend listener always uses the current
        // one.
        dialog = new Dialog(this, android.R.style.Theme_Holo_Dialog_NoActionBar);
        dialog.setContentView(R.layout.layout_reverify_textview);
    }

    private Context context;
    private Dialog dialog;
    /**
     * This listener is attached only by the final countdown tick; each click sets the handler on
     * the dialog's reverify_textview and then shows the dialog.
     */
    private View.OnClickListener resendOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dialog.getWindow().findViewById(R.id.reverify_textview).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabling the label right away stops a second resend before the new
                    // countdown's first tick arrives.
                    hintText.setEnabled(false);
                    dialog.cancel();
                    // This countdown is the same as the one in onStart, but runFlag does not guard
                    // it.
                    new Thread() {
                        public void run() {
                            for (int i = 1; i < 31; i++) {
                                handler.sendEmptyMessage(31 - i);
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.start();
                    //发送重获验证码
                    try {
                        // The request for a new code reuses opt "activate" and the account,
                        // without the code.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("opt", "activate");
                        jsonObject.put("userKey", account);
                        // Unlike in verify, an account that is neither email nor mobile still
                        // sends the request, with keyType left as "".
                        String keyType = "";
                        if (Util.isEmail(account)) {
                            keyType = "email";
                        } else if (Util.isMobileNO(account)) {
                            keyType = "mobile";
                        }
                        jsonObject.put("keyType", keyType);
                        AsyncHttpUtil.post(Constant.SERVER + "/spk-server/auth/getVerifyNum", jsonObject.toString(), new TextHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                showSingleBtnDialog(context.getString(R.string.hint_network),null);
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                Trace.e(TAG, "重新获取验证码：" + responseString);
                                try {
                                    if (!StringUtils.isEmpty(responseString)) {
                                        JSONObject responseJson = new JSONObject(responseString);
                                        int errcode = responseJson.getInt("errcode");
                                        // On success, the toast joins hint_send_verify_code1 and
                                        // code2 with code3 for a stored "mobile" keyType, and with
                                        // code4 otherwise.
                                        if (errcode == 0) {
                                            String userType = (String) Shared.getInstance(context).getAttribute("keyType");
                                            if (!StringUtils.isEmpty(userType) && StringUtils.equals("mobile", userType)) {
                                                Toast.makeText(context, context.getString(R.string.hint_send_verify_code1) + context.getString(R.string.hint_send_verify_code2) + context.getString(R.string.hint_send_verify_code3), Toast.LENGTH_LONG).show();
                                            } else {
                                                Toast.makeText(context, context.getString(R.string.hint_send_verify_code1) + context.getString(R.string.hint_send_verify_code2) + context.getString(R.string.hint_send_verify_code4), Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            // Error codes go to CodeNum.executeCode with false as
                                            // the last argument, where verify passes true.
                                            CodeNum.executeCode(RegisterVerifyActivity.this, errcode, null, false);
                                        }
                                    }
                                } catch (Exception e) {
                                    showSingleBtnDialog(R.string.hint_operate_failed, null);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            dialog.show();
        }
    };
    /**
     * Starts false and is set true by the first onStart; nothing shown here resets it.
     */
    private Boolean runFlag = false;

}
