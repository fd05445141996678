/*
 * Runs the account registration screen: it gathers an account (mobile number or email), password,
 * nickname and an optional avatar, and posts them as JSON to the server's registration endpoint.
 * The register button is enabled only while all three text fields are non-empty. On a success or
 * "not activated" reply, the shared preferences are reset and seeded with the new account, the
 * user is cached in the local database, and RegisterVerifyActivity opens. An avatar comes from the
 * camera or the gallery and passes through a crop intent into a file on the SD card, whose MD5
 * arrives later through the handler and is sent as the user's face.
 */
package com.valvidex.SmartBracelet.aidu.activity;

import com.valvidex.SmartBracelet.aidu.Constant;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valvidex.SmartBracelet.aidu.MyApplication;
import com.valvidex.SmartBracelet.aidu.R;
import com.valvidex.SmartBracelet.aidu.Shared;
import com.valvidex.SmartBracelet.aidu.UtilActivity;
import com.valvidex.SmartBracelet.aidu.db.DbHelper;
import com.valvidex.SmartBracelet.aidu.entity.CodeNum;
import com.valvidex.SmartBracelet.aidu.entity.Register;
import com.valvidex.SmartBracelet.aidu.entity.User;
import com.valvidex.SmartBracelet.aidu.fragment.LoadFragment;
import com.valvidex.SmartBracelet.aidu.util.AndroidUtils;
import com.valvidex.SmartBracelet.aidu.util.AsyncHttpUtil;
import com.valvidex.SmartBracelet.aidu.util.FileUtil;
import com.valvidex.SmartBracelet.aidu.util.MD5;
import com.valvidex.SmartBracelet.aidu.util.Trace;
import com.valvidex.SmartBracelet.aidu.util.Util;
import com.valvidex.SmartBracelet.aidu.widget.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 注册表单
 * 
 */
public class RegisterFormActivity extends UtilActivity {

	/**
	 * Also passed as the "from" extra by gotoLogin, so the login screen can tell where it was
	 * opened from.
	 */
	public static final String TAG = RegisterFormActivity.class.getSimpleName();

	private Context context = null;
	private EditText nickName;
	private EditText accountEditText;
	private EditText password;
	private Button button;
	private ImageView deleteAccount;
	private ImageView deleteNickName;
	private Dialog mDialog;
	private CircleImageView circleImageView;
	private Bitmap bmp;
	private String photoName;
	/**
	 * The only message what the avatar handler acts on; such a message carries the avatar file's
	 * MD5 under the key "md5".
	 */
	private final static int SEND = 1;

	/**
	 * 本地的头像链接（没注册时）
	 */
	private String localLogo = "";

	/**
	 * Read from the "from" intent extra in init, and compared in back against LoadFragment.TAG and
	 * LoginActivity.TAG to decide which screen to reopen.
	 */
	private String from;// 从哪里来的

	/**
	 * Chosen in register by testing the account against the mobile pattern, then read in the
	 * response callback to store the matching "keyType".
	 */
	enum RegisterMode {
		mobile, email;
	}

