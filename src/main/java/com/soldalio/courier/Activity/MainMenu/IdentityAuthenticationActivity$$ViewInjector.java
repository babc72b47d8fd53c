/*
 * Binds IdentityAuthenticationActivity's five view fields by id through ButterKnife's Finder and
 * gives the name field, card field, two images and save button their values. The two images and
 * the save button also get debouncing click listeners that call the activity's click methods.
 * reset sets all five fields back to null.
 */
package com.soldalio.courier.Activity.MainMenu;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.soldalio.courier.R;

/**
 * The type bound requires T to be IdentityAuthenticationActivity or a subclass, so the
 * package-private fields and click methods can be reached directly.
 */
public class IdentityAuthenticationActivity$$ViewInjector<T extends IdentityAuthenticationActivity> implements ButterKnife.Injector<T> {

  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, and the quoted text names the field in the
    // error.
    view = finder.findRequiredView(source, R.id.name_et, "field 'mNameEt'");
    target.mNameEt = finder.castView(view, R.id.name_et, "field 'mNameEt'");
    view = finder.findRequiredView(source, R.id.card_et, "field 'mCardEt'");
    target.mCardEt = finder.castView(view, R.id.card_et, "field 'mCardEt'");
    view = finder.findRequiredView(source, R.id.photo_card_iv, "field 'mPhotoCardIv' and method 'clickedPhotoCard'");
    target.mPhotoCardIv = finder.castView(view, R.id.photo_card_iv, "field 'mPhotoCardIv'");
    // DebouncingOnClickListener ignores clicks that arrive right after one it has just handled,
    // which limits double submits and double picker launches.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.clickedPhotoCard();
        }
      });
    view = finder.findRequiredView(source, R.id.photo_iv, "field 'mPhotoIv' and method 'clickedPhotoShop'");
    target.mPhotoIv = finder.castView(view, R.id.photo_iv, "field 'mPhotoIv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.clickedPhotoShop();
        }
      });
    // The save button's listener runs clickedSubmitBtn, which validates the form before sending
    // anything.
    view = finder.findRequiredView(source, R.id.save_btn, "field 'mSaveBtn' and method 'clickedSubmitBtn'");
    target.mSaveBtn = finder.castView(view, R.id.save_btn, "field 'mSaveBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.clickedSubmitBtn();
        }
      });
  }

  /**
   * Clears only the five fields; the listeners stay attached to the views.
   */
  @Override
  public void reset(T target) {
    target.mNameEt = null;
    target.mCardEt = null;
    target.mPhotoCardIv = null;
    target.mPhotoIv = null;
    target.mSaveBtn = null;
  }
}
