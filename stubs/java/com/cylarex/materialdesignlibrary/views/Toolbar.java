package com.cylarex.materialdesignlibrary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the drawer-activity library (no registry serves it): a frame holding the support
 * library's v7 Toolbar, which NavigationDrawerActivity sets as its action bar.
 */
public abstract class Toolbar extends FrameLayout {

    protected android.support.v7.widget.Toolbar mToolbar;

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract android.support.v7.widget.Toolbar getToolbar();
}
