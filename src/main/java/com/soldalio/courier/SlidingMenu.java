/*
 * Slides a menu in and out of a horizontal scroller by changing the scroll position. The one child
 * must be a horizontal row holding the menu and then the content view. onMeasure sizes both views
 * from the control's own width on each pass. onLayout restores the scroll for the state held in
 * isOpen when the bounds change. A touch release or toggle() picks a target, and scrollSmooth
 * animates scrollX to it. Scroll 0 shows the whole menu, and scroll mMenuWidth hides it.
 */
package com.soldalio.courier;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 侧滑菜单。唯一的子View是一个横向LinearLayout，其中第一个子View是菜单，第二个是主界面。
 * 菜单宽度为本控件宽度减去右侧留出的80dp，主界面与本控件同宽；开始时菜单收起。
 * 手指横向拖动，松手时过半则打开，否则收起；toggle()切换打开与收起。
 */
public class SlidingMenu extends HorizontalScrollView {
    // 菜单打开时主界面露出的宽度
    private final int mMenuRightPadding;
    /**
     * Menu width in pixels, recomputed in every onMeasure; it is also the scroll offset of the
     * closed state.
     */
    private int mMenuWidth;
    /**
     * Only openMenu and closeMenu change it; onLayout and toggle read it.
     */
    private boolean isOpen = false;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 80dp converted to pixels by screen density, e.g. 240px at density 3.
        mMenuRightPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                context.getResources().getDisplayMetrics());
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        ViewGroup wrapper = (ViewGroup) getChildAt(0);
        View menu = wrapper.getChildAt(0);
        View content = wrapper.getChildAt(1);
        // Example: a 1080px control with 240px padding gives an 840px menu and a 1080px content
        // view, so the row is 1920px wide and can scroll 840px.
        mMenuWidth = width - mMenuRightPadding;
        menu.getLayoutParams().width = mMenuWidth;
        content.getLayoutParams().width = width;
        // The widths are set before super measures the row, so that measure uses them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only changed bounds reset the scroll, so ordinary relayouts don't snap the position.
        if (changed) {
            scrollTo(isOpen ? 0 : mMenuWidth, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // 隐藏的部分超过菜单一半则收起，否则打开
            if (getScrollX() >= mMenuWidth / 2) {
                closeMenu();
            } else {
                openMenu();
            }
            // Returning without calling super skips HorizontalScrollView's own release handling,
            // so only the animation moves the view.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void openMenu() {
        isOpen = true;
        scrollSmooth(0);
    }

    public void closeMenu() {
        isOpen = false;
        scrollSmooth(mMenuWidth);
    }

    /**
     * 打开或收起菜单
     */
    public void toggle() {
        if (isOpen) {
            closeMenu();
        } else {
            openMenu();
        }
    }

    private void scrollSmooth(int x) {
        // Animates the scrollX property from the current offset to x over 250 ms.
        ObjectAnimator.ofInt(this, "scrollX", getScrollX(), x).setDuration(250).start();
    }
}
