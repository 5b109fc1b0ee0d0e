/*
 * Fills LoginActivity's injected fields: first those of BaseActivity through the parent injector,
 * then apiService from its provider.
 */
package com.zenmeza.neihan.ui.login;

import com.zenmeza.neihan.data.network.ApiService;
import com.zenmeza.neihan.ui.base.BaseActivity;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector {
  private final MembersInjector<BaseActivity> parentInjector;
  private final Provider<ApiService> apiServiceProvider;

  @Override
  public void injectMembers(Object instance) {
    // The cast throws ClassCastException for anything other than a LoginActivity.
    injectLoginActivity((LoginActivity) instance);
  }

  public LoginActivity_MembersInjector(MembersInjector<BaseActivity> parentInjector, Provider<ApiService> apiServiceProvider) {
    // These asserts only check anything when the JVM runs with assertions enabled.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  public void injectLoginActivity(LoginActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Parent fields are injected before apiService, following the class hierarchy.
    parentInjector.injectMembers(instance);
    instance.apiService = apiServiceProvider.get();
  }

  /**
   * Builds the injector exactly as the constructor does.
   */
  public static MembersInjector<LoginActivity> create(MembersInjector<BaseActivity> parentInjector, Provider<ApiService> apiServiceProvider) {
    return new LoginActivity_MembersInjector(parentInjector, apiServiceProvider);
  }
}
