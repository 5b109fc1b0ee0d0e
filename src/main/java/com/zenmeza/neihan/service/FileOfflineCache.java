/*
 * Maps media URLs to files in an offline_media folder under the app's external directory, and
 * answers whether a URL is saved there or held by the video proxy cache. Each file is named by
 * CommonUtils.md5 of the URL plus a fixed suffix, so one URL always resolves to the same file.
 * saveToOffline copies an existing file under that name, and clearTempFiles removes partial
 * downloads ending in .offlinetmp.
 */
package com.zenmeza.neihan.service;

import android.content.Context;
import android.text.TextUtils;

import com.zenmeza.neihan.util.CommonUtils;
import com.zenmeza.neihan.util.FileUtils;

import java.io.File;

public class FileOfflineCache implements OfflineCache {

    private com.danikula.videocache.HttpProxyCacheServer proxyCache;
    private File offlineDir;

    public FileOfflineCache(Context context, com.danikula.videocache.HttpProxyCacheServer proxyCache) {
        this.proxyCache = proxyCache;
        File dir = FileUtils.getExternalDirectory(context, null);
        offlineDir = new File(dir, "offline_media/");
        if (!offlineDir.exists()) {
            offlineDir.mkdirs();
        }
    }

    /**
     * Checks the offline folder before the proxy. A null or empty URL is never reported as cached.
     */
    public boolean isCached(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (isOffline(url)) {
            return true;
        }

        return proxyCache.isCached(url);
    }

    public boolean isOffline(String url) {
        File file = resolveFile(offlineDir, url);
        return file != null && file.exists();
    }

    public File getOfflineFile(String url) {
        // A cache wipe may have deleted the folder since the constructor made it.
        offlineDir.mkdirs();
        return resolveFile(offlineDir, url);
    }

    public void saveToOffline(String url, File cachedFile) {
        // A null or missing source leaves the folder untouched. The copy's target name comes from
        // the URL.
        if (cachedFile != null && cachedFile.exists()) {
            File offlineFile = resolveFile(offlineDir, url);
            FileUtils.copyFile(cachedFile, offlineFile);
        }
    }

    public void clearTempFiles() {
        if (offlineDir != null) {
            if (offlineDir.exists()) {
                File[] list = offlineDir.listFiles();
                if (list != null) {
                    for (int index = 0; index < list.length; index++) {
                        File item = list[index];
                        if (item.getPath().endsWith(".offlinetmp")) {
                            item.delete();
                        }
                    }
                }
            }
        }
    }

    private static File resolveFile(File dir, String url) {
        String fileName = toFileName(url);
        File file = null;
        // An empty digest gives null, which isOffline treats as not saved.
        if (!TextUtils.isEmpty(fileName)) {
            file = new File(dir, fileName);
        }
        return file;
    }

    private static String toFileName(String url) {
        return CommonUtils.md5(url + "_neihan_offline");
    }
}
