// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config): no registry here
// serves a usable build. Nothing is fetched, so every key reads as it does before a first fetch.
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** The value for the key as a string: "" while nothing has been fetched. */
    public String getString(String key) {
        return "";
    }
}
