/*
 * Action-bar handler whose build step returns a MyToolbarDefault created on the stored context, so
 * screens using it get the toolbar_default layout.
 */
package com.soldalio.courier;

import android.content.Context;

import com.cylarex.materialdesignlibrary.handlers.ActionBarHandler;
import com.cylarex.materialdesignlibrary.views.Toolbar;

public class MyDefaultToolBarHandler extends ActionBarHandler {
    /**
     * @param context Passed to the parent
     */
    public MyDefaultToolBarHandler(Context context) {
        super(context);
    }

    @Override
    public Toolbar build() {
        return new MyToolbarDefault(mContext);
    }
}
