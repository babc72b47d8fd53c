/*
 * Lays out a header, the content child and a footer as one vertical strip shifted by the current
 * pull distance, so dragging reveals the header above or the footer below. dispatchTouchEvent
 * turns finger movement into pullDownY or pullUpY at half speed and moves a state machine from
 * INIT to RELEASE_TO_REFRESH or RELEASE_TO_LOAD. On release it enters REFRESHING or LOADING and
 * calls the listener. hide animates the offsets back, stopping at header or footer height while
 * work runs, and refreshFinish or loadmoreFinish later shows the result and collapses. The content
 * must be the first inflated child and implement Pullable.
 */
package com.soldalio.courier;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldalio.courier.List.Pullable;

/**
 * 下拉刷新、上拉加载更多的布局。布局里只放一个实现了Pullable的内容View（如PullableListView），
 * 头部和底部由本控件自己添加。下拉超过头部高度松手即刷新，在底部上拉超过底部高度松手即加载更多；
 * 完成后调用refreshFinish/loadmoreFinish，传SUCCEED或FAIL。
 */
public class PullToRefreshLayout extends ViewGroup {
    // 刷新、加载的结果
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    // 状态
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    /**
     * One state serves both ends. The move handling refuses to start a load during REFRESHING or a
     * refresh during LOADING, so at most one runs.
     */
    private int state = INIT;
    private OnRefreshListener mListener;

    private View contentView;
    private LinearLayout headView, loadmoreView;
    private TextView headStateTv, loadStateTv;
    private ProgressBar headProgress, loadProgress;

    // 下拉的距离（>=0）和上拉的距离（<=0）
    private float pullDownY = 0;
    private float pullUpY = 0;
    /**
     * This is the y of the previous accepted event, and each move's delta is measured from it.
     */
    private float lastY;
    // 多指时跳过一次移动，避免跳动
    private boolean skipMove;
    // 本次触摸已确定的拉动方向，避免来回切换
    private boolean canPullDown = true;
    private boolean canPullUp = true;
    /**
     * This is the running bounce-back. It is cancelled when a touch starts or a new hide begins,
     * so only one animation writes the offsets at a time.
     */
    private ValueAnimator animator;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This is read before the header and footer are added, so index 0 is the inflated content.
        // It is cast to Pullable on the first drag, so any other view type throws
        // ClassCastException.
        contentView = getChildAt(0);
        headView = createStateView();
        // The child indices follow createStateView's order: progress bar first, text second.
        headStateTv = (TextView) headView.getChildAt(1);
        headProgress = (ProgressBar) headView.getChildAt(0);
        loadmoreView = createStateView();
        loadStateTv = (TextView) loadmoreView.getChildAt(1);
        loadProgress = (ProgressBar) loadmoreView.getChildAt(0);
        // Their place in the child list does not affect positioning, because onLayout places them
        // above and below the content from the pull offsets.
        addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(loadmoreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // This sets the idle texts and hides both progress bars before any touch.
        changeState(INIT);
    }

