package com.zenmeza.neihan.ui.post.view;

import android.widget.RelativeLayout;

import com.zenmeza.neihan.service.OfflineCache;
import com.zenmeza.neihan.util.PreferencesReader;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Its mapping differs from the other video injectors: the OfflineCache provider fills service,
 * PreferencesReader fills imageLoader, and com.danikula.videocache.HttpProxyCacheServer fills proxyServer.
 */
public final class VideoItemView_JCPlayer_MembersInjector implements MembersInjector<VideoItemView_JCPlayer> {
  private final MembersInjector<RelativeLayout> relativeLayoutInjector;
  private final Provider<OfflineCache> apiServiceProvider;
  private final Provider<PreferencesReader> settingsProvider;
  private final Provider<com.danikula.videocache.HttpProxyCacheServer> proxyCacheProvider;

  public VideoItemView_JCPlayer_MembersInjector(
      MembersInjector<RelativeLayout> relativeLayoutInjector,
      Provider<OfflineCache> apiServiceProvider,
      Provider<PreferencesReader> settingsProvider,
      Provider<com.danikula.videocache.HttpProxyCacheServer> proxyCacheProvider) {
    assert relativeLayoutInjector != null;
    this.relativeLayoutInjector = relativeLayoutInjector;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert proxyCacheProvider != null;
    this.proxyCacheProvider = proxyCacheProvider;
  }

  @Override
  public void injectMembers(VideoItemView_JCPlayer instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members go first. No HTTP client is injected here, unlike VideoItemView_1.
    relativeLayoutInjector.injectMembers(instance);
    instance.service = apiServiceProvider.get();
    instance.imageLoader = settingsProvider.get();
    instance.proxyServer = proxyCacheProvider.get();
  }

  public static MembersInjector<VideoItemView_JCPlayer> create(
      MembersInjector<RelativeLayout> relativeLayoutInjector,
      Provider<OfflineCache> apiServiceProvider,
      Provider<PreferencesReader> settingsProvider,
      Provider<com.danikula.videocache.HttpProxyCacheServer> proxyCacheProvider) {
    return new VideoItemView_JCPlayer_MembersInjector(relativeLayoutInjector, apiServiceProvider, settingsProvider, proxyCacheProvider);
  }
}
