/*
 * Serializable pair of strings, editFeed and bitmap, set together by the constructor; the fields
 * are public as well as having accessors, so either route changes them.
 */
package com.valvidex.SmartBracelet.aidu.entity;

import java.io.Serializable;

public class Feed implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String EditFeed = "EditFeed";
	public static final String Bitmap = "Bitmap";

	public String editFeed;
	public String bitmap;

	public Feed(String editFeed, String bitmap) {
		this.editFeed = editFeed;
		this.bitmap = bitmap;
	}

	public String getEditFeed() {
		return editFeed;
	}

	public void setEditFeed(String editFeed) {
		this.editFeed = editFeed;
	}

	public String getBitmap() {
		return bitmap;
	}

	public void setBitmap(String bitmap) {
		this.bitmap = bitmap;
	}

}
