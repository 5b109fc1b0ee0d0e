package com.zenmeza.neihan.ui.widget;

import android.view.View;

import com.waynell.videolist.visibility.items.ListItem;

/**
 * Wraps one item view; getView returns the view given at construction.
 */
public abstract class VisibilityViewItem implements ListItem {

    private View view;

    public VisibilityViewItem(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    /**
     * Called when the visibility calculator makes this item the active one; onRecycleView when
     * it stops being active.
     */
    public abstract void onBindView(View view, int position);

    public abstract void onRecycleView(View view, int position);

    @Override
    public void setActive(View newActiveView, int newActiveViewPosition) {
        onBindView(newActiveView, newActiveViewPosition);
    }

    @Override
    public void deactivate(View currentView, int position) {
        onRecycleView(currentView, position);
    }
}
