/*
 * A PostItemView cell whose content area is a GifVideoItemView. createContentView builds the view
 * and keeps it in a field, bindPost forwards the post to it, and bindContent and unbindContent
 * drive its playback. Each hook checks the field first, so calls made before createContentView do
 * nothing.
 */
package com.zenmeza.neihan.ui.post.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.zenmeza.neihan.data.model.response.HomePostBean;

public class GifVideoItemHolder extends PostItemView {

    private GifVideoItemView gifItemView;

    public GifVideoItemHolder(@NonNull Context context, boolean hotComment, boolean actionsHidden, boolean isDetail) {
        super(context, hotComment, actionsHidden, isDetail);
    }

    @Override
    protected void bindPost(HomePostBean post) {
        if (gifItemView != null) {
            gifItemView.setPost(post);
        }
    }

    @Nullable
    @Override
    protected View createContentView(@NonNull ViewGroup parent) {
        // Built from the parent's context, and the field always points at the latest view created.
        gifItemView = new GifVideoItemView(parent.getContext());
        return gifItemView;
    }

    @Override
    public void bindContent(View view, int position) {
        if (gifItemView != null) {
            // bindContent starts playback and unbindContent pauses it, both on the single content
            // view.
            gifItemView.startPlayback();
        }
    }

    @Override
    public void unbindContent(View view, int position) {
        if (gifItemView != null) {
            gifItemView.pausePlayback();
        }
    }

}
