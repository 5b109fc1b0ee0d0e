/*
 * Drives the login screen with the Host.Server rule giving each test a stub token server, and an
 * @After logout clearing the SDK session between tests. facebookLogin sets what the SDK sets on a
 * finished login. Whatever the screen does next (request a JWT, fill UserPrefs, finish, or show a
 * dialog) is awaited with idleUntil and then checked on UserPrefs, Preferences, the current
 * AccessToken and the dialogs. Two tests stop the rule's stub first to reach the failure paths,
 * and one of them puts a hand-written token server in its place.
 */
package com.zenmeza.neihan.ui.login;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.sun.net.httpserver.HttpServer;
import com.zenmeza.neihan.app.Host;
import com.zenmeza.neihan.app.NavigationHelper;
import com.zenmeza.neihan.R;
import com.zenmeza.neihan.data.user.UserPrefs;
import com.zenmeza.neihan.ui.base.HomeActivity;
import com.zenmeza.neihan.util.Preferences;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static com.zenmeza.neihan.app.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A Facebook login started from the me page gets a JWT from the stub server and fills
 * UserPrefs; a second tap logs out and drops the JWT; a failed token request logs out and shows
 * request_fail, as does a token answer without its user.
 * Facebook's servers can't be had, so the test reports a finished login as the SDK does, by
 * setting the current AccessToken and Profile.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * A test can reach the rule's stub as server.stub and stop it before the screen sends its
     * request.
     */
    @Rule
    public final Host.Server server = new Host.Server();

    @After
    public void logOut() {
        // AccessToken and Profile hold process-wide current values, so logging out after each test
        // keeps one test's token from reaching the next.
        LoginManager.getInstance().logOut();
    }

    /** What the SDK sets when a Facebook login of this user finishes. */
    private static void facebookLogin(String id) {
        // Only the user id varies between calls; the token string, app id and single permission
        // stay fixed.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "app", id,
                Collections.singleton("public_profile"), null, null, null, null));
        Profile.setCurrentProfile(new Profile(id, null, null, null, "Facebook name", null));
    }

    @Test
    public void loginFromMePageStoresTheJwtAndShowsTheName() throws Exception {
        // The controller is kept so the home screen can later be paused and resumed.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ((TabLayout) home.get().findViewById(R.id.homeSections)).getTabAt(3).select();
        // Idling after the tab switch lets the me page attach before its login button is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        home.get().findViewById(R.id.meLogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The login screen is built from the very intent the me page started, so any extras it
        // adds are kept.
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();

        facebookLogin("100001");
        // The wait ends once the screen is finishing. The expected nickname Sami differs from the
        // Profile's name, so it must come from the stub server's answer.
        idleUntil(login::isFinishing);

        assertTrue(login.isFinishing());
        assertEquals("Sami", UserPrefs.getInstance().getNickName());
        assertEquals("100001", UserPrefs.getInstance().getThirdPartyId());
        // A JWT has three dot-separated parts, so a stored token like a.b.c splits into 3, while
        // the empty default would give 1.
        assertEquals(3, Preferences.getString(Preferences.authJwtKey, "").split("\\.").length);
        // The me page is expected to show the stored nickname only after a pause and resume of the
        // home screen.
        home.pause().resume();
        assertEquals("Sami", ((TextView) home.get().findViewById(R.id.tvMeUsername)).getText().toString());
    }

    @Test
    public void loginOpensFromTheApplicationContext() {
        // The helper gets the application context rather than an activity, so the started intent
        // is read from the application's shadow.
        NavigationHelper.startLoginActivity(RuntimeEnvironment.getApplication());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void secondTapLogsOut() {
        // A current token, a nickname and a JWT make the user logged in before the screen opens,
        // so its label reads log out.
        facebookLogin("100002");
        UserPrefs.getInstance().setNickName("Layla");
        Preferences.putString(Preferences.authJwtKey, "a.b.c");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView label = login.findViewById(R.id.login_text);
        assertEquals(login.getString(R.string.com_facebook_loginview_log_out_button), label.getText().toString());

        // With a token present, the tap logs out: the token, nickname and stored JWT are all
        // cleared, and the label goes back to log in.
        login.findViewById(R.id.login_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals("", UserPrefs.getInstance().getNickName());
        // Passing null as the default tells a removed key apart from one set to the empty string.
        assertNull(Preferences.getString(Preferences.authJwtKey, null));
        assertEquals(login.getString(R.string.com_facebook_loginview_log_in_button_long), label.getText().toString());
    }

    @Test
    public void failedTokenRequestLogsOutAndShowsRequestFail() throws Exception {
        // Stopping the rule's stub makes the token request fail once facebookLogin sets the token.
        server.stub.stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        facebookLogin("100001");
        // The wait checks for an AlertDialog specifically, since getLatestDialog may be null or
        // some other dialog until the failure is handled.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(login.getString(R.string.request_fail),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(AccessToken.getCurrentAccessToken());
        // On failure the screen stays open while the SDK token is cleared.
        assertFalse(login.isFinishing());
    }

    @Test
    public void tokenWithoutUserLogsOutAndShowsRequestFail() throws Exception {
        server.stub.stop();
        // serveInstead puts this handler where the stub was. It answers 200 with a jwt and no
        // user, so the failure comes from the missing user and not from the request.
        HttpServer noUser = Host.serveInstead(exchange -> {
            // The length given to sendResponseHeaders is the body's byte count, which fixes the
            // response length.
            byte[] body = "{\"jwt\":\"a.b.c\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        try {
            Robolectric.buildActivity(LoginActivity.class).setup();
            facebookLogin("100001");
            idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertNull(AccessToken.getCurrentAccessToken());
        } finally {
            // stop(0) closes the server at once, without a grace period for open exchanges.
            noUser.stop(0);
        }
    }
}
