/*
 * Supplies the OkHttpClient built by the module's provideNoCacheOkHttpClient, which needs nothing
 * besides the module.
 */
package com.zenmeza.neihan.app;

import dagger.internal.Factory;

import okhttp3.OkHttpClient;

public final class OkHttpClientFactory
        implements Factory<OkHttpClient> {
        private final AppModule module;

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient();
  }

  public OkHttpClientFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * Calls the module anew on every use. The single shared client comes from the DoubleCheck
   * wrapper in AppComponentImpl. A null result throws.
   */
  public OkHttpClient provideOkHttpClient() {
    OkHttpClient okHttpClient = module.provideNoCacheOkHttpClient();
    if (okHttpClient == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return okHttpClient;
  }

  public static Factory<OkHttpClient> create(AppModule module) {
    return new OkHttpClientFactory(module);
  }
}
