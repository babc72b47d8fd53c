/*
 * Builds one TextView tab per page of a ViewPager inside a horizontal LinearLayout, and paints the
 * indicator, underline and dividers in onDraw. setViewPager must be called after the pager has its
 * adapter, because it registers a PageListener and rebuilds the tabs from that adapter. While the
 * user pages, PageListener updates currentPosition and currentPositionOffset, scrolls the current
 * tab into view and redraws. When a page is selected, it updates selectedPosition and restyles the
 * text. Setters store a value, then restyle the tab views or only invalidate, depending on whether
 * the value lives on the tabs or is painted.
 */
package com.soldalio.courier.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏：标题取自适配器的getPageTitle，点击标签切换页面，
 * 当前标签下画指示条、文字用选中颜色，底部画一条分隔线，标签之间画竖线。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Holds the tabs; a child's index equals its page position, which onDraw and scrollToChild
     * rely on.
     */
    private final LinearLayout tabsContainer;
    /**
     * Both params objects are shared by every tab; the expanded one has zero width and weight 1,
     * so tabs split the width evenly.
     */
    private final LinearLayout.LayoutParams defaultTabLayoutParams;
    private final LinearLayout.LayoutParams expandedTabLayoutParams;
    private final Paint rectPaint;
    private final Paint dividerPaint;

    private ViewPager pager;
    /**
     * Number of tabs taken from the adapter; 0 makes onDraw and scrollToChild return early.
     */
    private int tabCount;
    /**
     * The page being scrolled from, and the 0 to 1 fraction toward the next page; together they
     * place the indicator.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    /**
     * The page whose tab gets selectedTabTextColor; it is set on selection, not during a drag.
     */
    private int selectedPosition = 0;

    private int indicatorColor = 0xFF666666;
    /**
     * Colors are ARGB ints; 0x1A000000 is black at alpha 0x1A, about 10% opacity.
     */
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private boolean shouldExpand = false;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int tabPadding;
    private int tabTextSize;
    private int tabTextColor = 0xFF666666;
    private int selectedTabTextColor = 0xFF666666;
    /**
     * Passed to setBackgroundResource, where 0 removes the background.
     */
    private int tabBackgroundResId = 0;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the row to the strip's width when the tabs are narrower, which expanded tabs
        // need.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; this enables it so the indicator and lines get
        // painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        indicatorHeight = dp(8);
        underlineHeight = dp(2);
        dividerPadding = dp(12);
        tabPadding = dp(24);
        // 12sp converted to pixels, so it follows the font scale; updateTabStyles later applies it
        // with COMPLEX_UNIT_PX.
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(dp(1));

        defaultTabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        expandedTabLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * 绑定ViewPager，按它的适配器生成标签；适配器须已设置
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // Tabs are rebuilt from scratch, with the count read from the adapter at this moment.
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            addTab(i, pager.getAdapter().getPageTitle(i));
        }
        // Starts the indicator and the highlight at the pager's current page, since no scroll
        // event has arrived yet.
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        updateTabStyles();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured per tab, so a click selects that tab's page, and
                // PageListener then updates the strip.
                pager.setCurrentItem(position);
            }
        });
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tabsContainer.addView(tab, position, shouldExpand ? expandedTabLayoutParams : defaultTabLayoutParams);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setBackgroundResource(tabBackgroundResId);
            tab.setLayoutParams(shouldExpand ? expandedTabLayoutParams : defaultTabLayoutParams);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            // Only the color depends on selection; everything else is reapplied to each tab so
            // that setter changes reach existing tabs.
            tab.setTextColor(i == selectedPosition ? selectedTabTextColor : tabTextColor);
        }
    }

    // 让当前标签尽量完整显示
    private void scrollToChild(int position, int offset) {
        if (tabCount == 0) {
            return;
        }
        // Example: a 1080px strip with tab 2 at left 400 and offset 60 gives 460 - 270 = 190; the
        // first tab at offset 0 keeps 0, so the row starts flush.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= getWidth() / 4;
        }
        // HorizontalScrollView.scrollTo clamps to the scrollable range, so a negative value
        // becomes 0.
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();

        // 当前标签下的指示条，翻页时向下一个标签过渡
        rectPaint.setColor(indicatorColor);
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Interpolates only while moving toward an existing next tab; on the last tab the
        // indicator stays put.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // Example: offset 0.25, current left 0 and next left 200 give 0.25 * 200 + 0.75 * 0 =
            // 50.
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        // The canvas is in scrolled content coordinates, so the tabs' left and right values are
        // used directly.
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

        // 底部分隔线
        rectPaint.setColor(underlineColor);
        // Spans the whole row width, which can exceed the visible width when the tabs overflow.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        // 标签之间的竖线
        dividerPaint.setColor(dividerColor);
        // Draws tabCount - 1 lines, one at the right edge of every tab except the last.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            // dividerPadding trims each line at the top and bottom.
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Dragging halfway from page 2 toward page 3 gives position 2 and offset 0.5.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // The pixel offset is that fraction of the current tab's width, so the scroll glides
            // across the tab.
            scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When paging settles, snaps the scroll to the final tab with no offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            // Recolors so the text highlight follows the new page.
            updateTabStyles();
        }
    }

    /**
     * 是否让标签平分整个宽度
     */
    public void setShouldExpand(boolean shouldExpand) {
        // Reapplies the layout params to existing tabs; tabs added later read the flag in addTab.
        this.shouldExpand = shouldExpand;
        updateTabStyles();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    /**
     * @param underlineHeightPx 底部分隔线高度（像素）
     */
    public void setUnderlineHeight(int underlineHeightPx) {
        // Painted in onDraw, so a redraw is enough.
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    /**
     * @param indicatorLineHeightPx 指示条高度（像素）
     */
    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    /**
     * @param textSizePx 标签文字大小（像素）
     */
    public void setTextSize(int textSizePx) {
        // updateTabStyles applies it with COMPLEX_UNIT_PX to the existing tabs.
        this.tabTextSize = textSizePx;
        updateTabStyles();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    /**
     * 当前标签的文字颜色
     */
    public void setSelectedTextColor(int textColor) {
        // Restyles so the current tab picks up the new color at once.
        this.selectedTabTextColor = textColor;
        updateTabStyles();
    }

    /**
     * @param resId 标签背景，0为无背景
     */
    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
        updateTabStyles();
    }
}
