/*
 * Connects PostViewImageActivity's three view fields to views found under a source view, and
 * routes clicks on the back and save buttons to the activity's onClick. unbind undoes both steps.
 * The constructor needs the layout to be in place already, and unbind can succeed only once.
 */
package com.zenmeza.neihan.ui.postViewImage.gestures;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenmeza.neihan.R;
import com.zenmeza.neihan.ui.postViewImage.zoomable.ZoomableDraweeView;

public class PostViewImageActivity_ViewBinding<T extends PostViewImageActivity> implements Unbinder {
    protected T target;

    private View viewPostViewBack;
    private View viewPostViewSave;

    /**
     * Each findRequiredView call throws when its id is absent, and the description string names
     * the field and method in that error.
     */
    public PostViewImageActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.zoomableDraweeView = Utils.findRequiredViewAsType(source, R.id.ivPhotoView, "field 'zoomableDraweeView'", ZoomableDraweeView.class);
        view = Utils.findRequiredView(source, R.id.ivPostViewBack, "field 'mIvPostViewBack' and method 'onClick'");
        target.mIvPostViewBack = Utils.castView(view, R.id.ivPostViewBack, "field 'mIvPostViewBack'", ImageView.class);
        // The views are kept in this object so unbind can remove their listeners after the
        // target's fields have been set to null.
        viewPostViewBack = view;
        // Butter Knife's DebouncingOnClickListener suppresses rapid repeat clicks before
        // forwarding to doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivPostViewSave, "field 'mIvPostViewSave' and method 'onClick'");
        target.mIvPostViewSave = Utils.castView(view, R.id.ivPostViewSave, "field 'mIvPostViewSave'", ImageView.class);
        viewPostViewSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call throws, because the first call sets target to null at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.zoomableDraweeView = null;
        target.mIvPostViewBack = null;
        target.mIvPostViewSave = null;

        // Clearing the listeners releases the anonymous classes that hold the target.
        viewPostViewBack.setOnClickListener(null);
        viewPostViewBack = null;
        viewPostViewSave.setOnClickListener(null);
        viewPostViewSave = null;

        this.target = null;
    }
}
