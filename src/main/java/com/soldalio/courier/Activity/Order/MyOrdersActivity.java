/*
 * Shows the courier's orders as two swipeable tabs. onCreate stores this instance in a static
 * field and clears the menu-key flag by reflection. It then gives the ViewPager an adapter that
 * creates one fragment per tab and reuses it, binds the tab strip to the pager and styles the
 * strip. onDestroy clears the static field only if it still points here. Tapping the header layout
 * closes the screen.
 */
package com.soldalio.courier.Activity.Order;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.soldalio.courier.Activity.base.BaseActivity;
import com.soldalio.courier.Fragment.Deliverying;
import com.soldalio.courier.Fragment.ForPickup;
import com.soldalio.courier.R;
import com.soldalio.courier.Utils.PagerSlidingTabStrip;

import java.lang.reflect.Field;

/**
 * 我的订单
 */
public class MyOrdersActivity extends BaseActivity {
    /**
     * Holds the most recently created instance, so getIntance() returns null until onCreate has
     * run once, and again once that instance is destroyed.
     */
    private static MyOrdersActivity intance;
    private ViewPager pager;
    private PagerSlidingTabStrip tabs;
    private DisplayMetrics dm;
    /**
     * Cached so each tab position always yields the same fragment object, even if getItem is
     * called again for it.
     */
    private ForPickup ForPickupFragment;//待取货fagment
    private Deliverying DeliveryingFragment;//配送中fragment
    private RelativeLayout ll_my_realtime;

    /**
     * Returns null before any onCreate and after the current instance is destroyed, so callers
     * must check for null.
     */
    public static MyOrdersActivity getIntance() {
        return intance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intance = this;
        setOverflowShowingAlways();
        dm = getResources().getDisplayMetrics();
        pager = (ViewPager) findViewById(R.id.schedule_pager);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.schedule_tabs);
        // Styling and the click handler are set up only after the pager has its adapter and the
        // strip is bound to it.
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        tabs.setViewPager(pager);
        setTabsValue();
        initView();
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * The array length is the page count, so getItem only sees positions 0 and 1. Any other
         * position would fall through the switch and return null.
         */
        private final String[] titles = {"待取货", "配送中",};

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
            android.support.v4.app.Fragment fragment = null;
            switch (position) {
                case 0:
                    if (ForPickupFragment == null) {
                        ForPickupFragment = new ForPickup();
                    }
                    fragment = ForPickupFragment;
                    break;
                case 1:
                    if (DeliveryingFragment == null) {
                        DeliveryingFragment = new Deliverying();
                    }
                    fragment = DeliveryingFragment;
                    break;
            }

            return fragment;

        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_my_orders;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Without this check, an older instance destroyed after a newer one was created would
        // clear the newer reference.
        if (intance == this) {
            intance = null;
        }
        super.onDestroy();
    }

    private void initView() {
        ll_my_realtime = (RelativeLayout) findViewById(R.id.ll_my_realtime);
        ll_my_realtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish returns to whatever screen started this one.
                finish();
            }
        });
    }

    private void setTabsValue() {
        //是否充满屏幕
        tabs.setShouldExpand(true);
        tabs.setDividerColor(Color.TRANSPARENT);
        //设置下标的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // Converts dp to pixels with the screen density. For example, at density 2.0, 4 dp becomes
        // 8 px, and the int cast drops any fraction.
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, dm));

        // SP units also scale with the user's font setting, so the size passed here is already in
        // pixels.
        tabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 16, dm));

        tabs.setIndicatorColor(Color.parseColor("#df1c16"));
        tabs.setSelectedTextColor(Color.parseColor("#df1c16"));

        // Zero passes no background resource for the tabs.
        tabs.setTabBackground(0);
    }

    /**
     * 去掉menu键
     */
    private void setOverflowShowingAlways() {
        // Reflection on a private framework field fails where that field does not exist. The
        // exception is caught and only logged, so the screen still opens.
        try {
            //true if a permanent menu key is present, false otherwise.
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            menuKeyField.setAccessible(true);
            menuKeyField.setBoolean(config, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
