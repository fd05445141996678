/*
 * A mutable point read by LineGraph, which scales x and y into the view. A non-null column is
 * drawn as a grey label at the point's x; null draws no label.
 */
package com.valvidex.SmartBracelet.aidu.widget;

/**
 * A point of a Line; column, when set, labels its place on the x axis.
 */
public class LinePoint {
	private float x;
	private float y;
	private String column;

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}
}
