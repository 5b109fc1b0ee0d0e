/*
 * Robolectric tests of PostViewImageActivity: image loading and saving through Fresco against
 * Host.Server, zoom gestures on ZoomableDraweeView driven by MotionEvents built here, and the
 * dialog shown when storage permission is denied. Tests that save open the screen through
 * openServedImage, which sets up Fresco before the activity is built; the gesture and dialog tests
 * use open() and assert nothing about the image itself. save grants the permission, clicks save,
 * and waits on both the caller's condition and the snackbar. Time is driven through the main
 * Looper's shadow: idle runs what is due now, and idleFor moves the clock on so that animations
 * can finish.
 */
package com.zenmeza.neihan.ui.postViewImage.gestures;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import android.graphics.drawable.Animatable;
import android.os.Environment;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import com.zenmeza.neihan.R;
import com.zenmeza.neihan.app.Host;
import com.zenmeza.neihan.ui.postViewImage.zoomable.AnimatedZoomableController;
import com.zenmeza.neihan.ui.postViewImage.zoomable.ZoomableDraweeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The image viewer opened with POST_VIEW_IMAGE loads the image from the stub server and
 * saves it to storage (or says it could not), zooms on a double tap, and a denied storage permission offers the app's
 * settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PostViewImageActivityTest {

    @Rule
    public final Host.Server server = new Host.Server();

    /**
     * The image URL goes in under the "POST_VIEW_IMAGE" extra.
     */
    private static PostViewImageActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostViewImageActivity.class)
                .putExtra("POST_VIEW_IMAGE", url);
        return Robolectric.buildActivity(PostViewImageActivity.class, intent).setup().get();
    }

    private PostViewImageActivity open() {
        return open("http://localhost:1/media/cat.jpg");
    }

    /** Fresco on the heap, and the viewer opened on the stub server's image. */
    private static PostViewImageActivity openServedImage() {
        // Fresco is set up before the activity is built, so the viewer's drawee is created against
        // that pipeline.
        Host.fresco();
        // The path is added straight onto api_base_url, so that string has to end in a slash for
        // the URL to reach media/image.png.
        return open(RuntimeEnvironment.getApplication().getString(R.string.api_base_url) + "media/image.png");
    }

    /** Taps save with the storage permission granted; returns the snackbar's text once it shows and done holds. */
    private static String save(PostViewImageActivity activity, BooleanSupplier done) throws InterruptedException {
        // The grant is made on the shadow application before the click, so it is already in place
        // when the save runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.ivPostViewSave).performClick();
        View decor = activity.getWindow().getDecorView();
        // Both conditions must hold: the snackbar alone would end the wait while the caller's
        // condition, such as the final image having been set, is still false.
        Host.idleUntil(() -> done.getAsBoolean() && decor.findViewById(android.support.design.R.id.snackbar_text) != null);
        return ((TextView) decor.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void loadsTheImageAndSavesIt() throws Exception {
        PostViewImageActivity activity = openServedImage();
        ZoomableDraweeView image = activity.findViewById(R.id.ivPhotoView);
        // A one-element array lets the anonymous listener write a result that the test reads back
        // afterwards.
        final ImageInfo[] loaded = new ImageInfo[1];
        ((AbstractDraweeController) image.getController()).addControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo info, Animatable animatable) {
                loaded[0] = info;
            }
        });
        // The host leaves the window's visibility GONE; a phone tells the view it shows.
        image.onVisibilityAggregated(true);
        String message = save(activity, () -> loaded[0] != null);
        // The decoded width must be 160 pixels, which shows the served image was really loaded.
        assertEquals(160, loaded[0].getWidth());
        assertEquals(activity.getString(R.string.save_image_success), message);
        // The saved file under neihan/ must have the same byte length as the file the server
        // serves.
        assertEquals(Files.size(Paths.get("stubs/server/media/image.png")),
                new File(Environment.getExternalStorageDirectory(), "neihan/image.png").length());
    }

    @Test
    public void saveThatCannotBeWrittenSaysSo() throws Exception {
        // A plain file stands where the picture folder should be.
        File folder = new File(Environment.getExternalStorageDirectory(), "neihan");
        // The parents must exist first, or createNewFile throws; assertTrue fails if the file was
        // already there.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        PostViewImageActivity activity = openServedImage();
        // done always holds here, so only the snackbar ends the wait.
        assertEquals(activity.getString(R.string.save_image_failed), save(activity, () -> true));
    }

    private static long saverThreads() {
        // This counts the live threads with exactly this name.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("FrescoBackgroundExecutor-1")).count();
    }

    @Test
    public void savesShareOneThreadAndLetGoOfTheImage() throws Exception {
        save(openServedImage(), () -> true);
        long threads = saverThreads();
        String avatar = RuntimeEnvironment.getApplication().getString(R.string.api_base_url) + "media/avatar.png";
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.save_image_success), save(open(avatar), () -> true));
        // After a second save from another activity, the thread count must be unchanged, so that
        // save did not add a thread under this name.
        assertEquals(threads, saverThreads());
        CountingMemoryCache<?, ?> encoded = ImagePipelineFactory.getInstance().getEncodedCountingMemoryCache();
        // The in-use count of the encoded cache drops to 0 only once every reference to the saved
        // images has been closed.
        Host.idleUntil(() -> encoded.getInUseCount() == 0);
        assertEquals(0, encoded.getInUseCount());
    }

    private static void tap(ZoomableDraweeView view, long downTime, long upTime) {
        // Down and up both land at (100,100) and share downTime; the up event's time is upTime.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, upTime, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void doubleTapZoomsInThenOutAndBackFinishes() {
        PostViewImageActivity activity = open();
        ZoomableDraweeView image = activity.findViewById(R.id.ivPhotoView);
        assertNotNull(image.getController());
        AnimatedZoomableController controller = (AnimatedZoomableController) image.getZoomableController();

        long t = SystemClock.uptimeMillis();
        tap(image, t, t + 50);
        // The second down comes 100 ms after the first up, well within Android's 300 ms double-tap
        // timeout, so the two taps count as a double tap.
        tap(image, t + 150, t + 200);
        // Moving the clock on by 400 ms lets the zoom animation reach its end, so the scale can be
        // compared with the maximum to within 0.01.
        shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
        assertEquals(controller.getMaxScaleFactor(), controller.getScaleFactor(), 0.01f);

        // A fresh time is read because the clock has moved on; a second double tap zooms back out
        // to the minimum.
        t = SystemClock.uptimeMillis();
        tap(image, t, t + 50);
        tap(image, t + 150, t + 200);
        shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
        assertEquals(controller.getMinScaleFactor(), controller.getScaleFactor(), 0.01f);

        activity.findViewById(R.id.ivPostViewBack).performClick();
        // The idle runs what the back click posted before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Pointer i gets id i, x from xs and y fixed at 100. The trailing arguments are metaState 0,
     * buttonState 0, xPrecision 1, yPrecision 1, then deviceId, edgeFlags, source and flags all 0.
     */
    private static MotionEvent pointers(long downTime, int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, xs.length, properties,
                coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchScalesWithTheFingersUpToTheMaximum() {
        ZoomableDraweeView image = open().findViewById(R.id.ivPhotoView);
        AnimatedZoomableController controller = (AnimatedZoomableController) image.getZoomableController();
        long t = SystemClock.uptimeMillis();
        // The pointer index 1 goes into the index bits of ACTION_POINTER_DOWN, so the event says
        // the second pointer went down.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

        image.dispatchTouchEvent(pointers(t, MotionEvent.ACTION_DOWN, 100));
        image.dispatchTouchEvent(pointers(t, secondDown, 100, 140));
        // The fingers move from 40 apart (100 and 140) to 80 apart (80 and 160), and twice the
        // span gives a scale of 2.
        image.dispatchTouchEvent(pointers(t, MotionEvent.ACTION_MOVE, 80, 160));
        assertEquals(2f, controller.getScaleFactor(), 0.01f);

        // A span of 400, ten times the first one, lies beyond the maximum; the assertion expects
        // the scale held at the maximum.
        image.dispatchTouchEvent(pointers(t, MotionEvent.ACTION_MOVE, 0, 400));
        assertEquals(controller.getMaxScaleFactor(), controller.getScaleFactor(), 0.01f);
    }

    @Test
    public void deniedPermissionDialogOpensSettingsOnlyFromSettingsButton() {
        PostViewImageActivity activity = open();
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED};

        // The result is delivered straight to the activity, as if the user had denied the system
        // request.
        activity.onRequestPermissionsResult(123, permissions, denied);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.refuse),
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A click on the negative (refuse) button must start no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A second denial brings up a new dialog, this time to test the positive button.
        activity.onRequestPermissionsResult(123, permissions, denied);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.setting),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The positive button must open the app-details settings screen, with the data "package:"
        // followed by this app's package name.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }
}
