/*
 * Builds the app's object graph from one AppModule and hands those objects to Activities, views
 * and a service. initialize wires the module's factories into providers, most of them wrapped so
 * each object is created on first request and then reused. It also builds one members injector for
 * each injectable type from those providers. Each inject method passes its target to the matching
 * injector, which fills that target's injected fields, while the three getters return the shared
 * instances directly. Instances are created only through Builder, which requires a module.
 */
package com.zenmeza.neihan.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;
import com.zenmeza.neihan.data.network.ApiService;
import com.zenmeza.neihan.service.OfflineCache;
import com.zenmeza.neihan.service.OfflineIntentService;
import com.zenmeza.neihan.service.OfflineIntentService_MembersInjector;
import com.zenmeza.neihan.service.OfflineStore;
import com.zenmeza.neihan.ui.base.HomeActivity;
import com.zenmeza.neihan.ui.base.HomeActivity_MembersInjector;
import com.zenmeza.neihan.ui.base.MainActivity;
import com.zenmeza.neihan.ui.base.MainActivity_MembersInjector;
import com.zenmeza.neihan.ui.checkContent.CheckContentActivity;
import com.zenmeza.neihan.ui.checkContent.CheckContentActivity_MembersInjector;
import com.zenmeza.neihan.ui.login.LoginActivity;
import com.zenmeza.neihan.ui.login.LoginActivity_MembersInjector;
import com.zenmeza.neihan.ui.offline.OfflineView;
import com.zenmeza.neihan.ui.offline.OfflineViewMembersInjector;
import com.zenmeza.neihan.ui.offlineText.OfflineTextActivity;
import com.zenmeza.neihan.ui.post.PostListView;
import com.zenmeza.neihan.ui.post.PostListView_MembersInjector;
import com.zenmeza.neihan.ui.post.view.GifVideoItemView;
import com.zenmeza.neihan.ui.post.view.GifVideoItemViewInjector;
import com.zenmeza.neihan.ui.post.view.ImageItemView;
import com.zenmeza.neihan.ui.post.view.ImageItemViewInjector;
import com.zenmeza.neihan.ui.post.view.PostHotComments;
import com.zenmeza.neihan.ui.post.view.PostHotComments_MembersInjector;
import com.zenmeza.neihan.ui.post.view.PostItemView;
import com.zenmeza.neihan.ui.post.view.PostItemView_MembersInjector;
import com.zenmeza.neihan.ui.post.view.VideoItemView;
import com.zenmeza.neihan.ui.post.view.PostVideoView;
import com.zenmeza.neihan.ui.post.view.PostVideoView_MembersInjector;
import com.zenmeza.neihan.ui.post.view.VideoItemView_JCPlayer;
import com.zenmeza.neihan.ui.post.view.VideoItemView_JCPlayer_MembersInjector;
import com.zenmeza.neihan.ui.post.view.VideoItemView_MembersInjector;
import com.zenmeza.neihan.ui.postDetail.PostDetailActivity;
import com.zenmeza.neihan.ui.postDetail.PostDetailActivity_MembersInjector;
import com.zenmeza.neihan.ui.postDetail.PostDetailAdapter;
import com.zenmeza.neihan.ui.postDetail.PostDetailAdapter_MembersInjector;
import com.zenmeza.neihan.ui.through.PostActionListener;
import com.zenmeza.neihan.ui.through.PostActionListener_MembersInjector;
import com.zenmeza.neihan.ui.through.ThroughView;
import com.zenmeza.neihan.ui.through.ThroughViewMembersInjector;
import com.zenmeza.neihan.util.PreferencesReader;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Every field is assigned once, in initialize, during construction, so all of them are set before
 * any inject or getter call can run.
 */
public final class AppComponentImpl implements AppComponent {
  private Provider<Gson> gsonProvider;

  private Provider<Context> contextProvider;

  private Provider<Application> applicationProvider;

  private Provider<HttpProxyCacheServer> videoCacheProvider;

  private Provider<OfflineCache> offlineCacheProvider;

  private Provider<OfflineStore> offlineStoreProvider;

