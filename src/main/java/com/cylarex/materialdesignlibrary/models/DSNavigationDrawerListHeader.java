/*
 * Drawer list header that also carries an Intent, stored and read through plain accessors.
 */
package com.cylarex.materialdesignlibrary.models;

import android.content.Intent;

public class DSNavigationDrawerListHeader extends ListHeader {

  private Intent mIntent;

  public Intent getIntent() {
    return mIntent;
  }

  public void setIntent(Intent intent) {
    mIntent = intent;
  }
}
