/*
 * Contract for resolving media URLs to offline files and for saving or cleaning them.
 */
package com.zenmeza.neihan.service;

import java.io.File;

public interface OfflineCache {

    boolean isCached(String url);

    boolean isOffline(String url);

    File getOfflineFile(String url);

    void saveToOffline(String url, File file);

    void clearTempFiles();

}
