/*
 * Static wrapper over the default SharedPreferences, with typed get and put helpers and a few
 * shared key names. init must run before any other method, because until then the preferences
 * field is null and every call throws NullPointerException.
 */
package com.zenmeza.neihan.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

@Deprecated
public class Preferences {

    /**
     * The key names are public, static and not final, so any code can reassign them and change
     * where values are stored.
     */
    public static String deviceIdKey = "DEVICE_ID";

    public static String authJwtKey = "AUTH_JWT";

    public static String timeZoneKey = "TIME_ZONE";

    public static String offlineTextLikeKey = "OFFLINE_TEXT_LIKE";

    public static String offlineTextLastPositionKey = "OFFLINE_TEXT_LAST_POSITION";

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * Every put uses apply, which updates the in-memory values at once and writes to disk in the
     * background without reporting failure.
     */
    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }
}
