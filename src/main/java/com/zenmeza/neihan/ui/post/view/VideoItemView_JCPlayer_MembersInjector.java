/*
 * Sets the injected fields of a VideoItemView_JCPlayer from three providers after delegating to
 * the RelativeLayout injector. Every injectMembers call asks each provider again, so injecting the
 * same view twice replaces the earlier values. create builds the injector from the same four
 * arguments in the same order.
 */
package com.zenmeza.neihan.ui.post.view;

import android.widget.RelativeLayout;

import com.zenmeza.neihan.service.OfflineCache;
import com.zenmeza.neihan.util.PreferencesReader;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Its mapping differs from the other video injectors: the OfflineCache provider fills service,
 * PreferencesReader fills preferences, and com.danikula.videocache.HttpProxyCacheServer fills proxyServer.
 */
public final class VideoItemView_JCPlayer_MembersInjector implements MembersInjector<VideoItemView_JCPlayer> {
  /**
   * Injector for the inherited RelativeLayout members, applied to the same instance.
   */
  private final MembersInjector<RelativeLayout> relativeLayoutInjector;
  private final Provider<OfflineCache> offlineCacheProvider;
  private final Provider<PreferencesReader> settingsProvider;
  private final Provider<com.danikula.videocache.HttpProxyCacheServer> proxyCacheProvider;

  public VideoItemView_JCPlayer_MembersInjector(
      MembersInjector<RelativeLayout> relativeLayoutInjector,
      Provider<OfflineCache> offlineCacheProvider,
      Provider<PreferencesReader> settingsProvider,
      Provider<com.danikula.videocache.HttpProxyCacheServer> proxyCacheProvider) {
    // These checks run only when assertions are enabled; otherwise a null provider is stored and
    // fails at its get call during injectMembers.
    assert relativeLayoutInjector != null;
    this.relativeLayoutInjector = relativeLayoutInjector;
    assert offlineCacheProvider != null;
    this.offlineCacheProvider = offlineCacheProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert proxyCacheProvider != null;
    this.proxyCacheProvider = proxyCacheProvider;
  }

  @Override
  public void injectMembers(VideoItemView_JCPlayer instance) {
    // A null instance is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members go first. No HTTP client is injected here, unlike PostVideoView.
    relativeLayoutInjector.injectMembers(instance);
    instance.service = offlineCacheProvider.get();
    instance.preferences = settingsProvider.get();
    instance.proxyServer = proxyCacheProvider.get();
  }

  /**
   * Plain factory over the constructor; it adds no checks of its own.
   */
  public static MembersInjector<VideoItemView_JCPlayer> create(
      MembersInjector<RelativeLayout> relativeLayoutInjector,
      Provider<OfflineCache> offlineCacheProvider,
      Provider<PreferencesReader> settingsProvider,
      Provider<com.danikula.videocache.HttpProxyCacheServer> proxyCacheProvider) {
    return new VideoItemView_JCPlayer_MembersInjector(relativeLayoutInjector, offlineCacheProvider, settingsProvider, proxyCacheProvider);
  }
}
