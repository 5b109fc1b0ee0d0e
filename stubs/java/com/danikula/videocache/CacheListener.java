// Stand-in for com.danikula:videocache, which no registry here serves. Told of a URL's download.
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {

    /**
     * Called on the main thread as the URL's file grows: cacheFile is where it is stored and
     * percentsAvailable how much of it is there (100 once complete).
     */
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
