/*
 * Binds ReceiptActivity's photo view and confirm button from the layout and routes clicks on the
 * button to onClickSCBtn; reset clears both fields again.
 */
package com.soldalio.courier.Photograph;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.soldalio.courier.R;

public class ReceiptActivity$$ViewInjector<T extends ReceiptActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is missing, so a layout without
    // imt_photo or sc_photo stops injection here.
    view = finder.findRequiredView(source, R.id.imt_photo, "field 'mImtPhoto'");
    target.mImtPhoto = finder.castView(view, R.id.imt_photo, "field 'mImtPhoto'");
    view = finder.findRequiredView(source, R.id.sc_photo, "field 'mScPhoto' and method 'onClickSCBtn'");
    target.mScPhoto = finder.castView(view, R.id.sc_photo, "field 'mScPhoto'");
    // The debouncing listener drops repeated taps that arrive in quick succession, so one burst of
    // taps sends only one confirmation.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClickSCBtn();
        }
      });
  }

  @Override public void reset(T target) {
    target.mImtPhoto = null;
    target.mScPhoto = null;
  }
}
