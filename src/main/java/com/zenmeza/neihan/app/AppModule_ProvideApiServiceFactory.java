/*
 * Wraps the module's provideApiService so the graph can ask for an ApiService on demand. The
 * Retrofit instance is obtained from its provider each time get() runs.
 */
package com.zenmeza.neihan.app;

import com.zenmeza.neihan.data.network.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Supplies the ApiService that the module creates from Retrofit. Retrofit is read from its
 * provider only when get() runs.
 */
public final class AppModule_ProvideApiServiceFactory
        implements Factory<ApiService> {
        private final AppModule module;
  private final Provider<Retrofit> retrofit;

  @Override
  public ApiService get() {
    return provideApiService();
  }

  public AppModule_ProvideApiServiceFactory(AppModule module, Provider<Retrofit> retrofit) {
    // A Java assert is checked only when assertions are enabled, so a null argument can otherwise
    // get past the constructor.
    assert module != null;
    this.module = module;
    assert retrofit != null;
    this.retrofit = retrofit;
  }

  public ApiService provideApiService() {
    // Each call asks the Retrofit provider and the module again.
    ApiService apiService = module.provideApiService(retrofit.get());
    // A null result becomes a NullPointerException here, instead of surfacing later at the point
    // where the service is used.
    if (apiService == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return apiService;
  }

  public static Factory<ApiService> create(AppModule module, Provider<Retrofit> retrofit) {
    return new AppModule_ProvideApiServiceFactory(module, retrofit);
  }
}
