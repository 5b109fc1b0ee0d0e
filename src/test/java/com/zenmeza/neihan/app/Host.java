package com.zenmeza.neihan.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.facebook.common.internal.ByteStreams;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferFactory;
import com.facebook.common.memory.PooledByteBufferOutputStream;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zenmeza.neihan.R;
import com.zenmeza.neihan.stubserver.StubServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** The Robolectric host's set-up for tests: the stub server, the main looper, Fresco. */
public final class Host {

    /** A rule: the stub server at the app's api_base_url for the length of each test. */
    public static final class Server extends ExternalResource {
        public StubServer stub;

        @Override
        protected void before() throws Exception {
            stub = serve();
        }

        @Override
        protected void after() {
            stub.stop();
        }
    }

    /** Starts the stub server at the app's api_base_url. */
    public static StubServer serve() throws Exception {
        return StubServer.start(port());
    }

    /** Starts, in the stub server's place at the app's api_base_url, a server that answers every path with handler. */
    public static HttpServer serveInstead(HttpHandler handler) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(port()), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    private static int port() throws Exception {
        return new URL(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).getPort();
    }

    /** Runs the main looper and its clock until done, or about five seconds pass. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(5, done);
    }

    /** Runs the main looper and its clock until done, or about the given seconds pass. */
    public static void waitFor(int seconds, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < seconds * 10 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Runs the main looper, its clock held, until done, or about five seconds pass: timed tasks wait. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A buffer on the Java heap, where a phone's Fresco keeps its bytes in native memory. */
    private static PooledByteBuffer heapBuffer(final byte[] bytes) {
        return new PooledByteBuffer() {
            public int size() { return bytes.length; }
            public byte read(int offset) { return bytes[offset]; }
            public int read(int offset, byte[] buffer, int bufferOffset, int length) {
                int n = Math.min(length, bytes.length - offset);
                System.arraycopy(bytes, offset, buffer, bufferOffset, n);
                return n;
            }
            public long getNativePtr() { throw new UnsupportedOperationException(); }
            public void close() { }
            public boolean isClosed() { return false; }
        };
    }

    /**
     * Fresco's native memory library can't be loaded on the JVM host, and the host's bitmaps
     * don't reuse a given one as Fresco's decoder asks: the pipeline is set up again with its
     * byte buffers on the heap and a plain decoder; the rest of it runs as on a phone.
     */
    public static void fresco() {
        final PooledByteBufferFactory heap = new PooledByteBufferFactory() {
            public PooledByteBuffer newByteBuffer(int size) { return heapBuffer(new byte[size]); }
            public PooledByteBuffer newByteBuffer(InputStream in) throws IOException {
                return heapBuffer(ByteStreams.toByteArray(in));
            }
            public PooledByteBuffer newByteBuffer(byte[] bytes) { return heapBuffer(bytes.clone()); }
            public PooledByteBuffer newByteBuffer(InputStream in, int size) throws IOException { return newByteBuffer(in); }
            public PooledByteBufferOutputStream newOutputStream(int size) { return newOutputStream(); }
            public PooledByteBufferOutputStream newOutputStream() {
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                return new PooledByteBufferOutputStream() {
                    public void write(int b) { out.write(b); }
                    public void write(byte[] b, int off, int len) { out.write(b, off, len); }
                    public int size() { return out.size(); }
                    public PooledByteBuffer toByteBuffer() { return heapBuffer(out.toByteArray()); }
                };
            }
        };
        Context app = RuntimeEnvironment.getApplication();
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setPoolFactory(
                new PoolFactory(PoolConfig.newBuilder().build()) {
                    @Override
                    public PooledByteBufferFactory getPooledByteBufferFactory() { return heap; }
                }).setImageDecoder((image, length, quality, options) -> new CloseableStaticBitmap(
                        BitmapFactory.decodeStream(image.getInputStream()), Bitmap::recycle, quality, 0))
                .build());
    }
}
