// Stand-in for com.waynell:videolist, which no registry here serves. Keeps one item of a ListView
// active: the one with the largest share of its height on screen (the upper one on a tie).
package com.waynell.videolist.visibility.calculator;

import android.view.View;
import android.widget.AbsListView;

import com.waynell.videolist.visibility.items.ListItem;
import com.waynell.videolist.visibility.scroll.ItemsProvider;
import com.waynell.videolist.visibility.scroll.ListViewItemPositionGetter;

public class SingleListViewItemActiveCalculator {

    private final ItemsProvider itemsProvider;
    private final ListViewItemPositionGetter positionGetter;

    private ListItem activeItem;
    private View activeView;
    private int activePosition = -1;

    public SingleListViewItemActiveCalculator(ItemsProvider itemsProvider,
                                              ListViewItemPositionGetter positionGetter) {
        this.itemsProvider = itemsProvider;
        this.positionGetter = positionGetter;
    }

    /** On each scroll step; items are not switched during a fling, only once it settles. */
    public void onScrolled(int scrollState) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            calculateActiveItem();
        }
    }

    public void onScrollStateIdle() {
        calculateActiveItem();
    }

    private void calculateActiveItem() {
        int top = positionGetter.getVisibleTop();
        int bottom = positionGetter.getVisibleBottom();
        int first = positionGetter.getFirstVisiblePosition();
        int size = itemsProvider.listItemSize();

        ListItem bestItem = null;
        View bestView = null;
        int bestPosition = -1;
        float bestShare = 0f;
        for (int i = 0; i < positionGetter.getChildCount(); i++) {
            View view = positionGetter.getChildAt(i);
            int position = first + i;
            if (view == null || position >= size || view.getHeight() <= 0) {
                continue;
            }
            int shown = Math.min(view.getBottom(), bottom) - Math.max(view.getTop(), top);
            float share = (float) shown / view.getHeight();
            if (share > bestShare) {
                ListItem item = itemsProvider.getListItem(position);
                if (item != null) {
                    bestItem = item;
                    bestView = view;
                    bestPosition = position;
                    bestShare = share;
                }
            }
        }

        if (bestItem == activeItem && bestPosition == activePosition) {
            return;
        }
        if (activeItem != null) {
            activeItem.deactivate(activeView, activePosition);
        }
        if (bestItem == null) {
            // nothing that can be active is on screen
            activeItem = null;
            activeView = null;
            activePosition = -1;
            return;
        }
        activeItem = bestItem;
        activeView = bestView;
        activePosition = bestPosition;
        bestItem.setActive(bestView, bestPosition);
    }
}
