// Stand-in for com.danikula:videocache, which no registry here serves. Not a local proxy: a file
// cache keyed by URL (file named by the URL's MD5 under the app's cache dir, video-cache/). A URL
// not yet cached is downloaded in the background and played from its origin meanwhile.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {

    private static final String TAG = "HttpProxyCacheServer";

    private final File cacheDir;
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();
    private final Set<String> downloading = new HashSet<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The library's constructor starts a local proxy server; this stub opens no socket and only
     * picks a cache folder.
     */
    public HttpProxyCacheServer(Context context) {
        File base = context.getExternalCacheDir();
        cacheDir = new File(base != null ? base : context.getCacheDir(), "video-cache");
    }

    /** True when the whole file of the URL is in the cache. */
    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    /**
     * The cached file's URI ("file://...") when the URL is cached; else the URL itself, and its
     * download into the cache starts unless it is already running.
     */
    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        if (file.exists()) {
            return Uri.fromFile(file).toString();
        }
        startDownload(url);
        return url;
    }

    /**
     * The library rejects a null listener or URL; this stub stores either one without a check.
     */
    public void registerCacheListener(CacheListener listener, String url) {
        synchronized (listeners) {
            List<CacheListener> list = listeners.get(url);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(url, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void unregisterCacheListener(CacheListener listener, String url) {
        synchronized (listeners) {
            List<CacheListener> list = listeners.get(url);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    /** Removes the listener from every URL. */
    public void unregisterCacheListener(CacheListener listener) {
        synchronized (listeners) {
            for (List<CacheListener> list : listeners.values()) {
                list.remove(listener);
            }
        }
    }

    private File cacheFile(String url) {
        return new File(cacheDir, md5(url));
    }

    private void startDownload(final String url) {
        synchronized (downloading) {
            if (!downloading.add(url)) {
                return;
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url);
                } catch (IOException e) {
                    Log.w(TAG, "download failed: " + url, e);
                } finally {
                    synchronized (downloading) {
                        downloading.remove(url);
                    }
                }
            }
        });
    }

    /** Writes into a .download file beside the cache file and renames it once complete. */
    private void download(String url) throws IOException {
        File file = cacheFile(url);
        File part = new File(cacheDir, file.getName() + ".download");
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new IOException("can't create " + cacheDir);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            long length = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercents = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    int percents = length > 0 ? (int) Math.min(99, done * 100 / length) : 0;
                    if (percents != lastPercents) {
                        lastPercents = percents;
                        notifyListeners(part, url, percents);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (length > 0 && part.length() != length) {
                throw new IOException("incomplete: " + part.length() + " of " + length);
            }
            if (!part.renameTo(file)) {
                throw new IOException("can't rename " + part + " to " + file);
            }
            notifyListeners(file, url, 100);
        } finally {
            connection.disconnect();
            part.delete();
        }
    }

    private void notifyListeners(final File file, final String url, final int percents) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<CacheListener> copy;
                synchronized (listeners) {
                    List<CacheListener> list = listeners.get(url);
                    copy = list == null ? new ArrayList<CacheListener>() : new ArrayList<>(list);
                }
                for (CacheListener listener : copy) {
                    listener.onCacheAvailable(file, url, percents);
                }
            }
        });
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
