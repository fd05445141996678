/*
 * A View that replots every Line from scratch in onDraw, and each setter or list change calls
 * invalidate to trigger that. x is scaled per line so its last point reaches the right edge, and y
 * maps the set range onto the area above a 24-pixel label strip. One Paint is reused for labels,
 * strokes and the optional translucent fill, so each step sets its own style and colour.
 */
package com.valvidex.SmartBracelet.aidu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws lines over a y range from min to max, with the column labels of their points along the
 * bottom; the line chosen by setLineToFill is filled down to the axis.
 */
public class LineGraph extends View {
	private static final int LABELS = 24;
	private final List<Line> lines = new ArrayList<Line>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float minY;
	private float maxY;
	/**
	 * -1 fills no line; any other value is compared with each line's index in lines during onDraw.
	 */
	private int lineToFill = -1;

	public LineGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addLine(Line line) {
		lines.add(line);
		invalidate();
	}

	public void removeAllLines() {
		lines.clear();
		invalidate();
	}

	public List<Line> getLines() {
		return lines;
	}

	public void setRangeY(float min, float max) {
		minY = min;
		maxY = max;
		invalidate();
	}

	public void setLineToFill(int index) {
		lineToFill = index;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float bottom = getHeight() - LABELS;
		// When max is not above min, including the unset 0..0, range becomes 1 so the division
		// below stays finite.
		float range = maxY > minY ? maxY - minY : 1;
		paint.setTextSize(18);
		for (int i = 0; i < lines.size(); i++) {
			List<LinePoint> points = lines.get(i).getPoints();
			if (points.isEmpty()) {
				continue;
			}
			// The last point's x spans the full width, for example width 480 and last x 12 put x 6
			// at 240. The floor of 1 avoids dividing by zero or flipping the graph when that x is
			// 0 or less.
			float maxX = Math.max(1, points.get(points.size() - 1).getX());
			Path path = new Path();
			for (int j = 0; j < points.size(); j++) {
				LinePoint point = points.get(j);
				float x = getWidth() * point.getX() / maxX;
				// Example: height 200 gives bottom 176, and with range 0..100 a y of 50 lands at
				// 176 - 88 = 88. minY sits on the bottom and maxY at the top.
				float y = bottom - bottom * (point.getY() - minY) / range;
				if (j == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
				if (point.getColumn() != null) {
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(0xFF808080);
					// Labels are drawn for every line that has columns, so lines sharing x
					// positions draw their labels on top of each other.
					canvas.drawText(point.getColumn(), x, getHeight() - 4, paint);
				}
			}
			paint.setColor(lines.get(i).getColor());
			paint.setStrokeWidth(3);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(path, paint);
			if (i == lineToFill) {
				// The stroked path is extended down to the bottom corners and closed, so the fill
				// covers the area under the line.
				path.lineTo(getWidth(), bottom);
				path.lineTo(0, bottom);
				path.close();
				paint.setStyle(Paint.Style.FILL);
				// The next setColor takes its alpha from the colour value, so this 60 affects only
				// this fill.
				paint.setAlpha(60);
				canvas.drawPath(path, paint);
			}
		}
	}
}
