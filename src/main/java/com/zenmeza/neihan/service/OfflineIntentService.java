/*
 * Downloads the newest posts and their media for offline viewing, built on CustomIntentService. A
 * normal start shows a progress notification, broadcasts offline_start, clears the stop flag and
 * queues the intent. On the worker thread, onHandleIntent fetches up to 50 posts, saves them as
 * JSON, then downloads each post's media in order, broadcasting progress and finally
 * offline_success. A start carrying is_stop_offline instead sets the shared stop flag and cancels
 * the current calls. The worker checks that flag between steps and ends the run early when it is
 * set.
 */
package com.zenmeza.neihan.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.zenmeza.neihan.app.App;
import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.data.model.response.PostBean;
import com.zenmeza.neihan.data.model.response.PostContentType;
import com.zenmeza.neihan.data.network.ApiService;
import com.zenmeza.neihan.util.CommonUtils;
import com.zenmeza.neihan.util.FileUtils;
import com.zenmeza.neihan.util.FirebaseLogger;
import com.zenmeza.neihan.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.internal.http2.StreamResetException;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;
import rx.Subscriber;

public class OfflineIntentService extends CustomIntentService {

    /**
     * Sent as broadcast actions through name(), so receivers must match these exact spellings.
     */
    public enum OfflineAction {
        offline_start,
        post_data_downloaded,
        post_data_download_error,
        update_progress,
        offline_success,
        download_content_error,
        service_destroyed
    }

    public static final String TAG = OfflineIntentService.class.getSimpleName();

    /**
     * Filled by the app component's inject call in onCreate; these fields are null before that.
     */
    ApiService postRepository;
    Gson gson;

    OkHttpClient httpClient;

    OfflineStore offlineStore;
    OfflineCache offlineCache;
    /**
     * The request currently in flight for posts and for media. They are kept so a stop intent
     * handled on the main thread can cancel them while the worker thread is blocked in execute.
     */
    private Call<PostBean> postCall = null;
    private okhttp3.Call mediaCall = null;
    /**
     * Set when onHandleIntent starts; broadcastDownloadFinish reports the milliseconds elapsed
     * since then.
     */
    private long startTime;

    /**
     * Static, so one flag is shared by every instance of this service. onStartCommand sets it on
     * the main thread, and the worker reads it between downloads.
     */
    private static AtomicBoolean stopRequested = new AtomicBoolean(false);

