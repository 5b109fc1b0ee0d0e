/*
 * Dagger members injector for ThroughView. create or the constructor stores one injector for the
 * RelativeLayout supertype and two providers. injectMembers first runs the supertype injector,
 * then fills the view's repository and offlineStore fields from the providers. Each injectMembers
 * call asks the providers again, so whether views share an instance depends on each provider.
 */
package com.zenmeza.neihan.ui.through;

import android.widget.RelativeLayout;

import com.zenmeza.neihan.data.network.ApiService;
import com.zenmeza.neihan.service.OfflineStore;

public final class ThroughViewMembersInjector implements dagger.MembersInjector<ThroughView> {
  private final dagger.MembersInjector<RelativeLayout> relativeLayoutInjector;
  private final javax.inject.Provider<ApiService> repositoryProvider;
  private final javax.inject.Provider<OfflineStore> offlineStoreProvider;

  public ThroughViewMembersInjector(dagger.MembersInjector<RelativeLayout> relativeLayoutInjector,
                                    javax.inject.Provider<ApiService> repositoryProvider,
                                    javax.inject.Provider<OfflineStore> offlineStoreProvider) {
    // These asserts check for null only when Java assertions are enabled; otherwise a null
    // argument is stored as is.
    assert relativeLayoutInjector != null;
    this.relativeLayoutInjector = relativeLayoutInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert offlineStoreProvider != null;
    this.offlineStoreProvider = offlineStoreProvider;
  }

  @Override
  public void injectMembers(ThroughView instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members go in first, then this class's own fields.
    relativeLayoutInjector.injectMembers(instance);
    instance.repository = repositoryProvider.get();
    instance.offlineStore = offlineStoreProvider.get();
  }

  public static dagger.MembersInjector<ThroughView> create(
      dagger.MembersInjector<RelativeLayout> relativeLayoutInjector,
      javax.inject.Provider<ApiService> repositoryProvider,
      javax.inject.Provider<OfflineStore> offlineStoreProvider) {
    return new ThroughViewMembersInjector(relativeLayoutInjector, repositoryProvider, offlineStoreProvider);
  }
}
