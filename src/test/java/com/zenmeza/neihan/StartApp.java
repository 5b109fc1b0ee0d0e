/*
 * Runs the app the way a launch from the home screen would. The stub server is started first.
 * launch() resolves the manifest's launcher activity, builds each activity that the previous one
 * starts, and then lets the main looper run in real time. start() draws the final activity's
 * window to a PNG and walks its view tree to print the visible texts. The server is stopped in a
 * finally block, so it also stops when any step throws.
 */
package com.zenmeza.neihan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmeza.neihan.app.Host;
import com.zenmeza.neihan.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the stub server at the app's api_base_url, launches the manifest's launcher activity
 * under Robolectric as Android would, follows the activities it starts, then saves a screenshot to
 * target/screen.png and prints the texts on the screen. The screen is a common phone's (360 x 640 dp),
 * where a feed post shows whole with its counts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = Host.serve();
        try {
            // The run length comes from the start.seconds system property and defaults to 5. For
            // example, -Dstart.seconds=10 keeps the looper running ten seconds after the last
            // activity starts.
            Activity screen = launch(Long.getLong("start.seconds", 5));
            View root = screen.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, which exists only because setup()
            // has measured the view. A zero width or height would make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + screen.getClass().getName() + " (" + png.getPath() + ")");
            printTexts(root);
        } finally {
            server.stop();
        }
    }

    /** Starts the launcher activity and each activity it starts in turn; returns the last. */
    public static Activity launch(long seconds) throws InterruptedException {
        // Restricting the intent to this app's package means only its own launcher activities
        // match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // The first match is used, so get(0) throws if the manifest declares no launcher activity.
        // Making the intent explicit lets activityClass load the activity by name.
        main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Activity activity = null;
        Intent next = main;
        while (next != null) {
            // setup() takes the activity through create, start and resume. The 3 s of clock time
            // then lets delayed work, such as a posted startActivity, fire.
            activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // Returns the intent the activity started, or null, which ends the chain; the last
            // activity built is the one returned.
            next = shadowOf(activity).getNextStartedActivity();
        }
        long end = System.currentTimeMillis() + seconds * 1000;
        // Runs on wall-clock time: each round sleeps 100 ms so background threads, such as network
        // calls to the stub server, can post their results. idle() then runs whatever is due
        // without moving the clock. Five seconds gives about 50 rounds.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The cast is unchecked: the class named in the intent is taken to be an Activity. A
            // missing class becomes an IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void printTexts(View view) {
        // Returning here for any view that is not VISIBLE skips its whole subtree, so text under a
        // hidden or gone container is never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views with empty text are skipped, so only text a user could read is listed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
