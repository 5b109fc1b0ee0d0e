/*
 * A PostItemView cell whose content area is an ImageItemView. bindPost hands the post to that view
 * and chooses its click behaviour by post type: image posts open an image viewer on display_src,
 * and other types get no listener. bindContent and unbindContent do nothing.
 */
package com.zenmeza.neihan.ui.post.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.zenmeza.neihan.app.NavigationHelper;
import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.data.model.response.PostContentType;

public class ImageItemHolder extends PostItemView {

    private ImageItemView imageItemView;

    public ImageItemHolder(@NonNull Context context, boolean hotComment, boolean actionsHidden, boolean isDetail) {
        super(context, hotComment, actionsHidden, isDetail);
    }

    @Override
    protected void bindPost(final HomePostBean bean) {
        if (imageItemView != null) {
            imageItemView.setPost(bean);
            if (bean.getType() == PostContentType.VIEW_TYPE_IMAGE) {
                imageItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigationHelper.startPostViewImage(getContext(), bean.display_src);
                    }
                });
            } else {
                // Clearing the listener matters when the view is bound again, so that a non-image
                // post does not keep the previous image post's listener.
                imageItemView.setOnClickListener(null);
            }
        }
    }

    @Nullable
    @Override
    protected View createContentView(@NonNull ViewGroup parent) {
        // Kept in a field so bindPost can reach it; the null check in bindPost covers calls made
        // before this runs.
        imageItemView = new ImageItemView(parent.getContext());
        return imageItemView;
    }

    @Override
    public void bindContent(View view, int position) {

    }

    @Override
    public void unbindContent(View view, int position) {

    }

}
