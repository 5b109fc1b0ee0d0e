/*
 * Supplies the limits for Fresco's bitmap memory cache, sizing the cache from the device's per-app
 * memory class and capping the number of entries.
 */
package com.zenmeza.neihan.util;

import android.app.ActivityManager;
import android.os.Build;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

public class MemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {
    private ActivityManager activityManager;

    @Override
    public MemoryCacheParams get() {
        return getParams();
    }

    public MemoryCacheParamsSupplier(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }


    public MemoryCacheParams getParams() {
        int bitmapCacheSize = getMemoryCacheSize();
        int maxCacheEntries = 256;
        // The eviction-queue and single-entry limits stay at Integer.MAX_VALUE, so the total size
        // and the entry count are the limits that apply.
        int maxEvictionQueueSize = Integer.MAX_VALUE;
        int maxCacheEntrySize = Integer.MAX_VALUE;
        int maxEvictionQueueEntries = Integer.MAX_VALUE;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            maxCacheEntries = 56;
        }
        return new MemoryCacheParams(bitmapCacheSize, maxCacheEntries, maxEvictionQueueSize, maxCacheEntrySize,
            maxEvictionQueueEntries);
    }

    private int getMemoryCacheSize() {
        final int oneMB = 1048576;
        // getMemoryClass is in megabytes. A class of 48 gives 48 MB and therefore a 6 MB cache,
        // while a class of 192 gives 192 MB and a quarter of that, 48 MB.
        int maxMemory = Math.min(activityManager.getMemoryClass() * oneMB, Integer.MAX_VALUE);
        if (maxMemory < 32 * oneMB) {
            return 4 * oneMB;
        } else if (maxMemory < 64 * oneMB) {
            return 6 * oneMB;
        } else {
            // This is only reached at 64 MB or more, where API 10 and below get a flat 8 MB.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD) {
                return 8 * oneMB;
            } else {
                return maxMemory / 4;
            }
        }
    }
}
