/*
 * Tells a pull-to-refresh container whether the list sits at an edge. Pulling down is allowed when
 * position 0 is shown with its top not scrolled above the list. Pulling up is allowed when the
 * last item is shown with its bottom within the measured height. An empty list allows both.
 */
package com.soldalio.courier.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView，作为PullToRefreshLayout的内容
 */
public class PullableListView extends ListView implements Pullable {

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 没有数据，或第一项完全显示在顶部时可以下拉
     */
    @Override
    public boolean canPullDown() {
        if (getCount() == 0) {
            return true;
        }
        View first = getChildAt(0);
        // getChildAt(0) is the first visible row, and a top of 0 or more means none of it is
        // hidden above.
        return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
    }

    /**
     * 没有数据，或最后一项完全显示在底部时可以上拉
     */
    @Override
    public boolean canPullUp() {
        if (getCount() == 0) {
            return true;
        }
        if (getLastVisiblePosition() != getCount() - 1) {
            return false;
        }
        // Child indices count from the first visible position. For example, with positions 5 to 9
        // visible, the last row is child 4.
        View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
        return last != null && last.getBottom() <= getMeasuredHeight();
    }
}
