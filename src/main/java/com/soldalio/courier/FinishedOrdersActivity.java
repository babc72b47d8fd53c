/*
 * Shows orders split by status in a swipeable pager under a styled tab strip. onCreate reads the
 * display metrics, gives the pager an adapter whose page count and titles come from the
 * orders_type string array, attaches the tab strip, and then styles it. The metrics must be read
 * before setTabsValue runs, because it uses them to turn dp and sp sizes into pixels. The adapter
 * maps positions 0, 1 and 2 to LoanFragment pages for PENDING, SUCCESS and FAIL.
 */
package com.soldalio.courier;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.soldalio.courier.Activity.base.BaseActivity;
import com.soldalio.courier.Fragment.LoanFragment;
import com.soldalio.courier.Utils.PagerSlidingTabStrip;

public class FinishedOrdersActivity extends BaseActivity {

    /**
     * Page fragments held by the activity for the adapter: getItem creates the pending and success
     * pages once and then reuses them, while failFragment is replaced on every call for position
     * 2.
     */
    LoanFragment successFragment;
    LoanFragment failFragment;
    LoanFragment pendingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTabsValue needs these metrics for its unit conversions, so they must be set before it
        // is called.
        dm = getResources().getDisplayMetrics();
        pager = (ViewPager) findViewById(R.id.schedule_pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.schedule_tabs);
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // The strip is bound only after the pager has its adapter, so it can build one tab per
        // page title.
        tabs.setViewPager(pager);
        setTabsValue();
    }

    private PagerSlidingTabStrip tabs;
    private DisplayMetrics dm;
    private ViewPager pager;

    /**
     * Sizes are given in dp or sp and truncated to whole pixels; at a density of 2.0, the 4 dp
     * indicator becomes 8 pixels and the 1 dp underline becomes 2.
     */
    private void setTabsValue() {
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        // 设置Tab的分割线是透明的
        tabs.setDividerColor(Color.TRANSPARENT);
        // 设置Tab底部线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColor(Color.parseColor("#df1c16"));
        // 设置选中Tab文字的颜色
        tabs.setSelectedTextColor(Color.parseColor("#df1c16"));
        // 取消点击Tab时的背景色
        tabs.setTabBackground(0);
    }

    // 继承FragmentPagerAdapter适配器
    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * The orders_type array supplies the tab labels and, through its length, the number of
         * pages.
         */
        private final String[] titles = getResources().getStringArray(R.array.orders_type);

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Only positions 0 to 2 get a fragment; any other position returns null, so
            // orders_type must not list more than three titles.
            switch (position) {
                case 0:
                    if (pendingFragment == null) {
                        pendingFragment = LoanFragment.newInstance("PENDING");
                    }
                    return pendingFragment;
                case 1:
                    if (successFragment == null) {
                        successFragment = LoanFragment.newInstance("SUCCESS");
                    }
                    return successFragment;
                case 2:
                    // Unlike the other two cases, this branch builds a new FAIL fragment each time
                    // it is reached.
                    failFragment = LoanFragment.newInstance("FAIL");
                    return failFragment;
            }
            return null;
        }

    }


    @Override
    protected int getContentView() {
        // The layout must contain schedule_pager and schedule_tabs, because onCreate looks both up
        // by id.
        return R.layout.activity_finished_orders;
    }
}
