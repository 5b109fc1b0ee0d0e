package com.zenmeza.neihan.ui.widget;

import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.animation.Interpolator;

/**
 * Interpolators shared by the widgets. SLIDE eases HeaderSnackbar in and out.
 */
public final class Interpolators {
    public static final Interpolator SLIDE = new FastOutSlowInInterpolator();

    private Interpolators() {
    }
}
