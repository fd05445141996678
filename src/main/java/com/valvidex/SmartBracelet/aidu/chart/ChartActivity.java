/*
 * Shows day, week and month charts as three pages of a ViewPager with three header labels above
 * them. onCreate wires the labels, createChart builds the three fragments, and displayViewPager
 * installs an adapter that serves those same instances. Clicking a label jumps to its page. The
 * adapter, registered as page listener, moves the highlight between labels and triggers week or
 * month initialization. curTab is shared between onClick and onPageSelected and must point at a
 * label before either runs.
 */
package com.valvidex.SmartBracelet.aidu.chart;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valvidex.SmartBracelet.aidu.R;
import com.valvidex.SmartBracelet.aidu.UtilActivity;
import com.valvidex.SmartBracelet.aidu.entity.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ChartActivity extends UtilActivity implements
        View.OnClickListener{
    private ViewPager viewPager;

    private TextView toMonth, toWeek, toDay;

    /**
     * Field initializers run before onCreate, so toDay is still null here; curTab only gets a real
     * label at the end of the label setup in onCreate.
     */
    private TextView curTab = toDay; // 当前选中的tab

    private PagerAdapter tabsAdapter;

    private DateView dateView;
    private WeekView weekView;
    private MonthView monthView;

    public Map<String, Data> datas = new HashMap<String, Data>();

    /**
     * TreeMap keeps its keys in natural String order, unlike the HashMap above.
     */
    public Map<String, List<Data>> mapData = new TreeMap<String, List<Data>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);

        viewPager = (ViewPager) findViewById(R.id.view_pager);


        toMonth = (TextView) findViewById(R.id.toMonth);
        toMonth.setOnClickListener(this);

        toWeek = (TextView) findViewById(R.id.toWeek);
        toWeek.setOnClickListener(this);

        toDay = (TextView) findViewById(R.id.toDay);
        toDay.setOnClickListener(this);
        // Must be assigned before any click or page change, since both dereference curTab.
        curTab = toDay;

        createChart();
        displayViewPager();
    }

    /**
     * Creates each fragment only when its field is null, so repeated calls keep the same
     * instances.
     */
    private void createChart() {
        if (dateView == null) {
            dateView = new DateView();
        }

        if (weekView == null) {
            weekView = new WeekView();
        }

        if (monthView == null) {
            monthView = new MonthView();
        }

    }

    @Override
    public void onBackPressed() {
       back(null);
    }
    void displayViewPager() {
        // Clears existing page views before a new adapter replaces the old one.
        viewPager.removeAllViews();
        tabsAdapter = new PagerAdapter(this, viewPager);
        // Insertion order fixes the positions as day 0, week 1 and month 2, which onClick and
        // onPageSelected hard-code.
        tabsAdapter.addTab(DateView.class, null, dateView);
        tabsAdapter.addTab(WeekView.class, null, weekView);
        tabsAdapter.addTab(MonthView.class, null, monthView);
        viewPager.setAdapter(tabsAdapter);
        // With only three pages, a limit of 3 keeps every page alive instead of destroying distant
        // ones.
        viewPager.setOffscreenPageLimit(3);
    }

    // 全局处理事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title:
                finish();
                // Replaces the default transition with the enter/exit animation pair.
                overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
                break;

            case R.id.toDay:

                // Skips the jump when this label is already highlighted.
                if (curTab.getId() != R.id.toDay) {
                    viewPager.setCurrentItem(0);
                }
                break;

            case R.id.toWeek:
                if (curTab.getId() != R.id.toWeek) {
                    viewPager.setCurrentItem(1);
                    // onPageSelected also calls initialWeek when the page actually changes.
                    weekView.initialWeek();
                }
                break;

            case R.id.toMonth:
                if (curTab.getId() != R.id.toMonth) {
                    viewPager.setCurrentItem(2);
                    monthView.initialMonth();
                }
                break;

            default:
                break;

        }
    }

    // 适配器
    public class PagerAdapter extends FragmentStatePagerAdapter implements
            ViewPager.OnPageChangeListener {
        private final ChartActivity mContext;

        private final ViewPager mViewPager;

        private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

        /**
         * Parallel to mTabs; getItem returns these prebuilt fragments rather than instantiating
         * TabInfo.clss.
         */
        private final ArrayList<Fragment> mFrag = new ArrayList<Fragment>();

        /**
         * Records the class and arguments of each tab; this adapter never uses them to build
         * fragments.
         */
        final class TabInfo {
            private final Class<?> clss;

            private final Bundle args;

            TabInfo(Class<?> _class, Bundle _args) {
                clss = _class;
                args = _args;
            }
        }

        public PagerAdapter(ChartActivity activity, ViewPager pager) {
            super(activity.getSupportFragmentManager());
            mContext = activity;
            mViewPager = pager;
            // Makes this adapter the source of header highlighting for both swipes and
            // setCurrentItem calls.
            mViewPager.setOnPageChangeListener(this);
        }

        public void addTab(Class<?> clss, Bundle args, Fragment frag) {
            TabInfo info = new TabInfo(clss, args);
            mTabs.add(info);
            mFrag.add(frag);
            // Refreshes the pager after each added tab so getCount reflects the new size.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // mFrag always has the same size because addTab appends to both lists.
            return mTabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFrag.get(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Each case resets the old label to black on color1 before reassigning curTab, then
            // highlights the new label in white on color2. For example, going from day to week
            // restores toDay, whitens toWeek and sets curTab to toWeek.
            switch (position) {
                case 0:
                    curTab.setTextColor(Color.BLACK);
                    curTab.setBackgroundColor(getResources().getColor(
                            R.color.data_title_bar_bg_color1));

                    toDay.setBackgroundColor(getResources().getColor(
                            R.color.data_title_bar_bg_color2));
                    toDay.setTextColor(Color.WHITE);

                    curTab = toDay;
                    break;

                case 1:
                    curTab.setTextColor(Color.BLACK);
                    curTab.setBackgroundColor(getResources().getColor(
                            R.color.data_title_bar_bg_color1));

                    toWeek.setBackgroundColor(getResources().getColor(
                            R.color.data_title_bar_bg_color2));
                    toWeek.setTextColor(Color.WHITE);

                    curTab = toWeek;
                    // Runs on every arrival at the week page, including swipes.
                    weekView.initialWeek();
                    break;

                case 2:
                    curTab.setTextColor(Color.BLACK);
                    curTab.setBackgroundColor(getResources().getColor(
                            R.color.data_title_bar_bg_color1));

                    toMonth.setBackgroundColor(getResources().getColor(
                            R.color.data_title_bar_bg_color2));
                    toMonth.setTextColor(Color.WHITE);

                    curTab = toMonth;
                    // As with the week page, this runs on every arrival at the month page.
                    monthView.initialMonth();
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
