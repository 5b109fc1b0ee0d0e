/*
 * Fills PostItemView's injected repository field. injectMembers runs the FrameLayout injector on
 * the instance first, then stores an ApiService from the provider; create is a plain factory over
 * the constructor.
 */
package com.zenmeza.neihan.ui.post.view;

import android.widget.FrameLayout;

import com.zenmeza.neihan.data.network.ApiService;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PostItemView_MembersInjector implements MembersInjector<PostItemView> {
  private final MembersInjector<FrameLayout> frameLayoutInjector;
  private final Provider<ApiService> repositoryProvider;

  public PostItemView_MembersInjector(
      MembersInjector<FrameLayout> frameLayoutInjector,
      Provider<ApiService> repositoryProvider) {
    // Enforced only when assertions are enabled; otherwise a null provider fails later inside
    // injectMembers.
    assert frameLayoutInjector != null;
    this.frameLayoutInjector = frameLayoutInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public void injectMembers(PostItemView instance) {
    // A null instance fails here with an explicit message rather than inside the superclass
    // injector.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    frameLayoutInjector.injectMembers(instance);
    instance.repository = repositoryProvider.get();
  }

  public static MembersInjector<PostItemView> create(
      MembersInjector<FrameLayout> frameLayoutInjector,
      Provider<ApiService> repositoryProvider) {
    return new PostItemView_MembersInjector(frameLayoutInjector, repositoryProvider);
  }
}
