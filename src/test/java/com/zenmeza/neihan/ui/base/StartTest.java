/*
 * Checks app startup under Robolectric through one shared handoff: startHome builds MainActivity
 * with a chosen intent, takes the next activity it started, and builds HomeActivity from exactly
 * that intent. Any extras therefore reach the home screen only if MainActivity passes them on. The
 * first test also resolves the manifest's launcher entry, and the second inspects what
 * HomeActivity itself starts afterwards.
 */
package com.zenmeza.neihan.ui.base;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.zenmeza.neihan.R;
import com.zenmeza.neihan.ui.home.HomeFragment;
import com.zenmeza.neihan.ui.offline.OfflineFragment;
import com.zenmeza.neihan.ui.postDetail.PostDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: the launcher activity leads to the home screen and its sections; the extras
 * openOffline and postid open the offline section and the post.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesHomeScreenWithItsSections() {
        // Restricting the query to this package keeps other launcher entries out, so get(0) is
        // this app's own launcher activity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);

        // An empty intent carries no extras, so the default home section is expected.
        HomeActivity home = startHome(new Intent());
        assertEquals(4, ((TabLayout) home.findViewById(R.id.homeSections)).getTabCount());
        // The fragment is looked up by its tag and must be a HomeFragment that is also visible,
        // not merely added.
        Fragment shown = home.getSupportFragmentManager().findFragmentByTag("home");
        assertTrue(shown instanceof HomeFragment && shown.isVisible());
    }

    @Test
    public void extrasOpenTheOfflineSectionAndThePost() {
        HomeActivity home = startHome(new Intent().putExtra("openOffline", true).putExtra("postid", "7"));
        Fragment shown = home.getSupportFragmentManager().findFragmentByTag("offline");
        assertTrue(shown instanceof OfflineFragment && shown.isVisible());
        // The post screen is started by HomeActivity, not MainActivity, so it is read from the
        // home activity's shadow after startHome has already taken MainActivity's started intent.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7", detail.getStringExtra("postid"));
    }

    private static HomeActivity startHome(Intent extras) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, extras).setup().get();
        // setup() runs the lifecycle through resume, so whatever MainActivity starts while coming
        // up is recorded by its shadow.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }
}
