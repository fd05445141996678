/*
 * Holds a feedback's text, task id and picture list, set through setters only; the class has no
 * getters.
 */
package com.valvidex.SmartBracelet.aidu.entity;

import java.util.List;

/**
 * A feedback for comment/commitComment: its text and the uploaded pictures, by file id.
 */
public class CommentInfo {
	private String content;
	private String taskId;
	private List<Img> img;

	public void setContent(String content) {
		this.content = content;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setImg(List<Img> img) {
		this.img = img;
	}

	/**
	 * Img is an inner class, so an Img is created from a CommentInfo instance, as info.new Img().
	 */
	public class Img {
		private String fileId;
		private String type;

		public void setFileId(String fileId) {
			this.fileId = fileId;
		}

		public void setType(String type) {
			this.type = type;
		}
	}
}
