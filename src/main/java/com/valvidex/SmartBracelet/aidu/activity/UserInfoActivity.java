/*
 * Shows and edits one user's profile: nickname, gender, birthday with age, height, weight and
 * avatar. loadUser reads the current account and the cached User from the local database, and
 * falls back to getNetworkData when no row exists. display() then copies that User into the views
 * and into the currentYear, currentMonth, currentDate, currentHeight and currentWeight fields.
 * Every edit follows the same path: a dialog changes those fields, then the confirm handler saves
 * the User through dbHelper and pushes a packed byte record to the bracelet through BleService.
 * Unless the account is the guest value "0", it also posts a one-field JSON update to
 * /spk-server/user/update. An avatar change runs through photo selection, crop, local save, upload
 * via FileUtil, and finally updateLogo from the handler.
 */
package com.valvidex.SmartBracelet.aidu.activity;

import com.valvidex.SmartBracelet.aidu.Constant;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvidex.SmartBracelet.aidu.MyApplication;
import com.valvidex.SmartBracelet.aidu.R;
import com.valvidex.SmartBracelet.aidu.UtilActivity;
import com.valvidex.SmartBracelet.aidu.entity.CodeNum;
import com.valvidex.SmartBracelet.aidu.entity.User;
import com.valvidex.SmartBracelet.aidu.entity.UserInfo;
import com.valvidex.SmartBracelet.aidu.entity.UserInfoDetail;
import com.valvidex.SmartBracelet.aidu.service.BleService;
import com.valvidex.SmartBracelet.aidu.util.AndroidUtils;
import com.valvidex.SmartBracelet.aidu.util.AsyncHttpUtil;
import com.valvidex.SmartBracelet.aidu.util.FileUtil;
import com.valvidex.SmartBracelet.aidu.util.HintDialog;
import com.valvidex.SmartBracelet.aidu.util.Trace;
import com.valvidex.SmartBracelet.aidu.util.Util;
import com.valvidex.SmartBracelet.aidu.widget.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import spinnerwheel.AbstractWheel;
import spinnerwheel.OnWheelChangedListener;
import spinnerwheel.adapters.AbstractWheelTextAdapter;
import spinnerwheel.adapters.NumericWheelAdapter;

/**
 * 用户详细信息
 */
public class UserInfoActivity extends UtilActivity implements IUtilActivity {
	/**
	 * Used both as the log tag and as the "from" extra that onClick passes to LoginActivity.
	 */
	public static final String TAG = UserInfoActivity.class.getSimpleName();
	/**
	 * 性别
	 */
	private ImageView female;
	/**
	 * Gender label beside the two icons, set to the male, female or unknown string by display()
	 * and by the icon clicks.
	 */
	private TextView textView = null;
	/**
	 * Hidden by display() once a real account (non-empty and not "0") is loaded.
	 */
	private TextView hint;
	/**
	 * display() relabels it to switch_user for a real account; a click always opens LoginActivity.
	 */
	private Button loginOrSwitchLogin;
	/**
	 * 性别
	 */
	private ImageView male;
	/**
	 * Shared by editBirth, editWeight and editHeight; each call replaces it with a new dialog, and
	 * their confirm handlers dismiss whichever one was created last.
	 */
	private Dialog dialog = null;
	/**
	 * 出生年月
	 */
	private TextView birthdayTxt;
	/**
	 * Holds the age text that updateUserInfoToDevice later parses as an integer, so it must
	 * contain only digits by the time a bracelet update runs.
	 */
	private TextView ageTxt;
	private TextView weightTxt;
	private CircleImageView circleImageView;
	private TextView heightTxt;
	private TextView nickTxt;
	/**
	 * Kept as fields, unlike the weight and height wheels, because the listener from
	 * getChangingListener moves all three date wheels when any one of them changes.
	 */
	AbstractWheel year;
	AbstractWheel month;
	AbstractWheel date;
	/**
	 * Value tables for the birthday wheels, filled by initBirthday; wheel index i shows years[i],
	 * so the 115 entries run from 1905 to 2019 and a year y sits at index y - 1905.
	 */
	private int[] years = new int[115];
	private int[] months = new int[12];
	private int[] dates = new int[31];
	/**
	 * Working birthday selection, with a 1-based month. It starts at 1988-08-08, is overwritten by
	 * display() from the stored birthday and by the wheel listener, and is read by the birthday
	 * confirm button.
	 */
	private int currentYear = 1988;
	private int currentMonth = 8;
	private int currentDate = 8;
	// User实体类
	private User user = null;
	/**
	 * Set to this in init() before anything else runs; the network callbacks and dialogs use it
	 * for toasts, inflation and intents.
	 */
	private Context context;
	/**
	 * Re-fetched from BleService.getInstance() before every write; nothing is sent to the bracelet
	 * when that returns null.
	 */
	private BleService bleService;
	/**
	 * 显示的身高
	 */
	private int[] heights = new int[160];
	/**
	 * 显示的体重
	 */
	private int[] weights = new int[300];
	/**
	 * Empty until loadUser copies currentAccount from shared storage. The value "0" marks the
	 * local guest profile, for which every server update is skipped.
	 */
	private String account = "";
	/**
	 * 当前的身高
	 */
	private int currentHeight = 170;
	/**
	 * 当前的体重
	 */
	private int currentWeight = 60;
	// 弹出优先选择摄像头或相册
	private Dialog mDialog;
	/**
	 * Timestamp file name the camera writes to; set in the photograph click handler and read back
	 * when request code 1 returns.
	 */
	private String photoName;

	/**
	 * 显示出生年月
	 */
	private void initBirthday() {
		// Rebuilt on every editBirth call; the arrays have a fixed length, so repeated calls just
		// rewrite the same values.
		for (int i = 0; i < years.length; i++) {
			years[i] = 1905 + i;
		}
		for (int i = 0; i < months.length; i++) {
			months[i] = i + 1;
		}
		for (int i = 0; i < dates.length; i++) {
			dates[i] = i + 1;
		}
	}

	/**
	 * 显示身高
	 */
	private void initHeight() {
		// heights[i] = 60 + i gives 60 to 219 cm over 160 entries, so a height h sits at index h -
		// 60; for example, 170 is at index 110.
		for (int i = 0; i < heights.length; i++) {
			heights[i] = 60 + i;
		}
	}

