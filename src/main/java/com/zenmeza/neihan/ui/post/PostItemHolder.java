/*
 * Adapts a PostItemView to the list's visibility-tracking item base: bind and recycle callbacks go
 * to the view's bindContent and unbindContent with the same view and position, and post data is
 * handed straight to the view.
 */
package com.zenmeza.neihan.ui.post;

import android.view.View;

import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.ui.post.view.PostItemView;
import com.zenmeza.neihan.ui.widget.VisibilityViewItem;

public class PostItemHolder extends VisibilityViewItem {

    private PostItemView postView;

    public PostItemHolder(final PostItemView postView) {
        super(postView);
        this.postView = postView;
    }

    @Override
    public void onBindView(final View view, final int position) {
        postView.bindContent(view, position);
    }

    @Override
    public void onRecycleView(final View view, final int position) {
        postView.unbindContent(view, position);
    }

    public void setPost(final HomePostBean data) {
        postView.setPost(data);
    }

    public PostItemView getPostView() {
        return postView;
    }
}
