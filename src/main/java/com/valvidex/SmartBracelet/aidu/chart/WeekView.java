/*
 * A fragment that shows one week of activity: a line of daily steps from Sunday to Saturday, a bar
 * chart of daily sleep coloured by quality, the sleep total in hours and minutes, the step total
 * and an "M.d~M.d" week label. initialWeek and getWeekData both read a DictWeek from the shared
 * DataCenter, turn its seven daily step counts into Data and pass them to the drawing helpers.
 * With no DictWeek you get seven zero points, no bars and zero totals. currentWeek is any instant
 * in the shown week, stays null until initialWeek runs, and is stepped seven days at a time by
 * onClick, which needs it set.
 */
package com.valvidex.SmartBracelet.aidu.chart;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvidex.SmartBracelet.aidu.Constant;
import com.valvidex.SmartBracelet.aidu.R;
import com.valvidex.SmartBracelet.aidu.Shared;
import com.valvidex.SmartBracelet.aidu.dataCenter.DataCenter;
import com.valvidex.SmartBracelet.aidu.dataCenter.DictWeek;
import com.valvidex.SmartBracelet.aidu.db.DbHelper;
import com.valvidex.SmartBracelet.aidu.entity.Data;
import com.valvidex.SmartBracelet.aidu.sleep.SleepQuality;
import com.valvidex.SmartBracelet.aidu.util.DateUtils;
import com.valvidex.SmartBracelet.aidu.widget.Bar;
import com.valvidex.SmartBracelet.aidu.widget.BarGraph;
import com.valvidex.SmartBracelet.aidu.widget.Line;
import com.valvidex.SmartBracelet.aidu.widget.LineGraph;
import com.valvidex.SmartBracelet.aidu.widget.LinePoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class WeekView extends Fragment  implements View.OnClickListener{
	private static final String TAG = WeekView.class.getSimpleName();
	private BarGraph barGraph;
	private LineGraph lineGraph;
	private View view;
	private DataCenter dataCenter = DataCenter.getInstance();
	/**
	 * Fixed when the fragment is created. It is the starting week and the latest day the forward
	 * button may reach.
	 */
	private Date currentDate = new Date();
	private ChartActivity activity = null;
	private DbHelper dbHelper = null;
	private Shared shared = null;
	private String account = "", address = "";
	private TextView sleepTxtTotal;
	private TextView stepTxtTotal;
	private TextView realityDate;
	private String hintHours;
	private String unitMinute;
	private Date currentWeek = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_weekview, container, false);
		activity = (ChartActivity)getActivity();
		hintHours = activity.getString(R.string.hint_hours);
		unitMinute = activity.getString(R.string.unit_minute);
		shared = Shared.getInstance(activity);
		dbHelper = new DbHelper(activity);
		account = (String)shared.getAttribute("currentAccount");
		address = (String)shared.getAttribute("currentAddress"); 
		barGraph = (BarGraph)view.findViewById(R.id.barGraph);
		lineGraph = (LineGraph)view.findViewById(R.id.lineGraph);
		sleepTxtTotal = (TextView)view.findViewById(R.id.sleepTxtTotal);
		stepTxtTotal = (TextView)view.findViewById(R.id.stepTxtTotal);
		realityDate = (TextView)view.findViewById(R.id.realityDate);
		view.findViewById(R.id.toAfter).setOnClickListener(this);
		view.findViewById(R.id.toBefore).setOnClickListener(this);
		return view;
	}
	
	public void initialWeek() {
		// Only the first call starts at today. Later calls redraw whatever week the buttons have
		// reached.
		if(currentWeek == null) {
			currentWeek = currentDate;
		}
		DictWeek dw = dataCenter.GetWeek(currentWeek);
		Data[] w = new Data[7];
		Data d = null;
		
		if(dw != null){
			d = new Data(dw.m_step, 0, 0, 0);
			// Index 0 to 6 matches the Sunday to Saturday labels in drawnStepOfDay and
			// drawnSleepOfWeek.
			for (int i = 0; i < 7; i++) {
				Data data = new Data(dw.m_day_step[i], 0, 0, 0);
		    	w[i] = data;
		    }
		} else {
			// Seven zero entries keep drawnStepOfDay's seven non-null reads valid when there is no
			// data for the week.
			w = new Data[] {  
				new Data(0, 0, 0, 0), 
				new Data(0, 0, 0, 0), 
				new Data(0, 0, 0, 0),
				new Data(0, 0, 0, 0), 
				new Data(0, 0, 0, 0),
				new Data(0, 0, 0, 0),
				new Data(0, 0, 0, 0)
			};
		}
		displayDate(currentWeek);
		drawnStepOfDay(w);
		drawnSleepOfWeek(dw);
		displayData(d);
	}
	
	/**
	 * Labels and loads the week of now but does not change currentWeek. onClick updates that field
	 * itself.
	 */
	public void getWeekData(Date now) {
		DictWeek dw = dataCenter.GetWeek(now);
		Data[] w = new Data[7];
		Data d = null;
		if(dw != null){
			d = new Data(dw.m_step, 0, 0, 0);
			for (int i = 0; i < 7; i++) {
				Data data = new Data(dw.m_day_step[i], 0, 0, 0);
		    	w[i] = data;
		    }
		} else {
			w = new Data[] {  
				new Data(0, 0, 0, 0), 
				new Data(0, 0, 0, 0), 
				new Data(0, 0, 0, 0),
				new Data(0, 0, 0, 0), 
				new Data(0, 0, 0, 0),
				new Data(0, 0, 0, 0),
				new Data(0, 0, 0, 0)
			};
		}
		displayDate(now);
		drawnStepOfDay(w);
		drawnSleepOfWeek(dw);
		displayData(d);
	}
	
	private void displayDate(Date now) {
		Date startWeek = DateUtils.getWeekStartEnd(now).get("begin");
		Date endWeek = DateUtils.getWeekStartEnd(now).get("end");
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(startWeek.getTime());
		int sm = (gc.get(Calendar.MONTH) + 1);
		int sd = gc.get(Calendar.DAY_OF_MONTH);
		gc.setTimeInMillis(endWeek.getTime());
		int em = (gc.get(Calendar.MONTH) + 1);
		int ed = gc.get(Calendar.DAY_OF_MONTH);
		// A week from 28 December to 3 January shows "12.28~1.3".
		realityDate.setText(sm + "." + sd + "~" + em + "." + ed);
	}
	private void drawnSleepOfWeek(DictWeek dw) {
		ArrayList<Bar> points = new ArrayList<Bar>();
		long total = 0;
		Bar d = null;
		String[] weekday = new String[] { 
				activity.getString(R.string.sunday), 
				activity.getString(R.string.monday), 
				activity.getString(R.string.tuesday), 
				activity.getString(R.string.wednesday), 
				activity.getString(R.string.thursday), 
				activity.getString(R.string.friday), 
				activity.getString(R.string.saturday)};
		if(dw != null){
			for(int i = 0; i < 7; i++) {
				// Deep and light sleep are added together per day. The text below treats the total
				// as seconds: 27000 gives 27000 / 3600 = 7 hours and 1800 / 60 = 30 minutes.
				long daySleep = dw.m_day_sleep_deep[i] + dw.m_day_sleep_light[i];
				total += daySleep;
				SleepQuality sleepQuality = dw.m_day_sleep_quality[i];
				d = new Bar();
				d.setValue((int)daySleep);
				d.setName(weekday[i]);
				// A quality matching none of these branches, null included, leaves the bar's
				// colour unset.
				if (sleepQuality == SleepQuality.best)
					d.setColor(getResources().getColor(R.color.night_blue));
				else if (sleepQuality == SleepQuality.good)
					d.setColor(getResources().getColor(R.color.green));
				else if (sleepQuality == SleepQuality.ordinary)
					d.setColor(getResources().getColor(R.color.orange2));
				else if (sleepQuality == SleepQuality.worst)
					d.setColor(getResources().getColor(R.color.red));
				else if (sleepQuality == SleepQuality.unkown)
					d.setColor(getResources().getColor(R.color.black));
				
				points.add(d);
			}
		}
		sleepTxtTotal.setText(total / 3600 + hintHours + (total % 3600) / 60+ unitMinute);
		// The bar list is replaced on each call, and it is empty when dw is null.
		barGraph.setBars(points);
		barGraph.setOnBarClickedListener(new BarGraph.OnBarClickedListener() {
			@Override
			public void onClick(int index) {
			}
		});
	}
	
	
	/**
	 * Reads exactly 7 items, which must all be non-null. The line replaces the one drawn before.
	 */
	private void drawnStepOfDay(Data[] data) {
		Line l = new Line();
		int max = 0;
		String[] day = new String[] { 
				activity.getString(R.string.sunday), 
				activity.getString(R.string.monday), 
				activity.getString(R.string.tuesday), 
				activity.getString(R.string.wednesday), 
				activity.getString(R.string.thursday), 
				activity.getString(R.string.friday), 
				activity.getString(R.string.saturday)};
		for(int i = 0; i < 7; i++) {
			// The highest day sets the top of the Y range. A week of all zeros gives a range of 0
			// to 0.
			int temp = data[i].getSteps();
			LinePoint p = new LinePoint();
			max = Math.max(temp, max);
			p.setX(i);
			p.setY(temp);
			p.setColumn(day[i]);
			l.addPoint(p);
		}
		l.setColor(getResources().getColor(R.color.text_color_red1));
		lineGraph.setRangeY(0, max);
		lineGraph.removeAllLines();
		lineGraph.addLine(l);
	}
	
	
	private void displayData(Data d) {
		if(d == null){
			stepTxtTotal.setText(getString(R.string.total) + "0" + getString(R.string.unit_step));
		}else {
			stepTxtTotal.setText(getString(R.string.total) + d.getSteps() + getString(R.string.unit_step));
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.toBefore:
				Calendar before = Calendar.getInstance();
				// Going back has no lower limit; every click moves seven days earlier.
				before.setTimeInMillis(currentWeek.getTime() - Constant.DAY * 7L);
				currentWeek = before.getTime();
				getWeekData(currentWeek);
				break;
			case R.id.toAfter:
				Calendar after = Calendar.getInstance();
				Calendar today = Calendar.getInstance();
				after.setTimeInMillis(currentWeek.getTime() + Constant.DAY * 7L);
				today.setTimeInMillis(currentDate.getTime());
				// only move forward while the target day is not after today
				if((after.getTimeInMillis()/ Constant.DAY )<= (today.getTimeInMillis()/Constant.DAY)){
					// The data is loaded before currentWeek is moved, and both use the same target
					// date.
					getWeekData(after.getTime());
					currentWeek = after.getTime();
				}
				break;
		}
		
	}
}
