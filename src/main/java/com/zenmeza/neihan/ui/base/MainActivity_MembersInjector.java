/*
 * Fills MainActivity's apiService after running the BaseActivity injector on the same instance;
 * create is a static factory that just calls the constructor.
 */
package com.zenmeza.neihan.ui.base;

import com.zenmeza.neihan.data.network.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger injector: injects the BaseActivity members first, then apiService.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final MembersInjector<BaseActivity> baseInjector;

  private final Provider<ApiService> apiServiceProvider;

  public MainActivity_MembersInjector(MembersInjector<BaseActivity> baseInjector,
      Provider<ApiService> apiServiceProvider) {
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // A null target fails at once with an explicit message instead of at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base members come first, so BaseActivity's fields are set before apiService.
    baseInjector.injectMembers(instance);
    instance.apiService = apiServiceProvider.get();
  }

  public static MembersInjector<MainActivity> create(MembersInjector<BaseActivity> baseInjector,
      Provider<ApiService> apiServiceProvider) {
    return new MainActivity_MembersInjector(baseInjector, apiServiceProvider);
  }
}
