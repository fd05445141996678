/*
 * Downloads a firmware binary named by the version passed in the launching intent, saves it to
 * external storage, then sends it to the bracelet over Bluetooth LE through otaManager while a
 * dialog shows progress. The download button's label doubles as the state: one label starts a
 * background download thread that reports through handler messages 0 and 1, and the install label
 * posts message 2, which starts the update on the UI thread. A polling thread then asks the
 * library for progress every 100 ms and posts UPDATE_DATA or ERROR_CODE messages back to the same
 * handler. Static fields carry the save path, dialog, manager and stop flag between these threads.
 */
package com.valvidex.SmartBracelet.aidu.activity;

import com.valvidex.SmartBracelet.aidu.Constant;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quintic.libota.bleGlobalVariables;
import com.quintic.libota.otaManager;
import com.valvidex.SmartBracelet.aidu.R;
import com.valvidex.SmartBracelet.aidu.UtilActivity;
import com.valvidex.SmartBracelet.aidu.service.BleService;
import com.valvidex.SmartBracelet.aidu.service.ServiceIml;
import com.valvidex.SmartBracelet.aidu.service.UpdateInstance;
import com.valvidex.SmartBracelet.aidu.util.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class UpdateBLEActivity extends UtilActivity implements View.OnClickListener {

	private String IWVersion;
	private TextView downloadBinButton;// 下载
	private TextView currentProgress;// 进度
	private BleService bleService = BleService.getInstance();
	private InputStream inputStream;
	private OutputStream outputStream;
	private URLConnection urlConnection;
	private URL url;
	/**
	 * fileLength comes from getContentLength and is -1 when the server announces none;
	 * downloadedFileLength is written by the download thread and read by the handler to compute
	 * the percentage.
	 */
	public int fileLength;
	public int downloadedFileLength;
	/**
	 * percent, byteRate and elapsedTime persist between messages, so an ERROR_CODE message can
	 * redraw the last progress values it received.
	 */
	private Handler handler = new Handler() {
		int percent = 0;
		int byteRate = 0;
		int elapsedTime = 0;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					downloadBinButton.setText("下载中...");
					// The multiplication comes before the division so integer math keeps
					// precision, e.g. 40960 of 102400 bytes gives 4096000 / 102400 = 40%.
					currentProgress.setText("当前进度：" + downloadedFileLength * 100 / fileLength + "%");
					break;
				case 1:
					downloadBinButton.setText("点击安装");
					currentProgress.setText("当前进度：100%\n固件IW_BIN.bin下载完成点击安装开始升级");
					break;
				case 2:
					// savePathString is set by downloadBin before it posts message 1, and the
					// install label only appears after that message.
					startOtaUpdate(savePathString);
					break;
				case UPDATE_DATA:
					// The array comes from otaGetProcess and is read as [percent, byteRate,
					// elapsedTime].
					final int[] data = msg.getData().getIntArray("UPDATE_DATA");
					percent = data[0];
					byteRate = data[1];
					elapsedTime = data[2];

					// Reaching the dialog's max of 100 counts as completion: the dialog closes,
					// polling stops through mStopUpdate and the activity finishes.
					if (percent < progressDialog.getMax()) {
						progressDialog.setProgress(percent);
						progressDialog.setMessage(generateDisplayMsg("升级中...",
								elapsedTime, byteRate));
					} else {
						progressDialog.setProgress(percent);
						progressDialog.setMessage(generateDisplayMsg("升级成功",
								elapsedTime, byteRate));
						progressDialog.dismiss();
						mStopUpdate = true;
						finish();
					}
					break;
				// The polling thread has already stopped the update and set mStopUpdate, so the
				// dialog simply stays open with the failure text.
				case ERROR_CODE:
					final String errStr = "Update Fail: "
							+ msg.getData().getString("ERROR_CODE");
					progressDialog.setProgress(percent);
					progressDialog.setMessage(generateDisplayMsg(errStr,
							elapsedTime, byteRate));
					break;
				default:
					break;
				}
			}
		}

	};
	private static BluetoothGatt mBluetoothGatt;
	/**
	 * These codes continue after the download codes 0 to 2 handled by the same handler.
	 */
	public final static int UPDATE_DATA = 3;
	public final static int ERROR_CODE = 4;
	private static ProgressDialog progressDialog;
	/**
	 * Shared stop flag for the polling thread, reset in updateProgress, set by the handler on
	 * success and by the poller on error.
	 */
	public static boolean mStopUpdate = false;
	private static BluetoothDevice device = null;
	private static ServiceIml serviceIml = null;
	private static String savePathString = null;
	public static otaManager updateManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Trace.e("onCreate");

		setContentView(R.layout.activity_updateble);
		// A fresh manager is made for each creation and cleared again in onDestroy.
		updateManager = new otaManager();

		Intent intent = this.getIntent();
		// The intent must carry extras with an "IWversion" string; it becomes the file name in the
		// download URL.
		IWVersion = (String) intent.getExtras().get("IWversion");

		downloadBinButton = (TextView) this.findViewById(R.id.downloadBinButton);
		currentProgress = (TextView) this.findViewById(R.id.currentProgress);
		downloadBinButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		back(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		updateManager = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.downloadBinButton://下载或者安装固件
			// Any other label, such as the one shown while downloading, makes a tap do nothing, so
			// a second download cannot start mid-transfer.
			if (downloadBinButton.getText().toString().equals("下载")) {//下载并保存到本地
				// Resetting the counter lets a retry start its progress and length check from
				// zero.
				downloadedFileLength = 0;
				new Thread() {

					@Override
					public void run() {
						super.run();
						downloadBin(IWVersion);
					}
				}.start();
			} else if (downloadBinButton.getText().toString().equals("点击安装")) {
				handler.sendEmptyMessage(2);
			}
			break;

		default:

			break;
		}
	}

	public void downloadBin(String code) {

		try {
			String urlString = Constant.SERVER + "/cn/download/app/_CODE_.bin";
			// The version replaces the placeholder, e.g. "V2" yields a path ending in
			// /cn/download/app/V2.bin.
			url = new URL(urlString.replace("_CODE_", code));
			urlConnection = url.openConnection();

			if (urlConnection.getReadTimeout() == 5) {
				Toast.makeText(UpdateBLEActivity.this, "当前网络有问题，请检查移动网络",
						Toast.LENGTH_SHORT).show();
			}
			inputStream = urlConnection.getInputStream();
			String savePath = Environment.getExternalStorageDirectory()
					+ "/DownBinFile";
			File folder = new File(savePath);
			if (!folder.exists()) {
				folder.mkdirs();
			}

			// Every download writes to the same path; FileOutputStream truncates any earlier file
			// there.
			savePathString = new StringBuilder(savePath).append("/IW_BIN.bin")
					.toString();
			File file = new File(savePathString);

			if (!file.exists()) {
				file.createNewFile();
			}
			outputStream = new FileOutputStream(file);
			int len = 0;
			byte[] buf = new byte[4096];
			fileLength = urlConnection.getContentLength();

			// Read to the announced length, or to the end when none is announced; ending early
			// is a failed download
			while ((fileLength < 0 || downloadedFileLength < fileLength) && (len = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
				// Each 4096-byte chunk posts a message 0, so the handler redraws the percentage
				// once per read.
				downloadedFileLength += len;
				// 给Handler发送消息
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
			}
			outputStream.close();
			inputStream.close();
			// With no announced length fileLength is -1, so any end of stream counts as a complete
			// download.
			if (downloadedFileLength < fileLength) {
				throw new IOException("download ended at " + downloadedFileLength + " of " + fileLength);
			}
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					downloadBinButton.setText("下载");
					Toast.makeText(UpdateBLEActivity.this, getString(R.string.hint_network), Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	private static String generateDisplayMsg(String str, int time, int byteRate) {
		// E.g. ("升级中...", 12, 850) yields three lines: the text, "12 s" and "850 Bps".
		return new StringBuilder(str).append("\n").append(time)
				.append(" s").append("\n").append(byteRate).append(" Bps")
				.toString();
	}

	private void startOtaUpdate(String filename) {

		UpdateInstance updateInstance = new UpdateInstance();

		// This relies on the BleService singleton already holding the bracelet's GATT connection.
		mBluetoothGatt = bleService.serviceImpl
				.getBluetoothGatt();
		updateInstance.bleInterfaceInit(mBluetoothGatt);

		// 启动升级
		if (updateManager.otaStart(filename, updateInstance) == bleGlobalVariables.otaResult.OTA_RESULT_SUCCESS) {
			updateProgress("手环固件升级",
					generateDisplayMsg("升级中...", 0, 0));
		} else {
			Trace.e("startOtaUpdate", "Faild to otaStart");
		}
	}

	public void updateProgress(String title, String message) {
		mStopUpdate = false;
		// The poller sleeps 100 ms before its first query, and the dialog is shown by then.
		Thread update = new Thread(this.update);
		update.start();

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(message);
		progressDialog.setTitle(title);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		progressDialog.show();
	}

	Runnable update = new Runnable() {
		@Override
		public void run() {
			bleGlobalVariables.otaResult ret;
			int[] extra = new int[8];

			// The loop ends only when mStopUpdate is set, either by the handler at 100% or by this
			// thread on an error.
			while (!mStopUpdate) {

				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (!Thread.currentThread().isInterrupted() && !mStopUpdate) {
					// 查询升级结果
					ret = updateManager.otaGetProcess(extra);
					if (ret == bleGlobalVariables.otaResult.OTA_RESULT_SUCCESS) {
						sendUpdateMsg(UPDATE_DATA, "UPDATE_DATA", extra);
					} else {
						// Any result other than success stops the transfer and ends polling before
						// the error is reported.
						updateManager.otaStop();
						mStopUpdate = true;
						sendUpdateMsg(ERROR_CODE, "ERROR_CODE",
								otaError2String(ret));
					}
				}
			}
		}
	};

	/**
	 * Wraps the int array in the message bundle under the key the handler reads for that what
	 * code.
	 */
	private void sendUpdateMsg(int what, String key, int[] value) {
		Message msg = new Message();
		msg.what = what;
		msg.getData().putIntArray(key, value);

		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * String variant used for ERROR_CODE, whose text the handler puts after "Update Fail: ".
	 */
	private void sendUpdateMsg(int what, String key, String value) {
		Message msg = new Message();
		msg.what = what;
		msg.getData().putString(key, value);

		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * Maps each otaResult to English text for the dialog; unlisted values become "Unknown error".
	 */
	private static String otaError2String(bleGlobalVariables.otaResult ret) {
		switch (ret) {
		case OTA_RESULT_SUCCESS:
			return "SUCCESS";
		case OTA_RESULT_DEVICE_NOT_SUPPORT_OTA:
			return "The OTA function is disabled by the server";
		case OTA_RESULT_SEND_META_ERROR:
			return "Send meta data error";
		case OTA_RESULT_PKT_LEN_ERROR:
			return "Transmission is failed,packet length error";
		case OTA_RESULT_PKT_CHECKSUM_ERROR:
			return "Transmission is failed,firmware checksum error";
		case OTA_RESULT_FW_VERIFY_ERROR:
			return "Transmission is failed,verify failed";
		case OTA_RESULT_FW_SIZE_ERROR:
			return "Transmission is failed,firmware file size error";
		case OTA_RESULT_RECEIVED_INVALID_PACKET:
			return "Transmission is failed,received invalid packet";
		case OTA_RESULT_META_RESPONSE_TIMEOUT:
			return "Wait meta packet response timeout";
		case OTA_RESULT_DATA_RESPONSE_TIMEOUT:
			return "Wait data packet response timeout";
		case OTA_RESULT_OPEN_FIRMWAREFILE_ERROR:
			return "Open firmware file failed";
		default:
			return "Unknown error";
		}
	}
}
