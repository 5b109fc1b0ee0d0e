package com.zenmeza.neihan.ui.post.view;

import android.widget.RelativeLayout;

import com.zenmeza.neihan.service.OfflineCache;
import com.zenmeza.neihan.util.PreferencesReader;

import dagger.MembersInjector;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Fills GifVideoItemView's injected fields. With the raw MembersInjector type, injectMembers
 * casts, so any other object throws ClassCastException.
 */
public final class GifVideoItemViewInjector implements MembersInjector {

    private final MembersInjector<RelativeLayout> parentProvider;
    private final Provider<com.danikula.videocache.HttpProxyCacheServer> videoCacheProvider;
    private final Provider<OfflineCache> serviceProvider;
    private final Provider<PreferencesReader> loaderProvider;
    private final Provider<OkHttpClient> okHttpProvider;

    @Override
    public void injectMembers(Object o) {
        injectView((GifVideoItemView) o);
    }

    public GifVideoItemViewInjector(
            MembersInjector<RelativeLayout> parentProvider,
            Provider<com.danikula.videocache.HttpProxyCacheServer> videoCacheProvider,
            Provider<OfflineCache> serviceProvider,
            Provider<PreferencesReader> loaderProvider,
            Provider<OkHttpClient> okHttpProvider) {

        // Java assertions are off unless enabled, so a null provider usually passes here and fails
        // only later in injectView.
        assert parentProvider != null;
        this.parentProvider = parentProvider;
        assert videoCacheProvider != null;
        this.videoCacheProvider = videoCacheProvider;
        assert serviceProvider != null;
        this.serviceProvider = serviceProvider;
        assert loaderProvider != null;
        this.loaderProvider = loaderProvider;
        assert okHttpProvider != null;
        this.okHttpProvider = okHttpProvider;
    }

    public void injectView(GifVideoItemView view) {
        if (view == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Parent members are injected first, then this class's four fields. Each get() runs once
        // per injection.
        parentProvider.injectMembers(view);
        view.proxyServer = videoCacheProvider.get();
        view.mediaCacheService = serviceProvider.get();
        view.settings = loaderProvider.get();
        view.httpClient = okHttpProvider.get();
    }

    /**
     * Typed factory. It does what the constructor does, with no extra checks.
     */
    public static MembersInjector<GifVideoItemView> create(
            MembersInjector<RelativeLayout> parentProvider,
            Provider<com.danikula.videocache.HttpProxyCacheServer> videoCacheProvider,
            Provider<OfflineCache> serviceProvider,
            Provider<PreferencesReader> loaderProvider,
            Provider<OkHttpClient> okHttpProvider) {
        return new GifVideoItemViewInjector(parentProvider, videoCacheProvider, serviceProvider, loaderProvider, okHttpProvider);
    }
}
