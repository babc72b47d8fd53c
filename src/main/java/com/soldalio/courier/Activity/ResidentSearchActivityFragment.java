/*
 * A list fragment over resident orders that inflates its own layout in onCreateView and supplies
 * its list adapter through createAdapter.
 */
package com.soldalio.courier.Activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldalio.courier.Fragment.MyListFragment;
import com.soldalio.courier.R;
import com.soldalio.courier.api.response.ResidentOrderResponse;
import com.soldalio.courier.ui.SingleTypeAdapter;

import java.util.List;

public class ResidentSearchActivityFragment extends MyListFragment<ResidentOrderResponse.ResidentOrder> {

    /**
     * A public no-argument constructor lets the system recreate the fragment after a configuration
     * change or process restart.
     */
    public ResidentSearchActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_resident_search, container, false);
    }


    @Override
    protected SingleTypeAdapter<ResidentOrderResponse.ResidentOrder> createAdapter(List<ResidentOrderResponse.ResidentOrder> items) {
        return null;
    }
}
