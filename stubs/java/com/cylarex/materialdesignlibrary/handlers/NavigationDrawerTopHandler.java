package com.cylarex.materialdesignlibrary.handlers;

import android.content.Context;
import android.content.Intent;

import com.cylarex.materialdesignlibrary.models.DSNavigationDrawerListHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the drawer-activity library (no registry serves it): the drawer's items, in the
 * order added, each a title, an icon and the Intent it starts, and the header above them.
 */
public class NavigationDrawerTopHandler {

    private final Context mContext;
    private final List<Item> mItems = new ArrayList<>();
    private DSNavigationDrawerListHeader mHeader;

    public NavigationDrawerTopHandler(Context context) {
        mContext = context;
    }

    public NavigationDrawerTopHandler addItem(int titleRes, int iconRes, Intent intent) {
        mItems.add(new Item(mContext.getString(titleRes), iconRes, intent));
        return this;
    }

    /**
     * layoutRes is inflated at the top of the drawer; a click on it starts intent.
     */
    public NavigationDrawerTopHandler addheader(int layoutRes, Intent intent) {
        mHeader = new DSNavigationDrawerListHeader();
        mHeader.setHeaderResId(layoutRes);
        mHeader.setIntent(intent);
        return this;
    }

    public List<Item> getNavigationDrawerTopItems() {
        return mItems;
    }

    /**
     * null until addheader is called.
     */
    public DSNavigationDrawerListHeader getHeader() {
        return mHeader;
    }

    public static class Item {
        private final String title;
        private final int iconRes;
        private final Intent intent;

        Item(String title, int iconRes, Intent intent) {
            this.title = title;
            this.iconRes = iconRes;
            this.intent = intent;
        }

        public String getTitle() {
            return title;
        }

        public int getIconRes() {
            return iconRes;
        }

        public Intent getIntent() {
            return intent;
        }
    }
}
