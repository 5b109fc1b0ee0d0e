/*
 * Supplies SharedPreferences by passing the provider's Context to the module's
 * provideSharedPreferences.
 */
package com.zenmeza.neihan.app;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharedPreferencesFactory implements Factory<SharedPreferences>{
    private final AppModule module;

    private final Provider<Context> context;

    @Override
    public SharedPreferences get() {
        return provideSharedPreferences();
    }

    /**
     * Both arguments are checked only by assert. With assertions off, a null is kept and the
     * NullPointerException comes at the first get instead.
     */
    public SharedPreferencesFactory(AppModule module, Provider<Context> context) {
        assert module != null;
        this.module = module;
        assert context != null;
        this.context = context;
    }

    /**
     * Asks the module again on each call. One instance is kept only by AppComponentImpl's
     * DoubleCheck wrapper. A null result throws.
     */
    public SharedPreferences provideSharedPreferences() {
        SharedPreferences preferences = module.provideSharedPreferences(context.get());
        if (preferences == null) {
            throw new NullPointerException(
                    "Cannot return null from a non-@Nullable @Provides method");
        }
        return preferences;
    }

    public static Factory<SharedPreferences> create(
            AppModule module, Provider<Context> context) {
        return new SharedPreferencesFactory(module, context);
    }
}
