/*
 * Injects a VideoItemView: the RelativeLayout injector handles the inherited members, then three
 * providers fill the view's cache, settings and proxy fields, each asked once per injectMembers
 * call. create and the constructor take the same four arguments in the same order.
 */
package com.zenmeza.neihan.ui.post.view;

import android.widget.RelativeLayout;

import com.zenmeza.neihan.service.OfflineCache;
import com.zenmeza.neihan.util.PreferencesReader;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Same as PostVideoView without httpClient: it sets cacheManager, preferences and proxyCache
 * after RelativeLayout injection.
 */
public final class VideoItemView_MembersInjector implements MembersInjector<VideoItemView> {
  private final MembersInjector<RelativeLayout> relativeLayoutInjector;
  private final Provider<OfflineCache> offlineCacheProvider;
  private final Provider<PreferencesReader> settingsProvider;
  private final Provider<com.danikula.videocache.HttpProxyCacheServer> proxyCacheProvider;

  public VideoItemView_MembersInjector(
      MembersInjector<RelativeLayout> relativeLayoutInjector,
      Provider<OfflineCache> offlineCacheProvider,
      Provider<PreferencesReader> settingsProvider,
      Provider<com.danikula.videocache.HttpProxyCacheServer> proxyCacheProvider) {
    // Enforced only when assertions are enabled; otherwise a null provider fails at its get call
    // during injection.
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
  public void injectMembers(VideoItemView instance) {
    // A null instance is rejected before any injection starts, so no field is half-set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The superclass injector runs first, then the three fields follow in provider order.
    relativeLayoutInjector.injectMembers(instance);
    instance.cacheManager = offlineCacheProvider.get();
    instance.preferences = settingsProvider.get();
    instance.proxyCache = proxyCacheProvider.get();
  }

  public static MembersInjector<VideoItemView> create(
      MembersInjector<RelativeLayout> relativeLayoutInjector,
      Provider<OfflineCache> offlineCacheProvider,
      Provider<PreferencesReader> settingsProvider,
      Provider<com.danikula.videocache.HttpProxyCacheServer> proxyCacheProvider) {
    return new VideoItemView_MembersInjector(relativeLayoutInjector, offlineCacheProvider, settingsProvider, proxyCacheProvider);
  }
}
