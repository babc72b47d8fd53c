/*
 * Fills InStoreOngoingActivity's tab strip and pager fields for ButterKnife. inject looks up each
 * view by id in the source and casts it into its field, and reset sets both fields back to null.
 */
package com.soldalio.courier;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.soldalio.courier.Utils.PagerSlidingTabStrip;

public class InStoreOngoingActivity$$ViewInjector<T extends com.soldalio.courier.InStoreOngoingActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the id is absent, ButterKnife fails here and names the field in its message.
    view = finder.findRequiredView(source, R.id.schedule_tabs, "field 'mScheduleTabs'");
    target.mScheduleTabs = (PagerSlidingTabStrip) finder.castView(view, R.id.schedule_tabs, "field 'mScheduleTabs'");
    view = finder.findRequiredView(source, R.id.schedule_pager, "field 'mSchedulePager'");
    target.mSchedulePager = (ViewPager) finder.castView(view, R.id.schedule_pager, "field 'mSchedulePager'");
  }

  @Override public void reset(T target) {
    target.mScheduleTabs = null;
    target.mSchedulePager = null;
  }
}
