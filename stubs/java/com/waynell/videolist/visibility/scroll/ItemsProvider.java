// Stand-in for com.waynell:videolist, which no registry here serves. Hands the calculator the
// item at each adapter position.
package com.waynell.videolist.visibility.scroll;

import com.waynell.videolist.visibility.items.ListItem;

public interface ItemsProvider {

    /** The item at the adapter position, or null when it has none. */
    ListItem getListItem(int position);

    int listItemSize();
}
