/*
 * Connects an ImageItemView's fields to the views in its layout and sends play-button taps to
 * onClick; unbind undoes both.
 */
package com.zenmeza.neihan.ui.post.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenmeza.neihan.R;

public class ImageItemView_ViewBinding<T extends ImageItemView> implements Unbinder {
    protected T target;

    private View playButtonView;

    /**
     * Each lookup throws when the id is missing or the view has the wrong type, and the message
     * names the field and, for the button, the method. The play button is found once and used both
     * as the field and as the click target, with repeated taps debounced.
     */
    public ImageItemView_ViewBinding(T target, View view) {
        this.target = target;

        target.mItemGifView = Utils.findRequiredViewAsType(view, R.id.itemGifView, "field 'mItemGifView'", SimpleDraweeView.class);
        target.mItemGifHintView = Utils.findRequiredViewAsType(view, R.id.itemGifHintView, "field 'mItemGifHintView'", SimpleDraweeView.class);
        View button = Utils.findRequiredView(view, R.id.ivGifPlay, "field 'mIvGifPlay' and method 'onClick'");
        target.mIvGifPlay = Utils.castView(button, R.id.ivGifPlay, "field 'mIvGifPlay'", ImageView.class);

        playButtonView = button;
        playButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick();
            }
        });

        target.mItemIvTagGif = Utils.findRequiredViewAsType(view, R.id.itemIvTagGif, "field 'mItemIvTagGif'", TextView.class);
        target.mPbLoading = Utils.findRequiredViewAsType(view, R.id.pb_loading, "field 'mPbLoading'", ProgressBar.class);
        target.mItemImageHint = Utils.findRequiredViewAsType(view, R.id.itemImageHint, "field 'mItemImageHint'", TextView.class);
    }

    /**
     * May be called only once: a second call throws because target is already null. The fields,
     * the click listener and both stored references are cleared, so the binding keeps none of the
     * views.
     */
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.mItemGifView = null;
        target.mItemGifHintView = null;
        target.mIvGifPlay = null;
        target.mItemIvTagGif = null;
        target.mPbLoading = null;
        target.mItemImageHint = null;

        playButtonView.setOnClickListener(null);
        playButtonView = null;
        this.target = null;
    }
}
