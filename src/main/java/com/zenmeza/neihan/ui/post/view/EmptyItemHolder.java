/*
 * A PostItemView with no content area. createContentView returns null, and bindPost, bindContent
 * and unbindContent do nothing, so only the constructor's flags reach the base class.
 */
package com.zenmeza.neihan.ui.post.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.zenmeza.neihan.data.model.response.HomePostBean;

public class EmptyItemHolder extends PostItemView {

    public EmptyItemHolder(@NonNull Context context, boolean hotComment, boolean actionsHidden, boolean isDetail) {
        super(context, hotComment, actionsHidden, isDetail);
    }

    @Override
    protected void bindPost(HomePostBean post) {

    }

    @Nullable
    @Override
    protected View createContentView(@NonNull ViewGroup parent) {
        // A null content view is allowed by the @Nullable contract on this hook.
        return null;
    }

    @Override
    public void bindContent(View view, int position) {

    }

    @Override
    public void unbindContent(View view, int position) {

    }
}
