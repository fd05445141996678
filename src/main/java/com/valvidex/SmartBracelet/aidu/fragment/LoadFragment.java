/*
 * Runs one page of the intro flow: a background image plus an optional form for gender, birthday,
 * height and weight, or login, register and start-without-account actions. onCreateView picks the
 * background and visible panels from the ShowImg value given to the constructor, and onStart binds
 * the views and click handlers. Each form field opens a wheel dialog. Scrolling a wheel writes the
 * chosen value into the current* fields through getChangingListener, and the dialog's confirm
 * button copies that value to the summary text and saves it to the user row through DbHelper.
 * Gender taps save straight away through updateGender.
 */
package com.valvidex.SmartBracelet.aidu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvidex.SmartBracelet.aidu.R;
import com.valvidex.SmartBracelet.aidu.Shared;
import com.valvidex.SmartBracelet.aidu.activity.LoadActivity;
import com.valvidex.SmartBracelet.aidu.activity.LoginActivity;
import com.valvidex.SmartBracelet.aidu.activity.MainActivity;
import com.valvidex.SmartBracelet.aidu.activity.RegisterFormActivity;
import com.valvidex.SmartBracelet.aidu.db.DbHelper;
import com.valvidex.SmartBracelet.aidu.entity.User;
import com.valvidex.SmartBracelet.aidu.util.Trace;
import com.valvidex.SmartBracelet.aidu.util.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

import spinnerwheel.AbstractWheel;
import spinnerwheel.OnWheelChangedListener;
import spinnerwheel.adapters.AbstractWheelTextAdapter;
import spinnerwheel.adapters.NumericWheelAdapter;

/**
 * 引导Fragment
 */