    /**
     * Scans every running service for this class name and returns true while an instance of it is
     * still alive.
     */
    private static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (OfflineIntentService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the service with is_stop_offline set, which onStartCommand turns into a stop request
     * instead of a run.
     */
    public static void sendStopIntent(Context context) {
        Intent intent = new Intent(context, OfflineIntentService.class);
        intent.putExtra("is_stop_offline", true);
        context.startService(intent);
    }

    /**
     * Always sends a stop first so any running download ends, then starts a fresh run. If no
     * instance is running, the start goes out at once. Otherwise it polls every 500 ms and starts
     * only once the old instance is gone.
     */
    public static void startOfflineService(final Context context) {
        sendStopIntent(context);
        final Intent intent = new Intent(context, OfflineIntentService.class);
        if (!isServiceRunning(context)) {
            Logger.debug(TAG, "service not running, start");
            context.startService(intent);
        } else {
            sendStopIntent(context);
            // poll until the previous instance has stopped, giving up after 30 ticks
            Observable.interval(500, TimeUnit.MILLISECONDS)
                    .takeWhile(new Func1<Long, Boolean>() {
                        @Override
                        public Boolean call(Long count) {
                            Logger.debug(TAG, "start service retry count: " + count);
                            if (!isServiceRunning(context)) {
                                return false;
                            }
                            // Ticks count from 0, so polling ends at tick 31, about 16 seconds in.
                            // onCompleted then starts the service only if the old one has stopped;
                            // if it is still running, no new run begins.
                            if (count > 30) {
                                return false;
                            }

                            return true;
                        }
                    })
                    .subscribe(new Subscriber<Long>() {
                        @Override
                        public void onCompleted() {
                            Logger.debug(TAG, "start service retry complete");
                            if (!isServiceRunning(context)) {
                                context.startService(intent);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.debug(TAG, "start service retry error: " + e.getMessage());
                        }

                        @Override
                        public void onNext(Long aLong) {
                            Logger.debug(TAG, "start service retry onNext: " + aLong);
                        }
                    });
        }
    }

    public OfflineIntentService() {
        super("neihan_offline");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.warn(TAG, "onCreate: " + this);
        // Injection fills postRepository, gson, httpClient, offlineStore and offlineCache. It runs
        // after super.onCreate has started the worker thread, but no intent reaches the worker
        // until onStartCommand queues one.
        App.getInstance().getAppComponent().inject(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.warn(TAG, "onStartCommand: " + this);
        // A stop intent queues no work. It raises the flag, cancels whichever call has been
        // executed, and stops this start id. A worker that is still running sees the flag at its
        // next check.
        if (intent != null && intent.getBooleanExtra("is_stop_offline", false)) {
            Logger.debug(TAG, "stop offline service");
            stopRequested.set(true);
            if (mediaCall != null) {
                if (mediaCall.isExecuted()) {
                    mediaCall.cancel();
                }
            }
            if (postCall != null) {
                if (postCall.isExecuted()) {
                    postCall.cancel();
                }
            }
            stopSelf(startId);
        } else {
            // Both counts are -1 here. saveData later shows 0 out of the post total.
            OfflineNotifier.showProgress(this, -1, -1);
            broadcastOfflineStart();
            // Cleared before queueing, so an earlier stop does not end this new run. Because the
            // flag is static, clearing it also lifts a stop aimed at an older run still in
            // progress.
            stopRequested.set(false);
            enqueueIntent(intent, startId);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.warn(TAG, "onDestroy: " + this);
        Intent intent = new Intent();
        intent.setAction(OfflineAction.service_destroyed.name());
        sendBroadcast(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.warn(TAG, "onHandleIntent Start: " + this);

        startTime = System.currentTimeMillis();

        // Removes .offlinetmp leftovers from an earlier run that stopped mid-download.
        offlineCache.clearTempFiles();

        PostBean postBean = null;

        try {
            // Cancels any post request still held from before, then fetches up to 50 posts
            // synchronously on this worker thread.
            if (postCall != null) {
                if (postCall.isExecuted()) {
                    postCall.cancel();
                }
            }
            postCall = postRepository.getCachedPosts(50);
            Response<PostBean> resp = postCall.execute();
            if (resp.isSuccessful()) {
                postBean = resp.body();
            }
        } catch (Exception e) {
            // Network or parse failures are logged and leave postBean null, which is reported
            // below as a post data error.
            Logger.logException(e);
        }

        // An empty list also counts as a failure, so nothing is saved and no downloads start.
        if (postBean == null || postBean.posts == null || postBean.posts.size() == 0) {
            broadcastPostDataError();
            return;
        }
        if (!saveData(postBean)) {
            return;
        }
        // An interrupted run, whether by a stop or by a failed item, returns here without the
        // finish or success broadcasts. A content error has already sent its own broadcast.
        try {
            downloadPosts(postBean);
        } catch (OfflineInterruptedException ex) {
            ex.printStackTrace();
            return;
        }

        // Reached only when every post finished, so the count is the full list size.
        broadcastDownloadFinish(postBean.posts.size());

        broadcastOfflineSuccess();

    }

    /**
     * Logs an od_download_finish analytics event with the post count and the milliseconds since
     * startTime, for example 50 posts in 120000 ms.
     */
    private void broadcastDownloadFinish(int count) {
        long duration = System.currentTimeMillis() - startTime;

        Bundle params = FirebaseLogger.buildCommonBundle(getBaseContext());
        params.putString("count", String.valueOf(count));
        params.putString("duration", String.valueOf(duration));

        FirebaseLogger.logEvent("od_download_finish",getBaseContext(), params);
    }

    /**
     * For each post, the display image comes first, then video_url by type; other types need only
     * the image. A failed download broadcasts a content error and ends the run. Progress is index
     * + 1 of the total, e.g. 3 of 50 after the third post.
     */
    private void downloadPosts(PostBean postBean) throws OfflineInterruptedException {
        for (int index = 0; index < postBean.posts.size(); index++) {
            // Checked between downloads. A stop ends the run, so no success follows it.
            if (stopRequested.get()) {
                Logger.warn(TAG, "handle intent stop");
                throw new OfflineInterruptedException();
            }

            HomePostBean postItem = postBean.posts.get(index);
            Logger.info(TAG, "start offline Post: " + postItem.id);

            boolean downloadOk = downloadImage(postItem.display_src);
            if (!downloadOk) {
                broadcastContentError(index, postBean.posts.size(), postItem);
                throw new OfflineInterruptedException();
            }

            if (stopRequested.get()) {
                Logger.warn(TAG, "handle intent stop");
                throw new OfflineInterruptedException();
            }

            // GIF media goes through the image path, while video and GIF_VIDEO use the video path.
            // Both paths store into the same offline folder.
            if (postItem.getType() == PostContentType.VIEW_TYPE_VIDEO) {
                downloadOk = downloadVideo(postItem.video_url);
                if (!downloadOk) {
                    broadcastContentError(index, postBean.posts.size(), postItem);
                    throw new OfflineInterruptedException();
                }
            } else if (postItem.getType() == PostContentType.VIEW_TYPE_GIF) {
                downloadOk = downloadImage(postItem.video_url);
                if (!downloadOk) {
                    broadcastContentError(index, postBean.posts.size(), postItem);
                    throw new OfflineInterruptedException();
                }
            } else if (postItem.getType() == PostContentType.VIEW_TYPE_GIF_VIDEO) {
                downloadOk = downloadVideo(postItem.video_url);
                if (!downloadOk) {
                    broadcastContentError(index, postBean.posts.size(), postItem);
                    throw new OfflineInterruptedException();
                }
            }

            if (stopRequested.get()) {
                Logger.warn(TAG, "handle intent stop");
                throw new OfflineInterruptedException();
            }

            // Sent only after all of this post's media is saved, and broadcastProgress skips it if
            // a stop has arrived.
            broadcastProgress(index + 1, postBean.posts.size(), postItem);
            Logger.info(TAG, "offline Post finish: " + postItem.id);
        }
    }

    /**
     * Returns true without downloading when the URL is already offline or held by the proxy cache.
     * The proxy branch calls saveToOffline and always counts as success, so only a fresh download
     * can return false.
     */
    private boolean downloadVideo(String url) throws OfflineInterruptedException {
        if (stopRequested.get()) {
            Logger.warn(TAG, "handle intent stop");
            throw new OfflineInterruptedException();
        }

        Logger.info(TAG, "start offline video: " + url);

        boolean result = true;

        if (offlineCache.isOffline(url)) {
            Logger.info(TAG, "video already offline: " + url);
        } else if (offlineCache.isCached(url)) {
            Logger.info(TAG, "copy video from cache: " + url);
            File file = offlineCache.getOfflineFile(url);
            offlineCache.saveToOffline(url, file);
        } else {
            Logger.info(TAG, "video downloaded: " + url);
            result = downloadFile(url);
            if (!result) {
                Logger.debug(TAG, "video download failed: " + url);
            }
        }
        return result;
    }

    /**
     * Tries three sources in order: the offline folder, the image disk cache through
     * ImageDiskCacher, then a network download. The first two always count as success.
     */
    private boolean downloadImage(String url) throws OfflineInterruptedException {
        if (stopRequested.get()) {
            Logger.warn(TAG, "handle intent stop");
            throw new OfflineInterruptedException();
        }

        Logger.info(TAG, "start offline image: " + url);

        boolean result = true;

        if (offlineCache.isOffline(url)) {
            Logger.info(TAG, "image already offline: " + url);
        } else if (ImageDiskCacher.saveImageToFile(url, offlineCache)) {
            Logger.info(TAG, "copy image from cache: " + url);
        } else {
            result = downloadFile(url);
            if (!result) {
                Logger.debug(TAG, "image download failed: " + url);
            } else {
                Logger.info(TAG, "image download success: " + url);
            }
        }
        return result;
    }

    /**
     * Writes the whole post list as JSON to the store's file before any media download starts, so
     * the list is saved even if downloads stop later. Expects a non-null posts list, which
     * onHandleIntent checks first.
     */
    public boolean saveData(PostBean data) {
        boolean result = false;
        OfflineNotifier.showProgress(this, 0, data.posts.size());
        File file = offlineStore.getFile();
        Logger.info(TAG, "save data: " + file.getAbsolutePath());
        String strData = gson.toJson(data);
        Logger.info(TAG, strData);
        if (FileUtils.writeFile(strData, file.getPath())) {
            broadcastPostDataDownloaded(data);
            result = true;
        } else {
            broadcastPostDataError();
        }
        return result;
    }

    public void broadcastOfflineStart() {
        Intent intent = new Intent();
        intent.setAction(OfflineAction.offline_start.name());
        sendBroadcast(intent);
    }

    public void broadcastPostDataError() {
        OfflineNotifier.showFailedNotice(this);
        Intent intent = new Intent();
        intent.setAction(OfflineAction.post_data_download_error.name());
        sendBroadcast(intent);
    }

    /**
     * current is the zero-based index of the failed post, so it equals the number of posts
     * finished before it. For example, a failure on the fourth post sends current 3 and logs a
     * finish event for 3. A failure on the first post logs no finish event.
     */
    public void broadcastContentError(int current, int total, HomePostBean dataItem) {
        OfflineNotifier.showFailure(this, current);
        Intent intent = new Intent();
        intent.setAction(OfflineAction.download_content_error.name());
        Bundle bundle = new Bundle();
        bundle.putInt("current", current);
        bundle.putInt("total", total);
        bundle.putParcelable("data_item", dataItem);
        intent.putExtras(bundle);
        sendBroadcast(intent);
        if (current > 0) {
            broadcastDownloadFinish(current);
        }
    }

    private void broadcastPostDataDownloaded(PostBean data) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        intent.putExtras(bundle);
        intent.setAction(OfflineAction.post_data_downloaded.name());
        sendBroadcast(intent);
    }

    /**
     * Returns before notifying once a stop is requested, so no progress appears after a stop.
     */
    private void broadcastProgress(int current, int total, HomePostBean dataItem) {
        if (stopRequested.get()) {
            return;
        }

        Logger.info(TAG, "offline progress: " + current + "/" + total);
        OfflineNotifier.showProgress(this, current, total);
        Intent intent = new Intent();
        intent.setAction(OfflineAction.update_progress.name());
        Bundle bundle = new Bundle();
        bundle.putInt("current", current);
        bundle.putInt("total", total);
        bundle.putParcelable("data_item", dataItem);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    private void broadcastOfflineSuccess() {
        OfflineNotifier.showSuccess(this);
        Logger.info(TAG, "offline finish");
        Intent intent = new Intent();
        intent.setAction(OfflineAction.offline_success.name());
        sendBroadcast(intent);
    }

    /**
     * Streams into a .offlinetmp file beside the target and renames it afterwards, so the target
     * name appears only once reading ends. A stream reset or a "Canceled" IOException becomes
     * OfflineInterruptedException, while other exceptions and a non-2xx response return false.
     */
    private boolean downloadFile(String url) throws OfflineInterruptedException {

        if (stopRequested.get()) {
            Logger.warn(TAG, "handle intent stop");
            throw new OfflineInterruptedException();
        }

        // The cache's clearTempFiles deletes files with this suffix at the start of each run.
        File file = offlineCache.getOfflineFile(url);
        File temp = new File(file.getPath() + ".offlinetmp");

        boolean result = true;

        BufferedSink sink = null;
        BufferedSource source = null;

        try {
            // Deletes any leftover temp file and recreates the folder, so the sink starts on an
            // empty file.
            if (temp.exists()) {
                temp.delete();
            }
            if (!temp.getParentFile().exists()) {
                temp.getParentFile().mkdirs();
            }

            // Cancels the previous media call before replacing it, because only the call held in
            // this field can be reached by a stop intent.
            if (mediaCall != null) {
                if (mediaCall.isExecuted()) {
                    mediaCall.cancel();
                }
            }

            Request request = new Request.Builder()
                    .url(url)
                    .build();
            mediaCall = httpClient.newCall(request);
            okhttp3.Response response = mediaCall.execute();

            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                long contentLength = body.contentLength();

                source = body.source();
                sink = Okio.buffer(Okio.sink(temp));
                Buffer sinkBuffer = sink.buffer();

                long totalBytesRead = 0;
                int bufferSize = 8 * 1024;
                long bytesRead;
                int progress = 0;
                // Reads up to 8 KB at a time straight into the sink's buffer. emit then writes
                // those bytes to the temp file, so the buffer never grows to hold the whole
                // download.
                while ((bytesRead = source.read(sinkBuffer, bufferSize)) != -1) {
                    sink.emit();

                    totalBytesRead += bytesRead;
                    progress = (int) ((totalBytesRead * 100) / contentLength);
                }

                sink.flush();
            } else {
                response.close();
            }
            result = temp.renameTo(file);
        } catch (StreamResetException ex) {
            Logger.logException(ex);
            throw new OfflineInterruptedException();
        } catch (IOException e) {
            Logger.logException(e);
            result = false;
            // A cancelled OkHttp call, such as one cancelled by a stop intent, fails with an
            // IOException whose message is Canceled. That case is treated as a stop rather than as
            // a download failure.
            if ("Canceled".equals(e.getMessage())) {
                throw new OfflineInterruptedException();
            }
        } catch (Exception e) {
            result = false;
            Logger.logException(e);
        } finally {
            // Both streams are still null if the response failed before the body was read.
            CommonUtils.closeQuietly(sink);
            CommonUtils.closeQuietly(source);
        }

        return result;
    }

    /**
     * Extends InterruptedException, so it is a checked exception. Every download helper declares
     * it, and onHandleIntent catches it to end the run without success broadcasts.
     */
    private static class OfflineInterruptedException extends InterruptedException {

    }
}
