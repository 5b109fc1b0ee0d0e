/*
 * Receives Firebase Cloud Messaging messages and only logs them. It always logs the sender, logs
 * the data payload when it has entries, and logs the notification body when a notification part is
 * present.
 */
package com.zenmeza.neihan.service;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d("MyFirebase", "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebase", "Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebase", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }
}
