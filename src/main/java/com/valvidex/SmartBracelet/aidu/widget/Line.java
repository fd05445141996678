/*
 * One series for LineGraph: its points, kept in the order they were added and never sorted, plus
 * the colour used for its stroke and fill. LineGraph scales x by the last point, so points should
 * be added in ascending x.
 */
package com.valvidex.SmartBracelet.aidu.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * The points of one line of a LineGraph, in x order, and its colour.
 */
public class Line {
	private final List<LinePoint> points = new ArrayList<LinePoint>();
	private int color = 0xFF33B5E5;

	public void addPoint(LinePoint point) {
		points.add(point);
	}

	public List<LinePoint> getPoints() {
		return points;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
