/*
 * Lists resident orders with an improve-order action through SingleTypeAdapter. update writes the
 * id, creation time and recipient phone into the first three child views, by their position in
 * getChildViewIds. The ticket icon and the improve-order button are listed but not written. Their
 * clicks are routed through onClickItemChild to the matching IResidentAdapterListener callback and
 * then passed to the base class.
 */
package com.soldalio.courier.Adapter;

import android.app.Activity;
import android.view.View;

import com.soldalio.courier.R;
import com.soldalio.courier.api.response.ResidentOrderResponse;
import com.soldalio.courier.ui.SingleTypeAdapter;

import java.util.Collection;

public class ResidentImproveOrderAdapter extends SingleTypeAdapter<ResidentOrderResponse.ResidentOrder> {

    IResidentAdapterListener listener;
    private Activity activity;

    public ResidentImproveOrderAdapter(Activity activity, IResidentAdapterListener listener, Collection<ResidentOrderResponse.ResidentOrder> items) {
        super(activity, R.layout.item_resident_improve);
        this.listener = listener;
        this.activity = activity;
        setItems(items);
    }

    @Override
    protected int[] getChildViewIds() {
        return new int[]{
            R.id.order_id_tv,R.id.order_created_time,R.id.recipient_phone,R.id.iv_ticket,R.id.improve_order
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
        // Clicks on any other listed child match no case and only reach the base handler.
        switch (v.getId()){
            case R.id.iv_ticket:
                listener.onClickCheckTicket(itemValue);
                break;
            case R.id.improve_order:
                listener.onClickImproveOrder(itemValue);
                break;
        }
        super.onClickItemChild(v, position, itemValue);
    }
}
