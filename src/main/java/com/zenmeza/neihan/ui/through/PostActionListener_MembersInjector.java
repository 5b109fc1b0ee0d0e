/*
 * Injects the ApiService field into a PostActionListener from a Provider. It rejects a null target
 * with NullPointerException.
 */
package com.zenmeza.neihan.ui.through;

import com.zenmeza.neihan.data.network.ApiService;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PostActionListener_MembersInjector implements MembersInjector<PostActionListener> {
  private final Provider<ApiService> repositoryProvider;

  public PostActionListener_MembersInjector(Provider<ApiService> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<PostActionListener> create(Provider<ApiService> repositoryProvider) {
    return new PostActionListener_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(PostActionListener instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Asks the provider each time, so every injected listener receives whatever instance the
    // provider hands out.
    instance.repository = repositoryProvider.get();
  }
}
