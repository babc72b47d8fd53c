/*
 * Shows resident orders with recipient details, goods value, delivery charge and any allege result
 * through SingleTypeAdapter. Child views are addressed by their position in getChildViewIds.
 * Clicks on the ticket icon, the delete button and the complain button go to the listener and then
 * to the base handler.
 */
package com.soldalio.courier.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.soldalio.courier.R;
import com.soldalio.courier.api.response.ResidentOrderResponse;
import com.soldalio.courier.ui.SingleTypeAdapter;

import java.util.Collection;

public class ResidentRejectedOrderAdapter extends SingleTypeAdapter<ResidentOrderResponse.ResidentOrder> {

    IResidentAdapterListener listener;
    private Activity activity;

    public ResidentRejectedOrderAdapter(Activity activity,IResidentAdapterListener listener,Collection<ResidentOrderResponse.ResidentOrder> items) {
        super(activity, R.layout.item_resident_reject);
        this.listener = listener;
        this.activity = activity;
        setItems(items);
    }

    @Override
    protected int[] getChildViewIds() {
        return new int[]{
          R.id.order_id_tv,R.id.order_created_time,R.id.recipient_time,R.id.recipient_phone,R.id.recipient_address,R.id.goods_value_tv,
                R.id.delivery_charge,R.id.allege_result,R.id.btn_bar,R.id.delete_order,R.id.complain_order,R.id.iv_ticket
        };
    }

    @Override
    protected void update(int position, ResidentOrderResponse.ResidentOrder item) {
        setText(0,item.getId());
        setText(1,item.getCreated_at());
        setText(2,item.getConfirm_at());
        setText(3,item.getRecipient_phone());
        setText(4,item.getRecipient_address());
        // Amount and delivery freight are concatenated with an empty string to turn them into text
        // for setText.
        setText(5,item.getAmount()+"");
        setText(6,item.getDelivery_freight()+"");
        // A row shows either the button bar or the allege result. A null or empty result hides the
        // result view (index 7) and shows the bar (index 8); a non-empty result is written to the
        // view and the two swap.
        if(TextUtils.isEmpty(item.getAllege_result())){
            setGone(8,false);
            setGone(7,true);
        }else{
            setText(7,item.getAllege_result());
            setGone(8,true);
            setGone(7,false);
        }

    }

    @Override
    public void onClickItemChild(View v, int position, ResidentOrderResponse.ResidentOrder itemValue) {
        switch (v.getId()){
            case R.id.iv_ticket:
                listener.onClickCheckTicket(itemValue);
                break;
            case R.id.delete_order:
                listener.onClickDelOrder(itemValue);
                break;
            case R.id.complain_order:
                listener.onClickAllege(itemValue);
                break;
        }
        super.onClickItemChild(v, position, itemValue);
    }
}
