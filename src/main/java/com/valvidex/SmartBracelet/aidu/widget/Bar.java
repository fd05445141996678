/*
 * Holds the data of one bar the graph draws. The Path is final and created with the bar, so the
 * outline is changed in place through getPath rather than replaced.
 */
package com.valvidex.SmartBracelet.aidu.widget;

import android.graphics.Path;

/**
 * One bar of a BarGraph: its value, label and colour, and the outline drawn when it is
 * selected.
 */
public class Bar {
	private float value;
	/**
	 * The name starts empty, so a bar never named has no null label.
	 */
	private String name = "";
	private int color;
	private final Path path = new Path();

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public Path getPath() {
		return path;
	}
}
