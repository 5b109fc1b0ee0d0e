/*
 * Drives the me section of a fully set-up HomeActivity, using showMe to select its tab and click
 * to press a control and idle the main looper. The cache test first waits for the feed to load
 * from a stub server, stops the server and writes a file into the external cache. One wipe must
 * then remove the file, show 0B, animate the notice and empty the feed. The red dot test builds a
 * second HomeActivity to show that the dot's hidden state outlives the first screen.
 */
package com.zenmeza.neihan.ui.me;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.instabug.library.Instabug;
import com.instabug.library.invocation.InstabugInvocationMode;
import com.zenmeza.neihan.R;
import com.zenmeza.neihan.stubserver.StubServer;
import com.zenmeza.neihan.ui.autoloadadapter.AutoLoadAdapter;
import com.zenmeza.neihan.ui.base.HomeActivity;
import com.zenmeza.neihan.ui.offlineText.OfflineTextActivity;
import com.zenmeza.neihan.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static com.zenmeza.neihan.app.Host.idleUntil;
import static com.zenmeza.neihan.app.Host.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The me section of the home screen wipes the cache (the folder emptied, the feed reset),
 * keeps the autoplay switch, shows the version, sends feedback, and its daily red dot hides once
 * the offline jokes are opened.
 */
@RunWith(RobolectricTestRunner.class)
public class MeViewTest {

    /**
     * Clicks by id and idles, so the click's posted work has run before the caller asserts.
     */
    private static void click(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tab 3 is the me section; idling lets its fragment attach so its views can be found.
     */
    private static HomeActivity showMe(HomeActivity home) {
        ((TabLayout) home.findViewById(R.id.homeSections)).getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void controlsWipeTheCacheAndResetTheFeed() throws Exception {
        StubServer server = serve();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView feed = home.findViewById(R.id.homeListView);
        // The feed must hold data first, or the later count of 0 would not show that the wipe
        // reset it.
        idleUntil(() -> ((AutoLoadAdapter) feed.getAdapter()).getDataCount() > 0);
        assertTrue(((AutoLoadAdapter) feed.getAdapter()).getDataCount() > 0);
        // The server is stopped before the wipe, so no reload can refill the feed afterwards.
        server.stop();
        // A 2048-byte file under img in the external cache makes the cache size nonzero before the
        // wipe.
        File cached = new File(home.getExternalCacheDir(), "img/cached.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }

        showMe(home);
        TextView size = home.findViewById(R.id.tvMeWipe);
        click(home, R.id.llMeWipeContainer);
        // The size label is polled until it reads 0B, because the wipe's result arrives later.
        idleUntil(() -> size.getText().toString().equals("0B"));
        assertEquals("0B", size.getText().toString());
        assertFalse(cached.exists());
        assertNotNull(home.findViewById(R.id.tvMeNotice).getAnimation());
        assertEquals(0, ((AutoLoadAdapter) feed.getAdapter()).getDataCount());

        // One click from the default state turns SWITCH_AUTOPLAY on in Preferences.
        click(home, R.id.scMeSwitchAutoplay);
        assertTrue(Preferences.getBoolean("SWITCH_AUTOPLAY", false));
        assertEquals("V1.0", ((TextView) home.findViewById(R.id.tvMeVersionCode)).getText().toString());
        click(home, R.id.fabFeedback);
        // The feedback button is expected to invoke Instabug in the chats list mode.
        assertEquals(InstabugInvocationMode.CHATS_LIST, Instabug.getLastInvocationMode());
    }

    @Test
    public void redDotHidesOnceTheJokesAreOpened() {
        HomeActivity home = showMe(Robolectric.buildActivity(HomeActivity.class).setup().get());
        View dot = home.findViewById(R.id.ivMeOfflineTextPoint);
        assertEquals(View.VISIBLE, dot.getVisibility());

        click(home, R.id.tvMeOfflineText);
        assertEquals(View.INVISIBLE, dot.getVisibility());
        Intent jokes = shadowOf(home).getNextStartedActivity();
        assertEquals(OfflineTextActivity.class.getName(), jokes.getComponent().getClassName());

        // A freshly built HomeActivity still hides the dot, so the hidden state is stored and not
        // just set on the old view.
        home = showMe(Robolectric.buildActivity(HomeActivity.class).setup().get());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.ivMeOfflineTextPoint).getVisibility());
    }
}
