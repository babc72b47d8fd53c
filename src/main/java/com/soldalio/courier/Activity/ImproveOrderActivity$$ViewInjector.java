/*
 * Binds the improve-order screen's views into ImproveOrderActivity fields and wires up their click
 * handlers. inject looks up each view by id from source and casts it to the field's type. For the
 * five clickable views it also attaches a debouncing listener that calls the matching target
 * method. reset later nulls the same eleven fields, so the activity stops holding the views.
 */
package com.soldalio.courier.Activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.soldalio.courier.R;

public class ImproveOrderActivity$$ViewInjector<T extends com.soldalio.courier.Activity.ImproveOrderActivity> implements ButterKnife.Injector<T> {

    /**
     * findRequiredView fails when source lacks an id, and its message uses the quoted description,
     * so the layout must contain every id listed here. Each description names both the field and
     * the method, so such a failure points at the exact binding.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // view is reused for each lookup. Each listener captures target rather than view, so
        // reassigning view afterwards does not change what an earlier listener calls.
        View view;
        view = finder.findRequiredView(source, R.id.price_et, "field 'mPriceEt' and method 'onClickPriceEt'");
        target.mPriceEt = finder.castView(view, R.id.price_et, "field 'mPriceEt'");
        // DebouncingOnClickListener ignores repeat clicks until it re-enables itself on a later
        // main-thread pass, so a fast double tap on price_et runs onClickPriceEt once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.onClickPriceEt();
            }
        });
        view = finder.findRequiredView(source, R.id.address_et, "field 'mAddressEt' and method 'onClickAddressEt'");
        target.mAddressEt = finder.castView(view, R.id.address_et, "field 'mAddressEt'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.onClickAddressEt();
            }
        });
        view = finder.findRequiredView(source, R.id.cancel_btn, "field 'mCancelBtn' and method 'onLickCancelBtn'");
        target.mCancelBtn = finder.castView(view, R.id.cancel_btn, "field 'mCancelBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.onLickCancelBtn();
            }
        });
        // ensure_rl and order_iv only fill their fields; neither gets a click listener here.
        view = finder.findRequiredView(source, R.id.ensure_rl, "field 'mEnsureRl'");
        target.mEnsureRl = finder.castView(view, R.id.ensure_rl, "field 'mEnsureRl'");
        view = finder.findRequiredView(source, R.id.order_iv, "field 'mOrderIv'");
        target.mOrderIv = finder.castView(view, R.id.order_iv, "field 'mOrderIv'");
        view = finder.findRequiredView(source, R.id.ensure_btn, "field 'mEnsureBtn' and method 'onClickEnsure'");
        target.mEnsureBtn = finder.castView(view, R.id.ensure_btn, "field 'mEnsureBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.onClickEnsure();
            }
        });
        view = finder.findRequiredView(source, R.id.improve_line_1, "field 'mImproveLine_1'");
        target.mImproveLine_1 = finder.castView(view, R.id.improve_line_1, "field 'mImproveLine_1'");
        view = finder.findRequiredView(source, R.id.improve_line_2, "field 'mImproveLine_2'");
        target.mImproveLine_2 = finder.castView(view, R.id.improve_line_2, "field 'mImproveLine_2'");
        // btn_ensure maps to onClickEnsureBtn, while ensure_btn above maps to onClickEnsure.
        // Mixing the two ids would swap the input-bar confirm with the form submit.
        view = finder.findRequiredView(source, R.id.btn_ensure, "field 'mEnsureInputBtn' and method 'onClickEnsureBtn'");
        target.mEnsureInputBtn = finder.castView(view, R.id.btn_ensure, "field 'mEnsureInputBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.onClickEnsureBtn();
            }
        });
        view = finder.findRequiredView(source, R.id.btn_bar, "field 'mBtnBarLl'");
        target.mBtnBarLl = finder.castView(view, R.id.btn_bar, "field 'mBtnBarLl'");
        view = finder.findRequiredView(source, R.id.et_input, "field 'mInputEt'");
        target.mInputEt = finder.castView(view, R.id.et_input, "field 'mInputEt'");
    }

    /**
     * Only the field references are cleared. The listeners set in inject stay on the views, so the
     * views keep referring to target until they are discarded.
     */
    @Override public void reset(T target) {
        target.mPriceEt = null;
        target.mAddressEt = null;
        target.mCancelBtn = null;
        target.mEnsureRl = null;
        target.mOrderIv = null;
        target.mEnsureBtn = null;
        target.mImproveLine_1 = null;
        target.mImproveLine_2 = null;
        target.mEnsureInputBtn = null;
        target.mBtnBarLl = null;
        target.mInputEt = null;
    }
}
