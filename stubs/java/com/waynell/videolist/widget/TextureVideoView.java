// Stand-in for com.waynell:videolist, which no registry here serves. A TextureView that plays one
// video with android.media.MediaPlayer; the player is opened on start and released on stop.
package com.waynell.videolist.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    private static final String TAG = "TextureVideoView";

    private Uri uri;
    private MediaPlayer player;
    private Surface surface;
    private boolean prepared;
    private boolean muted;
    private boolean hasAudio;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    /** FIT_XY, the one type, is TextureView's own drawing: the frame stretched to the bounds. */
    public void setScaleType(ScaleType scaleType) {
        setTransform(null);
    }

    /** Sets the video to play next; a video playing now is stopped. */
    public void setVideoURI(Uri uri) {
        stop();
        this.uri = uri;
    }

    /** Opens the video and plays it as soon as it is prepared. */
    public void start() {
        if (player != null) {
            if (prepared) {
                player.start();
            }
            return;
        }
        if (uri == null) {
            return;
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(getContext(), uri);
            if (surface != null) {
                player.setSurface(surface);
            }
            applyVolume();
            player.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "can't open " + uri, e);
            stop();
        }
    }

    /** Stops playback and releases the player; start plays the same video again from its start. */
    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        hasAudio = false;
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public void mute() {
        muted = true;
        applyVolume();
    }

    public void unMute() {
        muted = false;
        applyVolume();
    }

    public boolean isMute() {
        return muted;
    }

    /** Whether the prepared video has an audio track; false before it is prepared. */
    public boolean isHasAudio() {
        return hasAudio;
    }

    public int getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    private void applyVolume() {
        if (player != null) {
            float volume = muted ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        hasAudio = false;
        try {
            for (MediaPlayer.TrackInfo track : mp.getTrackInfo()) {
                if (track.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    hasAudio = true;
                }
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "no track info for " + uri, e);
        }
        applyVolume();
        mp.start();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.w(TAG, "can't play " + uri + ": " + what + "/" + extra);
        stop();
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            player.setSurface(null);
        }
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
