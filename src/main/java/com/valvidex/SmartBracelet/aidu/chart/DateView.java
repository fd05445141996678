/*
 * Shows one day's steps, distance, calories, activity time and sleep, read from the shared
 * DataCenter, and lets the user step back and forward one day at a time. onCreateView binds the
 * views and reads settings from Shared, then initial renders today. The two arrow buttons reach
 * onClick, which loads the neighbouring day's DictDay and runs the same render sequence. The sleep
 * figures go through the quality and sleepArr fields and are drawn later by the handler. The date
 * shown in realityDate is the only record of which day is on screen.
 */
package com.valvidex.SmartBracelet.aidu.chart;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvidex.SmartBracelet.aidu.Constant;
import com.valvidex.SmartBracelet.aidu.R;
import com.valvidex.SmartBracelet.aidu.Shared;
import com.valvidex.SmartBracelet.aidu.dataCenter.DataCenter;
import com.valvidex.SmartBracelet.aidu.dataCenter.DictDay;
import com.valvidex.SmartBracelet.aidu.db.DbHelper;
import com.valvidex.SmartBracelet.aidu.entity.Data;
import com.valvidex.SmartBracelet.aidu.sleep.SleepDB1;
import com.valvidex.SmartBracelet.aidu.sleep.SleepQuality;
import com.valvidex.SmartBracelet.aidu.util.Util;
import com.valvidex.SmartBracelet.aidu.widget.BarGraph;
import com.valvidex.SmartBracelet.aidu.widget.Line;
import com.valvidex.SmartBracelet.aidu.widget.LineGraph;
import com.valvidex.SmartBracelet.aidu.widget.LinePoint;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;


public class DateView extends Fragment implements View.OnClickListener{
	private static final String TAG = DateView.class.getSimpleName();
	private DataCenter dataCenter =DataCenter.getInstance();
	private View view;
	private BarGraph barGraph;
	private LineGraph lineGraph;
	private TextView sleepTxtTotal,stepTxtTotal
		,activityTimeTxt,
		distanceTxt,
		calTxt,realityDate,relativeDate;
	private TextView targetTxt,deepSleep,lightSleep,sleepQuality,sober;
	private String hintHours,unitMinute;
	/**
	 * Captured once when the fragment is created; it is the reference "today" for the relative-day
	 * label and for blocking forward navigation.
	 */
	private Date currentDate = new Date();
	private  ChartActivity activity =null;
	/**
	 * Holds deep-sleep seconds, light-sleep seconds and a wake-up count, in that order; null means
	 * the day had no record.
	 */
	private int[] sleepArr = new int[3];
	private SleepQuality quality = SleepQuality.unkown;
	
	private DbHelper dbHelper = null;
	private Shared shared = null;
	private String account = "",address = "";

