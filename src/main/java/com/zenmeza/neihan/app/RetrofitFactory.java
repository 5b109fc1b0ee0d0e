/*
 * Supplies Retrofit from the module, given the OkHttp client and Gson taken from their providers
 * at call time.
 */
package com.zenmeza.neihan.app;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitFactory
        implements Factory<Retrofit> {
        private final AppModule module;
  /**
   * In AppComponentImpl this is the cached client, not the no-cache one.
   */
  private final Provider<OkHttpClient> okHttpClient;
  private final Provider<Gson> gson;

  @Override
  public Retrofit get() {
    return provideRetrofit();
  }

  public RetrofitFactory(
      AppModule module, Provider<OkHttpClient> okHttpClient, Provider<Gson> gson) {
    assert module != null;
    this.module = module;
    assert okHttpClient != null;
    this.okHttpClient = okHttpClient;
    assert gson != null;
    this.gson = gson;
  }

  /**
   * Java evaluates arguments left to right, so the client is created before Gson when neither
   * exists yet. A null Retrofit throws NullPointerException rather than reaching ApiService.
   */
  public Retrofit provideRetrofit() {
    Retrofit retrofit = module.provideRetrofit(okHttpClient.get(), gson.get());
    if (retrofit == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return retrofit;
  }

  public static Factory<Retrofit> create(
      AppModule module, Provider<OkHttpClient> okHttpClient, Provider<Gson> gson) {
    return new RetrofitFactory(module, okHttpClient, gson);
  }
}
