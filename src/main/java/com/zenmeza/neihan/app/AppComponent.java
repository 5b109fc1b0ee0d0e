/*
 * Declares what the graph exposes: three shared services that can be fetched directly, and a set
 * of inject methods. Each inject method fills the injectable fields of the object passed to it, so
 * activities, views, the adapter and the service get their dependencies only once they call the
 * matching method; until then those fields stay null. AppModule's provider methods are where these
 * dependencies are built.
 */
package com.zenmeza.neihan.app;

import com.google.gson.Gson;
import com.zenmeza.neihan.data.network.ApiService;
import com.zenmeza.neihan.service.OfflineIntentService;
import com.zenmeza.neihan.ui.base.HomeActivity;
import com.zenmeza.neihan.ui.base.MainActivity;
import com.zenmeza.neihan.ui.checkContent.CheckContentActivity;
import com.zenmeza.neihan.ui.login.LoginActivity;
import com.zenmeza.neihan.ui.offline.OfflineView;
import com.zenmeza.neihan.ui.offlineText.OfflineTextActivity;
import com.zenmeza.neihan.ui.post.PostListView;
import com.zenmeza.neihan.ui.post.view.GifVideoItemView;
import com.zenmeza.neihan.ui.post.view.ImageItemView;
import com.zenmeza.neihan.ui.post.view.PostHotComments;
import com.zenmeza.neihan.ui.post.view.PostItemView;
import com.zenmeza.neihan.ui.post.view.VideoItemView;
import com.zenmeza.neihan.ui.post.view.PostVideoView;
import com.zenmeza.neihan.ui.post.view.VideoItemView_JCPlayer;
import com.zenmeza.neihan.ui.postDetail.PostDetailActivity;
import com.zenmeza.neihan.ui.postDetail.PostDetailAdapter;
import com.zenmeza.neihan.ui.through.ThroughView;
import com.zenmeza.neihan.util.PreferencesReader;

/**
 * The application's object graph (built by AppComponentImpl): shared services and the inject
 * methods that fill each injectable type's fields.
 */
public interface AppComponent {

    /**
     * The same helper that App.getPreferenceHelper returns; it reads the default
     * SharedPreferences.
     */
    PreferencesReader getPreferenceHelper();

    /**
     * The Retrofit client, which sends the stored JWT as a Bearer header once the user has logged
     * in.
     */
    ApiService getApiService();

    Gson getGson();

    /**
     * One overload per injectable type; the compile-time type of the argument picks the overload,
     * so a subclass is injected only with its parent's fields unless it has its own method.
     */
    void inject(MainActivity mainActivity);

    void inject(HomeActivity homeActivity);

    void inject(ThroughView throughView);

    void inject(PostListView postListView);

    void inject(OfflineView offlineView);

    void inject(LoginActivity loginActivity);

    void inject(PostDetailActivity postDetailActivity);

    void inject(PostDetailAdapter postDetailAdapter);

    void inject(VideoItemView videoItemView);

    void inject(PostVideoView postVideoView);

    void inject(ImageItemView imageItemView);

    void inject(PostItemView postItemView);

    void inject(OfflineIntentService offlineIntentService);

    void inject(OfflineTextActivity offlineTextActivity);

    void inject(GifVideoItemView gifVideoItemView);

    void inject(CheckContentActivity checkContentActivity);

    void inject(PostHotComments postHotComments);

    void inject(VideoItemView_JCPlayer videoItemView_JCPlayer);
}
