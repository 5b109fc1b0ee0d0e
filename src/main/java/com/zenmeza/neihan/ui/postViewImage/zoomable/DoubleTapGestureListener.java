package com.zenmeza.neihan.ui.postViewImage.zoomable;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A very simple double tap gesture listener. It is similar to
 * {@link android.view.GestureDetector.SimpleOnGestureListener} with
 * {@link android.view.GestureDetector.SimpleOnGestureListener#onDoubleTap} implemented,
 * with additional support for dragging after double tap. When dragging starts, the zoom will
 * decrease or increase depending whether the pointer went up or down respectively.
 */
public class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * The view's controller must be an AnimatedZoomableController, because every double-tap event
     * casts it to that type.
     */
    private final ZoomableDraweeView mDraweeView;

    // Coordinates the touch event relative to the view.
    private final PointF mDoubleTapViewPoint = new PointF();
    // Coordinates the touch event relative to the image transformed using the current image matrix.
    private final PointF mDoubleTapImagePoint = new PointF();
    // The scale of the image matrix when the user serves the first tap.
    private float mDoubleTapScale = 1.0f;
    /**
     * Set once the pointer has moved more than 20 px from the first down; cleared on every
     * ACTION_UP so the next double tap starts as a plain tap.
     */
    private boolean mIsDoubleTapping = false;

    public DoubleTapGestureListener(ZoomableDraweeView zoomableDraweeView) {
        mDraweeView = zoomableDraweeView;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        AnimatedZoomableController controller =
                (AnimatedZoomableController) mDraweeView.getZoomableController();
        PointF eventViewPoint = new PointF(e.getX(), e.getY());
        // Mapped for every event, but only the ACTION_DOWN copy is kept as the anchor for the drag
        // zoom.
        PointF eventImagePoint = controller.mapViewToImage(eventViewPoint);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touching the screen. Record all necessary coordinates for later.
                mDoubleTapViewPoint.set(eventViewPoint);
                mDoubleTapImagePoint.set(eventImagePoint);
                // The drag scale is derived from this starting scale, so each move sets an
                // absolute scale instead of compounding on the previous move.
                mDoubleTapScale = controller.getScaleFactor();
                break;
            case MotionEvent.ACTION_UP:
                // User released the pointer. If it still hasn't double-tap dragged,
                // perform the usual double tap operation.
                if (mIsDoubleTapping) {
                    // Applies the final pointer position without animation, so the release keeps
                    // the scale of the last move.
                    controller.zoomToPoint(
                            calculateDoubleTapZoom(eventViewPoint),
                            mDoubleTapImagePoint,
                            mDoubleTapViewPoint);
                } else {
                    // User double-tapped. Scale the image up or down
                    float maxScale = controller.getMaxScaleFactor();
                    float minScale = controller.getMinScaleFactor();
                    // Midpoint rule, e.g. min 1 and max 3: below 2 zooms in to 3, otherwise zooms
                    // out to 1. The tapped image point stays under the finger.
                    if (controller.getScaleFactor() < ((maxScale + minScale) / 2f)) {
                        controller.animateZoomToPoint(
                                maxScale,
                                eventImagePoint,
                                eventViewPoint,
                                AnimatedZoomableController.LIMIT_ALL,
                                300L,
                                null);
                    } else {
                        controller.animateZoomToPoint(
                                minScale,
                                eventImagePoint,
                                eventViewPoint,
                                AnimatedZoomableController.LIMIT_ALL,
                                300L,
                                null);
                    }
                }
                mIsDoubleTapping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Check for the case where user hasn't moved a fixed distance of 20 pixels.
                // Some devices are really sensitive to even the slightest movement while
                // double-tapping.
                mIsDoubleTapping = mIsDoubleTapping || isMovedBeyondSlop(eventViewPoint);
                // The flag is sticky, so once past the slop the zoom keeps following the pointer
                // even if it comes back within 20 px.
                if (mIsDoubleTapping) {
                    // User is performing a double-tap-drag. Scale the image according to pointer's
                    // y coordinate.
                    controller.zoomToPoint(
                            calculateDoubleTapZoom(eventViewPoint),
                            mDoubleTapImagePoint,
                            mDoubleTapViewPoint);
                }
                break;
        }

        // Always consume double tap events.
        return true;
    }

    /**
     * Returns true if the user's touch exceeded a distance threshold of 20 pixels.
     * @param currentPoint Coordinates of the current touch event.
     * @return true if the user's touch exceeded a distance threshold.
     */
    private boolean isMovedBeyondSlop(PointF currentPoint) {
        // Distance in view pixels from the first down, e.g. dx 12 and dy 16 give 20, which is not
        // beyond the strict > 20 limit.
        double touchMoveDistance = Math.hypot(
                currentPoint.x - mDoubleTapViewPoint.x,
                currentPoint.y - mDoubleTapViewPoint.y);
        return touchMoveDistance > 20;
    }

    /**
     * Calculates the scale when double-tap dragging. When user moves their finger upwards, the
     * scale will be scaled down. When moves their finger downwards, the scale will be scaled up.
     * @param currentPoint Coordinates of the current touch event.
     * @return The new scale.
     */
    private float calculateDoubleTapZoom(PointF currentPoint) {
        // The current drag distance determines the scale of the image.
        // Dragging up to scale down and dragging down to scale up.
        float dragAmount = currentPoint.y - mDoubleTapViewPoint.y;
        // Example: a 200 px drag gives 1.2. Dragging down multiplies the start scale by it and
        // dragging up divides by it, so equal drags up and down are reciprocal and the result
        // stays positive. No clamping is done here.
        float scaleDiffBase = 1 + Math.abs(dragAmount) * 0.001f;
        return dragAmount < 0 ? mDoubleTapScale / scaleDiffBase : mDoubleTapScale * scaleDiffBase;
    }
}
