/*
 * Binds each earning log to a row through SingleTypeAdapter: getChildViewIds lists three view ids,
 * and update fills them by index with the amount plus the yuan sign, the remark and the time
 * added.
 */
package com.soldalio.courier.Adapter;

import android.view.LayoutInflater;

import com.soldalio.courier.R;
import com.soldalio.courier.api.response.EarningLog;
import com.soldalio.courier.ui.SingleTypeAdapter;

import java.util.Collection;

/**
 * View adapter for {@link com.soldalio.courier.api.response.EarningLog} objects.
 */
public class EarningListAdapter extends SingleTypeAdapter<EarningLog> {

    /**
     * Create earning log adapter
     *
     * @param inflater
     * @param layoutResourceId
     * @param elements
     */
    public EarningListAdapter(final LayoutInflater inflater,
                              final int layoutResourceId, final Collection<EarningLog> elements) {
        super(inflater, layoutResourceId);

        setItems(elements);
    }

    @Override
    protected int[] getChildViewIds() {
        // The order of this array fixes the indexes that setText uses in update.
        return new int[]{R.id.tv_draw_type, R.id.tv_draw_money, R.id.tv_draw_time};
    }

    @Override
    protected void update(final int position, final EarningLog item) {
        setText(0, item.getAmount() + "元");
        setText(1, item.getRemark());
        setText(2, item.getAdded_on());

    }
}