	/**
	 * Message 1 reads quality and sleepArr when it is handled, so callers must assign both fields
	 * before sending it.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:
					String qual  = getSleepQualitys(quality);
					sleepQuality.setText(qual);
					displaySleep(sleepArr);
				break;
			}
		  
		}
		  
	};
	   
	/**
	 * Maps the five known quality values to string resources; any other value yields an empty
	 * string.
	 */
	private String getSleepQualitys(SleepQuality mQuality){
			String sleepQuality = "";
			if(mQuality == SleepQuality.best){
				sleepQuality = getString(R.string.excellent);
			}else if(mQuality == SleepQuality.good){
				sleepQuality = getString(R.string.good);
			}else if(mQuality == SleepQuality.ordinary){
				sleepQuality = getString(R.string.general);
			}else if(mQuality == SleepQuality.worst){
				sleepQuality = getString(R.string.poor);
			}else if(mQuality == SleepQuality.unkown){
				sleepQuality = getString(R.string.noWear);
			}
			return sleepQuality;
		}
		/**
		 * Renders the current day. If DataCenter has no entry, every value stays null or empty and
		 * quality keeps whatever it already holds, which is unkown on first creation.
		 */
		private void initial(){
			GregorianCalendar calendar =new GregorianCalendar();
			DictDay dictDay = dataCenter.GetDay(calendar.getTime());
			int[] tmp_arr =null;
			Data data = null;
			List<SleepDB1> sleeps =new ArrayList();
			List<Integer> list = new ArrayList<Integer>();
			if(dictDay!=null){
				tmp_arr =new int[]{dictDay.m_sleep_deep,dictDay.m_sleep_light,dictDay.m_sleep_wakeup};
				data = new Data(dictDay.m_step, dictDay.m_distance, dictDay.m_calorie, dictDay.m_duration);
				sleeps = dictDay.m_org_sleeps;
				quality = dictDay.m_day_sleep_quality;
				for(int i=0;i<dictDay.m_step_hours.length;i++){
					list.add(dictDay.m_step_hours[i]);
				}
			}
			drawnStepOfDay(list);
			displayDate(calendar.getTime(), Constant.ShowView.date);
			displayData(data);
			displayActivityTime(data);
			barGraph.setSleeps(sleeps);
			sleepArr = tmp_arr;
			handler.sendEmptyMessage(1);
		}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_dateview, container, false);
		// The cast requires the hosting activity to be a ChartActivity; any other host throws
		// ClassCastException here.
		activity = (ChartActivity) getActivity();
		hintHours = activity.getString(R.string.hint_hours);
		unitMinute = activity.getString(R.string.unit_minute);
		shared = Shared.getInstance(activity);
		dbHelper = new DbHelper(activity);
		account = (String) shared.getAttribute("currentAccount");
		address =	(String) shared.getAttribute("currentAddress");
		barGraph = (BarGraph) view.findViewById(R.id.barGraph);
		lineGraph = (LineGraph) view.findViewById(R.id.lineGraph);
		sleepTxtTotal = (TextView) view.findViewById(R.id.sleepTxtTotal);
		activityTimeTxt = (TextView) view.findViewById(R.id.activityTimeTxt);
		distanceTxt = (TextView) view.findViewById(R.id.distanceTxt);
		calTxt = (TextView) view.findViewById(R.id.calTxt);
		targetTxt = (TextView) view.findViewById(R.id.targetTxt);
		stepTxtTotal = (TextView) view.findViewById(R.id.stepTxtTotal);
		realityDate = (TextView) view.findViewById(R.id.realityDate);
		relativeDate = (TextView) view.findViewById(R.id.relativeDate);
		deepSleep = (TextView) view.findViewById(R.id.deepSleep);
		lightSleep = (TextView) view.findViewById(R.id.lightSleep);
		sleepQuality = (TextView) view.findViewById(R.id.sleepQuality);
		sober = (TextView) view.findViewById(R.id.sober);
		view.findViewById(R.id.toAfter).setOnClickListener(this);
		view.findViewById(R.id.toBefore).setOnClickListener(this);
		// Must run after every view above is bound, because the display helpers write to these
		// TextViews directly.
		initial();
		return view;
	}
	private void displayDate(Date mDate, Constant.ShowView showView){
		if(showView == Constant.ShowView.date){
			// Days are counted as whole local days since the epoch (86,400,000 ms each), so the
			// boundary between "today" and "yesterday" falls at local midnight.
			int mDays = (int) ((mDate.getTime() + TimeZone.getDefault().getOffset(mDate.getTime())) / 1000 / 60 / 60 / 24);
			// mSpaces is how many local days currentDate lies after mDate. For example, day 19000
			// against day 18999 gives 1, which selects the yesterday label. Future dates give a
			// negative gap and hide the label.
			int mSpaces = (int) ((currentDate.getTime() + TimeZone.getDefault().getOffset(currentDate.getTime())) / 1000 / 60 / 60 / 24 - mDays);
			switch(mSpaces){
			case 0:
				relativeDate.setText(getString(R.string.today));
				relativeDate.setVisibility(View.VISIBLE);
				break;
			case 1:
				relativeDate.setText(getString(R.string.yesterday));
				relativeDate.setVisibility(View.VISIBLE);
				break;
			case 2:
				// The gaps of 2 and 3 use fixed literal strings rather than resources.
				relativeDate.setText("前天");
				relativeDate.setVisibility(View.VISIBLE);
				break;
			case 3:
				relativeDate.setText("大前天");
				relativeDate.setVisibility(View.VISIBLE);
				break;
			default:
				relativeDate.setVisibility(View.GONE);
				break;
			}

			String dateString = Util.DateToString(mDate);
			realityDate.setText(dateString);
		}else if(showView == Constant.ShowView.week){
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTimeInMillis(mDate.getTime());
			int month2 = calendar.get(Calendar.MONTH)+1;
			int day2 = calendar.get(Calendar.DATE);
			
		
			// The week label spans the six days before mDate up to mDate itself. For example, an
			// mDate of June 7 gives "6.1~6.7".
			calendar.setTimeInMillis(mDate.getTime() - Constant.DAY * 6);
			int month1 = calendar.get(Calendar.MONTH)+1;
			int day1 = calendar.get(Calendar.DATE);
			
			realityDate.setText(month1+"."+day1+"~"+month2+"."+day2);
		}
	}
	/**
	 * Plots one point per list entry, with x equal to the entry's index. Labels fall only on every
	 * sixth index after zero, so a 24-entry list gets labels at 6, 12 and 18. The Y axis runs from
	 * 0 to the largest value.
	 */
	private void drawnStepOfDay(List<Integer> stepOfDay){
		
		if(stepOfDay != null && stepOfDay.size() > 0){
			Line line = new Line();
			int index = 0;
			int maxStep = 0;
			for(Integer t : stepOfDay){
				LinePoint point = new LinePoint();
			
				if(maxStep < t){
					maxStep = t;
				}
				point.setX(index);
				point.setY(t);
				
				if(index % 6 == 0 && index != 0){
					point.setColumn(""+index);
				}
				
				line.addPoint(point);
				index++;
			}
			line.setColor(getResources().getColor(R.color.text_color_red1));
			lineGraph.setRangeY(0, maxStep);
			lineGraph.addLine(line);
		}else{
			// An empty list still adds an empty Line rather than leaving the graph untouched.
			lineGraph.addLine(new Line());
		}
	}
	
	/**
	 * Calendar.add rolls across month and year ends, so moving back one day from March 1 gives the
	 * last day of February.
	 */
	private Date moveDay(Date date, int day){
		GregorianCalendar  calendar = new GregorianCalendar();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, day);
		return calendar.getTime();
	}
	private void displaySleep(int[] sleeps){
		if(sleeps == null){
			deepSleep.setText("0"+hintHours+"0"+unitMinute);
			lightSleep.setText("0"+hintHours+"0"+unitMinute);
			sober.setText("0"+getString(R.string.unit_times));
			sleepTxtTotal.setText(0+" "+hintHours+"0"+unitMinute);
		}else{
			// Values are in seconds; the total counts only deep and light sleep, and index 2 is
			// shown as a count, not a duration.
			long totalSleep = sleeps[0] + sleeps[1];
			// Splits seconds into hours and remaining minutes. For example, 5400 becomes 1 hour 30
			// minutes, and leftover seconds are dropped.
			sleepTxtTotal.setText(totalSleep / 60 / 60+hintHours+(totalSleep % 3600)  / 60 +unitMinute);
			deepSleep.setText(sleeps[0] / 3600 +hintHours+(sleeps[0] % 3600) / 60+unitMinute);
			lightSleep.setText(sleeps[1] / 3600 +hintHours+(sleeps[1] % 3600) / 60+unitMinute);
			sober.setText(sleeps[2]+ getString(R.string.unit_times));
		}
	}
	/**
	 * With null data nothing is written here; the zero text for activity time comes from clear via
	 * displayData.
	 */
	private void displayActivityTime(Data data){
		if(data != null)
			activityTimeTxt.setText(data.getDuration() / 60 / 60+hintHours+(data.getDuration() % 3600)   / 60 +unitMinute);
	}
	private void clear(){
		stepTxtTotal.setText(getString(R.string.total)+"0"+getString(R.string.unit_step));
		activityTimeTxt.setText(0+" "+hintHours+"0"+unitMinute);
		distanceTxt.setText(0+getString(R.string.unit_km));
		calTxt.setText(0+getString(R.string.unit_cal));
	}
	
	private void displayData(Data data){
		if(data != null){
			stepTxtTotal.setText(getString(R.string.total)+data.getSteps()+getString(R.string.unit_step));
			// Distance is divided by 1000 and formatted with at least one and at most two
			// decimals. For example, 1234 shows as 1.23 and 1000 as 1.0, with the km unit placed
			// in the pattern itself.
			float x = (float) data.getDistance() / 1000;
			DecimalFormat df2  = new DecimalFormat();  
			String style = "0.0# "+getString(R.string.unit_km);
			df2.applyPattern(style);
			distanceTxt.setText(df2.format(x)+"");
			calTxt.setText(data.getCalorie()+getString(R.string.unit_cal));
		}else{
			clear();
		}
		
		// The step target comes from Shared and is shown independently of the day's data; a
		// missing value shows as 0.
		Integer target = (Integer) shared.getAttribute("targetStep1");
		if(target == null){
			targetTxt.setText("0"+getString(R.string.unit_step));
		}else
		targetTxt.setText(target+getString(R.string.unit_step));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.toBefore:
			// The current day is recovered by parsing the visible date text as yyyy-MM-dd, so this
			// only works while realityDate holds a date in that format.
			String date = (String) realityDate.getText();
			if(!StringUtils.isEmpty(date)){
				Date mDate = Util.StringToDate(date, "yyyy-MM-dd");
				mDate = moveDay(mDate, -1);
			
				DictDay dictDay = dataCenter.GetDay(mDate);
				int[] tmp_arr =null;
				Data data = null;
				List<SleepDB1> sleeps =new ArrayList();
				List<Integer> list = new ArrayList<Integer>();
				// Reset before the lookup so that a day with no record shows the no-wear label
				// instead of the previous day's quality.
				quality = SleepQuality.unkown;
				if(dictDay!=null){
					tmp_arr =new int[]{dictDay.m_sleep_deep,dictDay.m_sleep_light,dictDay.m_sleep_wakeup};
					data = new Data(dictDay.m_step, dictDay.m_distance, dictDay.m_calorie, dictDay.m_duration);
					sleeps = dictDay.m_org_sleeps;
					quality = dictDay.m_day_sleep_quality;
					for(int i=0;i<dictDay.m_step_hours.length;i++){
						list.add(dictDay.m_step_hours[i]);
					}
				}
				drawnStepOfDay(list);
				displayDate(mDate, Constant.ShowView.date);
				displayData(data);
				displayActivityTime(data);
				barGraph.setSleeps(sleeps);
				sleepArr = tmp_arr;
				handler.sendEmptyMessage(1);
			}
			break;
		case R.id.toAfter:
			String date1 = (String) realityDate.getText();
			// Forward moves need a non-empty account, and the shown date must differ from
			// currentDate's formatted string, so navigation never goes past the day the fragment
			// was created.
			if(!StringUtils.isEmpty(date1)&&!StringUtils.isEmpty(account)
					&&(!Util.DateToString(currentDate).equals(date1))){
				Date mDate = Util.StringToDate(date1, "yyyy-MM-dd");
				mDate = moveDay(mDate, 1);
				DictDay dictDay = dataCenter.GetDay(mDate);
				int[] tmp_arr =null;
				Data data = null;
				List<SleepDB1> sleeps =new ArrayList();
				List<Integer> list = new ArrayList<Integer>();
				quality = SleepQuality.unkown;
				if(dictDay!=null){
					tmp_arr =new int[]{dictDay.m_sleep_deep,dictDay.m_sleep_light,dictDay.m_sleep_wakeup};
					data = new Data(dictDay.m_step, dictDay.m_distance, dictDay.m_calorie, dictDay.m_duration);
					sleeps = dictDay.m_org_sleeps;
					quality = dictDay.m_day_sleep_quality;
					for(int i=0;i<dictDay.m_step_hours.length;i++){
						list.add(dictDay.m_step_hours[i]);
					}
				}
				drawnStepOfDay(list);
				displayDate(mDate, Constant.ShowView.date);
				displayData(data);
				displayActivityTime(data);
				barGraph.setSleeps(sleeps);
				sleepArr = tmp_arr;
				// Same render sequence as initial and the back button; all three copies must
				// change together to keep day display consistent.
				handler.sendEmptyMessage(1);
			}
			break;
		}
	}
}
