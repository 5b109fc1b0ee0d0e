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
    a(context);
  }

  public CustomJCPlayer(Context context, AttributeSet attrs) {
    super(context, attrs);
    a(context);
  }

  /**
   * Runs super.a first, then looks up this player's extra views and sets this as u's click
   * listener.
   */
  @Override
  public void a(Context context) {
    super.a(context);
    bottomProgress = (ProgressBar) findViewById(R.id.customJCBottomProgress);
    loadingBar = (ProgressBar) findViewById(R.id.loading);
    audioIcon = (ImageView) findViewById(R.id.customJCAudio);
    coverView = (SimpleDraweeView) findViewById(R.id.customJCPlayerCover);
    u.setOnClickListener(this);
  }

  public void setCover(String cover) {
    coverView.setImageURI(cover);
  }

  @Override
  public void a(String url, int screen, Object... objects) {
    super.a(url, screen, objects);
    k = true;
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.surface_container:
        // A music volume of 0 unmutes the stream and any other volume mutes it. The icon ends up
        // selected when the volume read 0.
        int volume = B.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (volume == 0) {
          B.setStreamMute(AudioManager.STREAM_MUSIC, false);
        } else {
          B.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
        audioIcon.setSelected(volume == 0);
        break;
    }
  }

  @Override
  public void setUiWitStateAndScreen(int state) {
    super.setUiWitStateAndScreen(state);
    // States not listed here leave these views unchanged. The cover is shown in 0, 6 and 7 and
    // hidden in 2.
    switch (i) {
      case 0:
        coverView.setVisibility(VISIBLE);
        break;
      case 1:
        p.setVisibility(INVISIBLE);
        loadingBar.setVisibility(VISIBLE);

        int volume = B.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioIcon.setSelected(volume != 0);
        break;
      case 2:
        p.setVisibility(INVISIBLE);
        loadingBar.setVisibility(INVISIBLE);
        coverView.setVisibility(INVISIBLE);
        break;
      case 3:
        p.setVisibility(INVISIBLE);
        loadingBar.setVisibility(VISIBLE);
        break;
      case 5:
        p.setVisibility(VISIBLE);
        loadingBar.setVisibility(INVISIBLE);
        break;
      case 6:
        p.setVisibility(VISIBLE);
        loadingBar.setVisibility(INVISIBLE);
        coverView.setVisibility(VISIBLE);
        break;
      case 7:
        p.setVisibility(VISIBLE);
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
  public void a() {
    super.a();
    int position = getCurrentPositionWhenPlaying();
    int duration = getDuration();
    // Percent played; a zero duration is treated as 1 to avoid dividing by zero. Example: 30000 of
    // 120000 gives 25. A result of 0 leaves the bar unchanged, so only d() resets it.
    int progress = position * 100 / (duration == 0 ? 1 : duration);
    if (progress != 0) bottomProgress.setProgress(progress);
  }

  @Override
  public void b() {
    super.b();
    p.setVisibility(INVISIBLE);
  }

  @Override
  public void c() {
    super.c();
    p.setVisibility(VISIBLE);
  }

  @Override
  public void setBufferProgress(int bufferProgress) {
    super.setBufferProgress(bufferProgress);
    // A zero value leaves the secondary progress unchanged; d() clears it.
    if (bufferProgress != 0) bottomProgress.setSecondaryProgress(bufferProgress);
  }

  @Override
  public void d() {
    super.d();
    bottomProgress.setProgress(0);
    bottomProgress.setSecondaryProgress(0);
  }
}
