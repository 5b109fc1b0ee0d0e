/*
 * A Dagger MembersInjector for GifVideoItemView. create builds it from one supertype injector and
 * four providers. injectView first runs the RelativeLayout injector on the view, then assigns the
 * video proxy cache server, offline cache, preferences reader and OkHttp client. Those fields are
 * written directly, so they must stay visible to this package.
 */
package com.zenmeza.neihan.ui.post.view;

import android.widget.RelativeLayout;

import com.zenmeza.neihan.service.OfflineCache;
import com.zenmeza.neihan.util.PreferencesReader;

import dagger.MembersInjector;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class GifVideoItemViewInjector implements MembersInjector {

    /**
     * Fills the fields GifVideoItemView inherits from RelativeLayout before this injector sets its
     * own.
     */
    private final MembersInjector<RelativeLayout> relativeLayoutInjector;
    private final Provider<com.danikula.videocache.HttpProxyCacheServer> videoCacheProvider;
    private final Provider<OfflineCache> serviceProvider;
    private final Provider<PreferencesReader> settingsProvider;
    private final Provider<OkHttpClient> okHttpProvider;

    @Override
    public void injectMembers(Object o) {
        // Takes a raw Object, so anything other than a GifVideoItemView fails here with
        // ClassCastException.
        injectView((GifVideoItemView) o);
    }

    /**
     * Asserts run only when Java assertions are enabled; otherwise a null provider is stored and
     * fails later at get.
     */
    public GifVideoItemViewInjector(
            MembersInjector<RelativeLayout> relativeLayoutInjector,
            Provider<com.danikula.videocache.HttpProxyCacheServer> videoCacheProvider,
            Provider<OfflineCache> serviceProvider,
            Provider<PreferencesReader> settingsProvider,
            Provider<OkHttpClient> okHttpProvider) {

        assert relativeLayoutInjector != null;
        this.relativeLayoutInjector = relativeLayoutInjector;
        assert videoCacheProvider != null;
        this.videoCacheProvider = videoCacheProvider;
        assert serviceProvider != null;
        this.serviceProvider = serviceProvider;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
        assert okHttpProvider != null;
        this.okHttpProvider = okHttpProvider;
    }

    public void injectView(GifVideoItemView view) {
        if (view == null) {
            // The explicit check turns a null view into an exception with a clear message before
            // any provider is touched.
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Supertype members go first, in the same order as the class hierarchy.
        relativeLayoutInjector.injectMembers(view);
        // Each get runs once per injected view, so whether views share an instance depends on how
        // the provider is scoped.
        view.proxyServer = videoCacheProvider.get();
        view.mediaCacheService = serviceProvider.get();
        view.settings = settingsProvider.get();
        view.httpClient = okHttpProvider.get();
    }

    public static MembersInjector<GifVideoItemView> create(
            MembersInjector<RelativeLayout> relativeLayoutInjector,
            Provider<com.danikula.videocache.HttpProxyCacheServer> videoCacheProvider,
            Provider<OfflineCache> serviceProvider,
            Provider<PreferencesReader> settingsProvider,
            Provider<OkHttpClient> okHttpProvider) {
        return new GifVideoItemViewInjector(relativeLayoutInjector, videoCacheProvider, serviceProvider, settingsProvider, okHttpProvider);
    }
}
