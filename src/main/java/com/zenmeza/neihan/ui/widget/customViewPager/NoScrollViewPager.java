/*
 * Wraps ViewPager with a switch for user swiping and a multiplier on the page change animation
 * time. The constructor swaps ViewPager's scroller for a DurationScroller by reflection, and
 * setScrollDurationFactor only takes effect if that swap succeeded.
 */
package com.zenmeza.neihan.ui.widget.customViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager the user cannot swipe until setPagingEnabled(true); pages still change through
 * setCurrentItem. setScrollDurationFactor stretches the page change animation.
 */
public class NoScrollViewPager extends ViewPager {
    /**
     * False by default, so swiping is off until it is enabled.
     */
    private boolean pagingEnabled;
    private DurationScroller scroller;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewPager keeps its Scroller in a private field; a failure leaves the default duration.
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = new DurationScroller(context);
            field.set(this, scroller);
        } catch (Exception e) {
            scroller = null;
        }
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    public void setScrollDurationFactor(double factor) {
        if (scroller != null) {
            scroller.factor = factor;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets touches pass through to children and the parent instead of starting
        // a drag.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }

    private static class DurationScroller extends Scroller {
        /**
         * A factor of 1 keeps the duration ViewPager asks for.
         */
        private double factor = 1;

        DurationScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Stretches the requested time. For example, 250 ms with factor 2 becomes 500 ms, and
            // the int cast truncates any fraction.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
