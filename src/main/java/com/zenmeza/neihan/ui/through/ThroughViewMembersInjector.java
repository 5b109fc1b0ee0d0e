package com.zenmeza.neihan.ui.through;

import android.widget.RelativeLayout;

import com.zenmeza.neihan.data.network.ApiService;
import com.zenmeza.neihan.service.OfflineStore;

/**
 * Fills a ThroughView in place: the members it inherits from RelativeLayout go first, then its own
 * two fields.
 */
public final class ThroughViewMembersInjector implements dagger.MembersInjector<ThroughView> {
  private final dagger.MembersInjector<RelativeLayout> viewProvider;
  private final javax.inject.Provider<ApiService> dataManagerProvider;
  private final javax.inject.Provider<OfflineStore> serviceProvider;

  public ThroughViewMembersInjector(dagger.MembersInjector<RelativeLayout> viewProvider,
                                    javax.inject.Provider<ApiService> dataManagerProvider,
                                    javax.inject.Provider<OfflineStore> serviceProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider surfaces at
    // the first injection.
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public void injectMembers(ThroughView instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    viewProvider.injectMembers(instance);
    // Each injection calls get() again, so provider scoping decides whether instances are shared.
    instance.repository = dataManagerProvider.get();
    instance.networkState = serviceProvider.get();
  }

  public static dagger.MembersInjector<ThroughView> create(
      dagger.MembersInjector<RelativeLayout> viewProvider,
      javax.inject.Provider<ApiService> dataManagerProvider,
      javax.inject.Provider<OfflineStore> serviceProvider) {
    return new ThroughViewMembersInjector(viewProvider, dataManagerProvider, serviceProvider);
  }
}
