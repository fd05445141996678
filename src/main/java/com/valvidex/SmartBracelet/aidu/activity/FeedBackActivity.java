/*
 * Lets a logged-in user send a text feedback post with optional cropped images attached. Tapping
 * the image view opens a chooser dialog, and camera or gallery results come back through
 * onActivityResult. Every source goes to the system crop activity. The cropped bitmap is saved
 * under AndroidUtils.SDCARD and handed, together with the handler, to FileUtil.isExist. The
 * handler's message 1 turns an md5 into an image entry in imgs, which displayRight later sends
 * with the typed text to the comment endpoint. photoName links the camera launch to its result.
 */
package com.valvidex.SmartBracelet.aidu.activity;

import com.valvidex.SmartBracelet.aidu.Constant;
import android.annotation.SuppressLint;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valvidex.SmartBracelet.aidu.R;
import com.valvidex.SmartBracelet.aidu.UtilActivity;
import com.valvidex.SmartBracelet.aidu.entity.CodeNum;
import com.valvidex.SmartBracelet.aidu.entity.CommentInfo;
import com.valvidex.SmartBracelet.aidu.util.AndroidUtils;
import com.valvidex.SmartBracelet.aidu.util.AsyncHttpUtil;
import com.valvidex.SmartBracelet.aidu.util.FileUtil;
import com.valvidex.SmartBracelet.aidu.util.Trace;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class FeedBackActivity extends UtilActivity implements OnClickListener {

	/**
	 * Last cropped bitmap read from the crop result's extras; it is also what the preview shows.
	 */
	private Bitmap bmp;
	private static final String TAG = FeedBackActivity.class.getSimpleName();

	private ImageView imageView = null;
	private EditText editFeed = null;
	private Bitmap bitmap = null;

	private Context context;
	private Dialog mDialog;
	/**
	 * Millisecond timestamp used as the camera output file's base name. It is set when the camera
	 * is launched and read back in the request-code-1 branch to find the photo.
	 */
	private String photoName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		imageView = (ImageView) findViewById(R.id.view_image);
		editFeed = (EditText) findViewById(R.id.edit_feed);
		context = this;
		imageView.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Trace.e(TAG, "onActivityResult " + requestCode + " , " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);

		// Request codes are 1 for the camera, 2 for the content picker, 4 for the image pick and 3
		// for the crop. Codes 1, 2 and 4 all lead to startPhotoZoom, and 3 delivers the final
		// bitmap.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			String files = AndroidUtils.SDCARD + photoName + ".jpg";
			File file = new File(files);
			// File.length() is 0 both when the file is missing and when the camera left the
			// pre-created empty file unwritten, so in either case no crop starts.
			if (file.length() > 0) {
				Uri uri = Uri.fromFile(file);
				startPhotoZoom(uri);
			}
		} else if (requestCode == 2) {

			if (data != null) {
				startPhotoZoom(data.getData());
			}
		} else if (requestCode == 4) {
			if (data != null) {
				String path = AndroidUtils.getPath(context, data);
				startPhotoZoom(Uri.parse("file://" + path));
			}
		} else {
			if (requestCode == 3) {
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						// The crop intent asked for return-data, so the 200x200 result arrives as
						// a bitmap under the "data" extra, not as a file.
						bmp = extras.getParcelable("data");
						if (bmp != null) {
							// Each crop is saved under a fresh millisecond timestamp, so repeated
							// crops never reuse a name.
							String fileName = String.valueOf(System
									.currentTimeMillis());
							AndroidUtils.saveBitmapToSd(context, bmp, fileName
									+ ".jpg");
							File file = new File(AndroidUtils.SDCARD + fileName
									+ ".jpg");
							try {
								// Passing the handler lets an md5 come back as message 1 and be
								// added to imgs. An exception here is only printed, and the
								// preview is still shown.
								FileUtil.isExist(file, handler, context);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							imageView.setVisibility(View.VISIBLE);
							imageView.setImageBitmap(bmp);
						}
					}
				}
			}
		}
	}

	private void selectPhoto() {
		// Both the camera output and the saved crops are written under AndroidUtils.SDCARD, so
		// without a mounted card the dialog is not shown.
		if (!FileUtil.sdCardExist()) {
			Toast.makeText(this, R.string.sdcard_unmounted, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		mDialog = new Dialog(context, R.style.dialog);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		mDialog.setContentView(R.layout.dialog_select_photo);
		mDialog.getWindow().setGravity(Gravity.CENTER);
		Display d = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics);
		// The dialog width is the screen width minus 130 pixels, e.g. 1080 gives 950; the height
		// wraps the content.
		mDialog.getWindow().setLayout((int) (metrics.widthPixels - 130),
				LayoutParams.WRAP_CONTENT);
		Window window = mDialog.getWindow();
		window.findViewById(R.id.photograph).setOnClickListener(
				new OnClickListener() {

					public void onClick(View v) {
						mDialog.dismiss();
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						String file =  AndroidUtils.SDCARD;
						File dir = new File(file);
						// The directory has to exist before createNewFile can make the output
						// file.
						if (!dir.exists()) {
							dir.mkdirs();
						}
						Date date = new Date(System.currentTimeMillis());
						photoName = date.getTime()+"";
						File out = new File(file + photoName + ".jpg");
						// Deleting and then recreating leaves an empty file at the exact path the
						// camera is told to write to.
						if (out.exists()) {
							out.delete();
						}
						try {
							out.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
						Uri uri = Uri.fromFile(out);
						Log.e("uri", uri + "");
						// 相机拍摄的照片写入该文件
						intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

						startActivityForResult(intent, 1);
					}
				});
		window.findViewById(R.id.shoujixiangce).setOnClickListener(
				new OnClickListener() {

					public void onClick(View v) {
						mDialog.dismiss();
						// From API 19, ACTION_PICK on the media store returns as request 4, and
						// its result goes through AndroidUtils.getPath. Older versions use
						// ACTION_GET_CONTENT as request 2, and the returned URI is cropped
						// directly.
						if (Build.VERSION.SDK_INT >= 19) {
							Intent intent;
							intent = new Intent(
									Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intent, 4);
						} else {
							Intent intent = new Intent(
									Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							startActivityForResult(intent, 2);
						}

					}
				});

	}

	public void startPhotoZoom(Uri uri) {
		// Requests a square 1:1 crop scaled to 200x200, which returns as request 3.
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
		switch (v.getId()) {
		case R.id.view_image:
			selectPhoto();
			break;
		default:
			break;
		}
	}

	public void displayRight(View view) {
		// An empty account or the value "0" both count as not logged in, so LoginActivity opens
		// instead of the post being sent.
		String account = (String) shared.getAttribute("currentAccount");
		if (StringUtils.isEmpty(account) || "0".equals(account)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			return;
		}

		String content = editFeed.getText().toString();
		if (StringUtils.isEmpty(content)) {
			Toast.makeText(this, R.string.postNull, Toast.LENGTH_SHORT).show();
			return;
		}
		CommentInfo commentInfo = new CommentInfo();
		commentInfo.setContent(content);
		commentInfo.setTaskId("");
		// imgs holds one entry per md5 the handler received. Nothing here clears it, so every
		// image attached so far goes with this post.
		commentInfo.setImg(imgs);
		Gson gson = new Gson();
		String str = gson.toJson(commentInfo);

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.putOpt("opt", "userFeedback");
			// The Gson output is put as a string, so commentInfo travels as an escaped JSON string
			// value, not as a nested object.
			jsonObject.putOpt("commentInfo", str);
			AsyncHttpUtil.post(Constant.SERVER + "/spk-server/comment/commitComment",
					jsonObject.toString(), new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String response) {
							Trace.e(TAG, response);
							// An empty body shows nothing. A body without an integer errcode shows
							// the failure toast. Any errcode is passed to CodeNum.executeCode with
							// no follow-up intent.
							if (!StringUtils.isEmpty(response)) {
								try {
									JSONObject object = new JSONObject(response);
									int errcode = object.getInt("errcode");
									CodeNum.executeCode(FeedBackActivity.this, errcode, null,false);
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(context,getString(R.string.feedback_failure), Toast.LENGTH_LONG).show();
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Trace.e(TAG, "未能连接到服务器！");
							Toast.makeText(FeedBackActivity.this,
									R.string.netFailure, Toast.LENGTH_SHORT)
									.show();
						}
					});
		} catch (Exception e) {
			Trace.e(TAG, "反馈出错！", e);
			e.printStackTrace();
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			if (data != null) {
				switch (msg.what) {
				// Only message 1 is handled. Each one appends a new entry of type img, and a
				// missing md5 key gives an empty file ID rather than null.
				case 1:
					// 图片上传后的 MD5 作为反馈附件的文件 ID
					logoMD5Val = data.getString("md5", "");
					Trace.e(TAG, "logoMD5Val:" + logoMD5Val);
					CommentInfo.Img img = new CommentInfo().new Img();
					img.setFileId(logoMD5Val);
					img.setType("img");
					imgs.add(img);
					break;
				}
			}
		}
	};
	/**
	 * Holds the most recent md5 only; imgs keeps all of them.
	 */
	String logoMD5Val = "";
	List<CommentInfo.Img> imgs = new ArrayList<CommentInfo.Img>();

}
