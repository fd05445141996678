/*
 * Custom view that draws one of three charts: vertical bars from a list of Bar values, a single
 * sleep timeline from a list of SleepDB1 intervals, or one timeline row per day from a list of
 * such lists. Each setter stores its data, sets shouldUpdate and calls postInvalidate. onDraw
 * picks the chart from the horizontal flag, which setBars clears and setSleeps sets, so whichever
 * of the two was called last decides. setList and setShowView leave that flag alone, so the
 * per-day rows appear only once setSleeps has been called and showView is week. The paint and rect
 * fields are shared by all drawing methods and reset on every pass.
 */
package com.valvidex.SmartBracelet.aidu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.valvidex.SmartBracelet.aidu.Constant;
import com.valvidex.SmartBracelet.aidu.R;
import com.valvidex.SmartBracelet.aidu.sleep.SleepDB1;
import com.valvidex.SmartBracelet.aidu.sleep.SleepState;
import com.valvidex.SmartBracelet.aidu.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class BarGraph extends View{
	@SuppressWarnings("unused")
	private static final String TAG = BarGraph.class.getSimpleName();
	private ArrayList<Bar> points = new ArrayList<Bar>();
	private List<SleepDB1> sleeps = new ArrayList<SleepDB1>();
	private List<List<SleepDB1>> list = new ArrayList<List<SleepDB1>>();
	private Paint paint = new Paint();
	private Rect rect;
	private boolean showBarText = true;
	/**
	 * -1 matches no bar index, so the selection overlay in onDraw stays hidden while the field
	 * holds this value.
	 */
	private int indexSelected = -1;
	private OnBarClickedListener listener;
	private boolean shouldUpdate = false;
	/**
	 * Chooses the chart in onDraw: true draws the timeline or the weekly rows, false draws
	 * vertical bars.
	 */
	private boolean horizontal = false;


	public List<List<SleepDB1>> getList() {
		return list;
	}

	/**
	 * Each element becomes one row in the weekly chart; element 0 is labelled with today's
	 * weekday, element 1 with yesterday's, and so on.
	 */
	public void setList(List<List<SleepDB1>> list) {
		this.list = list;
		shouldUpdate = true;
		postInvalidate();
	}

	private Constant.ShowView showView;

	public Constant.ShowView getShowView() {
		return showView;
	}

	/**
	 * No redraw is requested here, so a change shows only on the next draw.
	 */
	public void setShowView(Constant.ShowView showView) {
		this.showView = showView;
	}


	public BarGraph(Context context) {
		super(context);
	}
	
	public BarGraph(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public void setShowBarText(boolean showBarText){
		this.showBarText = showBarText;
	}
	
	/**
	 * The current list is emptied before being replaced, so a list handed in by an earlier call is
	 * cleared as well, because it is held by reference; the same list handed in again is kept.
	 */
	public void setBars(ArrayList<Bar> points) {
		if (this.points != points)
			this.points.clear();
		this.points = points;
		shouldUpdate = true;
		horizontal = false;
		postInvalidate();
	}

	public void setSleeps(List<SleepDB1> sleeps) {
		this.sleeps = sleeps;
		shouldUpdate = true;
		horizontal = true;
		postInvalidate();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		if(horizontal){
			onDrawHorizontal(canvas);
			return;
		}
		
		canvas.drawColor(Color.TRANSPARENT);
		float max = 0f;

        float bar_padding = 7f ;      //horizontal padding on each side of a bar, in pixels
		float deepSubtract = 40f;     //distance of the bars from the bottom
		float usableHeight;
		if(showBarText){
			paint.setTextSize(40);
			Rect bounds = new Rect();
			paint.getTextBounds("$", 0, 1, bounds);
			//leave room above the tallest bar for its value text
			usableHeight = getHeight() - deepSubtract - Math.abs(bounds.top - bounds.bottom) - 26;
		} else {
			usableHeight = getHeight() - deepSubtract;
		}

		paint.setColor(Color.parseColor("#7F060024"));

		paint.setStrokeWidth(2f);
		paint.setAlpha(50);
		paint.setAntiAlias(true);
		// Each bar gets bar_padding of padding on both sides. For example, a width of 700 with 5
		// bars gives (700 - 70) / 5 = 126 px per bar.
		float width = (getWidth() - 2 * bar_padding * points.size()) / points.size();

		// The tallest bar fills usableHeight and every other bar is scaled against it.
		for(Bar barPoint : this.points){
			max = Math.max(max, barPoint.getValue());
		}

		rect = new Rect();
		int num = 0;
		for(Bar p : this.points){
			// With the 126 px width from the example above, bar 2 spans from 7 + 28 + 252 = 287 to
			// 7 + 28 + 378 = 413.
			int left = (int) (bar_padding + num * 2 * bar_padding + num * width);
			// If every value is 0, using 1 as the divisor avoids dividing by zero and gives every
			// bar zero height.
			if(max == 0) max = 1;
			// Heights are measured up from a baseline 40 px above the bottom; with height 300 and
			// no text, a bar at half the maximum gets top = 300 - 40 - 130 = 130.
			int top = (int) (getHeight() - deepSubtract - (p.getValue() / max) * usableHeight);
			int right = (int) (bar_padding + num * 2 * bar_padding + (num + 1) * width);
			int bottom = (int) (getHeight() - deepSubtract);


			//"Left, top, right, bottom" are the four points of a rectangle, and got it by using Rect class
			rect.set(left, top, right, bottom);
			paint.setColor(p.getColor());
			paint.setAlpha(255);
			canvas.drawRect(rect, paint);
			
			//Label the Bar
			paint.setTextSize(20);
			int xPos = (int) (((rect.left + rect.right)/2) - (paint.measureText(p.getName()))/2.0f);
			// The name is centred under the bar, 5 px above the view's bottom edge, inside the 40
			// px left free below the bars.
			int yPos = (int) (getHeight() - 5 );
			canvas.drawText(p.getName(), xPos, yPos, paint);
			
			
			float currentValue = p.getValue();
			// The value is read as seconds, so 27000 becomes 27000 / 3600 = 7 hours and 1800 / 60
			// = 30 minutes, giving "7h30m".
			String valueString = (int)(currentValue/3600) + "h" + (int)(currentValue % 3600/60) + "m";

			// A bar coloured black shows the no-wear text in place of a duration.
			if(p.getColor() == getResources().getColor(R.color.black)){
				valueString = getResources().getString(R.string.noWear);
			}
			
			paint.setTextSize(18);
			paint.setColor(p.getColor());
			Rect bounds = new Rect();
			paint.getTextBounds(String.valueOf(p.getValue()), 0, 1, bounds);
			
			// The value text is centred over the bar, with its baseline 5 px above the bar's top.
			canvas.drawText(valueString, (int)(((rect.left + rect.right)/2) - (paint.measureText(valueString))/2.0f), rect.top - 5, paint);
			
			
			//selection
			if(indexSelected == num && listener != null){
				paint.setColor(0XFF33B5E5);
				paint.setAlpha(100);
				canvas.drawPath(p.getPath(), paint);
				paint.setAlpha(255);
			}
			num ++;
		}
		shouldUpdate = false;
	}

	/**
	 * Rows are 20 px tall and 20 px apart. In each row the day's intervals are packed end to end
	 * from x = 80, each as wide as its own duration, and a day with no intervals gets one
	 * full-width bar in the awake colour.
	 */
	private void onDrawWeekdayView(Canvas canvas) {
		// Draws on every pass, since each pass starts from an empty canvas.
		int deep_sleep = getResources().getColor(R.color.night_blue);
		int light_sleep = getResources().getColor(R.color.purple1);
		int sober = getResources().getColor(R.color.run_white);
		canvas.drawColor(Color.TRANSPARENT);
		float deepSubtract = 40f;
		int step_from_top = 20 ;    //top offset of the first row, in pixels
		int line_height = 20;
		int white_space = 20;
		if(showBarText){
			paint.setTextSize(40);
			Rect bounds = new Rect();
			paint.getTextBounds("$", 0, 1, bounds);
		}

		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(2f);
		paint.setAlpha(50);
		paint.setAntiAlias(true);
		float width = (getWidth() - 2 * deepSubtract);
		rect = new Rect();
		int tag_h = 20,tag_desc_w = 10;
		int legends_bottom = getHeight() - 10;
		int legends_desc_w = 10;
		int legends_item_w = 100;


		//init legends(图例)
		paint.setTextSize(20);
		// Legend dots sit 100 px apart from x = 180, 10 px above the bottom edge. The deep-sleep
		// entry uses the colour held in light_sleep, which is the same colour the rows below use
		// for deepSleep, so the legend and the rows agree.
		int deepSleepStart = 180 + legends_item_w*0;
		paint.setColor(light_sleep);
		canvas.drawCircle(deepSleepStart,legends_bottom,5,paint);
		canvas.drawText(getResources().getString(R.string.hint_deep_sleep), deepSleepStart + legends_desc_w, legends_bottom, paint);

		int lightSleepStart = 180 + legends_item_w * 1;
		paint.setColor(deep_sleep);
		canvas.drawCircle(lightSleepStart,legends_bottom,5,paint);
		canvas.drawText(getResources().getString(R.string.hint_light_sleep), lightSleepStart + legends_desc_w, legends_bottom, paint);

		int soberStart = 180 + legends_item_w*2;
		paint.setColor(sober);
		canvas.drawCircle(soberStart,legends_bottom,5,paint);
		canvas.drawText(getResources().getString(R.string.hint_sober), soberStart + legends_desc_w, legends_bottom, paint);

		int num = 0;

		Date para = new Date();
		Calendar mCalendar = Calendar.getInstance();

		for(List<SleepDB1> sleeps: list){
			mCalendar.setTimeInMillis(para.getTime() - Constant.DAY * num);
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so 7 minus it indexes the array
			// below, which starts at Saturday: Wednesday (4) gives 3.
			int day_of_week = 7 - mCalendar.get(Calendar.DAY_OF_WEEK);
			int start_left = 80;

			// For row 2, top = 20 + 2 * 40 = 100 and bottom = 120.
			int top = (int) (step_from_top + num * (white_space  + line_height));
			int bottom = (int) (top + line_height);

			String dayOfWeek[] = new String[]{
					getResources().getString(R.string.saturday),
					getResources().getString(R.string.friday),
					getResources().getString(R.string.thursday),
					getResources().getString(R.string.wednesday),
					getResources().getString(R.string.tuesday),
					getResources().getString(R.string.monday),
					getResources().getString(R.string.sunday),
				};
			String tagDayOfWeek = dayOfWeek[day_of_week];
			if(sleeps.size() != 0){
				width -= start_left;

				// Finds the earliest start and the latest end over the day's intervals; their
				// difference is the span that fills the row.
				long firstTime = 9999999999999999L, lastTime = 0L;
				for(SleepDB1 sleepDB1 : sleeps){
					if(sleepDB1.getDateFirst() < firstTime){
						firstTime = sleepDB1.getDateFirst();
					}
					if(sleepDB1.getDateLast() > lastTime){
						lastTime = sleepDB1.getDateLast();
					}
				}
				long dateLength = lastTime - firstTime;
				// With width 800 and a span of 28800, the scale is (800 - 160) / 28800, about
				// 0.022 px per unit, so an interval of 3600 is about 80 px wide.
				float pxPerSecond = (getWidth() - deepSubtract*2 - 80)/ dateLength;

				for(SleepDB1 sleepDB1 : sleeps){
					int left = start_left;

					// Gaps between intervals are not drawn: each segment starts where the one
					// before it ended.
					int currentRight = (int) (left + (sleepDB1.getDateLast() - sleepDB1.getDateFirst())* pxPerSecond);
					// A segment is cut off at getWidth() - 80 so it cannot run past the right
					// edge.
					int right = currentRight > getWidth() - deepSubtract*2 ? (int) (getWidth() - deepSubtract*2) : currentRight;
					rect.set(left, top, right, bottom);

					// The weekday label is drawn before the segment colour is set, so it takes the
					// paint colour left from the previous drawing step.
					canvas.drawText(tagDayOfWeek,tag_desc_w,top + tag_h,paint);

					//"Left, top, right, bottom" are the four points of a rectangle, and got it by using Rect class
					if(sleepDB1.getState() == SleepState.deepSleep){
						paint.setColor(light_sleep);
					} else if(sleepDB1.getState() == SleepState.lightSleep){
						paint.setColor(deep_sleep);
					} else {
						paint.setColor(sober);
					}
					paint.setAlpha(255);
					canvas.drawRect(rect, paint);

					paint.setTextSize(20);

					GregorianCalendar g_first = new GregorianCalendar();
					GregorianCalendar g_last = new GregorianCalendar();
					g_first.setTimeInMillis(sleepDB1.getDateFirst() * 1000);
					g_last.setTimeInMillis(sleepDB1.getDateLast() * 1000);

					start_left = right;
				}
			}
			else {
				// A day with no intervals is drawn as one bar in the awake colour, from x = 80 to
				// getWidth() - 80.
				paint.setColor(sober);
				rect.set(start_left, top,(int)( getWidth() - deepSubtract*2), bottom);
				canvas.drawRect(rect, paint);
				canvas.drawText(tagDayOfWeek,tag_desc_w,top + tag_h,paint);
			}
			num++;
		}
		shouldUpdate = false;
	}
	/**
	 * Draws a single timeline of the intervals in sleeps, converting their start and end values to
	 * milliseconds by multiplying by 1000; when showView is week it draws the weekly rows instead.
	 */
	public void onDrawHorizontal(Canvas canvas) {
		if(showView == Constant.ShowView.week){
			onDrawWeekdayView(canvas);
			return;
		}
        int deep_sleep = getResources().getColor(R.color.deep_sleep);
        int light_sleep = getResources().getColor(R.color.light_sleep);
        int sober = getResources().getColor(R.color.sober);
        int nowear = getResources().getColor(R.color.black);
		canvas.drawColor(Color.TRANSPARENT);
		float deepSubtract = 0f;
        float l_r_padding = 40;
        int size = sleeps.size(); int num = 0;
		if(showBarText){
			paint.setTextSize(40);
			Rect bounds = new Rect();
			paint.getTextBounds("$", 0, 1, bounds);
		}

		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(2f);
		paint.setAlpha(50);
		paint.setAntiAlias(true);

        int top = 0;
        int bottom = (int) (getHeight() - deepSubtract);
        // The very large start value is replaced by the first real start, so after the loop the
        // two values hold the earliest start and latest end in milliseconds.
        long firstTime = 9999999999999L, lastTime = 0L;
        for(SleepDB1 sleepDB1 : sleeps){
            if(sleepDB1.getDateFirst()*1000L < firstTime){
                firstTime = sleepDB1.getDateFirst()*1000L;
            }
            if(sleepDB1.getDateLast()*1000L > lastTime){
                lastTime = sleepDB1.getDateLast()*1000L;
            }
        }

        float width = getWidth() - 2 * l_r_padding;
        // Pixels per millisecond: with width 1080 and an 8-hour span, 1000 px / 28,800,000 ms
        // means a 2-hour interval is 250 px wide.
        float pxPerSecond = width/ (lastTime - firstTime);
        // Segments start 10 px inside the left padding and are packed end to end, as in the weekly
        // rows.
        int left = (int) l_r_padding + 10;
        int right = 0;
        rect = new Rect();

		paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.list_item_second_text_size));
		for(SleepDB1 sleepDB1 : sleeps){
			right = (int) (left + ((sleepDB1.getDateLast() - sleepDB1.getDateFirst())* 1000L) * pxPerSecond);
			// The bottom 30 px are kept free for the time labels drawn at bottom.
			rect.set(left, top, right, bottom - 30);

			//"Left, top, right, bottom" are the four points of a rectangle, and got it by using Rect class
			if(sleepDB1.getState() == SleepState.deepSleep){
				paint.setColor(deep_sleep);
			} else if(sleepDB1.getState() == SleepState.lightSleep){
				paint.setColor(light_sleep);
			} else if(sleepDB1.getState() == SleepState.noWear){
				paint.setColor(nowear);
			} else {
				paint.setColor(sober);
			}
			paint.setAlpha(255);
			canvas.drawRect(rect, paint);
			
			//Label the Bar
			paint.setTextSize(20);
			
			GregorianCalendar g_first = new GregorianCalendar();
			GregorianCalendar g_last = new GregorianCalendar();
			g_first.setTimeInMillis(sleepDB1.getDateFirst()* 1000L);
			g_last.setTimeInMillis(sleepDB1.getDateLast()* 1000L);

			paint.setTextSize(30);
			paint.setColor(Color.BLACK);
			// Only the first segment's start time and the last segment's end time are written, as
			// HH:mm; a lone segment gets both. End labels are moved left by the width of
			// "--:--:--".
			if(num == 0){
				canvas.drawText(Util.DateToString(g_first.getTime(), "HH:mm"), left, bottom, paint);

				if(size == 1){
					canvas.drawText(Util.DateToString(g_last.getTime(), "HH:mm"), right - paint.measureText("--:--:--"), bottom, paint);
				}
			} else if(num == size -1){
				canvas.drawText(Util.DateToString(g_last.getTime(), "HH:mm"), right - paint.measureText("--:--:--"), bottom, paint);
			}

			left = right;
			num ++;
		}

		shouldUpdate = false;
	}
	
	public static interface OnBarClickedListener{
		public void onClick(int index);
	}
	
	/**
	 * A non-null listener is one of the two conditions for drawing the selection overlay in
	 * onDraw.
	 */
	public void setOnBarClickedListener(OnBarClickedListener listener){
		this.listener = listener;
	}
	
}