    // 头部、底部：一个小进度圈和一行状态文字
    private LinearLayout createStateView() {
        Context context = getContext();
        int padding = dp(16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(20), dp(20));
        lp.rightMargin = dp(8);
        layout.addView(progressBar, lp);
        TextView textView = new TextView(context);
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        layout.addView(textView);
        return layout;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Each state changes only the views it names. DONE changes nothing, so the result text from
     * refreshFinish or loadmoreFinish stays visible while the strip collapses.
     */
    private void changeState(int to) {
        state = to;
        switch (state) {
            case INIT:
                headStateTv.setText("下拉刷新");
                headProgress.setVisibility(View.GONE);
                loadStateTv.setText("上拉加载更多");
                loadProgress.setVisibility(View.GONE);
                break;
            case RELEASE_TO_REFRESH:
                headStateTv.setText("释放立即刷新");
                break;
            case REFRESHING:
                headStateTv.setText("正在刷新...");
                headProgress.setVisibility(View.VISIBLE);
                break;
            case RELEASE_TO_LOAD:
                loadStateTv.setText("释放立即加载");
                break;
            case LOADING:
                loadStateTv.setText("正在加载...");
                loadProgress.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 刷新完毕，显示结果一秒后收起头部
     *
     * @param refreshResult SUCCEED或FAIL
     */
    public void refreshFinish(int refreshResult) {
        headProgress.setVisibility(View.GONE);
        headStateTv.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        finish();
    }

    /**
     * 加载完毕，显示结果一秒后收起底部
     *
     * @param refreshResult SUCCEED或FAIL
     */
    public void loadmoreFinish(int refreshResult) {
        loadProgress.setVisibility(View.GONE);
        loadStateTv.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
        finish();
    }

    /**
     * If the header or footer is still out, the result stays visible for one second before
     * collapsing. If the user has already pushed it out of sight during the work, the layout
     * returns to INIT at once. DONE lets the animation's end handler, or the next drag, reset to
     * INIT.
     */
    private void finish() {
        if (pullDownY > 0 || pullUpY < 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    changeState(DONE);
                    hide();
                }
            }, 1000);
        } else {
            changeState(INIT);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch clears the direction locks and stops any running bounce, so the
                // finger takes over from the current offset.
                lastY = ev.getY();
                skipMove = false;
                canPullDown = true;
                canPullUp = true;
                if (animator != null) {
                    animator.cancel();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // getY follows the first pointer, which can change when fingers go down or up.
                // Skipping one move and resetting lastY avoids a sudden jump.
                skipMove = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (skipMove) {
                    skipMove = false;
                    lastY = ev.getY();
                    break;
                }
                // 阻尼：手指移动两个像素，头部或底部移动一个像素
                float dy = (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                Pullable pullable = (Pullable) contentView;
                // Once the header is out, every move adjusts pullDownY, and it clamps at 0 instead
                // of going negative. canPullUp stays false until the header is fully back, so the
                // footer can only start on a later move. The same holds in reverse for the footer.
                if (pullDownY > 0 || (canPullDown && state != LOADING && pullable.canPullDown() && dy > 0)) {
                    pullDownY = Math.max(0, pullDownY + dy);
                    canPullUp = pullDownY == 0;
                } else if (pullUpY < 0 || (canPullUp && state != REFRESHING && pullable.canPullUp() && dy < 0)) {
                    pullUpY = Math.min(0, pullUpY + dy);
                    canPullDown = pullUpY == 0;
                }
                // For example, with a 60 px header, pullDownY reaching 60 moves INIT to
                // RELEASE_TO_REFRESH, and dropping below 60 returns to INIT. REFRESHING and
                // LOADING are not changed here, so dragging during work does not reset them.
                if (pullDownY > 0) {
                    int headHeight = headView.getMeasuredHeight();
                    if (pullDownY < headHeight && (state == RELEASE_TO_REFRESH || state == DONE)) {
                        changeState(INIT);
                    } else if (pullDownY >= headHeight && state == INIT) {
                        changeState(RELEASE_TO_REFRESH);
                    }
                } else if (pullUpY < 0) {
                    int loadHeight = loadmoreView.getMeasuredHeight();
                    if (-pullUpY < loadHeight && (state == RELEASE_TO_LOAD || state == DONE)) {
                        changeState(INIT);
                    } else if (-pullUpY >= loadHeight && state == INIT) {
                        changeState(RELEASE_TO_LOAD);
                    }
                }
                // The new offsets take effect in onLayout.
                requestLayout();
                // 正在拉动时不让内容滚动或响应点击
                if (pullDownY > 8 || pullUpY < -8) {
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Work starts only when released past the threshold. hide() follows in every case:
                // it holds at header or footer height while refreshing or loading, and otherwise
                // collapses.
                if (state == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    changeState(LOADING);
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                }
                hide();
                break;
            default:
                break;
        }
        super.dispatchTouchEvent(ev);
        // Always returning true keeps the whole gesture coming to this layout, even if the content
        // consumes nothing.
        return true;
    }

    // 回弹：刷新中停在头部高度，加载中停在底部高度，否则收起
    private void hide() {
        final float fromDown = pullDownY;
        final float fromUp = pullUpY;
        // Using min keeps a header that was pushed back below its height from being pulled out
        // again. For example, a 150 px pull with a 60 px header settles at 60.
        final float toDown = state == REFRESHING ? Math.min(pullDownY, headView.getMeasuredHeight()) : 0;
        final float toUp = state == LOADING ? Math.max(pullUpY, -loadmoreView.getMeasuredHeight()) : 0;
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                // The offsets are interpolated linearly between the start and target values as the
                // animated fraction runs from 0 to 1 over 200 ms.
                pullDownY = fromDown + (toDown - fromDown) * f;
                pullUpY = fromUp + (toUp - fromUp) * f;
                requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // A cancelled animator still receives onAnimationEnd, so this flag stops a cancelled
            // bounce from resetting the state in the middle of a new gesture.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The state returns to INIT only once both offsets are exactly 0 and no work is
                // running, for example after DONE.
                if (!cancelled && pullDownY == 0 && pullUpY == 0
                        && state != REFRESHING && state != LOADING) {
                    changeState(INIT);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The header and footer are measured against the parent spec at wrap-content height. Their
        // heights set the refresh and load thresholds.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(contentView.getMeasuredWidth(), widthMeasureSpec);
        int height = resolveSize(contentView.getMeasuredHeight(), heightMeasureSpec);
        // The layout takes the content's resolved size. The content is then re-measured at exactly
        // that size so it fills the layout.
        setMeasuredDimension(width, height);
        // 内容与本控件一样大
        contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // For example, with a 60 px header, a pullDownY of 40 places the header from -20 to 40 and
        // the content from 40 downward. A pullUpY of -50 lifts everything 50 px, showing the
        // footer's top 50 px at the bottom. The int cast truncates the fraction.
        int offset = (int) (pullDownY + pullUpY);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        headView.layout(0, offset - headView.getMeasuredHeight(), width, offset);
        contentView.layout(0, offset, width, offset + height);
        loadmoreView.layout(0, offset + height, width, offset + height + loadmoreView.getMeasuredHeight());
    }

    /**
     * 刷新、加载更多的监听
     */
    public interface OnRefreshListener {
        /**
         * 下拉刷新
         */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /**
         * 上拉加载更多
         */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
