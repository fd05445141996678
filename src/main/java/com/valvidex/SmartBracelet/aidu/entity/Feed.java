package com.valvidex.SmartBracelet.aidu.entity;

import java.io.Serializable;

public class Feed implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String EditFeed = "EditFeed";
	public static final String Bitmap = "Bitmap";

	public String editFeed;
	/**
	 * This holds a string, not an image.
	 */
	public String bitmap;

	/**
	 * The parameters EditFeed and Bitmap hide the constants of the same names, so the fields get
	 * the arguments.
	 */
	public Feed(String EditFeed, String Bitmap) {
		this.editFeed = EditFeed;
		this.bitmap = Bitmap;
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
