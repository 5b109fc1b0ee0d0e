// Stand-in for com.waynell:videolist, which no registry here serves. An item of a list that the
// calculator can make the active one (the one that plays).
package com.waynell.videolist.visibility.items;

import android.view.View;

public interface ListItem {

    /** The item at this position, shown by this view, has become the active one. */
    void setActive(View newActiveView, int newActiveViewPosition);

    /** The item at this position, shown by this view, is no longer the active one. */
    void deactivate(View currentView, int position);
}
