/*
 * Fills HomeActivity's injected fields. injectMembers first runs the BaseActivity injector on the
 * same instance, then takes one value from each provider and writes it into the package-private
 * fields. Whether a value is new or shared on each call depends on the provider passed in.
 */
package com.zenmeza.neihan.ui.base;

import com.zenmeza.neihan.data.network.ApiService;
import com.zenmeza.neihan.service.OfflineStore;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger injector: injects the BaseActivity members first, then apiService and offlineStore.
 */
public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
  private final MembersInjector<BaseActivity> baseInjector;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<OfflineStore> offlineStoreProvider;

  public HomeActivity_MembersInjector(MembersInjector<BaseActivity> baseInjector,
      Provider<ApiService> apiServiceProvider, Provider<OfflineStore> offlineStoreProvider) {
    // These checks run only when assertions are enabled; otherwise a null provider shows up later
    // as a NullPointerException in injectMembers.
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert offlineStoreProvider != null;
    this.offlineStoreProvider = offlineStoreProvider;
  }

  @Override
  public void injectMembers(HomeActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    baseInjector.injectMembers(instance);
    instance.apiService = apiServiceProvider.get();
    instance.offlineStore = offlineStoreProvider.get();
  }

  public static MembersInjector<HomeActivity> create(MembersInjector<BaseActivity> baseInjector,
      Provider<ApiService> apiServiceProvider, Provider<OfflineStore> offlineStoreProvider) {
    return new HomeActivity_MembersInjector(baseInjector, apiServiceProvider, offlineStoreProvider);
  }
}
