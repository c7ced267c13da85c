package com.ixtatec.assistant;

import android.content.res.Resources;
import android.util.TypedValue;

public class DimenUtils {
    public static int dpFromPx(Resources res, int px) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, res.getDisplayMetrics());
    }
}
