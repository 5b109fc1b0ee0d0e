package com.zenmeza.neihan.util;

import android.content.Context;

/**
 * Screen measures in pixels.
 */
public class DisplayUtils {

    /**
     * The system's status bar height, 0 when the platform doesn't say.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(CommonUtils.dpToPx(context, dp));
    }
}
