package com.zenmeza.neihan.ui.post;

import android.widget.FrameLayout;

import com.zenmeza.neihan.data.network.ApiService;
import com.zenmeza.neihan.service.OfflineStore;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the two injected fields of a PostListView after its parent type's members are injected.
 */
public final class PostListView_MembersInjector implements MembersInjector {
    private final MembersInjector<FrameLayout> parentInjector;
    private final Provider<ApiService> postApiProvider;
    private final Provider<OfflineStore> cacheServiceProvider;

    @Override
    public void injectMembers(final Object instance) {
        injectFields((PostListView) instance);
    }

    public PostListView_MembersInjector(MembersInjector<FrameLayout> parentInjector, Provider<ApiService> postApiProvider,
                                        Provider<OfflineStore> cacheServiceProvider) {
        // These checks only run when assertions are enabled; otherwise null providers pass
        // silently.
        assert parentInjector != null;
        this.parentInjector = parentInjector;
        assert postApiProvider != null;
        this.postApiProvider = postApiProvider;
        assert cacheServiceProvider != null;
        this.cacheServiceProvider = cacheServiceProvider;
    }

    public void injectFields(PostListView instance) {
        // A null instance is rejected with a NullPointerException before anything is injected.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Parent members first, then this class's fields, which are taken from the providers
            // on every call.
            this.parentInjector.injectMembers(instance);
            instance.postApi = this.postApiProvider.get();
            instance.cacheService = this.cacheServiceProvider.get();
        }
    }

    public static MembersInjector<PostListView> create(MembersInjector<FrameLayout> parentInjector, Provider<ApiService> postApiProvider, Provider<OfflineStore> cacheServiceProvider) {
        return new PostListView_MembersInjector(parentInjector, postApiProvider, cacheServiceProvider);
    }
}
