/*
 * Supplies a PreferencesReader that the module builds from the SharedPreferences provider's
 * current value.
 */
package com.zenmeza.neihan.app;

import android.content.SharedPreferences;

import com.zenmeza.neihan.util.PreferencesReader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferenceHelperFactory
        implements Factory<PreferencesReader> {
        private final AppModule module;
  private final Provider<SharedPreferences> preferences;

  @Override
  public PreferencesReader get() {
    return providePreferenceHelper();
  }

  public PreferenceHelperFactory(AppModule module, Provider<SharedPreferences> preferences) {
    assert module != null;
    this.module = module;
    assert preferences != null;
    this.preferences = preferences;
  }

  /**
   * Reading the provider here means the first request for the reader also creates
   * SharedPreferences, and the Context beneath it, if they do not exist yet. If the module returns
   * null, a NullPointerException is thrown.
   */
  public PreferencesReader providePreferenceHelper() {
    PreferencesReader preferencesHelper = module.providePreferenceHelper(preferences.get());
    if (preferencesHelper == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return preferencesHelper;
  }

  public static Factory<PreferencesReader> create(
          AppModule module, Provider<SharedPreferences> preferences) {
    return new PreferenceHelperFactory(module, preferences);
  }
}
