package com.zenmeza.neihan.app;

import android.app.Activity;

/**
 * Told by App when any activity is resumed, paused or destroyed; views that play media register
 * for it and act when the activity is their own.
 */
public interface ActivityLifecycleListener {

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityDestroyed(Activity activity);
}
