/*
 * Wraps the module's provideApplication so the graph can ask for the Application, and refuses a
 * null result.
 */
package com.zenmeza.neihan.app;

import android.app.Application;

import dagger.internal.Factory;

/**
 * Supplies the Application from the module's provideApplication. It takes no other inputs.
 */
public final class AppModule_ProvideApplicationFactory
        implements Factory<Application> {
        private final AppModule module;

  @Override
  public Application get() {
    return provideApplication();
  }

  public AppModule_ProvideApplicationFactory(AppModule module) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  public Application provideApplication() {
    Application value = module.provideApplication();
    // A null Application raises a NullPointerException here, not in the code that receives it.
    if (value == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return value;
  }

  /**
   * Used to build the factory; its only input is the module.
   */
  public static Factory<Application> create(AppModule module) {
    return new AppModule_ProvideApplicationFactory(module);
  }
}
