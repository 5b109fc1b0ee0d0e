/*
 * Shows a Fresco image that the user can zoom and pan, drawing it through the controller's matrix.
 * Layout and the final-image callback give the controller its view and image bounds. Each
 * transform change invalidates the view, and onDraw applies the matrix around the normal drawee
 * drawing. Touch events go to the double-tap detector first and reach the controller only when the
 * detector does not consume them.
 */
package com.zenmeza.neihan.ui.postViewImage.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchyInflater;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;

/**
 * A Fresco DraweeView drawn through its ZoomableController's transform. Touches go to the tap
 * listener set with setTapListener (double taps) and then to the controller (pinch and pan).
 */
public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {

    /**
     * Set at construction, so the view always uses an AnimatedZoomableController.
     */
    private final ZoomableController zoomableController = new AnimatedZoomableController();
    /**
     * The wrapper is handed to the GestureDetector once, so setTapListener can swap the real
     * listener later without rebuilding the detector.
     */
    private final DelegatingGestureListener tapListenerWrapper = new DelegatingGestureListener();
    private GestureDetector tapGestureDetector;
    /**
     * Defaults to true, so a parent may intercept touches unless this is turned off.
     */
    private boolean allowTouchInterceptionWhileZoomed = true;

    public ZoomableDraweeView(Context context) {
        this(context, null);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // FIT_CENTER is the default scale type, and updateBuilder applies any XML attributes over
        // it.
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        setHierarchy(GenericDraweeHierarchyInflater.updateBuilder(builder, context, attrs).build());
        tapGestureDetector = new GestureDetector(context, tapListenerWrapper);
        // Every transform change, whether from a gesture or an animation frame, asks for a redraw,
        // and that redraw is how onDraw picks up the new matrix.
        zoomableController.setOnTransformChangeListener(new ZoomableController.OnTransformChangeListener() {
            @Override public void onTransformChanged(Matrix transform) {
                invalidate();
            }
        });
    }

    public ZoomableController getZoomableController() {
        return zoomableController;
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener tapListener) {
        tapListenerWrapper.setDelegate(tapListener);
    }

    public void setIsLongpressEnabled(boolean enabled) {
        tapGestureDetector.setIsLongpressEnabled(enabled);
    }

    /** When false, a parent may not take the touches while the image is zoomed in. */
    public void setAllowTouchInterceptionWhileZoomed(boolean allow) {
        allowTouchInterceptionWhileZoomed = allow;
    }

    /** The image bounds are known once the final image is set, so they are taken again then. */
    @Override public void setController(DraweeController controller) {
        // A listener is added only to an AbstractDraweeController. With any other controller, the
        // bounds are refreshed only in onLayout.
        if (controller instanceof AbstractDraweeController) {
            ((AbstractDraweeController<?, ?>) controller).addControllerListener(new BaseControllerListener<Object>() {
                @Override public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    updateZoomableControllerBounds();
                }
            });
        }
        super.setController(controller);
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The bounds are refreshed after every layout pass, because a size change moves the fitted
        // image.
        updateZoomableControllerBounds();
    }

    private void updateZoomableControllerBounds() {
        RectF imageBounds = new RectF();
        // The actual image bounds are where FIT_CENTER placed the image inside the view, before
        // any zoom.
        getHierarchy().getActualImageBounds(imageBounds);
        zoomableController.setImageBounds(imageBounds);
        // The view bounds start at 0,0 because the controller works in this view's own
        // coordinates.
        zoomableController.setViewBounds(new RectF(0, 0, getWidth(), getHeight()));
    }

    @Override protected void onDraw(Canvas canvas) {
        // Saving and then restoring to the count keeps the concatenated matrix to the drawee's own
        // drawing.
        int saveCount = canvas.save();
        canvas.concat(zoomableController.getTransform());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        // A consumed event stops here, and the controller never sees it.
        if (tapGestureDetector.onTouchEvent(event)) {
            return true;
        }
        if (zoomableController.onTouchEvent(event)) {
            // Only applies when zoomed past 1x: the parent is then told not to intercept, so pans
            // stay with the image.
            if (!allowTouchInterceptionWhileZoomed && zoomableController.getScaleFactor() > 1.0f
                    && getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        // Reached when the controller is disabled or does not consume the event.
        return super.onTouchEvent(event);
    }
}
