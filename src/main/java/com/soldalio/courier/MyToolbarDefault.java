/*
 * Toolbar view that inflates the toolbar_default layout into itself and exposes that layout's root
 * as the support Toolbar. The one- and two-argument constructors chain to the three-argument one,
 * so the inflation happens for every construction path.
 */
package com.soldalio.courier;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.cylarex.materialdesignlibrary.views.Toolbar;

public class MyToolbarDefault extends Toolbar {

    public MyToolbarDefault(Context context) {
        this(context, null);
    }

    public MyToolbarDefault(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyToolbarDefault(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.toolbar_default, this, true);
        // Relies on the inflated layout's root being the first child and a support Toolbar; any
        // other root type makes this cast throw ClassCastException.
        mToolbar = (android.support.v7.widget.Toolbar) getChildAt(0);
    }

    @Override
    public android.support.v7.widget.Toolbar getToolbar() {
        return mToolbar;
    }
}
