/*
 * Presents the courier's own orders as a tabbed pager with two pages, to-pickup first and
 * delivering second, with tabs expanded and the first page selected by default. Each resume first
 * asks the enclosing MainFragment to refresh its my-orders count, then lets the base class resume.
 */
package com.soldalio.courier.Fragment;

import com.cylarex.materialdesignlibrary.handlers.ViewPagerHandler;
import com.soldalio.courier.Fragment.index.MainFragment;
import com.soldalio.courier.R;
import com.soldalio.courier.Utils.FragmentUtils;

public class MyOrdersFragment extends ViewPagerWithTabsFragment {
    public MyOrdersFragment() {
    }

    @Override
    public void onResume() {
        getParent().myOrderCount();
        super.onResume();
    }

    @Override
    protected boolean expandTabs() {
        return true;
    }

    @Override
    public ViewPagerHandler getViewPagerHandler() {
        return new ViewPagerHandler(getActivity())
                .addPage(R.string.title_fragment_to_pickup, new ForPickupFragment())
                .addPage(R.string.title_fragment_delivery, new DeliveryingOrderFragment());
    }

    @Override
    public int defaultViewPagerPageSelectedPosition() {
        return 0;
    }

    public MainFragment getParent() {
        return FragmentUtils.getParent(this, MainFragment.class);
    }
}
