/*
 * Hosts a PostVideoView in a PostItemView cell. The content view is created once and kept,
 * bindPost passes the post to it, and bindContent and unbindContent start display and stop
 * playback.
 */
package com.zenmeza.neihan.ui.post.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.zenmeza.neihan.data.model.response.HomePostBean;

/**
 * Cell using PostVideoView. Its hooks are skipped until createContentView has built the view.
 */
public class VideoItemHolder extends PostItemView {

    private PostVideoView videoItemView;

    public VideoItemHolder(@NonNull Context context, boolean hotComment, boolean actionsHidden, boolean isDetail) {
        super(context, hotComment, actionsHidden, isDetail);
    }

    @Override
    protected void bindPost(HomePostBean bean) {
        if (videoItemView != null) {
            // The post is set on the existing view; nothing here rebuilds the view for a new post.
            videoItemView.setPost(bean);
        }
    }

    @Nullable
    @Override
    protected View createContentView(@NonNull ViewGroup parent) {
        // Uses the holder's own context rather than the parent's.
        videoItemView = new PostVideoView(getContext());
        return videoItemView;
    }

    @Override
    public void bindContent(View view, int position) {
        if (videoItemView != null) {
            // bindContent starts display, while unbindContent stops playback rather than pausing
            // it.
            videoItemView.startDisplay();
        }
    }

    @Override
    public void unbindContent(View view, int position) {
        if (videoItemView != null) {
            videoItemView.stopPlayback();
        }
    }
}
