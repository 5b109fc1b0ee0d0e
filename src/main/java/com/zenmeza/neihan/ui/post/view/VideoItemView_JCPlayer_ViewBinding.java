/*
 * Butter Knife binding that looks up VideoItemView_JCPlayer's player and cover views by id and
 * sets no listeners.
 */
package com.zenmeza.neihan.ui.post.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenmeza.neihan.R;
import com.zenmeza.neihan.ui.widget.CustomJCPlayer;

public class VideoItemView_JCPlayer_ViewBinding<T extends VideoItemView_JCPlayer> implements Unbinder {

    protected T target;

    public VideoItemView_JCPlayer_ViewBinding(T target, View view) {
        this.target = target;

        target.mVideoView = Utils.findRequiredViewAsType(view, R.id.videoView, "field 'mVideoView'", CustomJCPlayer.class);
        target.mIvVideoCover = Utils.findRequiredViewAsType(view, R.id.ivVideoCover, "field 'mIvVideoCover'", SimpleDraweeView.class);
    }

    @Override
    public void unbind() {
        // A second unbind finds the target already null and throws.
        T target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.mVideoView = null;
        target.mIvVideoCover = null;
        // Cleared after the fields so the cleared state is recorded last.
        this.target = null;
    }
}
