/*
 * Base activity that other screens extend to get shared helpers. Its onCreate sets up the Shared
 * instance and a DbHelper before any subclass code runs. It tracks one progress indicator and one
 * prompt dialog in fields, so later calls can dismiss whichever is currently held.
 */
package com.valvidex.SmartBracelet.aidu;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;

import com.valvidex.SmartBracelet.aidu.db.DbHelper;

import org.tangzhulong.widget.dialog.CustomDialog;
import org.tangzhulong.widget.progressdialog.CustomProgressDialog;

public class UtilActivity extends FragmentActivity implements View.OnClickListener {
	
	/**
	 * Holds the prompt dialog shown most recently. cancelDialog dismisses only this one, and it is
	 * null when nothing is tracked.
	 */
	private CustomDialog customDialog = null;
	private CustomDialog.Builder iBuilder;
	/**
	 * At most one loading indicator is referenced at a time: loading replaces it and cancelLoading
	 * clears it.
	 */
	private CustomProgressDialog progressDialog;
	protected DbHelper dbHelper;
    protected Shared shared;
    /**
     * account and address are left for subclasses to fill; nothing here assigns them.
     */
    protected String account;
	protected String address;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These are set before a subclass's onCreate continues, so shared and dbHelper can be used
		// right after calling super.onCreate.
		shared = Shared.getInstance(this);//动态加载share
		dbHelper = new DbHelper(this);
		setContentView(R.layout.activity_util);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.util, menu);
		return true;
	}
	
	/**
	 * Meant to be wired as a view click handler; it just closes the activity.
	 */
	public void back(View v){
		finish();
	}

    @Override
    public void onClick(View v) {}

    /**
     * onTouchCancel goes to the progress dialog constructor. Exceptions from creating or showing
     * the dialog are printed, not thrown.
     */
    public void loading(boolean onTouchCancel) {
        try {
            // Dismissing first keeps a repeated call from leaving an earlier indicator on screen
            // with no reference left to close it.
            cancelLoading();
            progressDialog = new CustomProgressDialog(this, onTouchCancel);
            progressDialog.show();
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
    public void cancelLoading() {
        if (null != progressDialog) {
        	progressDialog.dismiss();
        	progressDialog = null;
        }
    }
    
	/**
	 * Builds a prompt-titled dialog with a single confirm button; the int overload below takes a
	 * string resource id instead.
	 */
	public void showSingleBtnDialog(final String message, final DialogInterface.OnClickListener listener) {
		iBuilder = new CustomDialog.Builder(this);
        iBuilder.setTitle(R.string.prompt);
        iBuilder.setMessage(message);
        iBuilder.setPositiveButton(R.string.confirm,listener);
        customDialog = iBuilder.create();
        customDialog.show();
    }

	public void showSingleBtnDialog(final int message, final DialogInterface.OnClickListener listener) {
		iBuilder = new CustomDialog.Builder(this);
		iBuilder.setTitle(R.string.prompt);
		iBuilder.setMessage(message);
		iBuilder.setPositiveButton(R.string.confirm,listener);
		customDialog = iBuilder.create();
		customDialog.show();
	}

    /**
     * Both buttons report to the same listener, which tells them apart by its which argument
     * (BUTTON_POSITIVE or BUTTON_NEGATIVE).
     */
    public void showDoubleBtnDialog(final String message,final DialogInterface.OnClickListener listener) {
        iBuilder = new CustomDialog.Builder(this);
        iBuilder.setTitle(R.string.prompt);
        iBuilder.setMessage(message);
        iBuilder.setPositiveButton(R.string.confirm,listener);
        iBuilder.setNegativeButton(R.string.cancel,listener);
        customDialog = iBuilder.create();
        customDialog.show();
    }

	public void showDoubleBtnDialog(final int message,final DialogInterface.OnClickListener listener) {
		iBuilder = new CustomDialog.Builder(this);
		iBuilder.setTitle(R.string.prompt);
		iBuilder.setMessage(message);
		iBuilder.setPositiveButton(R.string.confirm,listener);
		iBuilder.setNegativeButton(R.string.cancel,listener);
		customDialog = iBuilder.create();
		customDialog.show();
	}

	/**
	 * ok and no are string resource ids used as the two button labels.
	 */
	public void showDoubleBtnDialog(final int message,final int ok,final int no,final DialogInterface.OnClickListener listener) {
		iBuilder = new CustomDialog.Builder(this);
		iBuilder.setTitle(R.string.prompt);
		iBuilder.setMessage(message);
		iBuilder.setPositiveButton(ok,listener);
		iBuilder.setNegativeButton(no,listener);
		customDialog = iBuilder.create();
		customDialog.show();
	}

    /**
     * The field is nulled after dismissing, so a second call does nothing.
     */
    public void cancelDialog() {
        if (null != customDialog) {
        	customDialog.dismiss();
        	customDialog = null;
        }
    }
}
