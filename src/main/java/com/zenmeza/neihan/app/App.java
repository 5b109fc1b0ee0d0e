/*
 * Starts the app-wide services once, when the process starts: preferences, user preferences, the
 * Facebook SDK, Fresco with a memory-cache supplier, and then the object graph that the rest of
 * the app reaches through getInstance and getAppComponent. A single lifecycle callback, registered
 * on the Application, relays resume, pause and destroy of every activity to the listeners kept in
 * activityListeners. The order in onCreate matters: the static instance is set first, preferences
 * are initialised before they are written, and the initial service starts only after everything
 * else is ready.
 */
package com.zenmeza.neihan.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.zenmeza.neihan.data.user.UserPrefs;
import com.zenmeza.neihan.util.MemoryCacheParamsSupplier;
import com.zenmeza.neihan.util.Preferences;
import com.zenmeza.neihan.util.PreferencesReader;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application: builds the object graph and the app-wide set-up at start, and hands the
 * activity lifecycle on to the registered listeners.
 */
public class App extends Application {

    /**
     * Set in onCreate, so getInstance returns null before the Application has been created.
     */
    private static App instance;

    /**
     * Null until onCreate builds it, so getAppComponent returns null and getPreferenceHelper
     * throws a NullPointerException if called earlier.
     */
    private AppComponent appComponent;

    // Listeners unregister themselves while being told, so the list is copied on write.
    private final List<ActivityLifecycleListener> activityListeners = new CopyOnWriteArrayList<>();

    public static App getInstance() {
        return instance;
    }

    /**
     * Time and counters are shown in Arabic.
     */
    public static Locale getArabicLocale() {
        return new Locale("ar");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the rest of the set-up, so getInstance is non-null from here on.
        instance = this;
        // Preferences must be initialised with the context before the putLong below can write the
        // launch time.
        Preferences.init(this);
        Preferences.putLong("appLunch", System.currentTimeMillis());
        UserPrefs.init(this);
        FacebookSdk.sdkInitialize(this);
        // Fresco's bitmap memory cache takes its size limits from the supplier, which is given the
        // ActivityManager; Fresco must be initialised before any drawee view loads an image.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setBitmapMemoryCacheParamsSupplier(
                        new MemoryCacheParamsSupplier((ActivityManager) getSystemService(ACTIVITY_SERVICE)))
                .build();
        Fresco.initialize(this, config);
        // The graph gets an AppModule that holds this App, which it provides as Context and
        // Application.
        appComponent = AppComponentImpl.create().appModule(new AppModule(this)).build();
        // Each override first calls super so the logger's own handling still runs, and then tells
        // every registered listener in the order they registered.
        registerActivityLifecycleCallbacks(new ActivityLifecycleLogger() {
            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                // The loop walks a snapshot of the copy-on-write list, so a listener that
                // unregisters during the loop causes no error, and every listener present when the
                // loop starts is still told.
                for (ActivityLifecycleListener listener : activityListeners) {
                    listener.onActivityResumed(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                super.onActivityPaused(activity);
                for (ActivityLifecycleListener listener : activityListeners) {
                    listener.onActivityPaused(activity);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                for (ActivityLifecycleListener listener : activityListeners) {
                    listener.onActivityDestroyed(activity);
                }
            }
        });
        // Runs last, once the graph and the SDKs are ready.
        NavigationHelper.startInitialService(this);
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public PreferencesReader getPreferenceHelper() {
        return appComponent.getPreferenceHelper();
    }

    /**
     * Registering the same listener twice leaves a single entry, so it is told only once per
     * event.
     */
    public void registerActivityListener(ActivityLifecycleListener listener) {
        if (!activityListeners.contains(listener)) {
            activityListeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never registered does nothing.
     */
    public void unregisterActivityListener(ActivityLifecycleListener listener) {
        activityListeners.remove(listener);
    }
}
