/*
 * Draws a scrollable row of tabs tied to a ViewPager. setViewPager registers a PageListener and
 * builds one equal-width tab per adapter page. The listener records the page position and the drag
 * offset in shared fields, scrolls the current tab to the middle, and forwards each event to the
 * delegate. onDraw reads the same fields to draw the indicator, sliding it from the current tab
 * toward the next one in step with the drag. Style setters update every tab and redraw.
 */
package com.ixtatec.assistant.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager with the page's title; a tap selects the page, and a
 * line under the current tab follows the pager.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private final int tabPadding;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * Both values are written by PageListener and notifyDataSetChanged and read only in onDraw;
     * the offset runs from 0 to 1 toward the next tab.
     */
    private int currentPosition;
    private float currentOffset;
    /**
     * The default is 12 px, not sp, because updateTabStyles applies the size in pixels.
     */
    private int textSize = 12;
    private int textColor = 0xFF666666;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the tab container to the strip's width, so the weighted tabs
        // share the full width when they fit.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this call the indicator would never be
        // drawn.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = context.getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (3 * density);
        tabPadding = (int) (16 * density);
        // The indicator starts in the same grey as the text until setIndicatorColorResource is
        // called.
        indicatorPaint.setColor(textColor);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // setViewPager must come first: notifyDataSetChanged and the tab clicks use pager, and a
        // null pager throws.
        pager.addOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // The strip keeps the pager's events for itself, so outside code gets them only through
        // this one delegate; each call replaces the previous one.
        delegatePageListener = listener;
    }

    /** The text size of the tabs, in pixels. */
    public void setTextSize(int textSizePx) {
        textSize = textSizePx;
        updateTabStyles();
    }

    /** The tabs' text colour, given as a colour resource (as its caller passes it). */
    public void setTextColor(int colorRes) {
        // The argument goes through getColor, so it must be a resource id; a raw ARGB value would
        // not resolve.
        textColor = getResources().getColor(colorRes);
        updateTabStyles();
    }

    public void setIndicatorColorResource(int colorRes) {
        indicatorPaint.setColor(getResources().getColor(colorRes));
        invalidate();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        // The old tabs are dropped first, so calling this again after the adapter changes leaves
        // no stale tabs.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Each click listener captures its own copy of the index, so every tab opens its own
            // page.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 gives each tab an equal share of the container's width.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // The indicator is placed under the pager's current page before any scroll event arrives.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(textColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt returns null for an index that is out of range, for example when there are no
        // tabs, so nothing is drawn.
        View current = tabsContainer.getChildAt(currentPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // For example, with the current tab at 0 to 100, the next at 100 to 220 and an offset of
        // 0.5, the bar spans 50 to 160.
        if (currentOffset > 0 && next != null) {
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        // The bar fills the bottom indicatorHeight pixels of the strip.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // While dragging, the position is the left page of the two in view, and the offset is
            // how far the next page has come in.
            currentPosition = position;
            currentOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // Centres the tab: with the tab at left 400 and width 100 in a strip 300 wide, the
                // scroll goes to 400 - (300-100)/2 = 300. Values out of range are clamped.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // A settled selection has no drag, so the bar sits fully under the selected tab.
            currentOffset = 0;
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The strip does nothing with scroll state changes itself; it only forwards them.
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
