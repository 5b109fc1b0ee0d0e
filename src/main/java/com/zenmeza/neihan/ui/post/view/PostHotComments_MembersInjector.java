/*
 * Fills the injected fields of a PostHotComments view. injectMembers runs the LinearLayout
 * injector on the instance first, then stores an ApiService from the provider in postRepository.
 * create is a plain factory over the constructor.
 */
package com.zenmeza.neihan.ui.post.view;

import android.widget.LinearLayout;

import com.zenmeza.neihan.data.network.ApiService;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PostHotComments_MembersInjector implements MembersInjector<PostHotComments> {
  private final MembersInjector<LinearLayout> linearLayoutInjector;
  private final Provider<ApiService> repositoryProvider;

  public PostHotComments_MembersInjector(
      MembersInjector<LinearLayout> linearLayoutInjector,
      Provider<ApiService> repositoryProvider) {
    // These checks run only when assertions are enabled; otherwise a null argument is stored and
    // surfaces as a NullPointerException inside injectMembers.
    assert linearLayoutInjector != null;
    this.linearLayoutInjector = linearLayoutInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public void injectMembers(PostHotComments instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    linearLayoutInjector.injectMembers(instance);
    instance.postRepository = repositoryProvider.get();
  }

  public static MembersInjector<PostHotComments> create(
      MembersInjector<LinearLayout> linearLayoutInjector,
      Provider<ApiService> repositoryProvider) {
    return new PostHotComments_MembersInjector(linearLayoutInjector, repositoryProvider);
  }
}
