/*
 * Checks that a ShakeDialog hosted by a HomeActivity renders its HTML-marked message as plain
 * text, shows its first frame, advances frames as the main looper's clock moves, and dismisses
 * itself at the four-second mark. Robolectric's clock moves only through idle and idleFor, so each
 * timing assertion depends on exactly how much time the test has advanced since show().
 */
package com.instabug.library.dialog;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.instabug.library.R;
import com.zenmeza.neihan.ui.base.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tutorial dialog shown as the README's example does plays its frames and dismisses
 * itself after four seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimationDialogTest {

    /**
     * Returns the resource id that Robolectric recorded when the image view's current drawable was
     * created, so frames can be compared by their drawable resource ids.
     */
    private static int frame(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void shakeDialogPlaysFramesAndDismissesAfterFourSeconds() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShakeDialog dialog = new ShakeDialog(activity, "Shake your phone to <b>report a bug</b>");
        dialog.show();
        // idle() runs the work that show() posted without moving the clock, so the frame checks
        // below start from time zero.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        // The expected text has no <b> tags, so the message must be rendered as HTML rather than
        // shown raw.
        assertEquals("Shake your phone to report a bug",
                ((TextView) dialog.findViewById(R.id.animation_description)).getText().toString());
        ImageView frames = (ImageView) dialog.findViewById(R.id.animation_frame);
        assertEquals(R.drawable.instabug_img_shake_frame_1, frame(frames));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // After 50 ms of clock time the third frame is showing, so changing the frame timing
        // breaks this assertion.
        assertEquals(R.drawable.instabug_img_shake_frame_3, frame(frames));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        // The clock now stands at 50 + 3900 = 3950 ms since show, just short of four seconds, so
        // the dialog must still be up.
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // One more 100 ms step reaches 4050 ms, past 4000, so the timed dismissal has run.
        assertFalse(dialog.isShowing());
    }
}
