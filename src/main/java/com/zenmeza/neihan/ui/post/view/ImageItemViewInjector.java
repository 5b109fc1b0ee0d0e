/*
 * A Dagger MembersInjector for ImageItemView. create builds it from a PercentRelativeLayout
 * injector and two providers. injectView runs the supertype injector first, then sets the
 * preferences reader and the offline cache on the view's package-visible fields.
 */
package com.zenmeza.neihan.ui.post.view;

import android.support.percent.PercentRelativeLayout;

import com.zenmeza.neihan.service.OfflineCache;
import com.zenmeza.neihan.util.PreferencesReader;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ImageItemViewInjector implements MembersInjector {

    private final MembersInjector<PercentRelativeLayout> percentRelativeLayoutInjector;
    private final Provider<PreferencesReader> settingsProvider;
    private final Provider<OfflineCache> serviceProvider;

    @Override
    public void injectMembers(Object o) {
        // Any argument that is not an ImageItemView throws ClassCastException.
        injectView((ImageItemView) o);
    }

    public ImageItemViewInjector(
            MembersInjector<PercentRelativeLayout> percentRelativeLayoutInjector,
            Provider<PreferencesReader> settingsProvider,
            Provider<OfflineCache> serviceProvider) {

        // These asserts are checked only when assertions are enabled.
        assert percentRelativeLayoutInjector != null;
        this.percentRelativeLayoutInjector = percentRelativeLayoutInjector;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
        assert serviceProvider != null;
        this.serviceProvider = serviceProvider;
    }

    public void injectView(ImageItemView view) {
        if (view == null) {
            // Rejects a null view before any provider is called.
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Inherited members are filled before the view's own fields.
        percentRelativeLayoutInjector.injectMembers(view);
        view.settings = settingsProvider.get();
        view.mediaCacheService = serviceProvider.get();
    }

    public static MembersInjector<ImageItemView> create(
            MembersInjector<PercentRelativeLayout> percentRelativeLayoutInjector,
            Provider<PreferencesReader> settingsProvider,
            Provider<OfflineCache> serviceProvider) {
        return new ImageItemViewInjector(percentRelativeLayoutInjector, settingsProvider, serviceProvider);
    }
}
