/*
 * Builds a row of text tabs and a ViewPager from one ViewPagerHandler and keeps them in step both
 * ways: a tab click sets the page, and the page-change listener recolours the tabs. Pages are
 * supplied through a FragmentPagerAdapter on the child fragment manager. Subclasses choose the
 * handler, whether tabs share the width equally, and the starting page. updateTitle rewrites a
 * tab's text later, while the view exists.
 */
package com.soldalio.courier.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylarex.materialdesignlibrary.handlers.ViewPagerHandler;
import com.soldalio.courier.R;

/**
 * 顶部标签 + ViewPager。页面来自 getViewPagerHandler()，作为子 Fragment 加入，
 * 所以页面可以用 FragmentUtils.getParent 找到这里；点击标签或左右滑动切换页面。
 */
public abstract class ViewPagerWithTabsFragment extends Fragment {
    private ViewPager mViewPager;
    private LinearLayout mTabs;

    /**
     * This is called once per onCreateView, and the same handler supplies the tab count, titles
     * and page fragments.
     */
    public abstract ViewPagerHandler getViewPagerHandler();

    /**
     * true 时标签平分整行宽度
     */
    protected abstract boolean expandTabs();

    public abstract int defaultViewPagerPageSelectedPosition();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_pager_with_tabs, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mTabs = (LinearLayout) view.findViewById(R.id.view_pager_tabs);

        final ViewPagerHandler handler = getViewPagerHandler();
        // Each tab gets 16dp of horizontal padding. For example, at density 3.0 that is 48 px on
        // each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < handler.getCount(); i++) {
            TextView tab = new TextView(getActivity());
            tab.setText(handler.getTitle(i));
            tab.setTextSize(16);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            // Copying the index into a final local gives each click listener its own page number.
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // A zero width with weight 1 splits the row equally among all tabs. Otherwise each tab
            // wraps its title.
            mTabs.addView(tab, expandTabs()
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // FragmentPagerAdapter calls getItem only when the child manager holds no fragment tagged
        // for that position. After the view is re-created, existing page fragments are therefore
        // reused and the handler's new instances go unused.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return handler.getFragment(position);
            }

            @Override
            public int getCount() {
                return handler.getCount();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return handler.getTitle(position);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        int position = defaultViewPagerPageSelectedPosition();
        // An out-of-range default is ignored and the pager stays on its current item, normally 0.
        if (position >= 0 && position < handler.getCount()) {
            mViewPager.setCurrentItem(position, false);
        }
        // The tabs are coloured here directly, because no page-change event fires when the start
        // page is already current, for example page 0.
        selectTab(mViewPager.getCurrentItem());
        return view;
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            TextView tab = (TextView) mTabs.getChildAt(i);
            // The selected tab takes the red colour resource, and every other tab a fixed opaque
            // colour constant.
            tab.setTextColor(i == position ? getResources().getColor(R.color.red) : 0xFF333333);
        }
    }

    /**
     * 修改第 position 个标签的文字（如带上数量）
     */
    public void updateTitle(int position, String title) {
        // The call is ignored when the view is gone or the index is out of range, so callers can
        // invoke it from network callbacks at any time.
        if (mTabs != null && position >= 0 && position < mTabs.getChildCount()) {
            ((TextView) mTabs.getChildAt(position)).setText(title);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing mTabs lets updateTitle detect that the view no longer exists.
        mTabs = null;
        mViewPager = null;
    }
}