	/**
	 * 显示体重
	 */
	private void initWeight() {
		// weights[i] = 15 + i gives 15 to 314 kg over 300 entries; for example, 60 kg is at index
		// 45.
		for (int i = 0; i < weights.length; i++) {
			weights[i] = 15 + i;
		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		// getViewID must run before setViewListener and init, because both dereference the view
		// fields it fills; init then loads the user and shows it.
		getViewID();
		setViewListener();
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 请求获取用户数据
	 */
	private void getNetworkData() {
		try {
			// 封装获取用户数据的参数
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userKey", account);
			// 参数类型（uid、email、mobile）
			String keyType = (String) shared.getAttribute("keyType");
			jsonObject.put("keyType", keyType);
			// The response arrives asynchronously after loadUser has returned, so the first
			// display() sees no user, and this callback repaints the screen through display() on
			// success.
			AsyncHttpUtil.post(Constant.SERVER + "/spk-server/user/detailInfo", jsonObject.toString(), new TextHttpResponseHandler() {
				@Override
				public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
					Toast.makeText(context, getString(R.string.hint_network), Toast.LENGTH_LONG).show();
				}

				@Override
				public void onSuccess(int i, Header[] headers, String s) {
					Trace.e(TAG, "请求用户信息返回数据");
					try {
						if (!StringUtils.isEmpty(s)) {
							JSONObject jsonObject = new JSONObject(s);
							// code stays 0 when errcode is absent, so a body without errcode is
							// handled as a success.
							int code = 0;
							try {
								code = jsonObject.getInt("errcode");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							switch (code) {
							case 0:
								// With no cached user, the response is read as UserInfoDetail:
								// face is stored as a full file URL, stature and weight are
								// copied, and the row is created. With a user already loaded, it
								// is read as UserInfo: face is stored as returned, stature and
								// weight are left unchanged, and the row is updated.
								if(user == null){
									Gson gson = new Gson();
									user = new User();
									// 通过Gson将data属性对应的值转换成对应的实体类对象
									UserInfoDetail userInfo = gson
											.fromJson(jsonObject.getString("userinfo"), UserInfoDetail.class);
									// Example: a face value "abc" is stored as Constant.SERVER +
									// "/spk-server/file/get/abc", while displayLogo below still
									// receives the bare value.
									user.setFace(Constant.SERVER + "/spk-server/file/get/" + userInfo.getFace());
									user.setEmail(userInfo.getEmail());
									user.setSex(userInfo.getSex());
									user.setBirthday(userInfo.getBirthday());
									user.setCity(userInfo.getCity());
									user.setCountry(userInfo.getCountry());
									user.setMobile(userInfo.getMobile());
									user.setNickname(userInfo.getNickname());
									user.setPassword(userInfo.getPassword());
									user.setVer(userInfo.getVer());
									user.setStature(userInfo.getStature());
									user.setWeight(userInfo.getWeight().intValue());
									Trace.e(TAG, userInfo.getFace() + "");
									displayLogo(userInfo.getFace());
									// subscribe 0 prompts the user to verify the account: confirm
									// opens RegisterVerifyActivity with the current account as an
									// extra, and cancel just closes the prompt.
									if (userInfo.getSubscribe() == 0){
										View v = LayoutInflater.from(context).inflate(R.layout.dialog_hint_ok_cancel, null);
										final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
										dialog.setContentView(v);
										((TextView)v.findViewById(R.id.dialog_textView_message)).setText(getString(R.string.account_not_activate));
										v.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												Intent intent = new Intent(context,RegisterVerifyActivity.class);
												intent.putExtra("account", account);
												startActivity(intent);
												dialog.dismiss();
											}
										});
										v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												dialog.dismiss();
											}
										});
										dialog.show();
									}
									// The dialog does not block, so the database row is written
									// while the prompt is still on screen.
									dbHelper.createUser(user);
								}else {
									Gson gson = new Gson();
									// 通过Gson将data属性对应的值转换成对应的实体类对象
									UserInfo userInfo = gson.fromJson(jsonObject.getString("userinfo"), UserInfo.class);
									Trace.e(TAG, "加载网络图片：" + userInfo.getFace());
									user.setFace(userInfo.getFace());
									displayLogo(userInfo.getFace());
									user.setEmail(userInfo.getEmail());
									user.setSex(userInfo.getSex());
									user.setBirthday(userInfo.getBirthday());
									user.setCity(userInfo.getCity());
									user.setCountry(userInfo.getCountry());
									user.setMobile(userInfo.getMobile());
									user.setNickname(userInfo.getNickname());
									user.setPassword(userInfo.getPassword());
									user.setVer(userInfo.getVer());
									if (userInfo.getSubscribe() == 0){
										View v = LayoutInflater.from(context).inflate(R.layout.dialog_hint_ok_cancel, null);
										final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
										dialog.setContentView(v);
										((TextView)v.findViewById(R.id.dialog_textView_message)).setText(getString(R.string.account_not_activate));
										v.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												Intent intent = new Intent(context,RegisterVerifyActivity.class);
												intent.putExtra("account", account);
												startActivity(intent);
												dialog.dismiss();
											}
										});
										v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												dialog.dismiss();
											}
										});
										dialog.show();
									}
									dbHelper.updateUser(user);
								}
								// Runs after both branches, so all labels reflect the values just
								// written.
								display();
								break;
							// errcode 2000 shows the session_timeout_err choice, whose buttons are
							// handled by clickListener.
							case 2000:
								showDoubleBtnDialog(R.string.session_timeout_err, clickListener);
								break;
							// Same prompt as the subscribe 0 case, except that
							// RegisterVerifyActivity is started without the account extra.
							case CodeNum.NOT_ACTIVATED:
									View v = LayoutInflater.from(context).inflate(R.layout.dialog_hint_ok_cancel, null);
									final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
									dialog.setContentView(v);
									((TextView)v.findViewById(R.id.dialog_textView_message)).setText(getString(R.string.account_not_activate));
									v.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											startActivity(new Intent(context,RegisterVerifyActivity.class));
											dialog.dismiss();
										}
									});
									v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											dialog.dismiss();
										}
									});
									dialog.show();
									break;
							default:
								// Every other errcode goes to CodeNum.executeCode.
								CodeNum.executeCode(UserInfoActivity.this, code,null,false);
								break;
							}
						}
					} catch (Exception e) {
						// Any parse or UI failure inside the callback is only logged, and the
						// screen keeps its previous values.
						e.printStackTrace();
						Trace.e(TAG, "获取用户数据出错");
					}
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			Trace.e(TAG, "异步请求用户信息出错", e);
		}
	}

	// 修改用户昵称
	private void nickNameDialog() {
		View v = getLayoutInflater().inflate(R.layout.dialog_modify_nickname, null);
		final Dialog dialog = new Dialog(UserInfoActivity.this, R.style.mystyle);
		dialog.setContentView(v);
		dialog.show();
		dialog.getWindow().setGravity(Gravity.CENTER);
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// The dialog is the screen width minus 130 px; for example, a 1080 px display gives a 950
		// px dialog. The same sizing is used by the other dialogs in this class.
		dialog.getWindow().setLayout(dm.widthPixels - 130, WindowManager.LayoutParams.WRAP_CONTENT);
		Button confirm_button = (Button) v.findViewById(R.id.dialog_modifyNickName_confirm_button);
		final EditText dialogEdit_nickname = (EditText) v.findViewById(R.id.editText_nickName);
		Button cancel_button = (Button) v.findViewById(R.id.dialog_modifyNickName_cannal_button);
		final TextView hintTextView = (TextView) v.findViewById(R.id.dialog_modifyNickName_hint_textView);
		hintTextView.setVisibility(View.GONE);
		// onTextChanged hides the hint on every edit, then afterTextChanged shows the
		// maximum-length hint again only when the raw String length is exactly 16.
		dialogEdit_nickname.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				hintTextView.setVisibility(View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 获取编辑框内的长度
				int number = s.toString().length();
				if (number == 16) {
					hintTextView.setVisibility(View.VISIBLE);
					hintTextView.setTextColor(Color.RED);
					hintTextView.setText(R.string.hint_nickname_max_lenth);
				} else {
					hintTextView.setVisibility(View.GONE);
				}
			}
		});
		// 点击确认按钮事件
		confirm_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取编辑框昵称
				String nick = dialogEdit_nickname.getText().toString();
				// （四到十六个字符）
				if (!isNicknameLengthLegal(nick)) {
					hintTextView.setVisibility(View.VISIBLE);
					hintTextView.setText(R.string.hint_nickname_length);
					hintTextView.setTextColor(Color.RED);
					dialog.onContentChanged();
				}
				else if (!Util.isNickName(nick)) {
					hintTextView.setVisibility(View.VISIBLE);
					hintTextView.setText(R.string.hint_not_null);
					hintTextView.setTextColor(Color.RED);
					dialog.onContentChanged();
				}
				else {
					// 修改昵称
					updateUserNameToDevice(nick);
					// 修改本地数据
					updateUserNameToLocal(nick);
					//修改网络数据
					if (!StringUtils.equals("0", account)) {
					// The guest profile "0" is saved only on the bracelet and locally; the server
					// call is skipped.
					updateUserNameToNetwork(nick);
					}
					// The dialog closes at once; the server reply later only shows a toast or goes
					// to CodeNum handling.
					dialog.dismiss();
					
				}
			}
		});
		// 点击取消按钮事件
		cancel_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Relies on user having been loaded already; any exception is printed, and in that case the
	 * label is not refreshed.
	 */
	private void updateUserNameToLocal(String nick) {
		try {
			user.setNickname(nick);
			dbHelper.updateUser(user);
			display();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 验证是否是四到十六个字
	 */
	private static boolean isNicknameLengthLegal(String strName) {
		// 获取长度
		int nameLength = Util.length(strName);
		// Example: a length of 3 fails, lengths 4 and 16 pass, and 17 fails.
		return nameLength >= 4 && nameLength <= 16;
	}

	// 修改头像
	private void updateLogo(final String md5) {
		// Every update request has this shape: {opt:"update", userinfo:{one field},
		// userKey:account, keyType from shared storage}. Only the userinfo field differs between
		// updateLogo, updateWeight, updateUserNameToNetwork, updateBirthday, updateSex and
		// updateHeight.
		JSONObject jsonObject = new JSONObject();
		JSONObject userInfoJson = new JSONObject();
		try {
			userInfoJson.putOpt("face", md5);
			jsonObject.putOpt("opt", "update");
			jsonObject.putOpt("userinfo", userInfoJson);
			jsonObject.putOpt("userKey", account);
			jsonObject.putOpt("keyType", shared.getAttribute("keyType"));
			AsyncHttpUtil.post(Constant.SERVER + "/spk-server/user/update", jsonObject.toString(), new TextHttpResponseHandler() {
				@Override
				public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
					HintDialog.showDialog(context, getString(R.string.hint_network));
				}

				@Override
				public void onSuccess(int i, Header[] headers, String s) {
					Trace.e(TAG, "修改图片返回信息" + s);
					if (!StringUtils.isEmpty(s)) {
						try {
							JSONObject jsonObject = new JSONObject(s);
							int code = jsonObject.getInt("errcode");
							if (code == 0) {
								Toast.makeText(context, getString(R.string.update_userinfo_succeed),
										Toast.LENGTH_LONG).show();
								// The local face is replaced by the bare md5 only after the server
								// accepts it, and only when a user is cached.
								if (user != null) {
									user.setFace(md5);
									try {
										dbHelper.updateUser(user);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else {
								CodeNum.executeCode(UserInfoActivity.this, code, null, false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 显示布局
	private void display() {
		// Does nothing until a user is loaded, so the layout defaults stay visible while
		// getNetworkData is still pending.
		if (user != null) {
			// 获取日历对象
			Calendar calendar = Calendar.getInstance();
			// The birthday is stored in seconds, and temp is a long, so temp * 1000 cannot
			// overflow. Example: 590000000 s becomes 590000000000 ms, a day in 1988.
			long temp = user.getBirthday();
			calendar.setTimeInMillis(temp * 1000);
			currentYear = calendar.get(Calendar.YEAR);
			// Calendar.MONTH is 0-based; adding 1 matches the 1-based months table that the month
			// wheel indexes.
			currentMonth = calendar.get(Calendar.MONTH) + 1;
			currentDate = calendar.get(Calendar.DATE);
			String birthdayVal = Util.DateToString(calendar.getTime());
			String ageVal = Util.getAge(calendar.getTime(), new Date());
			birthdayTxt.setText(birthdayVal);
			ageTxt.setText(ageVal);
			// These also decide where the weight and height wheels start when their dialogs open.
			currentWeight = (int) user.getWeight();
			weightTxt.setText(currentWeight + getString(R.string.unit_kg));
			currentHeight = user.getStature();
			heightTxt.setText(currentHeight + getString(R.string.unit_cm));
			// If getGender matches none of the three values, the icons and label keep their
			// previous state.
			if (User.Gender.male == user.getGender()) {
				male.setImageDrawable(getResources().getDrawable(R.drawable.male_enabled));
				female.setImageDrawable(getResources().getDrawable(R.drawable.female_disabled));
				textView.setText(getString(R.string.male));
			} else if (User.Gender.female == user.getGender()) {
				female.setImageDrawable(getResources().getDrawable(R.drawable.female_enabled));
				male.setImageDrawable(getResources().getDrawable(R.drawable.male_disabled));
				textView.setText(getString(R.string.female));
			} else if (User.Gender.unknown == user.getGender()) {
				female.setImageDrawable(getResources().getDrawable(R.drawable.female_disabled));
				male.setImageDrawable(getResources().getDrawable(R.drawable.male_disabled));
				textView.setText(getString(R.string.unknown));
			}
			if (!StringUtils.isEmpty(account) && !account.equals("0")) {
				loginOrSwitchLogin.setText(getString(R.string.switch_user));
				hint.setVisibility(View.GONE);
			}
			nickTxt.setText(user.getNickname());
		}
	}

	// 处理界面控件的点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clicking the nickname label opens the edit dialog; a male click passes 0 and a female
		// click passes 1 to updateGender.
		case R.id.person_modify_ed_name:
			nickNameDialog();
			break;
		// 点击男生性别
		case R.id.male_icon:
			male.setImageDrawable(getResources().getDrawable(R.drawable.male_enabled));
			female.setImageDrawable(getResources().getDrawable(R.drawable.female_disabled));
			textView.setText(getString(R.string.male));
			updateGender(0);
			break;
		case R.id.female_icon:
			female.setImageDrawable(getResources().getDrawable(R.drawable.female_enabled));
			male.setImageDrawable(getResources().getDrawable(R.drawable.male_disabled));
			textView.setText(getString(R.string.female));
			updateGender(1);
			break;
		case R.id.linearLayout:
			editBirth();
			break;
		case R.id.layoutHeight:
			editHeight();
			break;
		case R.id.layoutWeight:
			editWeight();
			break;
		case R.id.loginOrSwitchLogin:
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("from", TAG);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 更新用户性别
	 * 
	 * @param gender
	 */
	void updateGender(int gender) {
		try {
			// 依据用户的账户查询
			if (!StringUtils.isEmpty(account) && null == user) {
				user = dbHelper.getUser(account);
			}
			if (user != null) {
				user.setGender(gender);
				dbHelper.updateUser(user);
				if (!StringUtils.equals("0", account)) {
					// Sends user.getSex() as read back after setGender, not the raw click value.
					updateSex(user.getSex());
				}
				// updateUserInfoToDevice parses ageTxt as an integer; a non-numeric age throws
				// here and is caught below.
				updateUserInfoToDevice();
			} else {
				Trace.e(TAG, "客户端故障");
			}

		} catch (Exception e) {
			e.printStackTrace();
			Trace.e(TAG, "修改性别出错", e);
		}
	}

	// 选择出生年月
	private void editBirth() {
		initBirthday();
		dialog = new Dialog(UserInfoActivity.this, R.style.mystyle);
		View v = getLayoutInflater().inflate(R.layout.dialog_brith, null);
		dialog.setContentView(v);
		dialog.getWindow().setGravity(Gravity.CENTER);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Same sizing as the nickname dialog: screen width minus 130 px, with wrapped height.
		dialog.getWindow().setLayout(dm.widthPixels - 130, WindowManager.LayoutParams.WRAP_CONTENT);
		Window window = dialog.getWindow();

		year = (AbstractWheel) window.findViewById(R.id.year);
		month = (AbstractWheel) window.findViewById(R.id.month);
		date = (AbstractWheel) window.findViewById(R.id.date);
		// Each wheel's range comes from the first and last table entries, so wheel index i equals
		// table index i. Month and day use %02d, so 8 shows as "08".
		year.setViewAdapter(new NumericWheelAdapter(UserInfoActivity.this, years[0], years[years.length - 1]));
		month.setViewAdapter(new NumericWheelAdapter(UserInfoActivity.this, months[0], months[months.length - 1], "%02d"));
		date.setViewAdapter(new NumericWheelAdapter(UserInfoActivity.this, dates[0], dates[dates.length - 1], "%02d"));
		// loadUser only refreshes account and the cached user; the wheels are positioned from
		// currentYear, currentMonth and currentDate as left by display() or earlier wheel changes.
		loadUser();
		year.setCurrentItem(Util.indexOf(years, currentYear));
		month.setCurrentItem(Util.indexOf(months, currentMonth));
		date.setCurrentItem(Util.indexOf(dates, currentDate));
		// Listeners are attached after the initial setCurrentItem calls, so the opening position
		// never runs through the clamping logic.
		year.addChangingListener(getChangingListener(WheelPicker.year));
		month.addChangingListener(getChangingListener(WheelPicker.month));
		date.addChangingListener(getChangingListener(WheelPicker.date));
		window.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null isLogin counts as logged in; the guest branch runs only when isLogin is
				// false or account is empty.
				Boolean isLogin = (Boolean) shared.getAttribute("isLogin");
				java.util.Calendar calendar = java.util.Calendar.getInstance();
				// Converts the month back to 0-based; the time of day is kept from now. Example:
				// 1988, 8, 8 sets 8 August 1988.
				calendar.set(currentYear, currentMonth - 1, currentDate);
				try {
					String birthdayVal = Util.DateToString(calendar.getTime());
					String ageVal = Util.getAge(calendar.getTime(), new Date());
					birthdayTxt.setText(birthdayVal);
					ageTxt.setText(ageVal);
					if ((isLogin != null && !isLogin) || StringUtils.isEmpty(account)) {
						// For the guest profile, the row keyed "0" is loaded or a new User is
						// made, tagged with email "0", and written with createUser even when it
						// already existed.
						user = dbHelper.getUser("0");
						if (user == null) {
							user = new User();
						}
						user.setEmail("0");
						user.setBirthday((int) (calendar.getTimeInMillis() / 1000));
						dbHelper.createUser(user);
					} else {
						if (user == null) {
							user = new User();
							user.setAccount(account);
							// Stored as whole seconds in an int; for example, 590000000123 ms
							// becomes 590000000.
							user.setBirthday((int) (calendar.getTimeInMillis() / 1000));
							dbHelper.createUser(user);
						} else {
							Trace.e(TAG, calendar.getTimeInMillis() + "");
							long l = calendar.getTimeInMillis();
							user.setBirthday((int) (l / 1000));
							dbHelper.updateUser(user);
						}
					}
					if (!StringUtils.equals("0", account)) {
						updateBirthday((int) (calendar.getTimeInMillis() / 1000));
					}
					// The bracelet record also carries the new age, which the lines above already
					// put into ageTxt.
					updateUserInfoToDevice();
				} catch (Exception e) {
					e.printStackTrace();
					Trace.e(TAG, "插入数据出错", e);
					Toast.makeText(context, getString(R.string.save_failure), Toast.LENGTH_LONG).show();
				}
				// The dialog is dismissed on both success and failure.
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Sends userinfo {weight}; on success it only shows a toast, because the caller has already
	 * saved the local row.
	 */
	private void updateWeight(int weight) {
		JSONObject jsonObject = new JSONObject();
		JSONObject userInfoJson = new JSONObject();
		try {
			userInfoJson.putOpt("weight", weight);
			jsonObject.putOpt("opt", "update");
			jsonObject.putOpt("userinfo", userInfoJson);
			jsonObject.putOpt("userKey", account);
			jsonObject.putOpt("keyType", shared.getAttribute("keyType"));
			AsyncHttpUtil.post(Constant.SERVER + "/spk-server/user/update", jsonObject.toString(), new TextHttpResponseHandler() {
				@Override
				public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
					HintDialog.showDialog(context, getString(R.string.hint_network));
				}

				@Override
				public void onSuccess(int i, Header[] headers, String s) {
					Trace.e(TAG, "修改体重返回信息" + s);
					if (!StringUtils.isEmpty(s)) {
						try {
							JSONObject jsonObject = new JSONObject(s);
							int code = jsonObject.getInt("errcode");
							if (code == 0) {
								Toast.makeText(context, getString(R.string.update_userinfo_succeed), Toast.LENGTH_LONG)
										.show();
							} else {
								CodeNum.executeCode(UserInfoActivity.this, code, null, false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新用户信息
	 */
	private void updateUserInfoToDevice() {
		// Packs an 8-byte record. Byte 0 is 1; bytes 1-2 are the stature, low byte then high byte;
		// bytes 3-4 are the weight the same way; byte 5 is the gender code; byte 6 is the age;
		// byte 7 is 0. Example: 170 cm, 60 kg, female, age 30 gives 01 AA 00 3C 00 01 1E 00.
		byte[] bytes = new byte[8];
		bytes[0] = 1;
		int temp1 = user.getStature();
		int temp2 = temp1 >> 8;
		bytes[1] = (byte) (temp1 & 0xff);
		bytes[2] = (byte) (temp2 & 0xff);
		temp1 = (int) user.getWeight();
		temp2 = temp1 >> 8;
		bytes[3] = (byte) (temp1 & 0xff);
		bytes[4] = (byte) (temp2 & 0xff);
		// 性别（0x00 Male; 0x01 Female; 0x02 Unknow）
		if (user.getGender() == User.Gender.female) {
			bytes[5] = 0x01;
		} else if (user.getGender() == User.Gender.male) {
			bytes[5] = 0x00;
		} else {
			bytes[5] = 0x02;
		}
		// The age comes from the on-screen text rather than from the birthday, and only its low 8
		// bits are kept.
		bytes[6] = (byte) (Integer.parseInt(ageTxt.getText().toString()) & 0xff);
		bytes[7] = 0;
		bleService = BleService.getInstance();
		if (bleService != null) {
			bleService.updateUserInfo(bytes);
		}
	}

	// 修改用户昵称
	private void updateUserNameToDevice(String name) {
		try {
			// Builds a 13-byte record: byte 0 is 2, then up to 12 bytes of the UTF-8 name, with
			// the rest left at zero. Example: "abcd" gives 02 61 62 63 64 followed by eight zero
			// bytes.
			byte[] nameByte = name.getBytes("utf-8");
			byte[] bytes = new byte[13];
			bytes[0] = 2;
			System.arraycopy(nameByte, 0, bytes, 1, (nameByte.length <= 12 ? nameByte.length : 12));
			bleService = BleService.getInstance();
			if (bleService != null) {
				bleService.updateUserInfo(bytes);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends userinfo {nickname}; on success it also sets nickTxt, which updateUserNameToLocal has
	 * already updated.
	 */
	private void updateUserNameToNetwork(final String nick) {
		JSONObject jsonObject = new JSONObject();
		JSONObject userInfoJson = new JSONObject();
		try {
			userInfoJson.putOpt("nickname", nick);
			jsonObject.putOpt("opt", "update");
			jsonObject.putOpt("userinfo", userInfoJson);
			jsonObject.putOpt("userKey", account);
			jsonObject.putOpt("keyType", shared.getAttribute("keyType"));
			AsyncHttpUtil.post(Constant.SERVER + "/spk-server/user/update", jsonObject.toString(), new TextHttpResponseHandler() {
				@Override
				public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
					HintDialog.showDialog(context, getString(R.string.hint_network));
				}

				@Override
				public void onSuccess(int i, Header[] headers, String s) {
					Trace.e(TAG, "修改昵称返回信息" + s);
					if (!StringUtils.isEmpty(s)) {
						try {
							JSONObject jsonObject = new JSONObject(s);
							int code = jsonObject.getInt("errcode");
							if (code == 0) {
								Toast.makeText(context, getString(R.string.update_userinfo_succeed), Toast.LENGTH_LONG)
										.show();
								nickTxt.setText(nick);
							} else {
								CodeNum.executeCode(UserInfoActivity.this, code, null, false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends userinfo {birthday} in seconds, the same unit as the stored User field.
	 */
	private void updateBirthday(int birthday) {
		JSONObject jsonObject = new JSONObject();
		JSONObject userInfoJson = new JSONObject();
		try {
			userInfoJson.putOpt("birthday", birthday);
			jsonObject.putOpt("opt", "update");
			jsonObject.putOpt("userinfo", userInfoJson);
			jsonObject.putOpt("userKey", account);
			jsonObject.putOpt("keyType", shared.getAttribute("keyType"));
			AsyncHttpUtil.post(Constant.SERVER + "/spk-server/user/update", jsonObject.toString(), new TextHttpResponseHandler() {
				@Override
				public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
					HintDialog.showDialog(context, getString(R.string.hint_network));
				}

				@Override
				public void onSuccess(int i, Header[] headers, String s) {
					Trace.e(TAG, "修改生日返回信息" + s);
					if (!StringUtils.isEmpty(s)) {
						try {
							JSONObject jsonObject = new JSONObject(s);
							int code = jsonObject.getInt("errcode");
							if (code == 0) {
								Toast.makeText(context, getString(R.string.update_userinfo_succeed), Toast.LENGTH_LONG)
										.show();
							} else {
								CodeNum.executeCode(UserInfoActivity.this, code, null, false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends userinfo {sex} with the value updateGender reads back from the User.
	 */
	private void updateSex(int sex) {
		JSONObject jsonObject = new JSONObject();
		JSONObject userInfoJson = new JSONObject();
		try {
			userInfoJson.putOpt("sex", sex);
			jsonObject.putOpt("opt", "update");
			jsonObject.putOpt("userinfo", userInfoJson);
			jsonObject.putOpt("userKey", account);
			jsonObject.putOpt("keyType", shared.getAttribute("keyType"));
			AsyncHttpUtil.post(Constant.SERVER + "/spk-server/user/update", jsonObject.toString(), new TextHttpResponseHandler() {
				@Override
				public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
					HintDialog.showDialog(context, getString(R.string.hint_network));
				}

				@Override
				public void onSuccess(int i, Header[] headers, String s) {
					Trace.e(TAG, "修改性别返回信息" + s);
					if (!StringUtils.isEmpty(s)) {
						try {
							JSONObject jsonObject = new JSONObject(s);
							int code = jsonObject.getInt("errcode");
							if (code == 0) {
								Toast.makeText(context, getString(R.string.update_userinfo_succeed), Toast.LENGTH_LONG)
										.show();
							} else {
								CodeNum.executeCode(UserInfoActivity.this, code, null, false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends userinfo {stature}, the field name the server and User use for height.
	 */
	private void updateHeight(int height) {
		JSONObject jsonObject = new JSONObject();
		JSONObject userInfoJson = new JSONObject();
		try {
			userInfoJson.putOpt("stature", height);
			jsonObject.putOpt("opt", "update");
			jsonObject.putOpt("userinfo", userInfoJson);
			jsonObject.putOpt("userKey", account);
			jsonObject.putOpt("keyType", shared.getAttribute("keyType"));
			AsyncHttpUtil.post(Constant.SERVER + "/spk-server/user/update", jsonObject.toString(), new TextHttpResponseHandler() {
				@Override
				public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
					HintDialog.showDialog(context, getString(R.string.hint_network));
				}

				@Override
				public void onSuccess(int i, Header[] headers, String s) {
					Trace.e(TAG, "修改性别返回信息" + s);
					if (!StringUtils.isEmpty(s)) {
						try {
							JSONObject jsonObject = new JSONObject(s);
							int code = jsonObject.getInt("errcode");
							if (code == 0) {
								Toast.makeText(context, getString(R.string.update_userinfo_succeed), Toast.LENGTH_LONG)
										.show();
							} else {
								CodeNum.executeCode(UserInfoActivity.this, code, null, false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 修改体重
	private void editWeight() {
		initWeight();
		dialog = new Dialog(UserInfoActivity.this, R.style.mystyle);
		View v = getLayoutInflater().inflate(R.layout.dialog_weight, null);
		dialog.setContentView(v);
		dialog.getWindow().setGravity(Gravity.CENTER);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		dialog.getWindow().setLayout(dm.widthPixels - 130, WindowManager.LayoutParams.WRAP_CONTENT);
		Window window = dialog.getWindow();
		final AbstractWheel weight = (AbstractWheel) window.findViewById(R.id.weight);
		final AbstractWheel unit = (AbstractWheel) window.findViewById(R.id.unit);
		// The range is 15 to 314 from the weights table; the second wheel only shows the kg label
		// through WeightAdapter.
		weight.setViewAdapter(new NumericWheelAdapter(UserInfoActivity.this, weights[0], weights[weights.length - 1]));
		unit.setViewAdapter(new WeightAdapter(this, WheelPicker.weight));
		loadUser();
		// The stored weight overrides currentWeight before the wheel is positioned, so a change
		// scrolled in an earlier cancelled dialog is discarded.
		if (user != null) {
			currentWeight = (int) user.getWeight();
			weightTxt.setText(currentWeight + getString(R.string.unit_kg));
		}
		weight.setCurrentItem(Util.indexOf(weights, currentWeight));
		weight.addChangingListener(getChangingListener(WheelPicker.weight));
		window.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		window.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Boolean isLogin = (Boolean) shared.getAttribute("isLogin");
				try {
					// 设置用户体重的显示
					String weightVal = currentWeight + getString(R.string.unit_kg);
					weightTxt.setText(weightVal);
					if ((isLogin != null && !isLogin) || StringUtils.isEmpty(account)) {
						user = dbHelper.getUser("0");
						if (user == null) {
							user = new User();
						}
						user.setEmail("0");
						user.setWeight(currentWeight);
						dbHelper.createUser(user);
					} else {
						// Unlike the birthday dialog, this reloads the user by account on every
						// confirm and replaces the cached object.
						user = dbHelper.getUser(account);
						if (user == null) {
							user = new User();
							user.setAccount(account);
							user.setWeight(currentWeight);
							dbHelper.createUser(user);
						} else {
							user.setWeight(currentWeight);
							dbHelper.updateUser(user);
						}
					}
					if (!StringUtils.equals("0", account)) {
						updateWeight(currentWeight);
					}
					// This updates the bracelet even for the guest profile, and it parses ageTxt,
					// which must already hold a number.
					updateUserInfoToDevice();
				} catch (Exception e) {
					e.printStackTrace();
					Trace.e(TAG, "插入数据出错", e);
					Toast.makeText(context, getString(R.string.save_failure), Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 获取用户实例（从数据库中）
	 */
	private void loadUser() {
		// The account is re-read from shared storage on every call, so a login done elsewhere is
		// picked up when a dialog opens; the database is queried only while no user is cached.
		account = (String) shared.getAttribute("currentAccount");
		try {
			// 依据用户的账户查询
			if (!StringUtils.isEmpty(account) && null == user) {
				user = dbHelper.getUser(account);
				if (null == user) {
					// The fallback fetch is asynchronous, so user stays null here until the
					// callback in getNetworkData creates it.
					getNetworkData();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Trace.e(TAG, "查询数据出错", e);
		}
	}

	// 修改身高
	private void editHeight() {
		initHeight();
		dialog = new Dialog(UserInfoActivity.this, R.style.mystyle);
		View v = getLayoutInflater().inflate(R.layout.dialog_height, null);
		dialog.setContentView(v);
		dialog.getWindow().setGravity(Gravity.CENTER);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		dialog.getWindow().setLayout(dm.widthPixels - 130, WindowManager.LayoutParams.WRAP_CONTENT);
		Window window = dialog.getWindow();
		final AbstractWheel height = (AbstractWheel) window.findViewById(R.id.height);
		final AbstractWheel unit = (AbstractWheel) window.findViewById(R.id.unit);
		// The range is 60 to 219 from the heights table, with a cm label on the second wheel.
		height.setViewAdapter(new NumericWheelAdapter(UserInfoActivity.this, heights[0], heights[heights.length - 1]));
		unit.setViewAdapter(new WeightAdapter(this, WheelPicker.height));
		loadUser();
		// As with weight, the stored stature resets currentHeight, so a scroll from a cancelled
		// dialog does not carry over.
		if (user != null) {
			currentHeight = user.getStature();
			heightTxt.setText(currentHeight + getString(R.string.unit_cm));
		}
		height.setCurrentItem(Util.indexOf(heights, currentHeight));
		height.addChangingListener(getChangingListener(WheelPicker.height));
		window.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		window.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Boolean isLogin = (Boolean) shared.getAttribute("isLogin");
				try {
					String heightVal = currentHeight + getString(R.string.unit_cm);
					heightTxt.setText(heightVal);
					if ((isLogin != null && !isLogin) || StringUtils.isEmpty(account)) {
						user = dbHelper.getUser("0");
						if (user == null) {
							user = new User();
						}
						user.setEmail("0");
						user.setStature(currentHeight);
						dbHelper.createUser(user);
					} else {
						user = dbHelper.getUser(account);
						if (user == null) {
							user = new User();
							user.setAccount(account);
							user.setStature(currentHeight);
							dbHelper.createUser(user);
						} else {
							user.setStature(currentHeight);
							dbHelper.updateUser(user);
						}
					}
					if (!StringUtils.equals("0", account)) {
						updateHeight(currentHeight);
					}
					updateUserInfoToDevice();
					// Only the height dialog shows a save_success toast of its own; the other
					// editors rely on the server reply's toast.
					Toast.makeText(context, getString(R.string.save_success), Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
					Trace.e(TAG, "插入数据出错", e);
					Toast.makeText(context, getString(R.string.save_failure), Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// 设置监听事件
	@Override
	public void setViewListener() {
		nickTxt.setOnClickListener(this);
		loginOrSwitchLogin.setOnClickListener(this);
		male.setOnClickListener(this);
		female.setOnClickListener(this);
		// These three ids are the birthday, height and weight rows; onClick opens the matching
		// wheel dialog for each.
		findViewById(R.id.linearLayout).setOnClickListener(this);
		findViewById(R.id.layoutHeight).setOnClickListener(this);
		findViewById(R.id.layoutWeight).setOnClickListener(this);
	}

	// 拿到布局控件的id
	@Override
	public void getViewID() {
		female = (ImageView) findViewById(R.id.female_icon);
		textView = (TextView) findViewById(R.id.textView);
		hint = (TextView) findViewById(R.id.hint);
		loginOrSwitchLogin = (Button) findViewById(R.id.loginOrSwitchLogin);
		male = (ImageView) findViewById(R.id.male_icon);
		birthdayTxt = (TextView) findViewById(R.id.birthdy);
		ageTxt = (TextView) findViewById(R.id.age);
		weightTxt = (TextView) findViewById(R.id.weight);
		circleImageView = (CircleImageView) findViewById(R.id.userIcon);
		heightTxt = (TextView) findViewById(R.id.height);
		nickTxt = (TextView) findViewById(R.id.person_modify_ed_name);
	}

	@Override
	public void init() {
		// context must be set before loadUser, because getNetworkData's callbacks use it.
		context = this;
		loadUser();
		display();
	}

	/**
	 * Buttons of the session-timeout dialog: positive opens LoginActivity, and negative calls
	 * cancelDialog.
	 */
	DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				startActivity(new Intent(context, LoginActivity.class));
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				cancelDialog();
				break;
			}
		}
	};

	@Override
	public void displayRight(View view) {
		// The right-hand header action starts the avatar flow through selectPhoto.
		selectPhoto();
	}

	@Override
	public void displayLeft(View view) {

	}

	/**
	 * Tells the shared wheel listener which value a wheel edits, and tells WeightAdapter which
	 * unit to show.
	 */
	enum WheelPicker {

		year, month, date, weight, height;
	}

	/**
	 * Single-item wheel adapter that shows only a unit label: kg for WheelPicker.weight and cm for
	 * anything else.
	 */
	class WeightAdapter extends AbstractWheelTextAdapter {
		private WheelPicker wheelPicker;

		protected WeightAdapter(Context context, WheelPicker wheelPicker) {
			super(context, R.layout.layout_text, NO_RESOURCE);
			setItemTextResource(R.id.unit);
			this.wheelPicker = wheelPicker;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return 1;
		}

		@Override
		protected CharSequence getItemText(int index) {
			// getItemsCount returns 1, so index is always 0, and only the picker type decides the
			// text.
			return wheelPicker == WheelPicker.weight ? getString(R.string.unit_kg) : getString(R.string.unit_cm);
		}

	}

	/**
	 * 显示用户的logo
	 * 
	 * @param name
	 * @throws JSONException
	 * @throws UnsupportedEncodingException
	 */
	private void displayLogo(final String name) throws JSONException, UnsupportedEncodingException {
		// Requests the whole image (index 0, end -1) by its md5; an empty name skips the request,
		// and failures are ignored.
		if (!StringUtils.isEmpty(name)) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.putOpt("md5", name);
			jsonObject.putOpt("type", "img");
			jsonObject.putOpt("index", 0);
			jsonObject.putOpt("end", -1);
			AsyncHttpUtil.post(Constant.SERVER + "/spk-server/file/get", jsonObject.toString(), new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
					// The decoded image is written to a timestamped file and shown through
					// ImageLoader by file URI; the same URI is remembered as headLogo.
					Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
					String fileName = String.valueOf(System.currentTimeMillis());
					saveBitmapToSd(bitmap, fileName + ".jpg");
					String logo = "file://" + SDCARD + fileName + ".jpg";
					ImageLoader.getInstance().displayImage(logo, circleImageView, MyApplication.default_persion_options);
					// 保存用户logo
					shared.setAttribute("headLogo", logo);
				}
			});
		}
	}

	private OnWheelChangedListener getChangingListener(final WheelPicker wheelPicker) {
		return new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				// Today's date, with a 0-based month; used to stop the picked birthday from moving
				// past today.
				java.util.Calendar calendar = java.util.Calendar.getInstance();
				int year_ = calendar.get(java.util.Calendar.YEAR);
				int month_ = calendar.get(java.util.Calendar.MONTH);
				int date_ = calendar.get(java.util.Calendar.DATE);
				if (wheelPicker == WheelPicker.year) {
					Trace.e(TAG, "year" + years[newValue]);
					currentYear = years[newValue];
					// When a later year is chosen, currentYear and the wheel snap back to the
					// current year, at index year_ - 1905 (for example, 114 for 2019). If the
					// picked month is this month or later, the month wheel moves to this month,
					// and the day wheel moves the same way.
					if (currentYear > year_) {
						year.setCurrentItem(year_ - 1905);
						currentYear = year_;
						if (month_ + 1 <= currentMonth) {
							month.setCurrentItem(month_);
							if (date_ <= currentDate)
								date.setCurrentItem(date_ - 1);

						}
					}
					// Leap test: divisible by 400, or by 4 but not by 100. Example: day 31 in
					// February of 2000 becomes 29 at index 28, while in 1989 it becomes 28 at
					// index 27.
					if (currentDate > 28 && currentMonth == 2) {
						if ((currentYear % 100 == 0 && currentYear % 400 == 0)
								|| (currentYear % 100 != 0 && currentYear % 4 == 0)) {
							currentDate = 29;
							date.setCurrentItem(28);
						} else {
							currentDate = 28;
							date.setCurrentItem(27);
						}
					}
				} else if (wheelPicker == WheelPicker.date) {
					// newValue is the day index, where day = newValue + 1, so a value above 27
					// means day 29 or later.
					if (currentMonth == 2 && newValue > 27) {
						if ((currentYear % 100 == 0 && currentYear % 400 == 0)
								|| (currentYear % 100 != 0 && currentYear % 4 == 0)) {
							currentDate = 29;
							wheel.setCurrentItem(28);
						} else {
							currentDate = 28;
							wheel.setCurrentItem(27);
						}
					} else if (newValue > 29 && (currentMonth == 4 || currentMonth == 6 || currentMonth == 9 || currentMonth == 11)) {
						currentDate = 30;
						wheel.setCurrentItem(29);
					} else {
						currentDate = dates[newValue];
					}
					// This uses >=, unlike the > in the year branch, so any day or month change
					// while the current year is selected runs the future-date check.
					if (currentYear >= year_) {
						year.setCurrentItem(year_ - 1905);
						if (month_ + 1 <= currentMonth) {
							month.setCurrentItem(month_);
							if (date_ <= currentDate)
								date.setCurrentItem(date_ - 1);
						}
					}
				} else if (WheelPicker.month == wheelPicker) {
					currentMonth = months[newValue];
					// After a month change, a day that no longer fits is clamped: 31 becomes 30 in
					// April, June, September and November, and February uses the same leap test as
					// above.
					if (currentDate > 30 && (currentMonth == 4 || currentMonth == 6 || currentMonth == 9 || currentMonth == 11)) {
						currentDate = 30;
						date.setCurrentItem(29);
					} else if (currentDate > 28 && currentMonth == 2) {
						if ((currentYear % 100 == 0 && currentYear % 400 == 0)
								|| (currentYear % 100 != 0 && currentYear % 4 == 0)) {
							currentDate = 29;
							date.setCurrentItem(28);
						} else {
							currentDate = 28;
							date.setCurrentItem(27);
						}
					}
					if (currentYear >= year_) {
						year.setCurrentItem(year_ - 1905);
						if (month_ + 1 <= currentMonth) {
							month.setCurrentItem(month_);
							if (date_ <= currentDate)
								date.setCurrentItem(date_ - 1);
						}
					}

				} else if (wheelPicker == WheelPicker.weight) {
					Trace.e(TAG, "weights" + weights[newValue]);
					// Weight and height only record the table value; it is saved when the dialog's
					// confirm button is pressed.
					currentWeight = weights[newValue];
				} else if (wheelPicker == WheelPicker.height) {
					Trace.e(TAG, "heights" + heights[newValue]);
					currentHeight = heights[newValue];
				}
			}
		};
	}

	// -----------------------下面是用户头像的修改----------------------------
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 1 is the camera, 2 is the gallery via GET_CONTENT, and 4 is the gallery
		// via PICK, all of which feed startPhotoZoom. Code 3 is the crop result, which is saved,
		// shown and uploaded.
		Trace.e(TAG, "onActivityResult " + requestCode + " , " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// 拍摄照片
		if (requestCode == 1 && resultCode == RESULT_OK) {
			String files = SDCARD + photoName + ".jpg";
			File file = new File(files);
			// The camera target was created empty before capture, so a zero length means the
			// camera wrote nothing, and no crop is started.
			if (file.length() > 0) {
				Uri uri = Uri.fromFile(file);
				startPhotoZoom(uri);
			}
		}
		// 直接从相册中获取
		else if (requestCode == 2) {
			if (data != null) {
				startPhotoZoom(data.getData());
			}
		} else if (requestCode == 4) {
			if (null != data) {
				// 获取所选照片的绝对路径
				String path = AndroidUtils.getPath(this, data);
				// AndroidUtils.getPath turns the PICK result into a file path, which is handed to
				// the crop as a file URI.
				startPhotoZoom(Uri.parse("file://" + path));
			}
		} else if (requestCode == 3) {
			Bundle extras;
			if (data != null) {
				extras = data.getExtras();
				if (null != extras) {
					// Because startPhotoZoom sets return-data, the crop returns the 200x200 bitmap
					// in the "data" extra.
					Bitmap bmp = (Bitmap) extras.getParcelable("data");
					if (null != bmp) {
						String fileName = String.valueOf(System.currentTimeMillis());
						saveBitmapToSd(bmp, fileName + ".jpg");
						File file = new File(SDCARD + fileName + ".jpg");
						// 提交图片
						try {
							String imgUrl = SDCARD + fileName + ".jpg";
							localLogo = "file://" + imgUrl;
							ImageLoader.getInstance().displayImage(localLogo, circleImageView, MyApplication.default_persion_options);
							// FileUtil.isExist receives handler, and a what = 1 message carrying
							// an md5 in its bundle later triggers updateLogo.
							FileUtil.isExist(file, handler, context);
						} catch (Exception e1) {
							e1.printStackTrace();
							Trace.e(TAG, "显示图片异常", e1);
						}
					}
				}
			}
		}
	}

	private String localLogo = "";// 本地logo地址

	/**
	 * Messages without a bundle are ignored. what = 1 carries the server md5 of the uploaded
	 * avatar. headLogo is set to the local file even for the guest account, which skips
	 * updateLogo.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			if (null != bundle) {
				switch (msg.what) {
				// 服务器返回的文件上传结果
				case 1:
					// 已登录账户才同步到服务器
					if (!StringUtils.equals("0", account)) {
						updateLogo(bundle.getString("md5", ""));
					}
					shared.setAttribute("headLogo", localLogo);
					break;
				default:
					break;
				}

			}
		}
	};

	private void selectPhoto() {
		// Without mounted external storage, only a toast is shown, because both the camera and
		// crop paths write under SDCARD.
		if (!FileUtil.sdCardExist()) {
			Toast.makeText(UserInfoActivity.this, R.string.sdcard_unmounted, Toast.LENGTH_SHORT).show();
		} else {
			mDialog = new Dialog(UserInfoActivity.this, R.style.dialog);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.show();
			mDialog.setContentView(R.layout.dialog_select_photo);
			mDialog.getWindow().setGravity(Gravity.CENTER);
			// 设置dialog的宽度
			Display display = getWindowManager().getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			mDialog.getWindow().setLayout(dm.widthPixels - 130, WindowManager.LayoutParams.WRAP_CONTENT);

			Window window = mDialog.getWindow();

			// 拍照
			window.findViewById(R.id.photograph).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					// The photo is saved to a freshly created empty file named by the current
					// milliseconds; photoName keeps that name for request code 1.
					Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					String file = SDCARD;
					File f = new File(file);
					if (!f.exists()) {
						f.mkdirs();
					}
					// 指定调用相机拍照后照片的储存路径
					Date date = new Date(System.currentTimeMillis());
					photoName = new StringBuilder(String.valueOf(date.getTime())).toString();
					File photoFile = new File(file + photoName + ".jpg");
					if (photoFile.exists()) {
						photoFile.delete();
					}
					try {
						photoFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					Uri uri = Uri.fromFile(photoFile);
					Trace.e("uri", uri + "");
					camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(camera, 1);
				}
			});
			// 手机相册
			window.findViewById(R.id.shoujixiangce).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					// From API 19, the PICK intent (request 4) is used and its path is resolved by
					// AndroidUtils; older versions use GET_CONTENT (request 2), whose URI goes to
					// the crop unchanged.
					if (Build.VERSION.SDK_INT >= 19) {
						Intent intent2 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent2, 4);
					} else {
						Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT);
						intent2.setType("image/*");
						startActivityForResult(intent2, 2);
					}
				}
			});

		}
	}

	/**
	 * Directory for camera captures, cropped avatars and downloaded avatars; it ends with a slash,
	 * so file names are appended directly.
	 */
	public String SDCARD = Environment.getExternalStorageDirectory() + "/Android/data/com/camera/demo/";

	public void startPhotoZoom(Uri uri) {

		// Asks the system crop activity for a square 1:1 crop scaled to 200x200 and returned
		// inline; the result arrives as request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 宽高比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		// crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// 是否保持比例
		intent.putExtra("scale", true);

		intent.putExtra("scaleUpIfNeeded", true);
		// 直接返回裁剪后的图片数据
		intent.putExtra("return-data", true);

		startActivityForResult(intent, 3);

	}

	/**
	 * 把创建的bitmap保存到sd卡中
	 * 
	 * @param bitmap
	 */
	private void saveBitmapToSd(Bitmap bitmap, String filename) {
		// Without mounted storage, it only toasts and writes nothing, so callers still build a
		// path to a file that does not exist.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(UserInfoActivity.this, getString(R.string.hint_sdcard), Toast.LENGTH_LONG).show();
		} else {
			File dir = new File(SDCARD);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String s = SDCARD + filename;
			File f = new File(s);
			FileOutputStream fOut = null;
			try {
				f.createNewFile();
				fOut = new FileOutputStream(f);
			} catch (Exception e1) {
				// If the file cannot be created or opened, it returns silently and the caller is
				// not told.
				return;
			}
			if (bitmap != null && fOut != null) {
				// JPEG at quality 100; the stream is flushed and closed only when both the bitmap
				// and the stream exist.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				try {
					fOut.flush();
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
