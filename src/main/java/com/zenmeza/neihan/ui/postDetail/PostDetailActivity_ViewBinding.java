/*
 * Connects PostDetailActivity's three view fields and the click on its posting container to the
 * views inside the given source. The constructor looks up each view by id and casts it to the
 * field's type. unbind clears those fields and the click listener, so the activity no longer holds
 * the views.
 */
package com.zenmeza.neihan.ui.postDetail;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenmeza.neihan.R;

public class PostDetailActivity_ViewBinding<T extends PostDetailActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the click listener set on it.
     */
    private View postingContainer;

    public PostDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.postDetailList = Utils.findRequiredViewAsType(source, R.id.postDetailList, "field 'postDetailList'", ListView.class);
        target.activityPostDetail = Utils.findRequiredViewAsType(source, R.id.activity_post_detail, "field 'activityPostDetail'", LinearLayout.class);
        target.postDetailPostingRefresh = Utils.findRequiredViewAsType(source, R.id.postDetailPostingRefresh, "field 'postDetailPostingRefresh'", SwipeRefreshLayout.class);
        postingContainer = Utils.findRequiredView(source, R.id.postDetailPostingContainer, "method 'onClickAddCommit'");
        // Each click is forwarded to onClickAddCommit. DebouncingOnClickListener drops a repeat
        // click that arrives before the previous one has finished being handled.
        postingContainer.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickAddCommit();
            }
        });
    }

    @Override
    public void unbind() {
        if (target != null) {
            target.postDetailList = null;
            target.activityPostDetail = null;
            target.postDetailPostingRefresh = null;
        }
        if (postingContainer != null) {
            postingContainer.setOnClickListener(null);
            postingContainer = null;
        }
        target = null;
    }

}
