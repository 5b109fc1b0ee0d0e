/*
 * Fills CheckContentActivity's injected fields: injectMembers casts its argument and calls
 * injectActivity, which runs the BaseActivity injector first and then stores a fresh
 * apiServiceProvider.get() result in apiService.
 */
package com.zenmeza.neihan.ui.checkContent;

import com.zenmeza.neihan.data.network.ApiService;
import com.zenmeza.neihan.ui.base.BaseActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CheckContentActivity_MembersInjector implements MembersInjector {
  private final MembersInjector<BaseActivity> baseInjector;

  private final Provider<ApiService> apiServiceProvider;

  @Override
  public void injectMembers(Object instance) {
    // Any other instance type fails the cast with a ClassCastException.
    injectActivity((CheckContentActivity) instance);
  }

  public CheckContentActivity_MembersInjector(MembersInjector<BaseActivity> baseInjector,
      Provider<ApiService> apiServiceProvider) {
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  public void injectActivity(CheckContentActivity activity) {
    // A null activity throws NullPointerException before any injection is attempted.
    if (activity == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    baseInjector.injectMembers(activity);
    activity.apiService = apiServiceProvider.get();
  }

  public static MembersInjector<CheckContentActivity> create(MembersInjector<BaseActivity> baseInjector,
      Provider<ApiService> apiServiceProvider) {
    return new CheckContentActivity_MembersInjector(baseInjector, apiServiceProvider);
  }
}
