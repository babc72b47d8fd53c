package com.soldalio.courier.List;

import android.os.Handler;
import android.os.Message;

import com.soldalio.courier.PullToRefreshLayout;

/**
 * 父布局监听器,查看使用
 */
public class MyListener implements PullToRefreshLayout.OnRefreshListener {
    /**
     * The no-argument Handler binds to the calling thread's Looper, so handleMessage runs on that
     * thread 5000 ms later and reports SUCCEED to the layout.
     */
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // 下拉刷新操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件刷新完毕了哦！
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 5000);
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // 加载操作
        new Handler() {
            // Same pattern as onRefresh: after 5000 ms on the calling thread, loading is reported
            // finished with SUCCEED.
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件加载完毕了哦！
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 5000);
    }
}
