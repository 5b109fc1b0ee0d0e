package com.zenmeza.neihan.ui.widget;

import android.view.View;

import com.waynell.videolist.visibility.b.a;

/**
 * Wraps one item view; getView returns the view given at construction.
 */
public abstract class VisibilityViewItem implements a {

    private View view;

    public VisibilityViewItem(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
