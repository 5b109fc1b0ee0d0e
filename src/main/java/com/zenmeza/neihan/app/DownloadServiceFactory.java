/*
 * Supplies the OfflineCache by handing the Context and the video proxy cache server to the
 * module's provideVideoCache method.
 */
package com.zenmeza.neihan.app;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.zenmeza.neihan.service.OfflineCache;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadServiceFactory
        implements Factory<OfflineCache> {
        private final AppModule module;
  private final Provider<Context> context;
  private final Provider<HttpProxyCacheServer> videoCache;

  @Override
  public OfflineCache get() {
    return provideDownloadService();
  }

  /**
   * The asserts fire only when assertions are enabled. Otherwise a null provider is stored, and
   * the NullPointerException comes on the first get.
   */
  public DownloadServiceFactory(
      AppModule module, Provider<Context> context, Provider<HttpProxyCacheServer> videoCache) {
    assert module != null;
    this.module = module;
    assert context != null;
    this.context = context;
    assert videoCache != null;
    this.videoCache = videoCache;
  }

  /**
   * The video server is fetched here, so the first request for the offline cache also builds that
   * server if it does not exist yet. A null from the module throws NullPointerException.
   */
  public OfflineCache provideDownloadService() {
    OfflineCache offlineCache = module.provideVideoCache(context.get(), videoCache.get());
    if (offlineCache == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return offlineCache;
  }

  public static Factory<OfflineCache> create(
      AppModule module, Provider<Context> context, Provider<HttpProxyCacheServer> videoCache) {
    return new DownloadServiceFactory(module, context, videoCache);
  }
}
