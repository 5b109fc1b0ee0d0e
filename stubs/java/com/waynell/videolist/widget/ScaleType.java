// Stand-in for com.waynell:videolist, which no registry here serves. How TextureVideoView fits its
// video into its bounds.
package com.waynell.videolist.widget;

public enum ScaleType {
    /** Stretched to fill the view's width and height. */
    FIT_XY
}
