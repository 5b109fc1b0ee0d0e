/*
 * Keeps the user's third-party id, nickname, access token and icon URL in a private
 * SharedPreferences file, one key per value. init must run before getInstance, which returns null
 * until then. Setters use apply, so reads see the new value at once while the disk write finishes
 * in the background.
 */
package com.zenmeza.neihan.data.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenmeza.neihan.app.App;

public class UserPrefs {
    private final SharedPreferences preferences;
    private static UserPrefs instance;

    public static UserPrefs getInstance() {
        return instance;
    }

    public static void init(App app) {
        instance = new UserPrefs(app);
    }

    private UserPrefs(Context context) {
        preferences = context.getSharedPreferences("funcy_user_pref", Context.MODE_PRIVATE);
    }

    private final String KEY_THIRD_PARTY_ID = "PREF_KEY_THIRD_PARTY_ID";

    public void setThirdPartyId(String thirdPartyId) {
        preferences.edit()
            .putString(KEY_THIRD_PARTY_ID, thirdPartyId)
            .apply();
    }

    /**
     * Id and nickname default to an empty string, while the token and icon below default to null,
     * so callers must test them differently.
     */
    public String getThirdPartyId() {
        return preferences.getString(KEY_THIRD_PARTY_ID, "");
    }

    private final String KEY_NICK_NAME = "PREF_KEY_USER_NICK_NAME";

    public void setNickName(String nickName) {
        preferences.edit()
            .putString(KEY_NICK_NAME, nickName)
            .apply();
    }

    public String getNickName() {
        return preferences.getString(KEY_NICK_NAME, "");
    }

    private final String KEY_ACCESS_TOKEN = "PREF_KEY_ACCESS_TOKEN";

    public void setAccessToken(String token) {
        preferences.edit()
            .putString(KEY_ACCESS_TOKEN, token)
            .apply();
    }

    public String getAccessToken() {
        return preferences.getString(KEY_ACCESS_TOKEN, null);
    }

    private final String KEY_USER_ICON = "PREF_KEY_USER_ICON";

    public void setUserIcon(String iconUrl) {
        preferences.edit()
            .putString(KEY_USER_ICON, iconUrl)
            .apply();
    }

    public String getUserIcon() {
        return preferences.getString(KEY_USER_ICON, null);
    }

    /**
     * Removes every key in this preference file at once.
     */
    public void clear() {
        preferences.edit().clear().apply();
    }

}
