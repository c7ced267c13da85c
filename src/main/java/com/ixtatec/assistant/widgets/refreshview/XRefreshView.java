package com.ixtatec.assistant.widgets.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixtatec.assistant.RefreshHeader;

/**
 * Pull to refresh around one content view (its child in the layout). Pulled down while the content
 * is at its top, it opens the header; let go past the header's height, it refreshes and calls
 * onRefresh until stopRefresh. With pull-load on, pulled up at the content's end, it calls onLoadMore.
 */
public class XRefreshView extends LinearLayout {
    private View headerView;
    private RefreshHeader header;
    private XRefreshViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private float pulled;
    private final int touchSlop;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /** Puts the header above the content; it stays closed until pulled. */
    public <T extends View & RefreshHeader> void setCustomHeaderView(T view) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = view;
        header = view;
        addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        header.onStateNormal();
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    /** Ends a refresh and closes the header. */
    public void stopRefresh() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        if (header != null) {
            header.onStateFinish(true);
            header.setRefreshTime(System.currentTimeMillis());
            setHeaderHeight(0);
            header.hide();
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != headerView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private void setHeaderHeight(int height) {
        if (headerView != null) {
            headerView.getLayoutParams().height = height;
            headerView.requestLayout();
        }
    }

    /** Starts a drag once the finger has moved past the slop in a direction the content can't scroll. */
    private boolean track(MotionEvent ev) {
        View content = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!dragging && !refreshing && content != null
                        && (dy > touchSlop && pullRefreshEnable && header != null && !content.canScrollVertically(-1)
                        || dy < -touchSlop && pullLoadEnable && !content.canScrollVertically(1))) {
                    dragging = true;
                    if (dy > 0) {
                        header.show();
                    }
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean wasDragging = track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    move(ev.getY() - downY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                }
                break;
        }
        return wasDragging || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    private void move(float dy) {
        pulled = dy;
        if (dy > 0) {
            // The header follows half the finger's way.
            int offset = (int) (dy / 2);
            int height = header.getHeaderHeight();
            setHeaderHeight(offset);
            header.onHeaderMove((double) offset / height, 0, offset);
            if (offset >= height) {
                header.onStateReady();
            } else {
                header.onStateNormal();
            }
        }
    }

    private void release(boolean up) {
        if (pulled > 0) {
            if (up && pulled / 2 >= header.getHeaderHeight()) {
                refreshing = true;
                setHeaderHeight(header.getHeaderHeight());
                header.onStateRefreshing();
                if (listener != null) {
                    listener.onRefresh(true);
                }
            } else {
                setHeaderHeight(0);
                header.onStateNormal();
                header.hide();
            }
        } else if (up && -pulled > touchSlop && listener != null) {
            listener.onLoadMore(false);
        }
        pulled = 0;
    }

    public interface XRefreshViewListener {
        /** A pull down asked for a refresh. */
        void onRefresh(boolean isPullDown);

        /** A pull up at the end asked for more. */
        void onLoadMore(boolean isSilence);
    }
}
