/*
 * Video player on top of JCVideoPlayer that adds a cover image, a loading spinner, a thin bottom
 * progress bar and a mute toggle, and turns looping on at every setUp. Each state change from the
 * superclass passes through setUiWitStateAndScreen, which shows or hides the start button, spinner
 * and cover. Progress and buffer callbacks mirror their values into the bottom bar, and
 * resetProgressAndTime clears it. Tapping the surface container mutes or unmutes the music stream.
 */
package com.zenmeza.neihan.ui.widget;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenmeza.neihan.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

public class CustomJCPlayer extends JCVideoPlayer {
  private ProgressBar bottomProgress;
  private SimpleDraweeView coverView;
  private ProgressBar loadingBar;
  private ImageView audioIcon;

  public CustomJCPlayer(Context context) {
    super(context);
    init(context);
  }

  public CustomJCPlayer(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  /**
   * Runs super.init first, then looks up this player's extra views and sets this as
   * textureViewContainer's click listener.
   */
  @Override
  public void init(Context context) {
    super.init(context);
    // These views come from custom_jc_player, the layout getLayoutId hands to the superclass.
    bottomProgress = (ProgressBar) findViewById(R.id.customJCBottomProgress);
    loadingBar = (ProgressBar) findViewById(R.id.loading);
    audioIcon = (ImageView) findViewById(R.id.customJCAudio);
    coverView = (SimpleDraweeView) findViewById(R.id.customJCPlayerCover);
    // textureViewContainer gets this player as click listener, so taps on it reach onClick below.
    textureViewContainer.setOnClickListener(this);
  }

  /**
   * Loads the cover from a URI string through the SimpleDraweeView.
   */
  public void setCover(String cover) {
    coverView.setImageURI(cover);
  }

  @Override
  public void setUp(String url, int screen, Object... objects) {
    super.setUp(url, screen, objects);
    // Set after super.setUp, so it overrides any looping value the superclass set there.
    loop = true;
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.surface_container:
        // The volume is read before muting, so the icon ends up selected when the stream was
        // silent and is now unmuted, and unselected when it has just been muted.
        int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (volume == 0) {
          mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        } else {
          mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
        audioIcon.setSelected(volume == 0);
        break;
    }
  }

  @Override
  public void setUiWitStateAndScreen(int state) {
    super.setUiWitStateAndScreen(state);
    // States not listed here leave these views unchanged. The cover is shown when normal, complete
    // or in error, and hidden while playing.
    switch (currentState) {
      case CURRENT_STATE_NORMAL:
        coverView.setVisibility(VISIBLE);
        break;
      case CURRENT_STATE_PREPARING:
        startButton.setVisibility(INVISIBLE);
        loadingBar.setVisibility(VISIBLE);

        // When preparing starts, the icon is synced to the current volume; selected means sound is
        // on.
        int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioIcon.setSelected(volume != 0);
        break;
      case CURRENT_STATE_PLAYING:
        startButton.setVisibility(INVISIBLE);
        loadingBar.setVisibility(INVISIBLE);
        coverView.setVisibility(INVISIBLE);
        break;
      case CURRENT_STATE_PLAYING_BUFFERING_START:
        startButton.setVisibility(INVISIBLE);
        loadingBar.setVisibility(VISIBLE);
        break;
      case CURRENT_STATE_PAUSE:
        startButton.setVisibility(VISIBLE);
        loadingBar.setVisibility(INVISIBLE);
        break;
      case CURRENT_STATE_AUTO_COMPLETE:
        startButton.setVisibility(VISIBLE);
        loadingBar.setVisibility(INVISIBLE);
        coverView.setVisibility(VISIBLE);
        break;
      case CURRENT_STATE_ERROR:
        startButton.setVisibility(VISIBLE);
        loadingBar.setVisibility(INVISIBLE);
        coverView.setVisibility(VISIBLE);
        break;
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.custom_jc_player;
  }

  @Override
  public void setProgressAndText() {
    super.setProgressAndText();
    int position = getCurrentPositionWhenPlaying();
    int duration = getDuration();
    // Percent played; a zero duration is treated as 1 to avoid dividing by zero. Example: 30000 of
    // 120000 gives 25. A result of 0 leaves the bar unchanged, so only resetProgressAndTime() resets it.
    int progress = position * 100 / (duration == 0 ? 1 : duration);
    if (progress != 0) bottomProgress.setProgress(progress);
  }

  @Override
  public void onPrepared() {
    super.onPrepared();
    // The start button is hidden once the media is prepared and shown again on completion, in
    // addition to what setUiWitStateAndScreen does for those states.
    startButton.setVisibility(INVISIBLE);
  }

  @Override
  public void onCompletion() {
    super.onCompletion();
    startButton.setVisibility(VISIBLE);
  }

  @Override
  public void setBufferProgress(int bufferProgress) {
    super.setBufferProgress(bufferProgress);
    // A zero value leaves the secondary progress unchanged; resetProgressAndTime() clears it.
    if (bufferProgress != 0) bottomProgress.setSecondaryProgress(bufferProgress);
  }

  @Override
  public void resetProgressAndTime() {
    super.resetProgressAndTime();
    bottomProgress.setProgress(0);
    bottomProgress.setSecondaryProgress(0);
  }
}
