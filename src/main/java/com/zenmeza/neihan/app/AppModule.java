/*
 * Builds the app's shared services from the single App it holds. The network chain runs from
 * Application to OkHttpClient, then Retrofit with the Gson instance, and finally the ApiService
 * proxy. The offline chain runs from the proxy cache server to the file cache, and then to the
 * file store that serialises with the same Gson. Preferences are read through the default
 * SharedPreferences.
 */
package com.zenmeza.neihan.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenmeza.neihan.R;
import com.zenmeza.neihan.data.model.response.PostContentType;
import com.zenmeza.neihan.data.model.response.PostContentTypeAdapter;
import com.zenmeza.neihan.data.network.ApiService;
import com.zenmeza.neihan.service.FileOfflineCache;
import com.zenmeza.neihan.service.FileOfflineStore;
import com.zenmeza.neihan.service.OfflineCache;
import com.zenmeza.neihan.service.OfflineStore;
import com.zenmeza.neihan.util.Preferences;
import com.zenmeza.neihan.util.PreferencesReader;

import java.io.File;
import java.io.IOException;

import dagger.Module;
import dagger.Provides;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Dagger module: how each shared service is made. AppComponentImpl calls it through the
 * *Factory classes and keeps one instance of each.
 */
@Module
public class AppModule {

    /**
     * The App passed in at construction; it serves as Context, as Application, and as the source
     * of the API base URL string.
     */
    private final App app;

    public AppModule(App app) {
        this.app = app;
    }

    @Provides
    public Gson provideGson() {
        // The custom adapter decides how PostContentType values are read from and written to JSON;
        // every other type uses Gson's default reflection.
        return new GsonBuilder()
                .registerTypeAdapter(PostContentType.class, new PostContentTypeAdapter())
                .create();
    }

    /**
     * Returns the same App object as provideApplication, only typed as Context.
     */
    @Provides
    public Context provideContext() {
        return app;
    }

    @Provides
    public Application provideApplication() {
        return app;
    }

    @Provides
    public HttpProxyCacheServer provideProxyCacheServer(Application application) {
        return new HttpProxyCacheServer(application);
    }

    /**
     * The file cache is given the proxy cache server that provideProxyCacheServer builds.
     */
    @Provides
    public OfflineCache provideVideoCache(Context context, HttpProxyCacheServer proxyCacheServer) {
        return new FileOfflineCache(context, proxyCacheServer);
    }

    /**
     * The store serialises with the Gson built above, so PostContentType goes through its adapter
     * here too.
     */
    @Provides
    public OfflineStore provideDataService(Gson gson, OfflineCache offlineCache) {
        return new FileOfflineStore(gson, offlineCache);
    }

    @Provides
    public SharedPreferences provideSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Provides
    public PreferencesReader providePreferenceHelper(SharedPreferences preferences) {
        return new PreferencesReader(preferences);
    }

    /**
     * The API client: responses cached in the app cache directory, and the JWT that login stored
     * sent with every request once there is one.
     */
    @Provides
    public OkHttpClient provideOkHttpClient(Application application) {
        // Responses are cached under cacheDir/http, with a limit of 10 * 1024 * 1024 = 10,485,760
        // bytes.
        return new OkHttpClient.Builder()
                .cache(new Cache(new File(application.getCacheDir(), "http"), 10 * 1024 * 1024))
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // The token is read again for each request, so logging in or out takes
                        // effect without rebuilding the client; a null or empty token leaves the
                        // request unchanged.
                        String jwt = Preferences.getString(Preferences.authJwtKey, null);
                        if (!TextUtils.isEmpty(jwt)) {
                            request = request.newBuilder().header("Authorization", "Bearer " + jwt).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
    }

    /**
     * A second client with no disk cache and no Authorization header.
     */
    @Provides
    public OkHttpClient provideNoCacheOkHttpClient() {
        return new OkHttpClient();
    }

    @Provides
    public Retrofit provideRetrofit(OkHttpClient okHttpClient, Gson gson) {
        // Retrofit requires the base URL to end in "/"; the ApiService paths have no leading
        // slash, so they resolve beneath it.
        return new Retrofit.Builder()
                .baseUrl(app.getString(R.string.api_base_url))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    @Provides
    public ApiService provideApiService(Retrofit retrofit) {
        // Retrofit builds a proxy that turns each annotated ApiService method into an HTTP call.
        return retrofit.create(ApiService.class);
    }
}
