package com.zenmeza.neihan.app;

import android.os.Environment;

import com.facebook.soloader.SoLoader;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The App under Robolectric (picked up by name): SoLoader has no native library directory on the
 * host, so it runs in test mode before Fresco is initialised; external storage is mounted, as on a
 * phone.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
    }
}
