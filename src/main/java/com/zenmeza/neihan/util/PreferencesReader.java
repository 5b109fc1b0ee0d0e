/*
 * A read-only view over a SharedPreferences passed in, offering only string and boolean lookups
 * with caller-supplied defaults and no way to write.
 */
package com.zenmeza.neihan.util;

import android.content.SharedPreferences;

public class PreferencesReader {
    private SharedPreferences preferences;

    public PreferencesReader(SharedPreferences sharedPreferences) {
        this.preferences = sharedPreferences;
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
