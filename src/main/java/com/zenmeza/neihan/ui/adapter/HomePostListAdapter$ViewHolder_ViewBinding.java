/*
 * ButterKnife binding for HomePostListAdapter.ViewHolder. It finds the refresh text and progress
 * bar in the row view and assigns them to the holder. unbind clears those fields and drops the
 * target.
 */
package com.zenmeza.neihan.ui.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zenmeza.neihan.R;

public class HomePostListAdapter$ViewHolder_ViewBinding<T extends HomePostListAdapter.ViewHolder> implements Unbinder {
    protected T target;

    public HomePostListAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mItemTvRefresh = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.itemTvRefresh, "field 'mItemTvRefresh'", TextView.class);
        target.mPbRefresh = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.itemPbRefresh, "field 'mPbRefresh'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the target is cleared the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mItemTvRefresh = null;
        target.mPbRefresh = null;

        this.target = null;
    }
}
