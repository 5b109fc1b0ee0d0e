/*
 * Forwards every gesture callback it overrides to a replaceable delegate, so the listener
 * registered with a GestureDetector can stay fixed while the handling behind it is swapped at run
 * time through setDelegate. Each override only passes its arguments on and returns the delegate's
 * result unchanged.
 */
package com.zenmeza.neihan.ui.postViewImage.zoomable;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A simple delegation of {@link GestureDetector.SimpleOnGestureListener} methods.
 */
public class DelegatingGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Starts as a plain SimpleOnGestureListener, so until setDelegate is called every boolean
     * callback returns false and the others do nothing.
     */
    private GestureDetector.SimpleOnGestureListener mDelegate = new GestureDetector.SimpleOnGestureListener();

    /**
     * Every callback dereferences the delegate, so the value passed here must be non-null.
     */
    public void setDelegate(GestureDetector.SimpleOnGestureListener delegate) {
        mDelegate = delegate;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mDelegate.onLongPress(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return mDelegate.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return mDelegate.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        mDelegate.onShowPress(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return mDelegate.onDown(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return mDelegate.onDoubleTap(e);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return mDelegate.onDoubleTapEvent(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return mDelegate.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return mDelegate.onSingleTapUp(e);
    }
}
