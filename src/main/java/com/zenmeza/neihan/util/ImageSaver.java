/*
 * Fetches an image's encoded bytes through the Fresco pipeline, writes them to a given path, and
 * reports the outcome through one of two Action0 callbacks. saveImage builds the request, asks the
 * pipeline for the undecoded image, and subscribes a DataSubscriber. That subscriber's methods run
 * on a shared background executor, so onSuccess and onFailure are not called on the main thread.
 */
package com.zenmeza.neihan.util;

import android.content.Context;
import android.net.Uri;

import com.facebook.common.internal.Closeables;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.DefaultExecutorSupplier;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.IOException;
import java.io.InputStream;

import rx.functions.Action0;

/**
 * Saves an image fetched through the Fresco image pipeline to a file.
 */
public class ImageSaver {

    /** One set of executors for every save; a new set per save would leave its threads running. */
    private static final DefaultExecutorSupplier executorSupplier = new DefaultExecutorSupplier(1);

    public static void saveImage(Context context, String url, final String path, final
                                     Action0 onSuccess, final Action0 onFailure) {

        // FULL_FETCH lets the pipeline go all the way to the network when the image is in no
        // cache.
        final ImageRequest request = ImageRequestBuilder
            .newBuilderWithSource(Uri.parse(url))
            .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
            .build();

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // The encoded image is fetched rather than the decoded one, so the file receives the
        // image's compressed bytes instead of a bitmap.
        DataSource<CloseableReference<PooledByteBuffer>> dataSource =
            imagePipeline.fetchEncodedImage(request, context);
        DataSubscriber subscriber = new DataSubscriber<CloseableReference<PooledByteBuffer>>() {
            // New result: write the encoded bytes to the target path
            @Override
            public void onNewResult(DataSource<CloseableReference<PooledByteBuffer>>
                                            dataSource) {
                CloseableReference<PooledByteBuffer> result =
                    dataSource != null ? dataSource.getResult() : null;
                // A missing result counts as a failure, just like a write that returns false or
                // throws.
                if (result != null && result.get() != null) {
                    InputStream is = new PooledByteBufferInputStream(result.get());
                    try {
                        if (CommonUtils.writeStreamToFile(is, path)) {
                            onSuccess.call();
                        } else {
                            onFailure.call();
                        }
                    } catch (Exception e) {
                        onFailure.call();
                    } finally {
                        try {
                            is.close();
                        } catch (IOException e) {
                            Logger.logException(e);
                        }
                        Closeables.closeQuietly(is);
                    }
                } else {
                    onFailure.call();
                }
                // getResult hands out a clone, and a finished data source keeps its own reference
                // until closed.
                CloseableReference.closeSafely(result);
                // An unfinished source may still deliver later results, so it is closed only once
                // it reports finished.
                if (dataSource != null && dataSource.isFinished()) {
                    dataSource.close();
                }
            }

            @Override
            public void onFailure(DataSource<CloseableReference<PooledByteBuffer>>
                                          dataSource) {
                // Failure and cancellation both lead to onFailure, so a caller cannot tell them
                // apart.
                onFailure.call();
            }

            @Override
            public void onCancellation(DataSource<CloseableReference<PooledByteBuffer>>
                                               dataSource) {
                onFailure.call();
            }

            // Progress is ignored; only the final outcome reaches the callbacks.
            @Override
            public void onProgressUpdate(DataSource<CloseableReference
                <PooledByteBuffer>> dataSource) {

            }
        };
        // saveImage returns nothing, so a caller cannot cancel a save once it has started.
        dataSource.subscribe(subscriber, executorSupplier.forBackgroundTasks());
    }
}
