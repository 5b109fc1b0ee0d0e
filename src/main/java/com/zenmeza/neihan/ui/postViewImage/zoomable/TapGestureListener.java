package com.zenmeza.neihan.ui.postViewImage.zoomable;

/**
 * The image viewer's tap listener: a double tap zooms in or out, a double-tap drag zooms with the
 * pointer (see DoubleTapGestureListener).
 */
public class TapGestureListener extends DoubleTapGestureListener {

    public TapGestureListener(ZoomableDraweeView zoomableDraweeView) {
        super(zoomableDraweeView);
    }
}
