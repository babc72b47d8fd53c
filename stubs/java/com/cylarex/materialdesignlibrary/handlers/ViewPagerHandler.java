package com.cylarex.materialdesignlibrary.handlers;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the drawer-activity library (no registry serves it): the pages of a tabbed
 * ViewPager, in the order added, each a tab title and its fragment.
 */
public class ViewPagerHandler {

    private final Context mContext;
    private final List<String> mTitles = new ArrayList<>();
    private final List<Fragment> mFragments = new ArrayList<>();

    public ViewPagerHandler(Context context) {
        mContext = context;
    }

    public ViewPagerHandler addPage(int titleRes, Fragment fragment) {
        mTitles.add(mContext.getString(titleRes));
        mFragments.add(fragment);
        return this;
    }

    public int getCount() {
        return mFragments.size();
    }

    public String getTitle(int position) {
        return mTitles.get(position);
    }

    public Fragment getFragment(int position) {
        return mFragments.get(position);
    }
}
