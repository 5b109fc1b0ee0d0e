package com.zenmeza.neihan.app;

import android.Manifest;
import android.os.Environment;

import com.facebook.soloader.SoLoader;

import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The App under Robolectric (picked up by name): SoLoader has no native library directory on the
 * host, so it runs in test mode before Fresco is initialised; external storage is mounted, the
 * manifest's INTERNET permission is granted (Facebook's dialogs check it) and the Google
 * advertising-id service is absent, as on a phone without Play services.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET);
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
