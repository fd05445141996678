/*
 * Shows the guide's pages in a swipeable pager, one LoadFragment per ShowImg constant, in
 * declaration order.
 */
package com.valvidex.SmartBracelet.aidu.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.valvidex.SmartBracelet.aidu.R;
import com.valvidex.SmartBracelet.aidu.UtilActivity;
import com.valvidex.SmartBracelet.aidu.fragment.LoadFragment;

/**
 * The guide: one page for each ShowImg.
 */
public class LoadActivity extends UtilActivity {

	public enum ShowImg {
		th1, th2, th3
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load);
		ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// The position indexes ShowImg.values(), so getCount must stay tied to that array.
				// A new constant adds a page, and an out-of-range position would throw.
				return new LoadFragment(ShowImg.values()[position]);
			}

			@Override
			public int getCount() {
				return ShowImg.values().length;
			}
		});
	}
}