  private Provider<SharedPreferences> sharedPreferencesProvider;

  private Provider<PreferencesReader> preferencesReaderProvider;

  /**
   * Built by the module's provideOkHttpClient with the Application. It feeds Retrofit and the
   * offline service, unlike the no-cache client.
   */
  private Provider<OkHttpClient> cachedOkHttpClientProvider;

  private Provider<Retrofit> retrofitProvider;

  private Provider<ApiService> apiServiceProvider;

  private MembersInjector<MainActivity> mainActivityInjector;

  private MembersInjector<HomeActivity> homeActivityInjector;

  private MembersInjector<ThroughView> throughViewInjector;

  private MembersInjector<PostListView> postListViewInjector;

  private MembersInjector<OfflineView> offlineViewInjector;

  private MembersInjector<LoginActivity> loginActivityInjector;

  private MembersInjector<PostDetailActivity> postDetailActivityInjector;

  private MembersInjector<PostDetailAdapter> postDetailAdapterInjector;

  private MembersInjector<PostActionListener> postActionListenerInjector;

  private MembersInjector<VideoItemView> videoItemViewInjector;

  private Provider<OkHttpClient> noCacheOkHttpClientProvider;

  private MembersInjector<PostVideoView> postVideoViewInjector;

  private MembersInjector<PostItemView> postItemViewInjector;

  private MembersInjector<OfflineIntentService> offlineIntentServiceInjector;

  private MembersInjector<GifVideoItemView> gifVideoItemViewInjector;

  private MembersInjector<CheckContentActivity> checkContentActivityInjector;

  private MembersInjector<PostHotComments> postHotCommentsInjector;

  private MembersInjector<VideoItemView_JCPlayer> videoItemViewJCPlayerInjector;

