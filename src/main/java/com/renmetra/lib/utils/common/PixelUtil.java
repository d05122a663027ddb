package com.renmetra.lib.utils.common;

import android.content.Context;

/**
 * Converts between density-independent pixels and screen pixels, rounding to whole pixels.
 */
public class PixelUtil {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int pxToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
