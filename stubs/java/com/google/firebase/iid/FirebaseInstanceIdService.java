// Stand-in for Firebase Instance ID's service (com.google.firebase:firebase-iid): no registry here
// serves a build that has it. It is started for a token change (the manifest's intent filter,
// action com.google.firebase.INSTANCE_ID_EVENT); each start calls onTokenRefresh.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
