package com.zenmeza.neihan.app;

import com.facebook.soloader.SoLoader;

/**
 * The App under Robolectric (picked up by name): SoLoader has no native library directory on the
 * host, so it runs in test mode before Fresco is initialised.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
