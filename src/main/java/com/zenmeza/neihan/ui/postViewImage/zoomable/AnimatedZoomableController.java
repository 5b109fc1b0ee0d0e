/*
 * Holds the matrix that maps the image into the view and keeps it within a scale range and over
 * the view. TransformHelper reports pinch and pan through the callback methods: onGestureBegin
 * takes a snapshot of the matrix, and each onGestureUpdate rebuilds the matrix from that snapshot,
 * clamps it with limitTransform and notifies the listener. zoomToPoint and animateZoomToPoint
 * build a target matrix with calculateZoomToPointTransform, and the animated version blends every
 * matrix entry toward it. Translation is only limited once non-empty image bounds are set.
 */
package com.zenmeza.neihan.ui.postViewImage.zoomable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.zenmeza.neihan.ui.postViewImage.gestures.TransformHelper;

/**
 * Keeps the image's transform matrix: pinch and pan come from TransformHelper, double-tap zooms
 * are animated with a ValueAnimator. Image points are in the untransformed image's view pixels.
 */
public class AnimatedZoomableController implements ZoomableController, TransformHelper.Callback {

    /**
     * Bit flags that are combined with | and tested with &. LIMIT_ALL is 7 and turns on every
     * check in limitTransform.
     */
    public static final int LIMIT_TRANSLATION_X = 1;
    public static final int LIMIT_TRANSLATION_Y = 2;
    public static final int LIMIT_SCALE = 4;
    public static final int LIMIT_ALL = LIMIT_TRANSLATION_X | LIMIT_TRANSLATION_Y | LIMIT_SCALE;

    /**
     * Gets this controller as its callback in the constructor, so touch events passed to
     * onTouchEvent come back as onGestureBegin, onGestureUpdate and onGestureEnd.
     */
    private final TransformHelper gestureDetector = TransformHelper.create();
    private OnTransformChangeListener listener;
    private boolean enabled = true;
    /**
     * The default scale range is 1 to 3, and limitTransform applies it when LIMIT_SCALE is set.
     */
    private float minScale = 1.0f;
    private float maxScale = 3.0f;

    private final RectF viewBounds = new RectF();
    private final RectF imageBounds = new RectF();
    /**
     * Snapshot of activeTransform taken when a gesture begins. Every update starts again from it,
     * so the gesture's scale and offset are applied once and do not pile up.
     */
    private final Matrix previousTransform = new Matrix();
    private final Matrix activeTransform = new Matrix();
    /**
     * Scratch buffers reused across calls: mapViewToImage uses inverse, and getScaleFactor and
     * limitTransform use values.
     */
    private final Matrix inverse = new Matrix();
    private final float[] values = new float[9];
    /**
     * Null until the first animated zoom, and set back to null by stopAnimation.
     */
    private ValueAnimator animator;

    public AnimatedZoomableController() {
        gestureDetector.setCallback(this);
    }

    @Override public void setViewBounds(RectF viewBounds) {
        this.viewBounds.set(viewBounds);
    }

    @Override public void setImageBounds(RectF imageBounds) {
        this.imageBounds.set(imageBounds);
    }

    @Override public void setOnTransformChangeListener(OnTransformChangeListener listener) {
        this.listener = listener;
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        return enabled && gestureDetector.onTouchEvent(event);
    }

    @Override public boolean isEnabled() {
        return enabled;
    }

