package com.cylarex.materialdesignlibrary.listeners;

import android.view.View;

/**
 * Stand-in for the drawer-activity library (no registry serves it): click on one of the other
 * accounts in the drawer's account list.
 */
public interface OnMoreAccountClickListener {

    void onMoreAccountClick(View view, int position);
}
