/*
 * Static shortcuts that read strings, colors and string arrays from a context's resources by id.
 */
package com.zenmeza.neihan.util;

import android.content.Context;

public class ResourceUtils {
    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static int getColor(Context context, int resId) {
        // The one-argument getColor resolves the color without a theme.
        return context.getResources().getColor(resId);
    }

    public static String[] getStringArray(Context context, int resId) {
        return context.getResources().getStringArray(resId);
    }
}