	/**
	 * Stays email until register sees an account that matches the mobile pattern.
	 */
	private RegisterMode registerMode = RegisterMode.email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_form);

		// Set before init and the listeners are registered, though the response callback still
		// re-fetches it if it is null.
		shared = Shared.getInstance(this);
		context = this;

		init();
	}

	@Override
	public void back(View v) {
		// Reopens the screen named by the "from" extra before closing; if "from" is null or
		// matches neither tag, it only calls super.back.
		if (StringUtils.equals(LoadFragment.TAG, from))
			startActivity(new Intent(this, LoadActivity.class));
		else if (StringUtils.equals(LoginActivity.TAG, from))
			startActivity(new Intent(this, LoginActivity.class));
		super.back(v);
	}

	private void init() {
		from = getIntent().getStringExtra("from");
		// Needed because onActivityResult shows the cropped avatar through
		// ImageLoader.getInstance().
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		findViewById(R.id.seletePhoto).setOnClickListener(this);
		circleImageView = (CircleImageView) findViewById(R.id.imageView1);
		circleImageView.setOnClickListener(this);
		nickName = (EditText) this.findViewById(R.id.nickName);
		accountEditText = (EditText) this.findViewById(R.id.account);
		password = (EditText) this.findViewById(R.id.password);
		button = (Button) this.findViewById(R.id.registerFormFragment_button_register);
		deleteAccount = (ImageView) this.findViewById(R.id.deleteAccount);
		deleteNickName = (ImageView) this.findViewById(R.id.deleteNickname);
		// The "btState" extra sets the button's starting state; with no extras at all, the
		// layout's own default stays in place.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getBoolean("btState")) {
				button.setEnabled(true);
			} else {
				button.setEnabled(false);
			}
		}
	}

	@Override
	protected void onStart() {
		Trace.e(TAG, "onStart");
		super.onStart();

		accountEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Besides gating the button, this watcher shows the account's clear icon only
				// while the field holds text. For example, account "a" with an empty password
				// shows the icon but leaves the button disabled.
				if (s.length() > 0) {
					deleteAccount.setVisibility(View.VISIBLE);
					// The nickname test uses byte length, which is above zero for any non-empty
					// nickname, so it works the same as a length check.
					if ((password.length() > 0) && (accountEditText.length() > 0)
							& (nickName.getText().toString().getBytes().length > 0))
						button.setEnabled(true);
					else
						button.setEnabled(false);
				} else {
					deleteAccount.setVisibility(View.GONE);
					button.setEnabled(false);
				}
			}
		});

		// One shared watcher for the password and nickname fields applies the same rule as the
		// account watcher: all three fields must be non-empty.
		TextWatcher fieldsFilled = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if ((password.length() > 0) && (accountEditText.length() > 0)
						& (nickName.getText().toString().getBytes().length > 0))
					button.setEnabled(true);
				else
					button.setEnabled(false);
			}
		};
		password.addTextChangedListener(fieldsFilled);
		nickName.addTextChangedListener(fieldsFilled);
	}

	/**
	 * 注册
	 * 
	 * @param view
	 */
	public void register(View view) {
		// Ignores a tap that Util.isFastDoubleClick reports as too close to the previous one, so a
		// double tap cannot send two registrations.
		if (Util.isFastDoubleClick())
			return;
		// The loading indicator is shown before validation, so every failing branch below must
		// call cancelLoading itself.
		loading(true);
		final String account = accountEditText.getText().toString();
		final String pwdVal = password.getText().toString();
		final String nickName = this.nickName.getText().toString();

		// Checks run in order (account, password, nickname), and only the first failure is shown
		// in a dialog.
		if (Util.isIllegalAccount(account)) {
			showSingleBtnDialog(R.string.account_illegal_message, null);
			cancelLoading();
		} else if (Util.isIllegalPwd(pwdVal)) {
			showSingleBtnDialog(R.string.password_length, null);
			cancelLoading();
		} else if (Util.isIllegalNickName(nickName)) {
			showSingleBtnDialog(R.string.hint_nickname_length, null);
			cancelLoading();
		}

		else {
			try {
				User user = new User();
				// The request carries the MD5 of the password, not the text as typed.
				user.setPassword(MD5.getMD5Code(pwdVal));

				// logoMD5Val stays empty until the handler receives the avatar's MD5, so a user
				// who picked no avatar is sent without a face.
				if (!StringUtils.isEmpty(logoMD5Val))
					user.setFace(logoMD5Val);

				user.setNickname(nickName);
				Register register = new Register();
				register.setUserinfo(user);
				register.setOpt("reg");

				
				// Any account that does not match the mobile pattern is treated as an email, both
				// in the request's keyType and in registerMode.
				if (Util.isMobileNO(account)) {
					user.setMobile(account);
					register.setKeyType("mobile");
					registerMode = RegisterMode.mobile;
				} else {
					register.setKeyType("email");
					user.setEmail(account);
					registerMode = RegisterMode.email;
				}

				String jsonString = register.getJson();

				// The post is asynchronous, so the callbacks below run after register has
				// returned; they read the final locals account, pwdVal and nickName captured here.
				AsyncHttpUtil.post(Constant.SERVER + "/spk-server/user/reg", jsonString,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								cancelLoading();
								// 注册馈回值
								Trace.e(TAG, "注册返回数据：" + new String(responseBody));
								try {
									JSONObject jsonObject = new JSONObject(new String(responseBody));
									if (jsonObject != null) {
										// NOT_ACTIVATED asks for a new verification code and then
										// takes the same path as success (0). ACCOUNT_EXIST, -1
										// and MSG_ERR show their own dialogs, and any other code
										// goes to CodeNum.executeCode.
										int code = jsonObject.getInt("errcode");
										if (code == CodeNum.NOT_ACTIVATED) {// 重发验证码
											// 此处发起获取验证码请求
											try {
												JSONObject json = new JSONObject();
												json.put("opt", "activate");
												json.put("userKey", account);
												// keyType is derived again here, with email checked
												// first; an account matching neither pattern is sent
												// with an empty keyType.
												String keyType = "";
												if (Util.isEmail(account)) {
													keyType = "email";
												} else if (Util.isMobileNO(account)) {
													keyType = "mobile";
												}
												json.put("keyType", keyType);
												// The code request does not block the rest of this
												// branch: its success callback does nothing, and
												// only a failure shows the network dialog.
												AsyncHttpUtil.post(Constant.SERVER + "/spk-server/auth/getVerifyNum", json.toString(),
														new TextHttpResponseHandler() {

															@Override
															public void onFailure(int statusCode, Header[] headers,
																	String responseString, Throwable throwable) {
																showSingleBtnDialog(R.string.hint_network, null);
															}

															@Override
															public void onSuccess(int statusCode, Header[] headers, String responseString) {

															}
														});

											} catch (Exception e) {
												e.printStackTrace();
											}
											if (shared == null)
												shared = Shared.getInstance(context);
											// The device address is read before shared.clear() so
											// it survives the wipe; an empty address is stored as
											// "0".
											String deviceAddress = (String) shared.getAttribute("currentAddress");
											shared.clear();
											shared.setAttribute("currentAccount", account);
											if (StringUtils.isEmpty(deviceAddress))
												shared.setAttribute("currentAddress", "0");
											else
												shared.setAttribute("currentAddress", deviceAddress);
											if (registerMode == RegisterMode.mobile) {
												shared.setAttribute("keyType", "mobile");
											} else
												shared.setAttribute("keyType", "email");

											shared.setAttribute("headLogo", localLogo);
											shared.setAttribute("password", pwdVal);
											Trace.e(TAG, "localLogo " + localLogo + "\nmd5:" + logoMD5Val);
											// 缓存资料到本地数据库

											DbHelper dbHelper = new DbHelper(context);
											User user = new User();
											user.setAccount(account);
											user.setNickname(nickName);
											user.setFace(logoMD5Val);
											user.setPassword(MD5.getMD5Code(pwdVal));
											dbHelper.createUser(user);

											// RegisterVerifyActivity receives the account through
											// the "account" extra.
											Intent regIntent = new Intent();
											regIntent.putExtra("account", account);
											regIntent.setClass(context, RegisterVerifyActivity.class);

											startActivity(regIntent);
										} else if (code == 0) {
											// Same local state setup and navigation as the
											// NOT_ACTIVATED branch, without the request for a
											// verification code.
											if (shared == null)
												shared = Shared.getInstance(context);
											String deviceAddress = (String) shared.getAttribute("currentAddress");
											shared.clear();
											shared.setAttribute("currentAccount", account);
											if (StringUtils.isEmpty(deviceAddress))
												shared.setAttribute("currentAddress", "0");
											else
												shared.setAttribute("currentAddress", deviceAddress);
											if (registerMode == RegisterMode.mobile) {
												shared.setAttribute("keyType", "mobile");
											} else
												shared.setAttribute("keyType", "email");

											shared.setAttribute("headLogo", localLogo);
											shared.setAttribute("password", pwdVal);
											Trace.e(TAG, "localLogo " + localLogo + "\nmd5:" + logoMD5Val);
											// 缓存资料到本地数据库

											DbHelper dbHelper = new DbHelper(context);
											User user = new User();
											user.setAccount(account);
											user.setNickname(nickName);
											user.setFace(logoMD5Val);
											user.setPassword(MD5.getMD5Code(pwdVal));
											dbHelper.createUser(user);

											Intent regIntent = new Intent();
											regIntent.putExtra("account", account);
											regIntent.setClass(context, RegisterVerifyActivity.class);

											startActivity(regIntent);

										} else if (code == CodeNum.ACCOUNT_EXIST) {
											showSingleBtnDialog(R.string.email_exist, null);
										} else if (code == -1) {
											showSingleBtnDialog(R.string.sys_err, null);
										} else if (code == CodeNum.MSG_ERR) {
											showSingleBtnDialog(R.string.msg_err, null);
										} else
											CodeNum.executeCode(RegisterFormActivity.this, code, null, false);
									}
								} catch (Exception e) {
									// Loading was already cancelled at the start of onSuccess, so
									// an unparsable reply only leaves a stack trace.
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
								cancelLoading();
								showSingleBtnDialog(R.string.hint_network, null);
							}
						});
			} catch (Exception e) {
				// Reached when building or sending the request throws; it clears loading and shows
				// a generic failure dialog.
				e.printStackTrace();
				cancelLoading();
				showSingleBtnDialog(R.string.hint_operate_failed, null);
			}
		}

	}

	/**
	 * 去登录界面
	 * 
	 * @param view
	 */
	public void gotoLogin(View view) {
		if (Util.isFastDoubleClick())
			return;
		Intent intent = new Intent(this, LoginActivity.class);
		// Tags the login screen with this class's TAG, then calls super.back directly, so the
		// "from"-based routing in back is skipped.
		intent.putExtra("from", RegisterFormActivity.TAG);
		this.startActivity(intent);
		super.back(view);
	}

	/**
	 * 密码明文与密文切换
	 * 
	 * @param view
	 */
	boolean cipherText = false;

	public void ciphertextOrPlaintext(View view) {
		// The cursor position is saved and put back so that changing the transformation does not
		// move the caret.
		int pos = password.getSelectionStart();
		if (cipherText) {
			password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			((ImageView) view).setImageResource(R.drawable.eye_click);
			cipherText = false;
		} else {
			password.setTransformationMethod(PasswordTransformationMethod.getInstance());
			((ImageView) view).setImageResource(R.drawable.eye);
			cipherText = true;
		}
		password.setSelection(pos);
	}

	/**
	 * 删除手机输入框
	 * 
	 * @param view
	 */
	public void deleteTelphone(View view) {
		accountEditText.setText("");
		// Clearing the text also fires the account watcher, which disables the button and hides
		// the clear icon.
		button.setEnabled(false);
	}

	/**
	 * 删除昵称输入框
	 * 
	 * @param view
	 */
	public void deleteNickName(View view) {
		nickName.setText("");
		button.setEnabled(false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Trace.e(TAG, "onActivityResult " + requestCode + " , " + resultCode);

		super.onActivityResult(requestCode, resultCode, data);

		// Request codes: 1 is the camera, 2 is ACTION_GET_CONTENT, 4 is ACTION_PICK, and 3 is the
		// crop result. Codes 1, 2 and 4 all lead on to startPhotoZoom.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// photoName was set by the camera listener before launch. A zero length means the
			// camera wrote nothing to the empty file created there, so cropping is skipped.
			String files = AndroidUtils.SDCARD + photoName + ".jpg";
			File file = new File(files);
			if (file.length() > 0) {
				Uri uri = Uri.fromFile(file);
				startPhotoZoom(uri);
			}
		} else if (requestCode == 2) {
			// 相册
			if (data != null) {
				// A cancelled pick returns null data, which the check above filters out.
				startPhotoZoom(data.getData());
			}
		} else if (requestCode == 4) {
			if (data != null) {

				String path = AndroidUtils.getPath(context, data);
				startPhotoZoom(Uri.parse("file://" + path));
			}

		}

		else if (requestCode == 3) {
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// Because the crop asked for return-data, the cropped bitmap arrives in the
					// "data" extra and not as a file.
					bmp = extras.getParcelable("data");
					if (bmp != null) {
						// The millisecond timestamp gives each saved crop a fresh file name under
						// AndroidUtils.SDCARD.
						String fileName = String.valueOf(System.currentTimeMillis());
						AndroidUtils.saveBitmapToSd(context, bmp, fileName + ".jpg");
						File file = new File(AndroidUtils.SDCARD + fileName + ".jpg");
						try {

							 String imgUrl=AndroidUtils.SDCARD + fileName + ".jpg"; 
							 localLogo = "file://" + imgUrl;
							
							circleImageView.setVisibility(View.VISIBLE);
							ImageLoader imageLoader = ImageLoader.getInstance();
							imageLoader.displayImage(localLogo, circleImageView, MyApplication.default_persion_options);
							findViewById(R.id.seletePhoto).setVisibility(View.GONE);
							// The handler given here is the one that receives the SEND message
							// carrying the file's MD5 and stores it in logoMD5Val.
							FileUtil.isExist(file, handler, context);
						} catch (Exception e) {
							e.printStackTrace();
						}
						((ImageView) findViewById(R.id.seletePhoto)).setImageBitmap(bmp);
					}
				}
			}
		}
	}

	private void selectPhoto() {
		// Both the camera output and the cropped avatar are written under AndroidUtils.SDCARD, so
		// without an SD card the dialog is never shown.
		if (!FileUtil.sdCardExist()) {
			Toast.makeText(this, R.string.sdcard_unmounted, Toast.LENGTH_SHORT).show();

		} else {
			mDialog = new Dialog(context, R.style.dialog);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.show();
			mDialog.setContentView(R.layout.dialog_select_photo);
			mDialog.getWindow().setGravity(Gravity.CENTER);
			Display d = getWindowManager().getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			d.getMetrics(dm);
			// The dialog is as wide as the screen minus 130 pixels; on a 1080-pixel-wide display
			// that is 950.
			mDialog.getWindow().setLayout(dm.widthPixels - 130, LayoutParams.WRAP_CONTENT);

			Window window = mDialog.getWindow();

			window.findViewById(R.id.photograph).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					String file = AndroidUtils.SDCARD;
					File f = new File(file);
					if (!f.exists()) {
						f.mkdirs();
					}
					// Any older file with the same name is deleted and a fresh empty one created,
					// so onActivityResult can tell from its length whether the camera wrote a
					// photo.
					Date date = new Date(System.currentTimeMillis());
					photoName = date.getTime() + "";
					f = new File(file + photoName + ".jpg");
					if (f.exists()) {
						f.delete();
					}
					try {
						f.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					Uri uri = Uri.fromFile(f);
					Log.e("uri", uri + "");
					camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);

					startActivityForResult(camera, 1);

				}
			});

			window.findViewById(R.id.shoujixiangce).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					// From API 19 on, ACTION_PICK is used (code 4) and its result is resolved to a
					// path. Older versions use ACTION_GET_CONTENT (code 2), whose URI goes
					// straight to the crop.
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

	public void startPhotoZoom(Uri uri) {
		// Asks for a square 1:1 crop scaled to 200×200 pixels, with the bitmap returned in the
		// result extras; the result comes back under request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("crop", "true");

		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);

		intent.putExtra("return-data", true);

		startActivityForResult(intent, 3);
	}

	@Override
	public void onClick(View v) {
		// Both the avatar image and its placeholder open the same camera/gallery dialog.
		switch (v.getId()) {
		case R.id.imageView1:
			selectPhoto();
			break;
		case R.id.seletePhoto:
			selectPhoto();
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			if (bundle != null)
				switch (msg.what) {

				case SEND:
					// If the key is absent, logoMD5Val becomes "", and register then sends no
					// face.
					logoMD5Val = bundle.getString("md5", "");
					Trace.e(TAG, "logoMD5Val:" + logoMD5Val);
					break;

				default:
					break;
				}

		}
	};

	// logo的MD5值
	String logoMD5Val = "";

}
