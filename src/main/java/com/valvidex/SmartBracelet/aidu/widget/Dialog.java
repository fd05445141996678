/*
 * Progress dialog that shows a seek bar and a message of the form syncing(progress/max). The seek
 * bar and text view are looked up once in the constructor, after the layout is set, and both
 * setters write to them. The dialog closes itself when its window loses focus, and cancels on a
 * touch-down outside its bounds only while onTouchCancel is true.
 */
package com.valvidex.SmartBracelet.aidu.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valvidex.SmartBracelet.aidu.R;

public class Dialog extends android.app.Dialog{
	private boolean onTouchCancel = true;

	private int progress;
	private int maxProgress;
	private SeekBar seekBar;
	private TextView textView;

	private Context context;

	public int getMaxProgress() {
		return maxProgress;
	}

	/**
	 * Call this before setProgress: the message text uses the stored maxProgress, which is 0 until
	 * set.
	 */
	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
		seekBar.setMax(maxProgress);
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		// Progress 3 with a maximum of 10 gives the syncing text followed by "(3/10)".
		textView.setText(context.getString(R.string.syncing) + "(" + progress + "/" + maxProgress + ")");
		seekBar.setProgress(progress);
	}

	public Dialog(Context context, boolean onTouchCancel) {
		this(context, R.style.CustomProgressDialog, onTouchCancel);
	}
	
	public Dialog(Context context, int theme, boolean onTouchCancel) {
		super(context, theme);
		
		this.onTouchCancel = onTouchCancel;
		this.context = context;
		this.setContentView(R.layout.dialog_progress);
		this.getWindow().getAttributes().gravity = Gravity.CENTER;

		seekBar = (SeekBar)findViewById(R.id.seekBar);
		textView = (TextView)findViewById(R.id.textView_message);
	}
	
	public boolean isOnTouchCancel() {
		return onTouchCancel;
	}

	public void setOnTouchCancel(boolean onTouchCancel) {
		this.onTouchCancel = onTouchCancel;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Any loss of focus dismisses the dialog, including another window coming to the front.
		if (!hasFocus) {
			dismiss();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN can cancel. Every other event returns false without passing to the
		// superclass.
		if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(event) && onTouchCancel) {
			cancel();
			return true;
		}
		return false;
	}

	private boolean isOutOfBounds(MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = getWindow().getDecorView();
		// A touch counts as outside only when it lies beyond the decor view's edges by more than
		// the scaled window touch slop.
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
	}
}
