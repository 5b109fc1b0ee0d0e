package com.zenmeza.neihan.ui.post.view;

import android.support.percent.PercentRelativeLayout;

import com.zenmeza.neihan.service.OfflineCache;
import com.zenmeza.neihan.util.PreferencesReader;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Injects ImageItemView's two fields after its PercentRelativeLayout members. Any other object
 * passed to injectMembers throws ClassCastException.
 */
public final class ImageItemViewInjector implements MembersInjector {

    private final MembersInjector<PercentRelativeLayout> parentProvider;
    private final Provider<PreferencesReader> loaderProvider;
    private final Provider<OfflineCache> serviceProvider;

    @Override
    public void injectMembers(Object o) {
        injectView((ImageItemView) o);
    }

    public ImageItemViewInjector(
            MembersInjector<PercentRelativeLayout> parentProvider,
            Provider<PreferencesReader> loaderProvider,
            Provider<OfflineCache> serviceProvider) {

        // These asserts run only with assertions enabled. Otherwise a null provider shows up on
        // the first injection.
        assert parentProvider != null;
        this.parentProvider = parentProvider;
        assert loaderProvider != null;
        this.loaderProvider = loaderProvider;
        assert serviceProvider != null;
        this.serviceProvider = serviceProvider;
    }

    public void injectView(ImageItemView view) {
        // A null view is rejected before any provider is touched.
        if (view == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        parentProvider.injectMembers(view);
        view.settings = loaderProvider.get();
        view.mediaCacheService = serviceProvider.get();
    }

    public static MembersInjector<ImageItemView> create(
            MembersInjector<PercentRelativeLayout> parentProvider,
            Provider<PreferencesReader> loaderProvider,
            Provider<OfflineCache> serviceProvider) {
        return new ImageItemViewInjector(parentProvider, loaderProvider, serviceProvider);
    }
}
