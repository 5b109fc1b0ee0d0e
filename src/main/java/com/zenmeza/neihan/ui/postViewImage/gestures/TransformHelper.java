/*
 * Wraps a MultiPointerGestureDetector and registers itself as that detector's listener in the
 * constructor, so touch events fed to onTouchEvent come back as Callback calls. The getters
 * compute pan, scale and rotation on demand from the detector's start and current arrays. Their
 * values are meaningful inside the callbacks and change as new events arrive. With one pointer
 * only the pan values vary: scale stays 1 and rotation 0.
 */
package com.zenmeza.neihan.ui.postViewImage.gestures;

import android.view.MotionEvent;

/**
 * Turns the detector's two-pointer positions into pan, scale and rotation. It forwards begin, update
 * and end to the callback, passing itself as the argument.
 */
public class TransformHelper implements MultiPointerGestureDetector.Listener {

  public static interface Callback {

    void onGestureBegin(TransformHelper detector);

    void onGestureUpdate(TransformHelper detector);

    void onGestureEnd(TransformHelper detector);
  }

  private final MultiPointerGestureDetector gestureDetector;
  private Callback callback = null;

  public static TransformHelper create() {
    return new TransformHelper(MultiPointerGestureDetector.create());
  }

  public TransformHelper(final MultiPointerGestureDetector detector) {
    gestureDetector = detector;
    // This replaces any listener the detector already had, so a detector passed in should not also
    // serve another listener.
    gestureDetector.setListener(this);
  }

  public void setCallback(final Callback callback) {
    this.callback = callback;
  }

  public void reset() {
    gestureDetector.reset();
  }

  public boolean onTouchEvent(final MotionEvent event) {
    return gestureDetector.onTouchEvent(event);
  }

  public void restart(){
    gestureDetector.restartGesture();
  }

  @Override
  public void onGestureBegin(final MultiPointerGestureDetector detector) {
    if (callback != null) {
      callback.onGestureBegin(this);
    }
  }

  @Override
  public void onGestureUpdate(final MultiPointerGestureDetector detector) {
    if (callback != null) {
      callback.onGestureUpdate(this);
    }
  }

  @Override
  public void onGestureEnd(final MultiPointerGestureDetector detector) {
    if (callback != null) {
      callback.onGestureEnd(this);
    }
  }

  private float average(final float[] x, final int count) {
    float sum = 0;
    for (int i = 0; i < count; ++i) {
      sum += x[i];
    }
    // A count of 0 returns the sum, which is 0, instead of dividing by zero.
    return (count > 0) ? (sum / count) : sum;
  }

  /**
   * This is the mean start position of the tracked pointers, usable as a pivot for scale and
   * rotation.
   */
  public float getStartCenterX() {
    return average(gestureDetector.getStartX(), gestureDetector.getActivePointers());
  }

  public float getStartCenterY() {
    return average(gestureDetector.getStartY(), gestureDetector.getActivePointers());
  }

  /**
   * Example: starts (0,0) and (100,0) and currents (10,20) and (110,20) move the center from
   * (50,0) to (60,20), giving a delta of 10 here and 20 in getCenterDeltaY.
   */
  public float getCenterDeltaX() {
    return average(gestureDetector.getCurrentX(), gestureDetector.getActivePointers()) -
        average(gestureDetector.getStartX(), gestureDetector.getActivePointers());
  }

  public float getCenterDeltaY() {
    return average(gestureDetector.getCurrentY(), gestureDetector.getActivePointers()) -
        average(gestureDetector.getStartY(), gestureDetector.getActivePointers());
  }

  /**
   * Returns the ratio of the current distance between the two pointers to their start distance.
   * Example: starts (0,0) and (100,0) and currents (0,0) and (0,200) give 200/100 = 2. If both
   * start points coincide, the divisor is 0 and the float result is infinite or NaN.
   */
  public float getScale() {
    if (gestureDetector.getActivePointers() < 2) {
      return 1.0f;
    } else {
      final float sx = gestureDetector.getStartX()[1] - gestureDetector.getStartX()[0];
      final float sy = gestureDetector.getStartY()[1] - gestureDetector.getStartY()[0];
      final float cx = gestureDetector.getCurrentX()[1] - gestureDetector.getCurrentX()[0];
      final float cy = gestureDetector.getCurrentY()[1] - gestureDetector.getCurrentY()[0];
      return ((float) Math.hypot(cx, cy)) / ((float) Math.hypot(sx, sy));
    }
  }

  /**
   * Returns radians as the difference of the atan2 angles of the start and current
   * pointer-to-pointer vectors. Example: a start vector (100,0) at 0 and a current vector (0,100)
   * at π/2 give π/2. The difference is not wrapped, so it lies between -2π and 2π.
   */
  public float getRotation() {
    if (gestureDetector.getActivePointers() < 2) {
      return 0.0f;
    } else {
      final float sx = gestureDetector.getStartX()[1] - gestureDetector.getStartX()[0];
      final float sy = gestureDetector.getStartY()[1] - gestureDetector.getStartY()[0];
      final float cx = gestureDetector.getCurrentX()[1] - gestureDetector.getCurrentX()[0];
      final float cy = gestureDetector.getCurrentY()[1] - gestureDetector.getCurrentY()[0];
      final float a0 = (float) Math.atan2(sy, sx);
      final float a1 = (float) Math.atan2(cy, cx);
      return (a1 - a0);
    }
  }
}
