/*
 * Lists resident orders with ticket, delete and confirm actions through SingleTypeAdapter. update
 * fills the id, creation time and recipient phone into the first three listed child views, by
 * array position. Clicks on the ticket icon, the delete button and the ensure button map to the
 * listener's check-ticket, delete and ensure callbacks.
 */
package com.soldalio.courier.Adapter;

import android.app.Activity;
import android.view.View;

import com.soldalio.courier.R;
import com.soldalio.courier.api.response.ResidentOrderResponse;
import com.soldalio.courier.ui.SingleTypeAdapter;

import java.util.Collection;

public class ResidentOrderAdapter extends SingleTypeAdapter<ResidentOrderResponse.ResidentOrder> {
    private IResidentAdapterListener listener;
    private Activity activity;

    public ResidentOrderAdapter(Activity activity,IResidentAdapterListener listener, Collection<ResidentOrderResponse.ResidentOrder> items) {
        super(activity, R.layout.item_resident);
        this.listener = listener;
        this.activity = activity;
        setItems(items);
    }

    @Override
    protected int[] getChildViewIds() {
        return new int[]{
                R.id.order_id_tv,R.id.order_created_time,R.id.recipient_phone,R.id.iv_ticket,R.id.delete_order,R.id.ensure_order
        };
    }

    @Override
    protected void update(int position, ResidentOrderResponse.ResidentOrder item) {
        setText(0,item.getId());
        setText(1,item.getCreated_at());
        setText(2,item.getRecipient_phone());
    }

    @Override
    public void onClickItemChild(View v, int position, ResidentOrderResponse.ResidentOrder itemValue) {
        // This override ends after the switch without calling super.onClickItemChild, so
        // base-class click handling does not run for this adapter's rows.
        switch (v.getId()){
            case R.id.iv_ticket:
                listener.onClickCheckTicket(itemValue);
                break;
            case R.id.delete_order:
                listener.onClickDelOrder(itemValue);
                break;
            case R.id.ensure_order:
                listener.onClickEnsureOrder(itemValue);
                break;
        }
    }
}
