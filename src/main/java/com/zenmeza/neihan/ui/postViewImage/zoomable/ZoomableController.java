package com.zenmeza.neihan.ui.postViewImage.zoomable;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Controller that computes transformation based on the user touch events.
 */
public interface ZoomableController {

    /**
     * Sets the view bounds
     */
    void setViewBounds(RectF viewBounds);

    /**
     * Sets the controller's transformation change listener.
     */
    void setOnTransformChangeListener(OnTransformChangeListener onTransformChangeListener);

    /**
     * Handles the touch event.
     */
    boolean onTouchEvent(MotionEvent event);

    /**
     * Whether the controller is enabled.
     */
    boolean isEnabled();

    /**
     * Enables or disables the user interaction with this controller.
     */
    void setEnabled(boolean isEnabled);

    /**
     * Whether the controller is currently animating.
     */
    boolean isAnimating();

    /**
     * gets the scale factor from the controller's transform matrix
     * @return the scale factor from the controller's transform matrix
     */
    float getScaleFactor();

    /**
     * Whether rotation is enabled.
     */
    boolean isRotationEnabled();


    /**
     * Gets the current transformation matrix.
     */
    Matrix getTransform();

    /**
     * Get the image width in pixels.
     */
    int getImageWidth();

    /**
     * Get the image height in pixels.
     */
    int getImageHeight();

    /**
     * Get the view width in pixels.
     */
    int getViewWidth();

    /**
     * Get the view height in pixels.
     */
    int getViewHeight();

    /**
     * Get the layout width in pixels.
     */
    int getLayoutWidth();

    /**
     * Get the layout height in pixels.
     */
    int getLayoutHeight();

    /**
     * Sets the image bounds
     *
     */
    void setImageBounds(RectF imageBounds);

    /**
     * Callback for when the transformation changes.
     */
    interface OnTransformChangeListener {
        /**
         * Called with the controller's transform after it changes. Treat the matrix as read-only
         * and copy it if it must be kept beyond the call.
         */
        void onTransformChanged(Matrix transform);
    }
}
