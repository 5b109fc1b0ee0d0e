/*
 * Supplies the OfflineStore by passing the current Gson and OfflineCache from their providers to
 * the module's provideDataService.
 */
package com.zenmeza.neihan.app;

import com.google.gson.Gson;

import com.zenmeza.neihan.service.OfflineCache;
import com.zenmeza.neihan.service.OfflineStore;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Keeps no instance itself. AppComponentImpl wraps it in DoubleCheck, so only the first get
 * reaches the module.
 */
public final class DataServiceFactory
        implements Factory<OfflineStore> {
        private final AppModule module;
  private final Provider<Gson> gson;
  private final Provider<OfflineCache> downloadService;

  @Override
  public OfflineStore get() {
    return provideDataService();
  }

  public DataServiceFactory(
      AppModule module,
      Provider<Gson> gson,
      Provider<OfflineCache> downloadService) {
    assert module != null;
    this.module = module;
    assert gson != null;
    this.gson = gson;
    assert downloadService != null;
    this.downloadService = downloadService;
  }

  /**
   * Each call fetches both dependencies, which may build them, and then calls the module. A null
   * result becomes a NullPointerException instead of reaching an injected field.
   */
  public OfflineStore provideDataService() {
    OfflineStore offlineStore =
        module.provideDataService(gson.get(), downloadService.get());
    if (offlineStore == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return offlineStore;
  }

  public static Factory<OfflineStore> create(
      AppModule module,
      Provider<Gson> gson,
      Provider<OfflineCache> downloadService) {
    return new DataServiceFactory(module, gson, downloadService);
  }
}
