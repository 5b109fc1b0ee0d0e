package com.zenmeza.neihan.ui.offlineText;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zenmeza.neihan.R;
import com.zenmeza.neihan.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bundled jokes page by page; a vote is kept once and moves on, and the screen reopens
 * at the last joke shown.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineTextActivityTest {

    @Test
    public void likeMovesOnOnceAndPositionIsRestored() {
        OfflineTextActivity activity = Robolectric.buildActivity(OfflineTextActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vpOfflineText);
        TextView first = pager.findViewById(R.id.tvOfflineTextContent);
        assertFalse(first.getText().toString().isEmpty());

        activity.findViewById(R.id.llOfflineTextLike).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, Preferences.getInt(Preferences.offlineTextLikeKey + 0, 0));

        // A second vote on the first joke is refused: going back and hating it changes nothing.
        pager.setCurrentItem(0);
        activity.findViewById(R.id.llOfflineTextHate).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(1, Preferences.getInt(Preferences.offlineTextLikeKey + 0, 0));

        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        OfflineTextActivity reopened = Robolectric.buildActivity(OfflineTextActivity.class).setup().get();
        assertEquals(3, ((ViewPager) reopened.findViewById(R.id.vpOfflineText)).getCurrentItem());
    }
}
