/*
 * Checks what the app's start leaves behind and that the Firebase services declared in the
 * manifest resolve and run. App start queues an InitialIntentService start, which the test runs by
 * hand before reading the last analytics event recorded. Each Firebase action is then resolved to
 * its service through a package-manager query, and the test starts that service and reads its log
 * lines.
 */
package com.zenmeza.neihan.service;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.format.Formatter;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start runs the initial service, which logs the user_information event through
 * the analytics stand-in; the manifest's Firebase services take a token change and a message.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {

    @Test
    public void startLogsUserInformationAndFirebaseServicesRun() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Under Robolectric, startService is recorded rather than run. This returns the intent
        // that the app's start queued.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(InitialIntentService.class.getName(), started.getComponent().getClassName());
        // handleIntent runs the service's work on this thread, so the event is already recorded
        // when the next line reads it.
        Robolectric.buildIntentService(InitialIntentService.class, started).create().handleIntent();

        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(app).getEvents();
        // Only the last event is checked, so any events logged earlier during start don't affect
        // the test.
        FirebaseAnalytics.Event event = events.get(events.size() - 1);
        assertEquals("user_information", event.name);
        Bundle params = event.params;
        assertEquals("2", params.getString("device_platform_type"));
        // The expected memory comes from the host's /proc/meminfo: the first line reads "MemTotal:
        // N kB", so the second token is N in kB. Multiplying by 1024 gives bytes, which Formatter
        // then formats. For example, 16384000 kB becomes 16777216000 bytes. This ties the test to
        // a host that has /proc/meminfo.
        String memTotal = Files.readAllLines(Paths.get("/proc/meminfo")).get(0).split("\\s+")[1];
        assertEquals(Formatter.formatFileSize(app, Long.parseLong(memTotal) * 1024), params.getString("memory"));

        Intent token = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
        // Confirms that the manifest routes the action to this class before the service is started
        // with the intent as start id 1.
        assertEquals(MyFirebaseInstanceIdService.class.getName(), service(token));
        Robolectric.buildService(MyFirebaseInstanceIdService.class, token).create().startCommand(0, 1);

        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("from", "server").putExtra("joke", "7").putExtra("gcm.notification.body", "New jokes");
        assertEquals(MyFirebaseMessagingService.class.getName(), service(message));
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        // The three log lines for the tag are read in the order the messaging service wrote them.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MyFirebase");
        assertEquals("From: server", logs.get(0).msg);
        assertEquals("Message data payload: {joke=7}", logs.get(1).msg);
        assertEquals("Message Notification Body: New jokes", logs.get(2).msg);
    }

    private static String service(Intent intent) {
        // Takes the first matching service, so get(0) throws if the manifest declares none for the
        // action.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(intent, 0);
        return found.get(0).serviceInfo.name;
    }
}
