/*
 * Collects RecyclerView and view helpers: a scroll duration scaled by distance, the first
 * completely visible position for linear, grid and staggered layout managers, the screen size, int
 * formatting and detaching a view. hasExtraItems builds on findFirstVisiblePosition to tell
 * whether a HeaderFooterAdapter list has scrolled past its first position.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class LayoutUtils {

    /**
     * Scales 200 ms by one plus the distance in heights and caps the result at 500 ms. For
     * example, dy 300 with height 600 is 0.5 heights, giving 300 ms, and 1.5 heights or more hits
     * the cap. A zero height with nonzero dy gives infinity, whose int cast becomes
     * Integer.MAX_VALUE and is then cut to 500.
     */
    public static int computeScrollDuration(int dy, int height){
        float pages = (float) Math.abs(dy) / height;
        int baseDuration = 200;
        float quartile = pages + 1.0f;

        int duration = (int)(baseDuration * quartile);
        // Checked after the formula, which would otherwise give 200 ms for no movement.
        if(dy == 0){
            return 0;
        }
        return Math.min(duration, 500);
    }

    /**
     * Skips NO_POSITION entries: {-1, 4, 2} gives 2, while an empty array or one holding only
     * NO_POSITION gives NO_POSITION.
     */
    private static int minOf(int[] array){
        int min = Integer.MAX_VALUE;
        for (int current : array){
            if (current != RecyclerView.NO_POSITION && current < min){
                min = current;
            }
        }
        return min == Integer.MAX_VALUE ? RecyclerView.NO_POSITION : min;
    }

    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        return new Point(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
    }

    public static String formatWithInt(String format, int val){
        return String.format(format, val);
    }

    public static void removeFromParent(View v) {
        if (v != null) {
            ViewGroup vg = (ViewGroup) v.getParent();
            if (vg != null)
                vg.removeView(v);
        }
    }

    public static boolean hasExtraItems(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();

        if (adapter instanceof HeaderFooterAdapter) {
            // A NO_POSITION result (-1) also gives false, as does position 0.
            return findFirstVisiblePosition(recyclerView) > 0;
        } else {
            return false;
        }
    }

    public static int findFirstVisiblePosition(RecyclerView recyclerView) {
        int firstCompletelyVisibleItemPosition;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            firstCompletelyVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof GridLayoutManager) {
            firstCompletelyVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] into = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(into);
            firstCompletelyVisibleItemPosition = minOf(into);
        } else {
            // A RecyclerView with no layout manager also ends here, since null fails every
            // instanceof test.
            throw new RuntimeException(
                    "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
        }

        return firstCompletelyVisibleItemPosition;
    }
}
