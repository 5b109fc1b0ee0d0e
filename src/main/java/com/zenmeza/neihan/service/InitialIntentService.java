/*
 * Handles INITIAL_CONFIGURATION intents on the IntentService worker thread by logging user
 * information to Firebase. A null intent or any other action does nothing.
 */
package com.zenmeza.neihan.service;

import android.app.IntentService;
import android.content.Intent;

import com.zenmeza.neihan.util.FirebaseLogger;

public class InitialIntentService extends IntentService {

    public InitialIntentService() {
        super("InitialIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("INITIAL_CONFIGURATION".equals(action)) {

                FirebaseLogger.logUserInformation(getApplicationContext());
            }
        }
    }
}
