/*
 * Shows resident orders through SingleTypeAdapter, writing the order id, creation time, confirm
 * time and recipient phone into the child views listed by getChildViewIds. Each setText index is
 * that view's position in the array. A tap on the ticket icon goes to the IResidentAdapterListener
 * before the base class handles the click.
 */
package com.soldalio.courier.Adapter;

import android.app.Activity;
import android.view.View;

import com.soldalio.courier.R;
import com.soldalio.courier.api.response.ResidentOrderResponse;
import com.soldalio.courier.ui.SingleTypeAdapter;

import java.util.Collection;

public class ResidentCommitedAdapter extends SingleTypeAdapter<ResidentOrderResponse.ResidentOrder> {

    IResidentAdapterListener listener;
    private Activity activity;

    public ResidentCommitedAdapter(Activity activity, IResidentAdapterListener listener, Collection<ResidentOrderResponse.ResidentOrder> items) {
        super(activity, R.layout.item_resident_commited);
        this.listener = listener;
        this.activity = activity;
        setItems(items);
    }

    @Override
    protected int[] getChildViewIds() {
        return new int[]{
                R.id.order_id_tv,R.id.order_created_time,R.id.order_commit_time,R.id.recipient_phone,R.id.iv_ticket
        };
    }

    @Override
    protected void update(int position, ResidentOrderResponse.ResidentOrder item) {
        // Index 2 is the commit-time view, which is filled from the confirm time.
        setText(0,item.getId());
        setText(1,item.getCreated_at());
        setText(2,item.getConfirm_at());
        setText(3,item.getRecipient_phone());
    }

    @Override
    public void onClickItemChild(View v, int position, ResidentOrderResponse.ResidentOrder itemValue) {
        switch (v.getId()){
            case R.id.iv_ticket:
                listener.onClickCheckTicket(itemValue);
                break;
        }
        super.onClickItemChild(v, position, itemValue);
    }
}
