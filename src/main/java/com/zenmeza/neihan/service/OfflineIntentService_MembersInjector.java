/*
 * Dagger members injector for OfflineIntentService. injectMembers first runs the parent injector
 * for the CustomIntentService fields. It then assigns each of the five declared fields from its
 * own provider. The static create factory only forwards to the constructor.
 */
package com.zenmeza.neihan.service;

import com.google.gson.Gson;

import com.zenmeza.neihan.data.network.ApiService;

import dagger.MembersInjector;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class OfflineIntentService_MembersInjector implements MembersInjector<OfflineIntentService> {
  private final MembersInjector<CustomIntentService> parentInjector;
  private final Provider<ApiService> postRepositoryProvider;
  private final Provider<OfflineCache> offlineCacheProvider;
  private final Provider<Gson> gsonProvider;
  private final Provider<OfflineStore> offlineStoreProvider;
  private final Provider<OkHttpClient> httpClientProvider;

  /**
   * The asserts check only when assertions are enabled. Without them, a null provider is stored
   * and fails at injection time instead.
   */
  public OfflineIntentService_MembersInjector(MembersInjector<CustomIntentService> parentInjector,
      Provider<ApiService> postRepositoryProvider,
      Provider<OfflineCache> offlineCacheProvider,
      Provider<Gson> gsonProvider,
      Provider<OfflineStore> offlineStoreProvider,
      Provider<OkHttpClient> httpClientProvider) {
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert postRepositoryProvider != null;
    this.postRepositoryProvider = postRepositoryProvider;
    assert offlineCacheProvider != null;
    this.offlineCacheProvider = offlineCacheProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert offlineStoreProvider != null;
    this.offlineStoreProvider = offlineStoreProvider;
    assert httpClientProvider != null;
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public void injectMembers(OfflineIntentService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The superclass fields are filled before the subclass fields.
    parentInjector.injectMembers(instance);
    // get() is called on each injection. Whether it returns a new or a shared object depends on
    // how each provider is scoped.
    instance.postRepository = postRepositoryProvider.get();
    instance.offlineCache = offlineCacheProvider.get();
    instance.gson = gsonProvider.get();
    instance.offlineStore = offlineStoreProvider.get();
    instance.httpClient = httpClientProvider.get();
  }

  /**
   * This builds the same injector as the constructor, with the arguments in the same order.
   */
  public static MembersInjector<OfflineIntentService> create(
      MembersInjector<CustomIntentService> parentInjector,
      Provider<ApiService> postRepositoryProvider,
      Provider<OfflineCache> offlineCacheProvider,
      Provider<Gson> gsonProvider,
      Provider<OfflineStore> offlineStoreProvider,
      Provider<OkHttpClient> httpClientProvider) {
    return new OfflineIntentService_MembersInjector(
        parentInjector,
        postRepositoryProvider,
        offlineCacheProvider,
        gsonProvider,
        offlineStoreProvider,
        httpClientProvider);
  }
}
