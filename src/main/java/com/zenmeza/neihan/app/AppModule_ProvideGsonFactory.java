/*
 * Wraps the module's provideGson so the graph can ask for the configured Gson, and refuses a null
 * result.
 */
package com.zenmeza.neihan.app;

import com.google.gson.Gson;

import dagger.internal.Factory;

/**
 * Supplies the Gson from the module's provideGson. It takes no other inputs.
 */
public final class AppModule_ProvideGsonFactory
        implements Factory<Gson> {
        private final AppModule module;

  @Override
  public Gson get() {
    return provideGson();
  }

  public AppModule_ProvideGsonFactory(AppModule module) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  public Gson provideGson() {
    // The module is called on every get().
    Gson value = module.provideGson();
    if (value == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return value;
  }

  /**
   * Used to build the factory; its only input is the module.
   */
  public static Factory<Gson> create(AppModule module) {
    return new AppModule_ProvideGsonFactory(module);
  }
}
