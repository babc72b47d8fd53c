/*
 * The header is built in code with three layers: a root, a container whose height is the current
 * pull distance, and a fixed 60dp content block aligned to the container's bottom. onTouchEvent
 * turns finger movement into container height while the list is at its top. On release past 60dp
 * it starts a refresh and holds the header open until stopRefresh collapses it. The list registers
 * itself as its own scroll listener and forwards events to any listener set through
 * setOnScrollListener. mPullRefreshing blocks new pulls while a refresh is running.
 */
package com.soldalio.courier.Activity.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 支持下拉刷新的 ListView：头部在列表顶部下拉超过 60dp 后松开触发 onRefresh，刷新结束后调用 stopRefresh。
 * 唯一的使用者关闭了上拉加载更多，所以没有底部。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    // 手指移动距离与头部拉伸距离的比例
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * Raw Y of the last touch event; -1 means no gesture is being tracked.
     */
    private float mLastY = -1;
    /**
     * The outside listener that scroll events are forwarded to.
     */
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;

    // 头部
    private LinearLayout mHeaderContainer;
    private LinearLayout mHeaderContent;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    /**
     * Both the release threshold and the open height, 60dp in pixels, e.g. 120 at density 2.
     */
    private int mHeaderHeight;
    private boolean mEnablePullRefresh = true;
    /**
     * True from a release past the threshold until stopRefresh.
     */
    private boolean mPullRefreshing = false;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Calls super because the override below would only store the listener.
        super.setOnScrollListener(this);
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (60 * density);

        // 头部：外层高度随下拉变化，内容贴底显示
        LinearLayout headerRoot = new LinearLayout(context);
        headerRoot.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mHeaderContainer = new LinearLayout(context);
        mHeaderContainer.setGravity(Gravity.BOTTOM);
        // The container starts at height 0, so the header is hidden.
        headerRoot.addView(mHeaderContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(LinearLayout.VERTICAL);
        mHeaderContent.setGravity(Gravity.CENTER);
        // The content keeps its full height. A shorter container crops it, and bottom gravity
        // reveals its lower edge first.
        mHeaderContainer.addView(mHeaderContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
        mHeaderHint = new TextView(context);
        mHeaderHint.setText("下拉刷新");
        mHeaderContent.addView(mHeaderHint);
        mHeaderTime = new TextView(context);
        mHeaderTime.setTextSize(12);
        mHeaderTime.setTextColor(Color.GRAY);
        mHeaderContent.addView(mHeaderTime);
        // Added as not selectable, so taps on the header are not item clicks.
        addHeaderView(headerRoot, null, false);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE keeps the layout; with pulling disabled the container stays at height 0
        // anyway.
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 不支持上拉加载更多：以下三个方法只为调用方保留
     */
    public void setPullLoadEnable(boolean enable) {
    }

    public void setAutoLoadEnable(boolean enable) {
    }

    public void stopLoadMore() {
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText("上次更新：" + time);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderHint.setText("下拉刷新");
            // Collapses at once, with no animation.
            setHeaderHeight(0);
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the listener instead of replacing the list's own.
        mScrollListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a first event that is not ACTION_DOWN, so the first delta does not start from -1.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // E.g. a 90px finger move grows the header by 50px.
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // UP, CANCEL and any other action end the gesture.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // E.g. at density 2 the threshold is 120px; a header of 130px starts a
                    // refresh.
                    if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > mHeaderHeight) {
                        startRefresh();
                    }
                    // Holds the header at full height during a refresh, otherwise collapses it. If
                    // onRefresh has already called stopRefresh synchronously, this sets height 0.
                    setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
                }
                break;
        }
        // The event still goes to ListView, so normal scrolling keeps working.
        return super.onTouchEvent(ev);
    }

    private int getHeaderHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
        // The clamp keeps an upward push from making the height negative.
        lp.height = Math.max(0, height);
        mHeaderContainer.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        setHeaderHeight((int) (getHeaderHeight() + delta));
        if (!mPullRefreshing) {
            // The hint flips at the threshold while the user is pulling.
            mHeaderHint.setText(getHeaderHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
        }
        // Keeps the list pinned to its top while the header grows.
        setSelection(0);
    }

    private void startRefresh() {
        // Set before the callback so that a stopRefresh call from inside onRefresh takes effect.
        mPullRefreshing = true;
        mHeaderHint.setText("正在刷新...");
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * 下拉刷新、加载更多的回调（加载更多不会被调用）
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
