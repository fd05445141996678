/*
 * A lazily created singleton. Each method opens a DbHelper on the application context and closes
 * it when done, so callers hold no database state.
 */
package com.valvidex.SmartBracelet.aidu.db;

import com.valvidex.SmartBracelet.aidu.MyApplication;
import com.valvidex.SmartBracelet.aidu.entity.Data;
import com.valvidex.SmartBracelet.aidu.util.Trace;

import java.util.List;

/**
 * Whole-database work for the sync and the reset: storing a batch of bracelet records and
 * wiping every table.
 */
public class DBUtil {
	private static final String TAG = DBUtil.class.getSimpleName();
	private static DBUtil instance;

	public static synchronized DBUtil getInstance() {
		if (instance == null) {
			instance = new DBUtil();
		}
		return instance;
	}

	/**
	 * Stores the records in one transaction; false when that fails.
	 */
	public boolean insertORG(List<Data> datas) {
		DbHelper dbHelper = new DbHelper(MyApplication.getContext());
		try {
			// Exceptions are logged and reported as false, the same as a failed transaction.
			return dbHelper.saveDatasInfo(datas);
		} catch (Exception e) {
			Trace.e(TAG, "insert records", e);
			return false;
		} finally {
			dbHelper.close();
		}
	}

	/**
	 * Drops and creates every table again, as an upgrade does.
	 */
	public void deleteDB() {
		DbHelper dbHelper = new DbHelper(MyApplication.getContext());
		// Passing version 1 to 1 still runs the helper's drop-and-create, so all stored rows are
		// lost.
		dbHelper.onUpgrade(dbHelper.getWritableDatabase(), dbHelper.getConnectionSource(), 1, 1);
		dbHelper.close();
	}
}
