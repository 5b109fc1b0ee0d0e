/*
 * Wraps the module's provideOkHttpClient so the graph can ask for the cached, token-sending
 * client. The Application is obtained from its provider each time get() runs, and a null client is
 * refused.
 */
package com.zenmeza.neihan.app;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Supplies the cached API client from the module's provideOkHttpClient. The Application is read
 * from its provider only when get() runs.
 */
public final class AppModule_ProvideOkHttpClientFactory
        implements Factory<OkHttpClient> {
        private final AppModule module;
  private final Provider<Application> application;

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient();
  }

  public AppModule_ProvideOkHttpClientFactory(AppModule module, Provider<Application> application) {
    // Checked only when assertions are enabled, so null arguments may otherwise pass and fail
    // later, inside get().
    assert module != null;
    this.module = module;
    assert application != null;
    this.application = application;
  }

  public OkHttpClient provideOkHttpClient() {
    // The Application is needed for its cache directory; each call asks both the provider and the
    // module again.
    OkHttpClient okHttpClient = module.provideOkHttpClient(application.get());
    // A null client becomes a NullPointerException here, instead of failing in Retrofit or in a
    // caller.
    if (okHttpClient == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return okHttpClient;
  }

  public static Factory<OkHttpClient> create(AppModule module, Provider<Application> application) {
    return new AppModule_ProvideOkHttpClientFactory(module, application);
  }
}
