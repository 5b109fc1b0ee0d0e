/*
 * Logs each of the seven classic lifecycle callbacks of every Activity under the tag
 * "Activity_Lifecycle". Each line is the Activity's simple class name followed by the callback
 * name, for example "HomeActivity onActivityResumed".
 */
package com.zenmeza.neihan.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zenmeza.neihan.util.Logger;

/**
 * Abstract even though every callback has a body, so it is used through a subclass. A subclass
 * override that skips the super call drops that log line.
 */
public abstract class ActivityLifecycleLogger implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // getSimpleName drops the package, so two Activities with the same name in different
        // packages log identically.
        Logger.info("Activity_Lifecycle", activity.getClass().getSimpleName() + " onActivityCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.info("Activity_Lifecycle", activity.getClass().getSimpleName() + " onActivityStarted");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.info("Activity_Lifecycle", activity.getClass().getSimpleName() + " onActivityResumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.info("Activity_Lifecycle", activity.getClass().getSimpleName() + " onActivityPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.info("Activity_Lifecycle", activity.getClass().getSimpleName() + " onActivityStopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Logger.info("Activity_Lifecycle", activity.getClass().getSimpleName() + " onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.info("Activity_Lifecycle", activity.getClass().getSimpleName() + " onActivityDestroyed");
    }
}
