/*
 * Wraps the module's provideContext so the graph can ask for a Context, and refuses a null result.
 */
package com.zenmeza.neihan.app;

import android.content.Context;

import dagger.internal.Factory;

/**
 * Supplies the Context from the module's provideContext. It takes no other inputs.
 */
public final class AppModule_ProvideContextFactory
        implements Factory<Context> {
        private final AppModule module;

  @Override
  public Context get() {
    return provideContext();
  }

  public AppModule_ProvideContextFactory(AppModule module) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  public Context provideContext() {
    Context value = module.provideContext();
    // A null Context raises a NullPointerException here, with a message naming the rule it breaks.
    if (value == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return value;
  }

  /**
   * Used to build the factory; its only input is the module.
   */
  public static Factory<Context> create(AppModule module) {
    return new AppModule_ProvideContextFactory(module);
  }
}
