/*
 * Copies an image's encoded bytes from the Fresco pipeline into the file that OfflineCache gives
 * for its URL. The method requests the encoded image and takes whatever result the data source
 * holds at that moment. It streams that result through a 1 KB buffer into the file. Nested finally
 * blocks then close the streams, release the pooled byte reference and close the data source, in
 * that order.
 */
package com.zenmeza.neihan.service;

import android.net.Uri;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zenmeza.neihan.util.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ImageDiskCacher {

    /**
     * Fetches url at full-fetch level and copies its bytes to offlineCache.getOfflineFile(url).
     * Returns true only once every byte is written; a file that can't be opened or written is
     * logged and gives false.
     */
    public static boolean saveImageToFile(String url, OfflineCache offlineCache) {
        boolean success = false;
        // A lowest permitted level of FULL_FETCH means the request is not limited to cache levels.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .build();
        com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<PooledByteBuffer>> dataSource
                = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchEncodedImage(imageRequest, null);
        try {
            // If getResult is null, no file is written, the data source is still closed, and the
            // method returns false.
            com.facebook.common.references.CloseableReference<PooledByteBuffer> imageBytes = dataSource.getResult();
            if (imageBytes != null) {
                try {
                    PooledByteBuffer buffer = imageBytes.get();
                    InputStream inputStream = new com.facebook.common.memory.PooledByteBufferInputStream(buffer);
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                    FileOutputStream os = null;
                    byte[] buf = new byte[1024];
                    int len = 0;
                    try {
                        File file = offlineCache.getOfflineFile(url);
                        os = new FileOutputStream(file);
                        // read returns -1 at end of stream, so the loop stops on any count that is
                        // not positive.
                        while ((len = bufferedInputStream.read(buf)) > 0) {
                            os.write(buf, 0, len);
                        }
                        // This is reached only if opening the file and every write finished
                        // without an exception.
                        success = true;
                    } catch (Exception e) {
                        Logger.logException(e);
                    } finally {
                        try {
                            bufferedInputStream.close();
                        } catch (Exception ignore) {
                            Logger.logException(ignore);
                        }
                        try {
                            if(os != null) {
                                os.close();
                                os = null;
                            }
                        } catch (Exception ignore) {
                            Logger.logException(ignore);
                        }
                    }
                } finally {
                    // This runs after the streams are closed, so the pooled buffer is released
                    // only once reading has ended.
                    com.facebook.common.references.CloseableReference.closeSafely(imageBytes);
                }
            }
        } finally {
            // Closed on every path, including when no result was available.
            dataSource.close();
        }

        return success;
    }
}
