/*
 * Injects a PostDetailAdapter's fields through Dagger's MembersInjector contract: injectMembers
 * first runs the injector for AutoLoadAdapter's fields, then sets commentService from the
 * ApiService provider. The static create method builds the same object as the constructor.
 */
package com.zenmeza.neihan.ui.postDetail;

import com.zenmeza.neihan.ui.autoloadadapter.AutoLoadAdapter;
import com.zenmeza.neihan.data.network.ApiService;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PostDetailAdapter_MembersInjector implements MembersInjector<PostDetailAdapter> {
    private final MembersInjector<AutoLoadAdapter> membersInjector;

    private final Provider<ApiService> dataSourceProvider;

    public PostDetailAdapter_MembersInjector(
            MembersInjector<AutoLoadAdapter> membersInjector,
            Provider<ApiService> dataSourceProvider) {
        // Java asserts run only with the -ea flag, so by default a null argument is stored and
        // fails only when injectMembers uses it.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert dataSourceProvider != null;
        this.dataSourceProvider = dataSourceProvider;
    }

    @Override
    public void injectMembers(PostDetailAdapter instance) {
        // The null check runs before any injection, so a null instance leaves nothing
        // half-injected.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The AutoLoadAdapter fields are filled first, then the one field this subclass adds.
        membersInjector.injectMembers(instance);
        instance.commentService = dataSourceProvider.get();
    }

    public static MembersInjector<PostDetailAdapter> create(
            MembersInjector<AutoLoadAdapter> membersInjector,
            Provider<ApiService> dataSourceProvider) {
        return new PostDetailAdapter_MembersInjector(membersInjector, dataSourceProvider);
    }
}
