/*
 * Binds GrabOrderFragment's two views from its inflated layout and clears them again: inject looks
 * up each id and casts it into its field, and reset sets both fields back to null.
 */
package com.soldalio.courier.Fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.soldalio.courier.Activity.xlistview.XListView;
import com.soldalio.courier.R;

public class GrabOrderFragment$$ViewInjector<T extends com.soldalio.courier.Fragment.GrabOrderFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails with the given field description when the id is absent, so a
        // layout missing either view stops injection.
        view = finder.findRequiredView(source, R.id.notification_tv, "field 'mNotificationTv'");
        target.mNotificationTv = finder.castView(view, R.id.notification_tv, "field 'mNotificationTv'");
        view = finder.findRequiredView(source, R.id.grab_lv_order, "field 'mListOrders'");
        target.mListOrders = finder.castView(view, R.id.grab_lv_order, "field 'mListOrders'");
    }

    @Override public void reset(T target) {
        target.mNotificationTv = null;
        target.mListOrders = null;
    }
}
