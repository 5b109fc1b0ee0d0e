// Stand-in for com.waynell:videolist, which no registry here serves. Tells the calculator which
// adapter positions a ListView shows now, and in which child views.
package com.waynell.videolist.visibility.scroll;

import android.view.View;
import android.widget.ListView;

public class ListViewItemPositionGetter {

    private final ListView listView;

    public ListViewItemPositionGetter(ListView listView) {
        this.listView = listView;
    }

    public View getChildAt(int index) {
        return listView.getChildAt(index);
    }

    public int getChildCount() {
        return listView.getChildCount();
    }

    public int getFirstVisiblePosition() {
        return listView.getFirstVisiblePosition();
    }

    /** The list's own height, inside its top and bottom padding. */
    public int getVisibleTop() {
        return listView.getPaddingTop();
    }

    public int getVisibleBottom() {
        return listView.getHeight() - listView.getPaddingBottom();
    }
}
