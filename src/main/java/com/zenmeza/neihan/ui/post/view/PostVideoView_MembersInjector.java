/*
 * Fills the four injected fields of a PostVideoView after the RelativeLayout injector has run on
 * it: cacheManager from the OfflineCache provider, preferences from the PreferencesReader
 * provider, proxyCache from the HttpProxyCacheServer provider and httpClient from the OkHttpClient
 * provider. The providers are held from construction and each is asked for a value on every
 * injectMembers call; whether that yields a shared instance depends on how the provider is bound.
 * create is a plain factory taking the same five arguments in the same order.
 */
package com.zenmeza.neihan.ui.post.view;

import android.widget.RelativeLayout;

import com.zenmeza.neihan.service.OfflineCache;
import com.zenmeza.neihan.util.PreferencesReader;

import dagger.MembersInjector;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class PostVideoView_MembersInjector implements MembersInjector<PostVideoView> {
  private final MembersInjector<RelativeLayout> relativeLayoutInjector;
  private final Provider<OfflineCache> offlineCacheProvider;
  private final Provider<PreferencesReader> settingsProvider;
  private final Provider<com.danikula.videocache.HttpProxyCacheServer> proxyCacheProvider;
  private final Provider<OkHttpClient> httpClientProvider;

  public PostVideoView_MembersInjector(
      MembersInjector<RelativeLayout> relativeLayoutInjector,
      Provider<OfflineCache> offlineCacheProvider,
      Provider<PreferencesReader> settingsProvider,
      Provider<com.danikula.videocache.HttpProxyCacheServer> proxyCacheProvider,
      Provider<OkHttpClient> httpClientProvider) {
    // These checks run only with assertions enabled; without them a null provider surfaces as a
    // NullPointerException at its get call in injectMembers.
    assert relativeLayoutInjector != null;
    this.relativeLayoutInjector = relativeLayoutInjector;
    assert offlineCacheProvider != null;
    this.offlineCacheProvider = offlineCacheProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert proxyCacheProvider != null;
    this.proxyCacheProvider = proxyCacheProvider;
    assert httpClientProvider != null;
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public void injectMembers(PostVideoView instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited members are injected before the subclass fields are assigned, following the class
    // hierarchy.
    relativeLayoutInjector.injectMembers(instance);
    instance.cacheManager = offlineCacheProvider.get();
    instance.preferences = settingsProvider.get();
    instance.proxyCache = proxyCacheProvider.get();
    instance.httpClient = httpClientProvider.get();
  }

  public static MembersInjector<PostVideoView> create(
      MembersInjector<RelativeLayout> relativeLayoutInjector,
      Provider<OfflineCache> offlineCacheProvider,
      Provider<PreferencesReader> settingsProvider,
      Provider<com.danikula.videocache.HttpProxyCacheServer> proxyCacheProvider,
      Provider<OkHttpClient> httpClientProvider) {
    return new PostVideoView_MembersInjector(relativeLayoutInjector, offlineCacheProvider, settingsProvider, proxyCacheProvider, httpClientProvider);
  }
}
