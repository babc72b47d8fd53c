/*
 * Binds Subsidy items into rows showing the id, the finish day and the subsidy amount with a
 * currency suffix. It reads the finish day where SubsidyAuditAdapter reads the finish time, and
 * indices in update follow getChildViewIds.
 */
package com.soldalio.courier.Adapter;

import android.view.LayoutInflater;

import com.soldalio.courier.R;
import com.soldalio.courier.api.response.Subsidy;
import com.soldalio.courier.ui.SingleTypeAdapter;

import java.util.Collection;

public class SubsidySuccessAdapter extends SingleTypeAdapter<Subsidy> {
    public SubsidySuccessAdapter(LayoutInflater inflater, Collection<Subsidy> items) {
        super(inflater, R.layout.item_order_success);
        setItems(items);
    }

    @Override
    protected int[] getChildViewIds() {
        return new int[]{
                R.id.tv_no,R.id.tv_day,R.id.tv_sum
        };
    }
    @Override
    protected void update(int position, Subsidy item) {
        setText(0,item.getId());
        setText(1,item.getFinish_day());
        setText(2,item.getSubsidy()+"元");
    }
}
