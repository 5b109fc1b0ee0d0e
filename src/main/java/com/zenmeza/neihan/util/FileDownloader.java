/*
 * Downloads files with OkHttp and exposes them as RxJava observables. downloadFile streams a URL
 * into a file and emits percentages, downloadAvatar fetches one image into a fixed cache file and
 * emits its path, and unsubscribeQuietly ends either subscription. Both observables do their
 * blocking network and disk work inside the subscribe call, on whichever thread subscribes.
 */
package com.zenmeza.neihan.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class FileDownloader {

    /**
     * Emits download progress as a percentage of the declared Content-Length, then emits 100 once
     * the body ends. Writes into a .offlinetmp file beside file and renames it only then, so a
     * download cut short leaves nothing under file's name.
     */
    public static Observable<Integer> downloadFile(final OkHttpClient client, final String url,
                                                final File file) {
        // sample passes on only the latest percentage in each 200 millisecond window, so fast
        // reads do not send subscribers one value per 2048-byte chunk.
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {

                BufferedSource source = null;
                BufferedSink sink = null;
                // The temporary file uses the same path plus a suffix, so the final rename stays
                // within one directory.
                File temp = new File(file.getPath() + ".offlinetmp");
                subscriber.onStart();
                try {
                    Request request = new Request.Builder()
                        .url(url)
                        .build();
                    Response response = client.newCall(request).execute();
                    if (!response.isSuccessful()) {
                        // An error status is no file: it goes to onError and nothing is written.
                        response.close();
                        throw new IOException("Failed to download file: " + response);
                    }

                    ResponseBody body = response.body();
                    final long finalSize = body.contentLength();
                    source = body.source();
                    sink = Okio.buffer(Okio.sink(temp));
                    // Reading straight into the sink's own buffer skips a copy, and emit then
                    // pushes completed segments to the file so the buffer does not grow with the
                    // body.
                    Buffer sinkBuffer = sink.buffer();

                    long totalBytesRead = 0;
                    long bytesRead;
                    while ((bytesRead = source.read(sinkBuffer, 2048)) != -1) {
                        sink.emit();
                        totalBytesRead += bytesRead;
                        // Multiplies before dividing to keep integer precision: 1500 of 8192 bytes
                        // gives 100 * 1500 / 8192 = 18. Without a Content-Length (-1) only the
                        // final 100 is sent.
                        if (finalSize > 0) {
                            subscriber.onNext((int) (100 * totalBytesRead / finalSize));
                        }
                    }
                    // This is sent as soon as the body ends, before the flush and rename, so a 100
                    // does not by itself mean the file is in place.
                    subscriber.onNext(100);
                    // Writes any bytes still buffered to the temporary file before it is renamed.
                    sink.flush();
                    if (!temp.renameTo(file)) {
                        throw new IOException("Could not rename " + temp + " to " + file);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } finally {
                    // Runs after both success and failure, and closeQuietly swallows any error
                    // from closing.
                    Util.closeQuietly(sink);
                    Util.closeQuietly(source);
                }
                subscriber.onCompleted();
            }
        }).sample(200, TimeUnit.MILLISECONDS);
    }

    /**
     * Does nothing for a null or already ended subscription, so callers need not check first.
     */
    public static void unsubscribeQuietly(final Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public static Observable<String> downloadAvatar(final Context context, final String url) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {

                try {
                    // Because the name is fixed, each call deletes and replaces the previous
                    // avatar, and the emitted path is the same every time.
                    File destinationFile = new File(context.getCacheDir(), "download_avatar.jpg");
                    if (destinationFile.exists()) {
                        destinationFile.delete();
                    }
                    if (!destinationFile.getParentFile().exists())
                        destinationFile.getParentFile().mkdirs();

                    Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build())
                        .execute();
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("Failed to download file: " + response);
                    }
                    FileOutputStream fos = new FileOutputStream(destinationFile);
                    try {
                        // bytes() reads the whole body into memory before it is written in one
                        // call.
                        fos.write(response.body().bytes());
                    } finally {
                        fos.close();
                    }
                    subscriber.onNext(destinationFile.getAbsolutePath());
                } catch (Exception e) {
                    // Any failure, including a non-success status, reaches onError without a value
                    // ever having been sent to onNext.
                    subscriber.onError(e);
                    Logger.logException(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        });
    }
}
