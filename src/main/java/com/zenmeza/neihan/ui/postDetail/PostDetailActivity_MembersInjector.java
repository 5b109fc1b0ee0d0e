/*
 * Injects a PostDetailActivity's fields through Dagger's MembersInjector contract: injectMembers
 * first runs the injector for BaseToolbarActivity's fields, then sets postService from the
 * ApiService provider. The static create method builds the same object as the constructor.
 */
package com.zenmeza.neihan.ui.postDetail;

import com.zenmeza.neihan.base.BaseToolbarActivity;
import com.zenmeza.neihan.data.network.ApiService;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PostDetailActivity_MembersInjector
    implements MembersInjector<PostDetailActivity> {
  private final MembersInjector<BaseToolbarActivity> membersInjector;

  private final Provider<ApiService> dataSourceProvider;

  public PostDetailActivity_MembersInjector(
      MembersInjector<BaseToolbarActivity> membersInjector,
      Provider<ApiService> dataSourceProvider) {
    // Java asserts run only with the -ea flag, so by default a null argument is stored and fails
    // only when injectMembers uses it.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public void injectMembers(PostDetailActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base class's fields are filled before the subclass field, so anything
    // BaseToolbarActivity receives is in place when postService is assigned.
    membersInjector.injectMembers(instance);
    // The provider is queried on each call, so whether activities share one ApiService depends on
    // how the provider was bound.
    instance.postService = dataSourceProvider.get();
  }

  public static MembersInjector<PostDetailActivity> create(
      MembersInjector<BaseToolbarActivity> membersInjector,
      Provider<ApiService> dataSourceProvider) {
    return new PostDetailActivity_MembersInjector(membersInjector, dataSourceProvider);
  }
}
