package com.ixtatec.assistant.widgets.refreshview.smileyloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.format.DateFormat;
import android.view.View;

import com.ixtatec.assistant.RefreshHeader;
import com.ixtatec.assistant.sdk.R;

/**
 * The pull header: a smiley whose smile widens as the header is pulled open, spinning while the
 * list refreshes, beside a line that tells the state and the last refresh time.
 */
public class SmileyHeaderView extends View implements RefreshHeader {
    private static final int HEIGHT_DP = 60;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density;
    private float smile;
    private float angle;
    private boolean spinning;
    private int stateText = R.string.refresh_header_pull;
    private long lastRefreshTime;

    public SmileyHeaderView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(2 * density);
        paint.setTextSize(14 * density);
    }

    @Override
    public void onStateNormal() {
        setState(R.string.refresh_header_pull, false);
    }

    @Override
    public void onStateReady() {
        setState(R.string.refresh_header_release, false);
    }

    @Override
    public void onStateRefreshing() {
        smile = 1;
        setState(R.string.refresh_header_refreshing, true);
    }

    @Override
    public void onStateFinish(boolean success) {
        setState(success ? R.string.refresh_header_done : R.string.refresh_header_failed, false);
    }

    @Override
    public void onHeaderMove(double offSet, int offsetX, int offsetY) {
        smile = (float) Math.min(1, Math.max(0, offSet));
        invalidate();
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void setRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
        invalidate();
    }

    @Override
    public int getHeaderHeight() {
        return (int) (HEIGHT_DP * density);
    }

    private void setState(int text, boolean spin) {
        stateText = text;
        spinning = spin;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = 14 * density;
        float cx = getWidth() / 2f - 4 * r;
        float cy = getHeight() / 2f;
        canvas.save();
        canvas.rotate(angle, cx, cy);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, r, paint);
        oval.set(cx - r / 2, cy - r / 2, cx + r / 2, cy + r / 2);
        canvas.drawArc(oval, 90 - 80 * smile, 160 * smile, false, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx - r / 3, cy - r / 3, density * 2, paint);
        canvas.drawCircle(cx + r / 3, cy - r / 3, density * 2, paint);
        canvas.restore();
        String text = getResources().getString(stateText);
        if (lastRefreshTime > 0) {
            text += "  " + DateFormat.format("HH:mm", lastRefreshTime);
        }
        canvas.drawText(text, cx + 2 * r, cy + paint.getTextSize() / 3, paint);
        if (spinning) {
            angle = (angle + 10) % 360;
            postInvalidateOnAnimation();
        } else {
            angle = 0;
        }
    }
}
