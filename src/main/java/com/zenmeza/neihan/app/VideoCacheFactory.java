/*
 * Supplies the HttpProxyCacheServer by giving the Application to the module's
 * provideProxyCacheServer.
 */
package com.zenmeza.neihan.app;

import android.app.Application;

import com.danikula.videocache.HttpProxyCacheServer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoCacheFactory
        implements Factory<HttpProxyCacheServer> {
        private final AppModule module;
  private final Provider<Application> application;

  @Override
  public HttpProxyCacheServer get() {
    return provideVideoCache();
  }

  public VideoCacheFactory(AppModule module, Provider<Application> application) {
    assert module != null;
    this.module = module;
    assert application != null;
    this.application = application;
  }

  /**
   * Takes the Application rather than a plain Context. AppComponentImpl wraps this factory in
   * DoubleCheck, so one server is shared by the offline cache and the video views. A null return
   * throws NullPointerException.
   */
  public HttpProxyCacheServer provideVideoCache() {
    HttpProxyCacheServer proxyCacheServer = module.provideProxyCacheServer(application.get());
    if (proxyCacheServer == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return proxyCacheServer;
  }

  public static Factory<HttpProxyCacheServer> create(AppModule module, Provider<Application> application) {
    return new VideoCacheFactory(module, application);
  }
}
