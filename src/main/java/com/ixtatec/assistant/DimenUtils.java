/*
 * Converts dp to pixels with the display density, truncating: 7 dp at density 1.5 gives 10.
 */
package com.ixtatec.assistant;

import android.content.res.Resources;
import android.util.TypedValue;

public class DimenUtils {
    public static int pxFromDp(Resources res, int dp) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }
}
