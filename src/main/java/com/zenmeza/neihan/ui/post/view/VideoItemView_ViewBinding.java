/*
 * Looks up nine views of VideoItemView from the layout. It attaches debouncing listeners to the
 * audio icon and the play button, which call onClickAudio and onClickPlay. The video surface is
 * bound without a listener. unbind nulls all nine fields, detaches both listeners through the
 * saved references, and throws if called again.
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
 * Binding for VideoItemView. It uses the same layout ids as the PostVideoView binding but has no
 * ivVideoDownloadProgress, and clicks go to separate handlers.
 */
public class VideoItemView_ViewBinding<T extends VideoItemView> implements Unbinder {

    protected T target;
    /**
     * Held apart from the target's fields so unbind can remove the listeners after those fields
     * are nulled.
     */
    private View audioViewRef;
    private View playButtonRef;

    /**
     * The target is final so the listeners can capture it.
     */
    public VideoItemView_ViewBinding(final T target, View view) {
        this.target = target;

        // A typed lookup with no click handling, unlike the PostVideoView binding, which listens
        // on this view.
        target.mVideoView = Utils.findRequiredViewAsType(view, R.id.videoView, "field 'mVideoView'", TextureVideoView.class);
        target.mIvVideoCover = Utils.findRequiredViewAsType(view, R.id.ivVideoCover, "field 'mIvVideoCover'", SimpleDraweeView.class);
        target.mVideoLoadingProgress = Utils.findRequiredViewAsType(view, R.id.videoLoadingProgress, "field 'mVideoLoadingProgress'", ProgressBar.class);
        target.mTvVideoTime = Utils.findRequiredViewAsType(view, R.id.tvVideoTime, "field 'mTvVideoTime'", TextView.class);
        // Taps on the audio icon call onClickAudio. The debouncing listener turns repeat taps
        // before its reset into one call.
        View audioView = Utils.findRequiredView(view, R.id.ivAudio, "field 'mIvAudio' and method 'onClickAudio'");
        target.mIvAudio = Utils.castView(audioView, R.id.ivAudio, "field 'mIvAudio'", ImageView.class);
        audioViewRef = audioView;
        audioViewRef.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickAudio();
            }
        });

        // The untyped view is kept for the listener, and castView checks the field type
        // separately.
        View playButton = Utils.findRequiredView(view, R.id.ivVideoPlay, "field 'mVideoPlayButton' and method 'onClickPlay'");
        target.mVideoPlayButton = Utils.castView(playButton, R.id.ivVideoPlay, "field 'mVideoPlayButton'", ImageView.class);
        playButtonRef = playButton;
        playButtonRef.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Neither handler receives the clicked view, so each button needs its own method.
                target.onClickPlay();
            }
        });

        target.tvTagVideoRepeat = Utils.findRequiredViewAsType(view, R.id.tvTagVideoRepeat, "field 'tvTagVideoRepeat'", TextView.class);
        target.mVideoProgress = Utils.findRequiredViewAsType(view, R.id.videoProgress, "field 'mVideoProgress'", ProgressBar.class);
        target.ivTagVideo = Utils.findRequiredViewAsType(view, R.id.ivTagVideo, "field 'ivTagVideo'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means the bindings were already cleared.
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
        target.ivTagVideo = null;

        // Both listeners are detached so the views stop calling the target after unbind.
        audioViewRef.setOnClickListener(null);
        audioViewRef = null;
        playButtonRef.setOnClickListener(null);
        playButtonRef = null;
        // Set last so a repeat unbind fails at the check rather than partway through.
        this.target = null;
    }
}