  /**
   * Private, so instances come only from Builder.build, which has already rejected a missing
   * module. The assert runs only when assertions are enabled.
   */
  private AppComponentImpl(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder create() {
    return new Builder();
  }

  /**
   * Order matters here. Each create call captures the provider fields as they stand at that
   * moment, so a provider must be assigned before any line that passes it on; moving a line above
   * its dependency would hand the factory null. The chains are Application to video cache to
   * offline cache to offline store, Context to SharedPreferences to PreferencesReader, and
   * Application to OkHttp client to Retrofit to ApiService.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // DoubleCheck.provider keeps the first object the wrapped factory returns and gives that same
    // object on every later get. Each of these is therefore one shared instance, and none is built
    // until first requested.
    this.gsonProvider =
            DoubleCheck.provider(AppModule_ProvideGsonFactory.create(builder.appModule));
    this.contextProvider =
            DoubleCheck.provider(AppModule_ProvideContextFactory.create(builder.appModule));
    this.applicationProvider =
            DoubleCheck.provider(AppModule_ProvideApplicationFactory.create(builder.appModule));
    this.videoCacheProvider =
            DoubleCheck.provider(VideoCacheFactory.create(builder.appModule, applicationProvider));
    this.offlineCacheProvider =
            DoubleCheck.provider(DownloadServiceFactory.create(
                    builder.appModule, contextProvider, videoCacheProvider));
    // The offline store needs Gson and the offline cache. Requesting it first therefore also
    // creates the cache and, through it, the video proxy server.
    this.offlineStoreProvider =
            DoubleCheck.provider(DataServiceFactory.create(
                    builder.appModule, gsonProvider, offlineCacheProvider));
    // SharedPreferences are built from the Context provider, not the Application one.
    this.sharedPreferencesProvider =
            DoubleCheck.provider(SharedPreferencesFactory.create(builder.appModule, contextProvider));
    this.preferencesReaderProvider =
            DoubleCheck.provider(PreferenceHelperFactory.create(builder.appModule, sharedPreferencesProvider));
    this.cachedOkHttpClientProvider =
            DoubleCheck.provider(
                    AppModule_ProvideOkHttpClientFactory.create(
                            builder.appModule, applicationProvider));
    this.retrofitProvider =
            DoubleCheck.provider(
                    RetrofitFactory.create(
                            builder.appModule, cachedOkHttpClientProvider, gsonProvider));
    // The first request for ApiService builds, in turn, the cached OkHttp client, Gson and
    // Retrofit if they do not exist yet.
    this.apiServiceProvider =
            DoubleCheck.provider(
                    AppModule_ProvideApiServiceFactory.create(builder.appModule, retrofitProvider));
    // Each members injector gets MembersInjectors.noOp() as its first argument, which injects
    // nothing for supertypes. It then gets the providers for the fields it fills.
    this.mainActivityInjector =
            MainActivity_MembersInjector.create(
                    MembersInjectors.noOp(), apiServiceProvider);
    this.homeActivityInjector =
            HomeActivity_MembersInjector.create(
                    MembersInjectors.noOp(), apiServiceProvider, offlineStoreProvider);
    this.throughViewInjector =
            ThroughViewMembersInjector.create(
                    MembersInjectors.noOp(), apiServiceProvider, offlineStoreProvider);
    this.postListViewInjector =
            PostListView_MembersInjector.create(
                    MembersInjectors.noOp(), apiServiceProvider, offlineStoreProvider);
    this.offlineViewInjector =
            OfflineViewMembersInjector.create(
                    MembersInjectors.noOp(), apiServiceProvider, offlineStoreProvider);
    this.loginActivityInjector =
            LoginActivity_MembersInjector.create(
                    MembersInjectors.noOp(), apiServiceProvider);
    this.postDetailActivityInjector =
            PostDetailActivity_MembersInjector.create(
                    MembersInjectors.noOp(), apiServiceProvider);
    this.postDetailAdapterInjector =
            PostDetailAdapter_MembersInjector.create(
                    MembersInjectors.noOp(), apiServiceProvider);
    // Built from the ApiService provider alone, with no supertype injector argument, unlike every
    // other injector here.
    this.postActionListenerInjector =
            PostActionListener_MembersInjector.create(apiServiceProvider);
    // VideoItemView and VideoItemView_JCPlayer get the same three providers. PostVideoView gets
    // those three plus the no-cache client.
    this.videoItemViewInjector =
            VideoItemView_MembersInjector.create(
                    MembersInjectors.noOp(),
                    offlineCacheProvider,
                    preferencesReaderProvider,
                    videoCacheProvider);
    // Must be assigned before the two injectors below that take it. Only PostVideoView and
    // GifVideoItemView receive this client.
    this.noCacheOkHttpClientProvider =
            DoubleCheck.provider(OkHttpClientFactory.create(builder.appModule));
    this.postVideoViewInjector =
            PostVideoView_MembersInjector.create(
                    MembersInjectors.noOp(),
                    offlineCacheProvider,
                    preferencesReaderProvider,
                    videoCacheProvider,
                    noCacheOkHttpClientProvider);
    this.imageItemViewInjector =
            ImageItemViewInjector.create(
                    MembersInjectors.noOp(),
                    preferencesReaderProvider,
                    offlineCacheProvider);
    this.postItemViewInjector =
            PostItemView_MembersInjector.create(MembersInjectors.noOp(), apiServiceProvider);
    // The offline service is the only target given Gson and the cached OkHttp client. It also gets
    // ApiService, the offline cache and the offline store.
    this.offlineIntentServiceInjector =
            OfflineIntentService_MembersInjector.create(
                    MembersInjectors.noOp(),
                    apiServiceProvider,
                    offlineCacheProvider,
                    gsonProvider,
                    offlineStoreProvider,
                    cachedOkHttpClientProvider);
    this.gifVideoItemViewInjector =
            GifVideoItemViewInjector.create(
                    MembersInjectors.noOp(),
                    videoCacheProvider,
                    offlineCacheProvider,
                    preferencesReaderProvider,
                    noCacheOkHttpClientProvider);
    this.checkContentActivityInjector =
            CheckContentActivity_MembersInjector.create(
                    MembersInjectors.noOp(), apiServiceProvider);

    this.postHotCommentsInjector =
            PostHotComments_MembersInjector.create(
                    MembersInjectors.noOp(), apiServiceProvider);
    this.videoItemViewJCPlayerInjector =
            VideoItemView_JCPlayer_MembersInjector.create(
                    MembersInjectors.noOp(),
                    offlineCacheProvider,
                    preferencesReaderProvider,
                    videoCacheProvider);
  }

  /**
   * The first call also builds SharedPreferences from the Context provider.
   */
  @Override
  public PreferencesReader getPreferenceHelper() {
    return preferencesReaderProvider.get();
  }

  @Override
  public ApiService getApiService() {
    return apiServiceProvider.get();
  }

  @Override
  public Gson getGson() {
    return gsonProvider.get();
  }

  /**
   * The target's injected fields stay unset until this runs, so it has to be called before the
   * target reads them.
   */
  @Override
  public void inject(MainActivity mainActivity) {
    mainActivityInjector.injectMembers(mainActivity);
  }

  @Override
  public void inject(HomeActivity homeActivity) {
    homeActivityInjector.injectMembers(homeActivity);
  }

  @Override
  public void inject(ThroughView throughView) {
    throughViewInjector.injectMembers(throughView);
  }

  @Override
  public void inject(PostListView postListView) {
    postListViewInjector.injectMembers(postListView);
  }

  @Override
  public void inject(OfflineView offlineView) {
    offlineViewInjector.injectMembers(offlineView);
  }

  @Override
  public void inject(LoginActivity loginActivity) {
    loginActivityInjector.injectMembers(loginActivity);
  }

  @Override
  public void inject(PostDetailActivity postDetailActivity) {
    postDetailActivityInjector.injectMembers(postDetailActivity);
  }

  @Override
  public void inject(PostDetailAdapter postDetailAdapter) {
    postDetailAdapterInjector.injectMembers(postDetailAdapter);
  }

  @Override
  public void inject(VideoItemView videoItemView) {
    videoItemViewInjector.injectMembers(videoItemView);
  }

  @Override
  public void inject(PostVideoView postVideoView) {
    postVideoViewInjector.injectMembers(postVideoView);
  }

  /**
   * Declared here among the methods but assigned in initialize like the rest, from the
   * PreferencesReader and offline cache providers.
   */
  private MembersInjector<ImageItemView> imageItemViewInjector;

  @Override
  public void inject(ImageItemView imageItemView) {
    imageItemViewInjector.injectMembers(imageItemView);
  }

  @Override
  public void inject(PostItemView postItemView) {
    postItemViewInjector.injectMembers(postItemView);
  }

  @Override
  public void inject(OfflineIntentService offlineIntentService) {
    offlineIntentServiceInjector.injectMembers(offlineIntentService);
  }

  /**
   * No injector field exists for OfflineTextActivity. The no-op injector sets nothing, so this
   * call leaves the activity unchanged.
   */
  @Override
  public void inject(OfflineTextActivity offlineTextActivity) {
    MembersInjectors.noOp().injectMembers(offlineTextActivity);
  }

  @Override
  public void inject(GifVideoItemView gifVideoItemView) {
    gifVideoItemViewInjector.injectMembers(gifVideoItemView);
  }

  @Override
  public void inject(CheckContentActivity checkContentActivity) {
    checkContentActivityInjector.injectMembers(checkContentActivity);
  }

  @Override
  public void inject(PostHotComments postHotComments) {
    postHotCommentsInjector.injectMembers(postHotComments);
  }

  @Override
  public void inject(VideoItemView_JCPlayer videoItemView_JCPlayer) {
    videoItemViewJCPlayerInjector.injectMembers(videoItemView_JCPlayer);
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    /**
     * Throws IllegalStateException if appModule was never called. Each build creates a new
     * component with its own separate set of cached instances.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException("appModule must be set");
      }
      return new AppComponentImpl(this);
    }

    /**
     * Rejects null at once with NullPointerException, so build can fail only for a module that was
     * never set. A second call replaces the earlier module, and this is returned for chaining.
     */
    public Builder appModule(AppModule appModule) {
      if (appModule == null) {
        throw new NullPointerException("appModule");
      }
      this.appModule = appModule;
      return this;
    }
  }
}
