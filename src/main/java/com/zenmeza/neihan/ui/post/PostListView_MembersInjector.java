/*
 * Fills the two injected fields of PostListView for Dagger. injectMembers casts its argument and
 * calls injectFields, which first runs the FrameLayout-level injector and then takes a value from
 * each provider for postApi and offlineStore. create builds an injector over the three given
 * sources.
 */
package com.zenmeza.neihan.ui.post;

import android.widget.FrameLayout;

import com.zenmeza.neihan.data.network.ApiService;
import com.zenmeza.neihan.service.OfflineStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PostListView_MembersInjector implements MembersInjector {
    private final MembersInjector<FrameLayout> parentInjector;
    private final Provider<ApiService> postApiProvider;
    private final Provider<OfflineStore> offlineStoreProvider;

    @Override
    public void injectMembers(final Object instance) {
        injectFields((PostListView) instance);
    }

    public PostListView_MembersInjector(MembersInjector<FrameLayout> parentInjector, Provider<ApiService> postApiProvider,
                                        Provider<OfflineStore> offlineStoreProvider) {
        // These asserts check for nulls only when Java assertions are enabled; otherwise nulls are
        // stored as given.
        assert parentInjector != null;
        this.parentInjector = parentInjector;
        assert postApiProvider != null;
        this.postApiProvider = postApiProvider;
        assert offlineStoreProvider != null;
        this.offlineStoreProvider = offlineStoreProvider;
    }

    public void injectFields(PostListView instance) {
        // A null instance throws before any field is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            this.parentInjector.injectMembers(instance);
            // Fields are assigned directly, so they must stay non-private and in this package.
            instance.postApi = this.postApiProvider.get();
            instance.offlineStore = this.offlineStoreProvider.get();
        }
    }

    public static MembersInjector<PostListView> create(MembersInjector<FrameLayout> parentInjector, Provider<ApiService> postApiProvider, Provider<OfflineStore> offlineStoreProvider) {
        return new PostListView_MembersInjector(parentInjector, postApiProvider, offlineStoreProvider);
    }
}
