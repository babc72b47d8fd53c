package com.cylarex.materialdesignlibrary.handlers;

import android.content.Context;

import com.cylarex.materialdesignlibrary.views.Toolbar;

/**
 * Stand-in for the drawer-activity library (no registry serves it): builds the toolbar that
 * NavigationDrawerActivity puts at the top of its screen.
 */
public abstract class ActionBarHandler {

    protected Context mContext;

    public ActionBarHandler(Context context) {
        mContext = context;
    }

    public abstract Toolbar build();
}
