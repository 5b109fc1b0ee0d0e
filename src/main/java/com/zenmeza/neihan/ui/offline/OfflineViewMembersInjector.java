/*
 * Injects an OfflineView's fields. It first lets the FrameLayout injector fill the inherited
 * members, then assigns one value from each provider to apiService and offlineStore. The static
 * create factory and the constructor only store the three collaborators for later use.
 */
package com.zenmeza.neihan.ui.offline;

import android.widget.FrameLayout;

import com.zenmeza.neihan.data.network.ApiService;
import com.zenmeza.neihan.service.OfflineStore;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class OfflineViewMembersInjector implements MembersInjector<OfflineView> {
  private final MembersInjector<FrameLayout> baseInjector;

  private final Provider<ApiService> dataProvider;

  private final Provider<OfflineStore> serviceProvider;

  public OfflineViewMembersInjector(
      MembersInjector<FrameLayout> baseInjector,
      Provider<ApiService> dataProvider,
      Provider<OfflineStore> serviceProvider) {
    // These asserts act only when assertions are enabled; otherwise a null collaborator is stored
    // and first fails inside injectMembers.
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert dataProvider != null;
    this.dataProvider = dataProvider;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public void injectMembers(OfflineView instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members are filled before the OfflineView's own two fields, following the class
    // hierarchy from base to subclass.
    baseInjector.injectMembers(instance);
    instance.apiService = dataProvider.get();
    instance.offlineStore = serviceProvider.get();
  }

  public static MembersInjector<OfflineView> create(
      MembersInjector<FrameLayout> baseInjector,
      Provider<ApiService> dataProvider,
      Provider<OfflineStore> serviceProvider) {
    return new OfflineViewMembersInjector(baseInjector, dataProvider, serviceProvider);
  }
}