    @Override public void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    @Override public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    /**
     * Reads only the x scale entry. Rotation is disabled and every scale here is applied equally
     * to both axes, so it equals the y scale.
     */
    @Override public float getScaleFactor() {
        activeTransform.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public float getMinScaleFactor() {
        return minScale;
    }

    public float getMaxScaleFactor() {
        return maxScale;
    }

    @Override public boolean isRotationEnabled() {
        return false;
    }

    @Override public Matrix getTransform() {
        return activeTransform;
    }

    @Override public int getImageWidth() {
        return (int) imageBounds.width();
    }

    @Override public int getImageHeight() {
        return (int) imageBounds.height();
    }

    @Override public int getViewWidth() {
        return (int) viewBounds.width();
    }

    @Override public int getViewHeight() {
        return (int) viewBounds.height();
    }

    /** The width of the image as it is laid out on screen, after the transform. */
    @Override public int getLayoutWidth() {
        return (int) (imageBounds.width() * getScaleFactor());
    }

    @Override public int getLayoutHeight() {
        return (int) (imageBounds.height() * getScaleFactor());
    }

    /** Maps a point in the view to the untransformed image under it. */
    public PointF mapViewToImage(PointF viewPoint) {
        // Inverts the current transform into the shared inverse matrix and maps the point back.
        // For example, at scale 2 with no translation, view point (300,200) maps to image point
        // (150,100).
        float[] point = {viewPoint.x, viewPoint.y};
        activeTransform.invert(inverse);
        inverse.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /** Zooms to scale at once, keeping imagePoint under viewPoint. */
    public void zoomToPoint(float scale, PointF imagePoint, PointF viewPoint) {
        // Any running animation is cancelled first, so its update listener cannot overwrite the
        // new matrix on its next frame.
        stopAnimation();
        // The matrix is rebuilt from scratch, so the scale is absolute: scale 2 means twice the
        // untransformed image, whatever the current zoom.
        calculateZoomToPointTransform(activeTransform, scale, imagePoint, viewPoint, LIMIT_ALL);
        onTransformChanged();
    }

    /**
     * Animates to scale over durationMs, keeping imagePoint under viewPoint, within the limits that
     * limitFlags names; onAnimationComplete (may be null) runs at the end.
     */
    public void animateZoomToPoint(float scale, PointF imagePoint, PointF viewPoint, int limitFlags,
                                   long durationMs, final Runnable onAnimationComplete) {
        stopAnimation();
        // The target is computed and limited up front, so the animation only has to interpolate
        // toward it.
        Matrix target = new Matrix();
        calculateZoomToPointTransform(target, scale, imagePoint, viewPoint, limitFlags);
        final float[] start = new float[9];
        final float[] end = new float[9];
        activeTransform.getValues(start);
        target.getValues(end);
        // Runs from 0 to 1 over durationMs, using the animator's default interpolator.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                float[] current = new float[9];
                // Each of the nine entries moves linearly by the fraction. For example, a scale
                // entry going from 1 to 3 is 2 at fraction 0.5.
                for (int i = 0; i < 9; i++) {
                    current[i] = start[i] + (end[i] - start[i]) * fraction;
                }
                activeTransform.setValues(current);
                onTransformChanged();
            }
        });
        // Android also calls onAnimationEnd after a cancel, so a later zoom or gesture that stops
        // this animation still runs onAnimationComplete.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                if (onAnimationComplete != null) {
                    onAnimationComplete.run();
                }
            }
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            // After cancel, activeTransform stays at whatever frame the animation reached.
            animator.cancel();
            animator = null;
        }
    }

    private boolean calculateZoomToPointTransform(Matrix out, float scale, PointF imagePoint,
                                                  PointF viewPoint, int limitFlags) {
        // Scaling about imagePoint leaves that point fixed, and the translation then moves it onto
        // viewPoint. For scale 2, imagePoint (100,100) and viewPoint (200,150), the point stays at
        // (100,100) and then shifts by (100,50) to (200,150).
        out.setScale(scale, scale, imagePoint.x, imagePoint.y);
        out.postTranslate(viewPoint.x - imagePoint.x, viewPoint.y - imagePoint.y);
        // viewPoint is the pivot for any scale clamp, so a clamped zoom still keeps the chosen
        // point where it is.
        return limitTransform(out, viewPoint.x, viewPoint.y, limitFlags);
    }

    /**
     * Keeps the scale within min and max (about the pivot) and the image over the view, centred
     * along an axis where it is smaller. Returns whether the transform was changed.
     */
    private boolean limitTransform(Matrix transform, float pivotX, float pivotY, int limitFlags) {
        boolean changed = false;
        if ((limitFlags & LIMIT_SCALE) != 0) {
            // The shared values array is read before the matrix changes, so the scale read here is
            // the unclamped one.
            transform.getValues(values);
            float scale = values[Matrix.MSCALE_X];
            // Clamps to the range from minScale to maxScale. With the defaults, 0.5 becomes 1 and
            // the matrix is rescaled by 2 about the pivot, while 4 becomes 3 and it is rescaled by
            // 0.75.
            float limited = Math.min(Math.max(scale, minScale), maxScale);
            if (limited != scale) {
                transform.postScale(limited / scale, limited / scale, pivotX, pivotY);
                changed = true;
            }
        }
        // Skipped while the image bounds are empty, so until then only the scale is limited.
        if (!imageBounds.isEmpty()) {
            // Works on a copy, so mapping to screen coordinates leaves imageBounds unchanged.
            RectF bounds = new RectF(imageBounds);
            transform.mapRect(bounds);
            float dx = (limitFlags & LIMIT_TRANSLATION_X) != 0
                    ? offset(bounds.left, bounds.right, viewBounds.left, viewBounds.right) : 0;
            float dy = (limitFlags & LIMIT_TRANSLATION_Y) != 0
                    ? offset(bounds.top, bounds.bottom, viewBounds.top, viewBounds.bottom) : 0;
            if (dx != 0 || dy != 0) {
                transform.postTranslate(dx, dy);
                changed = true;
            }
        }
        return changed;
    }

    private static float offset(float imageStart, float imageEnd, float viewStart, float viewEnd) {
        // When the image is no larger than the view along this axis, it is centred. For example,
        // image 50..250 in view 0..400 gives 200 - 150 = 50, which moves it to 100..300.
        if (imageEnd - imageStart <= viewEnd - viewStart) {
            return (viewStart + viewEnd) / 2 - (imageStart + imageEnd) / 2;
        }
        // When a larger image leaves a gap at the start edge, it is pulled back. For example,
        // image 20..620 in view 0..400 gives -20.
        if (imageStart > viewStart) {
            return viewStart - imageStart;
        }
        // When there is a gap at the end edge, the image is pushed forward. For example, image
        // -300..300 in view 0..400 gives 100. An image that covers the view on both sides gets 0.
        if (imageEnd < viewEnd) {
            return viewEnd - imageEnd;
        }
        return 0;
    }

    private void onTransformChanged() {
        if (listener != null) {
            listener.onTransformChanged(activeTransform);
        }
    }

    @Override public void onGestureBegin(TransformHelper detector) {
        stopAnimation();
        previousTransform.set(activeTransform);
    }

    @Override public void onGestureUpdate(TransformHelper detector) {
        // Rebuilds from the snapshot on each update, which treats the detector's scale and centre
        // delta as totals since the gesture started.
        activeTransform.set(previousTransform);
        float scale = detector.getScale();
        // Scales about the start centre and then translates by how far the centre has moved, so
        // the image point that was between the fingers stays between them.
        activeTransform.postScale(scale, scale, detector.getStartCenterX(), detector.getStartCenterY());
        activeTransform.postTranslate(detector.getCenterDeltaX(), detector.getCenterDeltaY());
        // The pivot is the current centre (start plus delta), so a scale clamp keeps the image
        // still under the fingers.
        boolean corrected = limitTransform(activeTransform,
                detector.getStartCenterX() + detector.getCenterDeltaX(),
                detector.getStartCenterY() + detector.getCenterDeltaY(), LIMIT_ALL);
        onTransformChanged();
        // A corrected transform becomes the new start, so the image does not lag behind the fingers.
        if (corrected) {
            detector.restart();
        }
    }

    /**
     * Nothing to do when a gesture ends: the last matrix from onGestureUpdate stays as the
     * transform.
     */
    @Override public void onGestureEnd(TransformHelper detector) {
    }
}