@SuppressLint("ValidFragment")
public class LoadFragment extends Fragment implements OnClickListener,
		OnCheckedChangeListener {
	/**
	 * Also sent as the "from" extra when opening the login or register screen.
	 */
	public static final String TAG = LoadFragment.class.getSimpleName();

	/**
	 * Created anew by each editBirth call and read by the wheel listeners, which move these wheels
	 * back when the chosen birthday lies in the future.
	 */
	AbstractWheel dateW;
	AbstractWheel monthW;
	AbstractWheel yearW;
	private LoadActivity activity = null;
	private View view = null;
	/**
	 * Chooses the background and panel layout in onCreateView; it stays null when the no-argument
	 * constructor is used.
	 */
	private LoadActivity.ShowImg showImg = null;

	//男
	private ImageView male;
	//女
	private ImageView female;
	private TextView textView = null;
	private Dialog dialog = null;
	private DbHelper dbHelper = null;
	private Shared shared;

	// 选择器信息数组
	int[] years = new int[151];
	/**
	 * The arrays are filled lazily by the init* methods before each dialog opens: years 1900..2050
	 * (151 entries), months 1..12 and dates 1..31. A wheel index maps to its value through these
	 * arrays, so year index 88 is 1988.
	 */
	int[] months = new int[12];
	int[] dates = new int[31];
	/**
	 * Last chosen birthday parts, with month counted 1..12 (not Calendar's 0..11). They start at
	 * 1988-08-08 and persist between dialog openings.
	 */
	int currentYear = 1988;
	int currentMonth = 8;
	int currentDate = 8;
	/**
	 * heights holds 60..219 and weights holds 15..314; currentHeight and currentWeight are the
	 * last picked values.
	 */
	int[] heights = new int[160];
	int[] weights = new int[300];
	int currentHeight = 170;
	int currentWeight = 60;
	private String account;
	/**
	 * Cached user row, loaded lazily by account and replaced by every confirm handler with the row
	 * it just saved.
	 */
	User user = null;

	private TextView birthdayTxt;
	private TextView ageTxt;
	private TextView weightTxt;
	private TextView heightTxt;
	private Button startToExperience;
	private CheckBox checkBox;

	public LoadFragment() {

	}

	/**
	 * The extra constructor is why ValidFragment lint is suppressed; a fragment the framework
	 * recreates goes through the empty constructor and loses showImg.
	 */
	public LoadFragment(LoadActivity.ShowImg showImg) {
		this.showImg = showImg;
	}

	/**
	 * Only fills the lookup arrays; the picked values stay in currentYear, currentMonth and
	 * currentDate.
	 */
	void initBirthday() {
		// 当前年，月，日的记录值
		Calendar calendar = Calendar.getInstance();
		int year_ = calendar.get(Calendar.YEAR);
		int month_ = calendar.get(Calendar.MONTH);
		int date_ = calendar.get(Calendar.DATE);

		for (int i = 0; i < years.length; i++) {
			years[i] = i + 1900;
		}

		for (int i = 0; i < months.length; i++) {
			months[i] = i + 1;
		}

		for (int i = 0; i < dates.length; i++) {
			dates[i] = i + 1;
		}
	}

	void initHeight() {
		for (int i = 0; i < heights.length; i++) {
			heights[i] = i + 60;
		}
	}

	void initWeight() {
		for (int i = 0; i < weights.length; i++) {
			weights[i] = i + 15;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_load_img, container, false);
		// The host must be a LoadActivity, or this cast throws ClassCastException.
		activity = (LoadActivity) getActivity();
		dbHelper = new DbHelper(activity);
		shared = Shared.getInstance(activity);
		//获取保存的账号
		account = (String) shared.getAttribute("currentAccount");

		// th1 changes only the background and leaves panel visibility as the layout declares it.
		// th2 shows the user-info form and hides login. th3 hides both panels. A null showImg
		// matches no branch.
		if (showImg == LoadActivity.ShowImg.th1) {
			v.findViewById(R.id.frameLayout).setBackground(
					activity.getResources().getDrawable(
							R.drawable.load1));
		} else if (showImg == LoadActivity.ShowImg.th2) {
			v.findViewById(R.id.frameLayout).setBackground(
					activity.getResources().getDrawable(
							R.drawable.load2));
			v.findViewById(R.id.userinfoLayout).setVisibility(View.VISIBLE);
			v.findViewById(R.id.loginLayout).setVisibility(View.GONE);

		} else if (showImg == LoadActivity.ShowImg.th3) {
			v.findViewById(R.id.frameLayout).setBackground(
					activity.getResources().getDrawable(
							R.drawable.load1_1));
			v.findViewById(R.id.userinfoLayout).setVisibility(View.GONE);
			v.findViewById(R.id.loginLayout).setVisibility(View.GONE);
		}

		// Kept so onStart can find child views; onStart must therefore run after onCreateView.
		this.view = v;
		return v;
	}

	@Override
	public void onStart() {
		// Rebinds every widget and listener on each start, so all clicks reach onClick below.
		super.onStart();

		// 设置性别
		female = (ImageView) view.findViewById(R.id.female_icon);
		textView = (TextView) view.findViewById(R.id.textView);
		male = (ImageView) view.findViewById(R.id.male_icon);
		
		birthdayTxt = (TextView)view.findViewById(R.id.birthdy);
		ageTxt = (TextView)view.findViewById(R.id.age);
		weightTxt = (TextView)view.findViewById(R.id.weight);
		heightTxt = (TextView)view.findViewById(R.id.height);
		
		startToExperience = (Button)view.findViewById(R.id.startToExperience);
		startToExperience.setOnClickListener(this);
		
		male.setOnClickListener(this);
		female.setOnClickListener(this);
		// These three rows open the birthday, height and weight wheel dialogs.
		view.findViewById(R.id.linearLayout).setOnClickListener(this);
		view.findViewById(R.id.layoutHeight).setOnClickListener(this);
		view.findViewById(R.id.layoutWeight).setOnClickListener(this);
		view.findViewById(R.id.login).setOnClickListener(this);
		view.findViewById(R.id.register).setOnClickListener(this);
		checkBox = (CheckBox)view.findViewById(R.id.checkBox);
		// startToExperience is enabled only while this box is checked, through onCheckedChanged.
		checkBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		
		// One switch handles every click registered in onStart, keyed by view id.
		switch (v.getId()) {
		case R.id.male_icon:
			male.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.male_enabled));
			female.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.female_disabled));
			textView.setText(activity.getString(R.string.male));
			
			// Gender is stored as 0 for male and 1 for female.
			updateGender(0);
			break;
		case R.id.female_icon:
			female.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.female_enabled));
			male.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.male_disabled));
			textView.setText(activity.getString(R.string.female));
			
			updateGender(1);
			break;
		case R.id.linearLayout:
			editBirth();
			break;
		case R.id.layoutHeight:
			editHeight();
			break;
		case R.id.layoutWeight:
			editWeight();
			break;
		case R.id.login:
			
			// Both login and register close this activity after starting the next screen, and both
			// tag the intent with TAG so the target can tell where it came from.
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.putExtra("from", TAG);
			activity.startActivity(intent);
			activity.finish();
			activity.overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
			break;
			
		case R.id.register:
			Intent intent1 = new Intent(activity, RegisterFormActivity.class);
			intent1.putExtra("from", TAG);
			activity.startActivity(intent1);
			activity.finish();
			activity.overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
			break;
		case R.id.startToExperience:
			// Continuing without an account stores "0" as the current account. It also sets the
			// address to "0" when none is saved, so later screens get a non-empty value.
			shared.setAttribute("currentAccount", "0");
			
			String address = (String)shared.getAttribute("currentAddress");
			//如果为空，则设置默认地址为0
	    	if(StringUtils.isEmpty(address)){
	    		shared.setAttribute("currentAddress", "0");
	    	}
			
			startActivity(new Intent(activity, MainActivity.class));
			activity.overridePendingTransition(R.anim.activity_enter,
					R.anim.activity_exit);
			activity.finish();
			break;
		}
	}
	
	/**
	 * Saves the gender only to a user already cached or loadable by the saved account. With no
	 * account and no cached user, it only logs the error. Exceptions are logged and swallowed, so
	 * the icon still shows the new choice.
	 */
	private void updateGender(int gender) {
		try {
			if(!StringUtils.isEmpty(account) && user == null){
				user = dbHelper.getUser(account);
			}
			if(user != null){
				user.setGender(gender);
				dbHelper.updateUser(user);
			}else{
				Trace.e(TAG, "客户端故障");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Trace.e(TAG, "修改性别出错", e);
		}
	}
	
	/**
	 * Builds the birthday dialog anew on every call and replaces the previous dialog and wheel
	 * references.
	 */
	private void editBirth(){
		initBirthday();
		
		dialog = new Dialog(activity, R.style.mystyle);
        View v = activity.getLayoutInflater().inflate(R.layout.dialog_brith, null);
        dialog.setContentView(v);
        dialog.getWindow().setGravity(Gravity.CENTER);
        DisplayMetrics dm = new DisplayMetrics(); 
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The dialog is the screen width minus 100 pixels; the weight and height dialogs use 130.
        dialog.getWindow().setLayout(dm.widthPixels - 100, LayoutParams.WRAP_CONTENT);
        
        Window window = dialog.getWindow();
        
        yearW = (AbstractWheel) window.findViewById(R.id.year);
    	monthW = (AbstractWheel) window.findViewById(R.id.month);
    	dateW = (AbstractWheel) window.findViewById(R.id.date);
    	
    	// Each wheel spans the first to last value of its array; month and day are zero-padded, so
    	// 8 shows as "08".
    	yearW.setViewAdapter(new NumericWheelAdapter(activity, years[0], years[years.length - 1]));
    	
    	monthW.setViewAdapter(new NumericWheelAdapter(activity, months[0], months[months.length - 1], "%02d"));
    	dateW.setViewAdapter(new NumericWheelAdapter(activity, dates[0], dates[dates.length - 1], "%02d"));
        
        try {
        	// A failed lookup is only logged; the dialog still opens with the in-memory values.
        	if(!StringUtils.isEmpty(account) && user == null){
				user = dbHelper.getUser(account);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Trace.e(TAG, "查询数据出错", e);
		}
        
        // The wheels open on the last chosen values, so reopening shows the previous pick rather
        // than today.
        yearW.setCurrentItem(Util.indexOf(years, currentYear));
    	monthW.setCurrentItem(Util.indexOf(months, currentMonth));
    	dateW.setCurrentItem(Util.indexOf(dates, currentDate));
    	
    	// The listeners write into currentYear, currentMonth and currentDate as the wheels move,
    	// so those fields already hold the choice when confirm is pressed, even if it is later
    	// cancelled.
    	yearW.addChangingListener(getChangingListener(WheelPicker.year));
    	monthW.addChangingListener(getChangingListener(WheelPicker.month));
    	dateW.addChangingListener(getChangingListener(WheelPicker.date));
    	
    	View button = window.findViewById(R.id.button);
    	button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Boolean isLogin = (Boolean)shared.getAttribute("isLogin");
				
				Calendar calendar = Calendar.getInstance();
	    		// Calendar months are zero-based, so month 8 is passed as 7. The time of day stays
	    		// the current one.
	    		calendar.set(currentYear, currentMonth - 1, currentDate);
	    		
				try {
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					
					String birthdayVal = df.format(calendar.getTime());
					
					String ageVal = Util.getAge(calendar.getTime(), new Date());
					
					birthdayTxt.setText(birthdayVal);
					ageTxt.setText(ageVal);
					
					// && binds tighter than ||, so this reads as (isLogin stored and false) or (no
					// account). A missing isLogin with a saved account takes the account branch.
					if(isLogin != null && isLogin == false || StringUtils.isEmpty(account)){
						// Guest data lives in the row fetched with "0". The email field is set to
						// "0" and createUser is called whether or not that row already existed.
						user = dbHelper.getUser("0");
						if(user == null){
							user = new User();
						}
						user.setEmail("0");
						// Stored as whole seconds since the epoch in an int; births before 1970
						// give negative values.
						user.setBirthday((int)(calendar.getTimeInMillis() / 1000));
						dbHelper.createUser(user);
					}else{
						// A logged-in account gets a new row when none exists, otherwise its
						// existing row is updated.
						user = dbHelper.getUser(account);
						if(user == null){
							user = new User();
							user.setAccount(account);
							user.setBirthday((int)(calendar.getTimeInMillis() / 1000));
							dbHelper.createUser(user);
						}else{
							user.setBirthday((int)(calendar.getTimeInMillis() / 1000));
							dbHelper.updateUser(user);
						}
					}
					Toast.makeText(activity, activity.getString(R.string.save_success), Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
					Trace.e(TAG, "插入数据出错", e);
					
					Toast.makeText(activity, activity.getString(R.string.save_failure), Toast.LENGTH_LONG).show();
				}
				// Runs after success and failure alike, so a failed save still closes the dialog
				// after its toast.
				dialog.dismiss();
			}
		});
        
        dialog.show();
	}
	
	/**
	 * Same pattern as editBirth, with one number wheel and a fixed unit wheel. The number wheel
	 * feeds currentWeight through its listener, and confirm saves it.
	 */
	private void editWeight(){
		initWeight();
		
		dialog = new Dialog(activity, R.style.mystyle);
        View v = activity.getLayoutInflater().inflate(R.layout.dialog_weight, null);
        dialog.setContentView(v);
        dialog.getWindow().setGravity(Gravity.CENTER);
        DisplayMetrics dm = new DisplayMetrics(); 
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        dialog.getWindow().setLayout(dm.widthPixels - 130, LayoutParams.WRAP_CONTENT);
        
        Window window = dialog.getWindow();
        
        AbstractWheel weight = (AbstractWheel) window.findViewById(R.id.weight);
        AbstractWheel unit = (AbstractWheel) window.findViewById(R.id.unit);
        
        weight.setViewAdapter(new NumericWheelAdapter(activity, weights[0], weights[weights.length - 1]));
        // The unit wheel has a single item and only displays the kilogram label.
        unit.setViewAdapter(new WeightAdapter(activity, WheelPicker.weight));
        
        try {
        	if(!StringUtils.isEmpty(account) && user == null){
				user = dbHelper.getUser(account);
			}
			
			// With a user available, the summary shows currentWeight as soon as the dialog opens,
			// before anything is confirmed.
			if(user != null){
				weightTxt.setText(currentWeight + getString(R.string.unit_kg));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Trace.e(TAG, "查询数据出错", e);
		}
        
        // Opens on the last picked weight, which starts at 60.
        weight.setCurrentItem(Util.indexOf(weights, currentWeight));
    	weight.addChangingListener(getChangingListener(WheelPicker.weight));
        
        // Cancel only closes the dialog; any wheel movement has already changed currentWeight.
        window.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        window.findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Boolean isLogin = (Boolean)shared.getAttribute("isLogin");
				
				try {
					
					String weightVal = currentWeight + getString(R.string.unit_kg);
					
					weightTxt.setText(weightVal);
					
					// Same guest-or-account split as the birthday save, writing only the weight.
					if(isLogin != null && isLogin == false || StringUtils.isEmpty(account)){
						user = dbHelper.getUser("0");
						if(user == null){
							user = new User();
						}
						user.setEmail("0");
						user.setWeight(currentWeight);
						dbHelper.createUser(user);
					}else{
						user = dbHelper.getUser(account);
						if(user == null){
							user = new User();
							user.setAccount(account);
							user.setWeight(currentWeight);
							dbHelper.createUser(user);
						}else{
							user.setWeight(currentWeight);
							dbHelper.updateUser(user);
						}
					}
					
					Toast.makeText(activity, activity.getString(R.string.save_success), Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
					Trace.e(TAG, "插入数据出错", e);
					
					Toast.makeText(activity, activity.getString(R.string.save_failure), Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			}
		});
        dialog.show();
	}
	
	/**
	 * Mirrors editWeight for height, in centimetres, stored through setStature.
	 */
	private void editHeight(){
		initHeight();
		
		dialog = new Dialog(activity, R.style.mystyle);
        View v = activity.getLayoutInflater().inflate(R.layout.dialog_height, null);
        dialog.setContentView(v);
        dialog.getWindow().setGravity(Gravity.CENTER);
        DisplayMetrics dm = new DisplayMetrics(); 
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        dialog.getWindow().setLayout(dm.widthPixels - 130, LayoutParams.WRAP_CONTENT);
        
        Window window = dialog.getWindow();
        
        AbstractWheel height = (AbstractWheel) window.findViewById(R.id.height);
        AbstractWheel unit = (AbstractWheel) window.findViewById(R.id.unit);
        
        height.setViewAdapter(new NumericWheelAdapter(activity, heights[0], heights[heights.length - 1]));
        unit.setViewAdapter(new WeightAdapter(activity, WheelPicker.height));
        
        try {
        	if(!StringUtils.isEmpty(account) && user == null){
				user = dbHelper.getUser(account);
			}
			
			if(user != null){
				heightTxt.setText(currentHeight + getString(R.string.unit_cm));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Trace.e(TAG, "查询数据出错", e);
		}
        
        height.setCurrentItem(Util.indexOf(heights, currentHeight));
    	height.addChangingListener(getChangingListener(WheelPicker.height));
        
        window.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        window.findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Boolean isLogin = (Boolean)shared.getAttribute("isLogin");
				
				try {
					
					String heightVal = currentHeight + getString(R.string.unit_cm);
					
					heightTxt.setText(heightVal);
					
					if(isLogin != null && isLogin == false || StringUtils.isEmpty(account)){
						user = dbHelper.getUser("0");
						if(user == null){
							user = new User();
						}
						user.setEmail("0");
						// The guest row again gets email "0" and a createUser call, here carrying
						// the height.
						user.setStature(currentHeight);
						dbHelper.createUser(user);
					}else{
						user = dbHelper.getUser(account);
						if(user == null){
							user = new User();
							user.setAccount(account);
							user.setStature(currentHeight);
							dbHelper.createUser(user);
						}else{
							user.setStature(currentHeight);
							dbHelper.updateUser(user);
						}
					}
					
					Toast.makeText(activity, activity.getString(R.string.save_success), Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
					Trace.e(TAG, "插入数据出错", e);
					
					Toast.makeText(activity, activity.getString(R.string.save_failure), Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			}
		});
        dialog.show();
	}
 
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Ties the start button's enabled state to the checkbox state.
		if(isChecked){
			startToExperience.setEnabled(true);
		}else{
			startToExperience.setEnabled(false);
		}
		
	}
	
	/**
	 * Tells a shared listener which wheel it serves and tells WeightAdapter which unit to show.
	 */
	enum WheelPicker{
		year, month, date, weight, height
	}
	
	/**
	 * One listener factory serves all five wheels. Birthday wheels update their field and correct
	 * impossible or future dates; weight and height wheels only copy their value.
	 */
	private OnWheelChangedListener getChangingListener(final WheelPicker wheelPicker){
    	return new OnWheelChangedListener() {
			
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				Calendar calendar = Calendar.getInstance();
	    		int year_ = calendar.get(Calendar.YEAR);
	    		int month_ = calendar.get(Calendar.MONTH);
	    		int date_ = calendar.get(Calendar.DATE);
				
	    		// The year index maps to its value through years, so index 88 gives 1988.
	    		if(wheelPicker == WheelPicker.year){
	    			Trace.e(TAG, "year" + (years[newValue]));
	    			
	    			currentYear = years[newValue];
	    			
	    			// A year at or past the current one snaps the year wheel to index year_-1900.
	    			// Because Calendar.MONTH is zero-based it equals the month wheel's index, and
	    			// day d sits at index d-1.
	    			if(currentYear >= year_){
	    				yearW.setCurrentItem(year_ - 1900);
	    				if(month_ + 1 <= currentMonth){
	    					monthW.setCurrentItem(month_);
	    					if(date_ <= currentDate)
	    						dateW.setCurrentItem(date_ - 1);
	    				}
	    			}
	    			
	    			// Moving to a year while February 29–31 is chosen clamps the day. With
	    			// Gregorian leap rules, 2000 is leap (day 29, index 28) and 1900 is not (day
	    			// 28, index 27).
	    			if(currentDate > 28 && currentMonth == 2){
	    				if(currentYear%100 == 0 && currentYear%400 == 0 || currentYear%100 != 0 && currentYear%4 == 0){
		    				currentDate = 29;
		    				dateW.setCurrentItem(28);
		    			}else{
		    				currentDate = 28;
		    				dateW.setCurrentItem(27);
		    			}
	    			}
	    		}else if(wheelPicker == WheelPicker.date){
	    			// Indexes above 27 mean days 29–31. February clamps to 29 or 28 by the leap
	    			// rule; the 30-day months April, June, September and November clamp day 31 to
	    			// 30 (index 29).
	    			if(currentMonth == 2 && newValue > 27){
	    				if(currentYear%100 == 0 && currentYear%400 == 0 || currentYear%100 != 0 && currentYear%4 == 0){
		    				currentDate = 29;
		    				wheel.setCurrentItem(28);
		    			}else{
		    				currentDate = 28;
		    				wheel.setCurrentItem(27);
		    			}
	    			}else if(newValue > 29 && (currentMonth == 4 || currentMonth == 6 || currentMonth == 9 || currentMonth == 11)){
	    				currentDate = 30;
	    				wheel.setCurrentItem(29);
	    			}else{
	    				// Any other day is taken as picked, through the dates array.
	    				Trace.e(TAG, "date" + (dates[newValue]));
	    				currentDate = dates[newValue];
	    			}
	    			
	    			// The same future-date check runs after a day change, using the
	    			// already-clamped currentDate.
	    			if(currentYear >= year_){
	    				yearW.setCurrentItem(year_ - 1900);
	    				if(month_ + 1 <= currentMonth){
	    					monthW.setCurrentItem(month_);
	    					if(date_ <= currentDate)
	    						dateW.setCurrentItem(date_ - 1);
	    				}
	    			}
	    		}else if(WheelPicker.month == wheelPicker){
	    			// Switching month pulls an out-of-range day back, so day 31 becomes 30 in
	    			// June, and 29–31 become 28 or 29 in February depending on currentYear.
	    			Trace.e(TAG, "month" + (months[newValue]));
	    			
	    			currentMonth = months[newValue];
	    			
	    			if(currentDate > 30 && (currentMonth == 4 || currentMonth == 6 || currentMonth == 9 || currentMonth == 11)){
	    				currentDate = 30;
	    				dateW.setCurrentItem(29);
	    			}else if(currentDate > 28 && currentMonth == 2){
	    				if(currentYear%100 == 0 && currentYear%400 == 0 || currentYear%100 != 0 && currentYear%4 == 0){
		    				currentDate = 29;
		    				dateW.setCurrentItem(28);
		    			}else{
		    				currentDate = 28;
		    				dateW.setCurrentItem(27);
		    			}
	    			}

	    			if(currentYear >= year_){
	    				yearW.setCurrentItem(year_ - 1900);
	    				if(month_ + 1 <= currentMonth){
	    					monthW.setCurrentItem(month_);
	    					if(date_ <= currentDate)
	    						dateW.setCurrentItem(date_ - 1);
	    				}
	    			}
	    		}else if(wheelPicker == WheelPicker.weight){
	    			// Weight index i is weights[i], i.e. i + 15 kg, so index 45 gives 60.
	    			Trace.e(TAG, "weights" + weights[newValue]);
	    			currentWeight = weights[newValue];
	    		}else if(wheelPicker == WheelPicker.height){
	    			Trace.e(TAG, "heights" + heights[newValue]);
	    			currentHeight = heights[newValue];
	    		}
				
			}

		};
    }
	
	/**
	 * A one-item wheel that only shows a unit label. It is an inner class so it can read string
	 * resources through the fragment.
	 */
	class WeightAdapter extends AbstractWheelTextAdapter {

		private WheelPicker wheelPicker;
		
		protected WeightAdapter(Context context, WheelPicker wheelPicker) {
			// Items inflate layout_text and write their text into the view with id unit.
			super(context, R.layout.layout_text, 0);
			setItemTextResource(R.id.unit);
			this.wheelPicker = wheelPicker;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			// Always one entry, so the unit wheel cannot scroll to another value.
			return 1;
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Any picker other than weight gets the centimetre label.
			return wheelPicker == WheelPicker.weight ? getString(R.string.unit_kg) :getString(R.string.unit_cm);
		}
	}
	
}
