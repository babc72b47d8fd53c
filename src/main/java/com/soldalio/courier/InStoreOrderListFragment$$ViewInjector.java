/*
 * Binds the fragment's three total-count header views by id from the inflated layout and clears
 * them again. The fragment calls inject from onCreateView and reset from onDestroyView. Each
 * lookup is required, so a layout missing any of these ids makes inject throw instead of leaving a
 * field null.
 */
package com.soldalio.courier;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class InStoreOrderListFragment$$ViewInjector<T extends InStoreOrderListFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the target field and appears in the error raised when the view
    // is missing or has the wrong type.
    view = finder.findRequiredView(source, R.id.total_num_tv, "field 'mTotalNumTv'");
    target.mTotalNumTv = finder.castView(view, R.id.total_num_tv, "field 'mTotalNumTv'");
    view = finder.findRequiredView(source, R.id.total_num_type_tv, "field 'mTotalNumTypeTv'");
    target.mTotalNumTypeTv = finder.castView(view, R.id.total_num_type_tv, "field 'mTotalNumTypeTv'");
    view = finder.findRequiredView(source, R.id.total_num_ll, "field 'mTotalNumLl'");
    target.mTotalNumLl = finder.castView(view, R.id.total_num_ll, "field 'mTotalNumLl'");
  }

  @Override public void reset(T target) {
    target.mTotalNumTv = null;
    target.mTotalNumTypeTv = null;
    target.mTotalNumLl = null;
  }
}
