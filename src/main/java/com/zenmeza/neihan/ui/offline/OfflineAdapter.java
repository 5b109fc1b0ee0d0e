package com.zenmeza.neihan.ui.offline;

import com.zenmeza.neihan.ui.adapter.HomePostBaseAdapter;

/**
 * Offline list adapter. It differs from the base only in its hidesActions result.
 */
public class OfflineAdapter extends HomePostBaseAdapter {
    /**
     * Always returns true, for every item.
     */
    @Override public boolean hidesActions() { return true; }
}
