/*
 * Binds Subsidy items into rows showing the id, the finish day, the amount with a
 * cancelled-subsidy prefix, and the reason. Each setText index is that view's position in
 * getChildViewIds.
 */
package com.soldalio.courier.Adapter;

import android.view.LayoutInflater;

import com.soldalio.courier.R;
import com.soldalio.courier.api.response.Subsidy;
import com.soldalio.courier.ui.SingleTypeAdapter;

import java.util.Collection;

public class SubsidyFailAdapter extends SingleTypeAdapter<Subsidy> {
    public SubsidyFailAdapter(LayoutInflater inflater, Collection<Subsidy> items) {
        super(inflater, R.layout.item_order_failed);
        setItems(items);
    }

    @Override
    protected int[] getChildViewIds() {
        return new int[]{
                R.id.tv_no,R.id.tv_day,R.id.tv_sum,R.id.tv_reason
        };
    }

    @Override
    protected void update(int position, Subsidy item) {
        setText(0,item.getId());
        setText(1,item.getFinish_day());
        setText(2,"取消补贴"+item.getSubsidy()+"元");
        setText(3,item.getReason());
    }
}
