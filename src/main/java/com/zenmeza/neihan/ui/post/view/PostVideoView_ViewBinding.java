/*
 * Butter Knife binding for PostVideoView. The constructor looks up ten views from the layout into
 * the target's fields and attaches debouncing click listeners to the video surface and the play
 * button. Both listeners call the same onViewClicked, which receives the tapped view. unbind nulls
 * every field and detaches both listeners. A second call to unbind throws.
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
import com.waynell.videolist.widget.TextureVideoView;

/**
 * Binds one PostVideoView layout into its fields. Every lookup is required, so a missing id or a
 * view of the wrong class fails construction with the quoted field name.
 */
public class PostVideoView_ViewBinding<T extends PostVideoView> implements Unbinder {

    protected T target;
    /**
     * Raw view references are kept apart from the target's fields so unbind can still detach
     * listeners after those fields are nulled.
     */
    private View videoViewRef;
    private View playButtonRef;

    /**
     * The target is final so the anonymous listeners can capture it.
     */
    public PostVideoView_ViewBinding(final T target, View view) {
        this.target = target;

        // The view is fetched untyped first because the listener is set on the View, and castView
        // then checks the field's type.
        View videoView = Utils.findRequiredView(view, R.id.videoView, "field 'mVideoView' and method 'onViewClicked'");
        target.mVideoView = Utils.castView(videoView, R.id.videoView, "field 'mVideoView'", TextureVideoView.class);
        videoViewRef = videoView;
        // The debouncing listener drops repeat taps that arrive before it re-enables, so one burst
        // of taps gives one onViewClicked.
        videoViewRef.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mIvVideoCover = Utils.findRequiredViewAsType(view, R.id.ivVideoCover, "field 'mIvVideoCover'", SimpleDraweeView.class);
        target.mVideoLoadingProgress = Utils.findRequiredViewAsType(view, R.id.videoLoadingProgress, "field 'mVideoLoadingProgress'", ProgressBar.class);
        target.mTvVideoTime = Utils.findRequiredViewAsType(view, R.id.tvVideoTime, "field 'mTvVideoTime'", TextView.class);
        target.mIvAudio = Utils.findRequiredViewAsType(view, R.id.ivAudio, "field 'mIvAudio'", ImageView.class);

        // The play button goes through the same find-then-cast steps as the video surface, for the
        // same reason.
        View playButton = Utils.findRequiredView(view, R.id.ivVideoPlay, "field 'mVideoPlayButton' and method 'onViewClicked'");
        target.mVideoPlayButton = Utils.castView(playButton, R.id.ivVideoPlay, "field 'mVideoPlayButton'", ImageView.class);
        playButtonRef = playButton;
        playButtonRef.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The play button shares the handler with the video surface, so onViewClicked must
                // tell them apart by the view passed in.
                target.onViewClicked(v);
            }
        });

        target.tvTagVideoRepeat = Utils.findRequiredViewAsType(view, R.id.tvTagVideoRepeat, "field 'tvTagVideoRepeat'", TextView.class);
        target.mVideoProgress = Utils.findRequiredViewAsType(view, R.id.videoProgress, "field 'mVideoProgress'", ProgressBar.class);
        target.ivVideoDownloadProgress = Utils.findRequiredViewAsType(view, R.id.ivVideoDownloadProgress, "field 'ivVideoDownloadProgress'", ImageView.class);
        target.ivTagVideo = Utils.findRequiredViewAsType(view, R.id.ivTagVideo, "field 'ivTagVideo'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target marks bindings that were already cleared.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.mVideoView = null;
        target.mIvVideoCover = null;
        target.mVideoLoadingProgress = null;
        target.mTvVideoTime = null;
        target.mIvAudio = null;
        target.mVideoPlayButton = null;
        target.tvTagVideoRepeat = null;
        target.mVideoProgress = null;
        target.ivVideoDownloadProgress = null;
        target.ivTagVideo = null;

        // Listeners are removed after the fields are cleared, using the kept references, so the
        // views no longer call into the target.
        videoViewRef.setOnClickListener(null);
        videoViewRef = null;
        playButtonRef.setOnClickListener(null);
        playButtonRef = null;
        // Cleared last, so a second unbind hits the check above.
        this.target = null;
    }
}
