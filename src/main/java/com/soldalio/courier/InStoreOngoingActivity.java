/*
 * Shows order lists in four status tabs and starts a search limited to the current tab's status.
 * onCreate injects the views, styles the tabs and sets a pager adapter. The adapter creates one
 * InStoreOrderListFragment per position and records it in the fragments array. The search action
 * maps the selected tab to a status code and its title and passes both to ResidentSearchActivity.
 * The activity also serves as the fragments' HandleOrderInterface, so onEnsure can reach the
 * CONFIRMED list through that same array.
 */
package com.soldalio.courier;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.soldalio.courier.Activity.ResidentSearchActivity;
import com.soldalio.courier.Activity.base.BaseActivity;
import com.soldalio.courier.Utils.PagerSlidingTabStrip;

public class InStoreOngoingActivity extends BaseActivity implements InStoreOrderListFragment.HandleOrderInterface {


    @InjectView(R.id.schedule_tabs)
    PagerSlidingTabStrip mScheduleTabs;

    @InjectView(R.id.schedule_pager)
    ViewPager mSchedulePager;

    boolean inSearchMode = false;
    /**
     * Slots follow pager positions 0 to 3; a slot stays null until the pager instantiates that page.
     */
    InStoreOrderListFragment[] fragments = new InStoreOrderListFragment[4];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, because setTabsValue and the adapter setup both use
        // mScheduleTabs and mSchedulePager.
        ButterKnife.inject(this);
        setTabsValue();

        mSchedulePager.setAdapter(new ResidentFragmentAdapter(getSupportFragmentManager()));

        mScheduleTabs.setViewPager(mSchedulePager);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setTabsValue() {
        // getDimensionPixelOffset already returns whole pixels, so the strip receives the font14
        // size without further conversion.
        mScheduleTabs.setTextSize(getResources().getDimensionPixelOffset(R.dimen.font14));
        mScheduleTabs.setSelectedTextColor(Color.parseColor("#df1c16"));
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_in_store_ongoing, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch(item.getItemId()) {
            case R.id.action_settings:
                return true;
            case R.id.action_search:{
                Intent intent = new Intent(this, ResidentSearchActivity.class);
                // The defaults match the default branch below, so a position outside 0 to 3
                // searches the ENROUTE status under the first title.
                String type="ENROUTE";
                String typeStr="";
                String[] titles = getResources().getStringArray(R.array.resident_array);
                // The selected tab picks the status code and its title; for example, position 2
                // sends COMMITED with the third resident_array title.
                switch (mSchedulePager.getCurrentItem()){
                    case 0:
                        type = "ENROUTE";
                        typeStr = titles[0];
                        break;
                    case 1:
                        type = "CONFIRMED";
                        typeStr = titles[1];
                        break;
                    case 2:
                        type = "COMMITED";
                        typeStr = titles[2];
                        break;
                    case 3:
                        type = "REJECTED";
                        typeStr = titles[3];
                        break;
                    default:
                        type = "ENROUTE";
                        typeStr = titles[0];
                        break;

                }
                // The status code and the tab's display title travel under the keys type and
                // typeStr.
                intent.putExtra("type",type);
                intent.putExtra("typeStr",typeStr);
                startActivity(intent);
            }
                break;

            default:
                break;
        }
        // A search click also reaches the superclass handler after the new activity has been
        // started.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_in_store_ongoing;
    }

    @Override
    public void onEnsure() {
        // Refreshes only the CONFIRMED tab at position 1; that page must already have been built
        // by getItem() or restored through instantiateItem().
        fragments[1].refreshListData();
    }

    public class ResidentFragmentAdapter extends FragmentPagerAdapter {
        /**
         * resident_array supplies both the tab labels and the page count, while getItem only
         * handles positions 0 to 3.
         */
        private final String[] titles = getResources().getStringArray(R.array.resident_array);

        public ResidentFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {

            // Each call creates a new fragment for the position's status, passing the tab title,
            // and stores it in the matching slot so that onEnsure can find it.
            switch (position) {
                case 0:
                    fragments[0] = InStoreOrderListFragment.newInstance("ENROUTE", titles[position]);
                    break;
                case 1:
                    fragments[1] = InStoreOrderListFragment.newInstance("CONFIRMED", titles[position]);
                    break;

                case 2:
                    fragments[2] = InStoreOrderListFragment.newInstance("COMMITED", titles[position]);
                    break;
                case 3:
                    fragments[3] = InStoreOrderListFragment.newInstance("REJECTED", titles[position]);
                    break;
            }

            return fragments[position];
        }

        @Override
        public int getCount() {
            // The page count follows the title array, so adding titles beyond four would ask
            // getItem for positions it has no case for.
            return titles.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The manager may hand back a page restored after recreation without calling getItem().
            fragments[position] = (InStoreOrderListFragment) super.instantiateItem(container, position);
            // Returning the slot's instance keeps the array and the pager pointing at the same
            // fragment, whether it was just created or restored.
            return fragments[position];
        }


    }
}
