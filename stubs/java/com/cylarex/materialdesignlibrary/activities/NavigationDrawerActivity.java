package com.cylarex.materialdesignlibrary.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylarex.materialdesignlibrary.handlers.ActionBarHandler;
import com.cylarex.materialdesignlibrary.handlers.NavigationDrawerAccountsHandler;
import com.cylarex.materialdesignlibrary.handlers.NavigationDrawerAccountsMenuHandler;
import com.cylarex.materialdesignlibrary.handlers.NavigationDrawerBottomHandler;
import com.cylarex.materialdesignlibrary.handlers.NavigationDrawerTopHandler;
import com.cylarex.materialdesignlibrary.models.Account;
import com.cylarex.materialdesignlibrary.models.DSNavigationDrawerListHeader;
import com.cylarex.materialdesignlibrary.views.Toolbar;
import com.soldalio.courier.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the drawer-activity library (no registry serves it), on the support library: an
 * AppCompatActivity with a DrawerLayout. The content goes into R.id.fragment_container, the
 * toolbar from getActionBarHandler() is the action bar and opens the drawer, and the drawer lists
 * the items of getNavigationDrawerTopHandler() under its header; a click on an item or on the
 * header starts its Intent. Its layouts are the app's mdl_* layouts.
 */
public abstract class NavigationDrawerActivity extends AppCompatActivity {

    protected DrawerLayout mDrawerLayout;
    protected ActionBarDrawerToggle mDrawerToggle;
    private View mDrawer;
    private ViewGroup mHeaderContainer;
    private ListView mListView;
    private final List<NavigationDrawerTopHandler.Item> mItems = new ArrayList<>();
    private final DrawerAdapter mAdapter = new DrawerAdapter();
    private long mFirstBackTime = 0;

    protected abstract ActionBarHandler getActionBarHandler();

    public abstract NavigationDrawerAccountsHandler getNavigationDrawerAccountsHandler();

    public abstract NavigationDrawerAccountsMenuHandler getNavigationDrawerAccountsMenuHandler();

    public abstract void onNavigationDrawerAccountChange(Account account);

    public abstract NavigationDrawerTopHandler getNavigationDrawerTopHandler();

    public abstract NavigationDrawerBottomHandler getNavigationDrawerBottomHandler();

    /**
     * The drawer always opens over the toolbar here; the one subclass answers true.
     */
    public abstract boolean overlayActionBar();

    /**
     * This drawer's items start Intents and show no fragment, so no item title replaces the action
     * bar's title.
     */
    public abstract boolean replaceActionBarTitleByNavigationDrawerItemTitle();

    /**
     * This drawer's items start Intents and show no fragment, so no item is marked as selected.
     */
    public abstract int defaultNavigationDrawerItemSelectedPosition();

    /**
     * true: Back asks to be pressed again within 1.5 s before the activity closes.
     */
    public boolean needContinuousBackToExit() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mdl_activity_navigation_drawer_full);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.mdl_drawer_layout);
        mDrawer = findViewById(R.id.mdl_drawer);
        mHeaderContainer = (ViewGroup) findViewById(R.id.mdl_drawer_header);
        mListView = (ListView) findViewById(R.id.mdl_drawer_list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = mItems.get(position).getIntent();
                closeNavigationDrawer();
                if (intent != null) startActivity(intent);
            }
        });

        ActionBarHandler actionBarHandler = getActionBarHandler();
        if (actionBarHandler != null) {
            Toolbar toolbar = actionBarHandler.build();
            ((ViewGroup) findViewById(R.id.mdl_toolbar_container)).addView(toolbar);
            setSupportActionBar(toolbar.getToolbar());
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar.getToolbar(),
                    R.string.mdl_navigation_drawer_open, R.string.mdl_navigation_drawer_close);
            mDrawerLayout.addDrawerListener(mDrawerToggle);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // 在子类 onCreate 之后填充抽屉，子类在 super.onCreate 之后读取的值也能用上
        updateNavigationDrawerTopHandler(getNavigationDrawerTopHandler(),
                defaultNavigationDrawerItemSelectedPosition());
        if (mDrawerToggle != null) mDrawerToggle.syncState();
    }

    /**
     * Replaces the drawer's header and items with those of navigationDrawerTopHandler (none when
     * it is null).
     */
    public void updateNavigationDrawerTopHandler(NavigationDrawerTopHandler navigationDrawerTopHandler,
                                                 int defaultNavigationDrawerItemSelectedPosition) {
        mItems.clear();
        mHeaderContainer.removeAllViews();
        if (navigationDrawerTopHandler != null) {
            mItems.addAll(navigationDrawerTopHandler.getNavigationDrawerTopItems());
            final DSNavigationDrawerListHeader header = navigationDrawerTopHandler.getHeader();
            if (header != null && header.getHeaderResId() != 0) {
                View headerView = LayoutInflater.from(this)
                        .inflate(header.getHeaderResId(), mHeaderContainer, false);
                headerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeNavigationDrawer();
                        if (header.getIntent() != null) startActivity(header.getIntent());
                    }
                });
                mHeaderContainer.addView(headerView);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void closeNavigationDrawer() {
        mDrawerLayout.closeDrawer(mDrawer);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDrawerToggle != null) mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) return true;
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeNavigationDrawer();
            return;
        }
        if (needContinuousBackToExit()) {
            long now = System.currentTimeMillis();
            if (now - mFirstBackTime > 1500) {
                Toast.makeText(this, "再次点击退出程序", Toast.LENGTH_SHORT).show();
                mFirstBackTime = now;
                return;
            }
        }
        super.onBackPressed();
    }

    private class DrawerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public NavigationDrawerTopHandler.Item getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.mdl_navigation_drawer_row, parent, false);
            }
            NavigationDrawerTopHandler.Item item = getItem(position);
            ((ImageView) convertView.findViewById(R.id.mdl_row_icon)).setImageResource(item.getIconRes());
            ((TextView) convertView.findViewById(R.id.mdl_row_title)).setText(item.getTitle());
            return convertView;
        }
    }
}
