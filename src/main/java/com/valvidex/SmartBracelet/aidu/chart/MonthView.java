/*
 * A fragment that shows one month of activity: a line of weekly step totals, the month's step
 * total, a year-month label and a calendar card of daily sleep quality. Both initialMonth (run
 * when the fragment is shown) and getMonthData (run by the previous and next buttons) read a
 * DictMonth from the shared DataCenter. From it they build one single-entry map per week, keyed by
 * the week's "M.d~M.d" range, and fill the dates array and sleep list. They then post message 1,
 * and the handler passes that list and array to the CalendarCard. onCreateView binds every view
 * these methods write to, so it must run before any of them.
 */
package com.valvidex.SmartBracelet.aidu.chart;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvidex.SmartBracelet.aidu.Constant;
import com.valvidex.SmartBracelet.aidu.R;
import com.valvidex.SmartBracelet.aidu.Shared;
import com.valvidex.SmartBracelet.aidu.dataCenter.DataCenter;
import com.valvidex.SmartBracelet.aidu.dataCenter.DictMonth;
import com.valvidex.SmartBracelet.aidu.db.DbHelper;
import com.valvidex.SmartBracelet.aidu.entity.Data;
import com.valvidex.SmartBracelet.aidu.sleep.SleepQuality;
import com.valvidex.SmartBracelet.aidu.util.DateUtils;
import com.valvidex.SmartBracelet.aidu.util.Trace;
import com.valvidex.SmartBracelet.aidu.widget.Line;
import com.valvidex.SmartBracelet.aidu.widget.LineGraph;
import com.valvidex.SmartBracelet.aidu.widget.LinePoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonthView extends Fragment implements View.OnClickListener {
	private static final String TAG = MonthView.class.getSimpleName();
	private DataCenter dataCenter = DataCenter.getInstance();
	private ChartActivity activity = null;
	private CalendarCard calendarCard = null;
	/**
	 * Any instant inside the shown month. onClick moves it to the last day of the previous month
	 * or the first day of the next, keeping the time of day.
	 */
	private Date currentMonth = new Date();
	private boolean initMonth = false;
	private LineGraph lineGraph;
	private View view;
	private int sum = 0;
	/**
	 * 42 slots, six rows of seven. A rebuild writes only slots 0 to m_day_cnt - 1, and slots past
	 * that keep whatever an earlier month left there.
	 */
	private Date[] dates = new Date[42];
	/**
	 * Cleared on every rebuild, so its size is the day count of the month last loaded, or 0 when
	 * no DictMonth was found.
	 */
	private List<SleepQuality> list = new ArrayList<SleepQuality>();
	private DbHelper dbHelper = null;
	private Shared shared = null;
	private String account = "", address = "";
	private TextView sleepTxtTotal;
	private TextView stepTxtTotal;
	private TextView realityDate;
	private String hintHours;
	private String unitMinute;
	private RelativeLayout relativeLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_monthview, container, false);
		activity = (ChartActivity)getActivity();
		hintHours = activity.getString(R.string.hint_hours);
		unitMinute = activity.getString(R.string.unit_minute);
		shared = Shared.getInstance(activity);
		dbHelper = new DbHelper(activity);
		account = (String)shared.getAttribute("currentAccount");
		address = (String)shared.getAttribute("currentAddress"); 
		lineGraph = (LineGraph)view.findViewById(R.id.lineGraph);
		sleepTxtTotal = (TextView)view.findViewById(R.id.sleepTxtTotal);
		stepTxtTotal = (TextView)view.findViewById(R.id.stepTxtTotal);
		realityDate = (TextView)view.findViewById(R.id.realityDate);
		view.findViewById(R.id.toAfter).setOnClickListener(this);
		view.findViewById(R.id.toBefore).setOnClickListener(this);
		view.findViewById(R.id.relativeLayout).setVisibility(View.VISIBLE);
		relativeLayout = (RelativeLayout)view.findViewById(R.id.relativeLayout);
		return view;
	}
	
	/**
	 * Rebuilds the page for currentMonth each time the fragment is shown. With no DictMonth the
	 * graph is cleared, the total shows 0 and the card shows no days.
	 */
	public void initialMonth() {
		DictMonth dm = dataCenter.GetMonth(currentMonth);
		
		List<Map<String, Data>> maps = new ArrayList<Map<String, Data>>();
		Data d = null;
		
		GregorianCalendar gc = new GregorianCalendar();
		list.clear();
		if (dm != null) {
			d = new Data(dm.m_step, 0, 0, 0);
			// Each week gets its own map holding exactly one entry, so drawnStepOfWeekday can read
			// its key and value with iterator().next().
			for (int i = 0; i < dm.m_week_cnt; i++) {
				Map<String, Data> map = new HashMap<String, Data>();
				// One week per step from the earliest day, so i = 2 gives 14 days later.
				long w_tick = dm.m_month_week_earliest_day + i * 7 * Constant.DAY;
				Date bDate = DateUtils.getWeekStartEnd(new Date(w_tick)).get("begin");
				gc.setTime(bDate);
				// Calendar.MONTH counts from 0, hence the + 1: a week beginning on 5 March gives
				// "3.5".
				String fDay = (gc.get(Calendar.MONTH) + 1) + "." + gc.get(Calendar.DAY_OF_MONTH);
				Date eDate = DateUtils.getWeekStartEnd(new Date(w_tick)).get("end");
				gc.setTime(eDate);
				String lDay = (gc.get(Calendar.MONTH) + 1) + "." + gc.get(Calendar.DAY_OF_MONTH);
				map.put(fDay + "~" + lDay, new Data(dm.m_week_step[i], 0, 0, 0));
				maps.add(map);
			}
		    // list.size() doubles as the next index, so slot j holds the date j days after the
		    // earliest day (j = 10 is ten days later) and the sleep quality at
		    // m_day_sleep_quality[j].
		    while (list.size() < dm.m_day_cnt) {
				int j = list.size();			
			    dates[j] = new Date(dm.m_month_week_earliest_day + j * Constant.DAY);
				SleepQuality sleepQuality = dm.m_day_sleep_quality[j];
				list.add(sleepQuality);
			}
		}
		// Runs even when dm is null: the empty maps clear the graph and the null d makes the total
		// show 0.
		drawnStepOfWeekday(maps);
		displayData(d);
		gc.setTime(currentMonth);
		realityDate.setText(gc.get(Calendar.YEAR) + "-" + (gc.get(Calendar.MONTH) + 1));
		// The card is refreshed by a posted message, so the update runs after this method returns,
		// on the thread whose looper the handler was created on.
		handler.sendEmptyMessage(1);
	}
	
	/**
	 * Loads the month containing now, but the label is taken from currentMonth, so callers set
	 * currentMonth to the same date first, as onClick does.
	 */
	public void getMonthData(Date now) {
		DictMonth dm = dataCenter.GetMonth(now);
		List<Map<String, Data>> maps = new ArrayList<Map<String, Data>>();
		Data d = null;
		GregorianCalendar gc = new GregorianCalendar();
		list.clear();
		if (dm != null) {
			d = new Data(dm.m_step, 0, 0, 0);
			for (int i = 0; i < dm.m_week_cnt; i++) {
				Map<String, Data> map = new HashMap<String, Data>();
				long w_tick = dm.m_month_week_earliest_day + i * 7 * Constant.DAY;
				Date bDate = DateUtils.getWeekStartEnd(new Date(w_tick)).get("begin");
				gc.setTime(bDate);
				String fDay = (gc.get(Calendar.MONTH) + 1) + "." + gc.get(Calendar.DAY_OF_MONTH);
				Date eDate = DateUtils.getWeekStartEnd(new Date(w_tick)).get("end");
				gc.setTime(eDate);
				String lDay = (gc.get(Calendar.MONTH) + 1) + "." + gc.get(Calendar.DAY_OF_MONTH);
				map.put(fDay + "~" + lDay, new Data(dm.m_week_step[i], 0, 0, 0));
				maps.add(map);
			}
			while (list.size() < dm.m_day_cnt) {
				int j = list.size();
				dates[j] = new Date(dm.m_month_week_earliest_day + j * Constant.DAY);
				SleepQuality sleepQuality = dm.m_day_sleep_quality[j];
				list.add(sleepQuality);
			}
		}
		drawnStepOfWeekday(maps);
		displayData(d);
		gc.setTime(currentMonth);
		realityDate.setText(gc.get(Calendar.YEAR) + "-" + (gc.get(Calendar.MONTH) + 1));
		handler.sendEmptyMessage(1);
	}
	
	// Message 1: refresh the calendar card with the current sleep quality list
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The card is built once and then only given the new list and dates. Clearing the
				// layout before adding it keeps it as the single child.
				if (calendarCard != null)
					calendarCard.setList(list,dates);
				else
					calendarCard = new CalendarCard(activity, list, dates);
				relativeLayout.removeAllViews();
				relativeLayout.addView(calendarCard);
				activity.cancelLoading();
				break;
			}
		};
	};

	/**
	 * The x index counts only maps that have an entry. A week whose Data is null gets no y value.
	 * The largest weekly count becomes the top of the Y range: for weeks of 1200, 3400 and 800
	 * steps the range is 0 to 3400.
	 */
	private void drawnStepOfWeekday(List<Map<String, Data>> data) {
		if(data != null && data.size() > 0) {
			Line l = new Line();
			int i = 0; int max = 0;
			for(Map<String,Data> m: data) {
				if(m.values().iterator().hasNext()) {
					LinePoint p = new LinePoint();
					Data temp = m.values().iterator().next();
					String day = m.keySet().iterator().next();
					p.setX(i);
					if(temp != null) {
						max = Math.max(temp.getSteps(), max);
						p.setY(temp.getSteps());
					}
					p.setColumn(day);
					l.addPoint(p);
					i++;
				}
			}
			l.setColor(getResources().getColor(R.color.text_color_red1));
			lineGraph.removeAllLines();
			lineGraph.addLine(l);
			lineGraph.setRangeY(0, max);
			lineGraph.setLineToFill(0);
		} else{
			lineGraph.removeAllLines();
		}
	} 
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		Trace.e(TAG, "onHiddenChanged");
		super.onHiddenChanged(hidden);
		// The page is rebuilt only when the fragment becomes visible, not when it is hidden.
		if(!hidden) {
			initialMonth();
		}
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
				before.setTime(currentMonth);
				// Going back is allowed while currentMonth is at or after the end of the month
				// holding the earliest recorded day. Setting day 1 and then subtracting one DAY
				// lands on the last day of the previous month: 15 March becomes 1 March, then 28
				// or 29 February.
				Date beforeMonth = DateUtils.getMonthStartEnd(new Date(dataCenter.GetEarliestDay())).get("end");
				if(before.getTime().getTime() >= beforeMonth.getTime()){
					before.set(Calendar.DAY_OF_MONTH, 1);
					long last_day = before.getTimeInMillis() - Constant.DAY;
					before.setTimeInMillis(last_day);
					currentMonth = before.getTime();
					getMonthData(currentMonth);
				}
				break;
			case R.id.toAfter:
				Calendar after = Calendar.getInstance();
				after.setTime(currentMonth);
				Date afterMonth = DateUtils.getMonthStartEnd(new Date()).get("begin");
				// Going forward is allowed while currentMonth is not after the start of this
				// month. Moving to the month's last day (getMonthDays takes a 1-based month) and
				// adding one DAY gives the first of the next month: 15 January becomes 31 January,
				// then 1 February.
				if(after.getTime().getTime() <= afterMonth.getTime()){
					int day = DateUtil.getMonthDays(after.get(Calendar.YEAR), (after.get(Calendar.MONTH) + 1));
					after.set(Calendar.DAY_OF_MONTH, day);
					long next_day = after.getTimeInMillis() + Constant.DAY;
					after.setTimeInMillis(next_day);
					currentMonth = after.getTime();
					getMonthData(currentMonth);
				}
				break;
		}	
	}
}
