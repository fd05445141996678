/*
 * Helpers for the app's pictures: getPath turns a gallery pick into a file path, and
 * saveBitmapToSd writes a bitmap into the folder that FileUtil gives.
 */
package com.valvidex.SmartBracelet.aidu.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileOutputStream;

/**
 * Where the app keeps its pictures, and picture files in and out.
 */
public class AndroidUtils {
	/**
	 * The picture folder, ending with a separator.
	 */
	public static final String SDCARD = FileUtil.GetImagePath2SD();

	/**
	 * The file path of a picture picked from the gallery: a file URI's own path, or the DATA
	 * column of a content URI.
	 */
	public static String getPath(Context context, Intent data) {
		Uri uri = data.getData();
		// A null URI returns null at once, and a file URI needs no lookup.
		if (uri == null || "file".equals(uri.getScheme())) {
			return uri == null ? null : uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// The result is null when the resolver returns no cursor or the cursor has no rows.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			// The cursor is closed in finally so it is released even if reading throws.
			cursor.close();
		}
	}

	/**
	 * Saves the bitmap as a JPEG named fileName in SDCARD.
	 */
	public static void saveBitmapToSd(Context context, Bitmap bitmap, String fileName) {
		try {
			// The name is appended as given, so it must not start with a separator, and the folder
			// must already exist.
			FileOutputStream out = new FileOutputStream(SDCARD + fileName);
			// The JPEG is written at quality 90 out of 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			// Failures are only logged, so callers cannot tell whether the file was written.
			Trace.e("AndroidUtils", "save bitmap", e);
		}
	}
}
