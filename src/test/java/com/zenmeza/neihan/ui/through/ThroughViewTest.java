/*
 * Robolectric tests of the through tab and of the lists' cache-wipe handling once the screen is
 * gone. They use the home, page and row helpers from PostListViewTest: page(home, index) gives a
 * pager page's view, and row(list, i) gives a row's view. The first test follows the row count
 * through a day's first page, the next page and the through row; the second closes HomeActivity
 * and then posts the wipe on RxBus.
 */
package com.zenmeza.neihan.ui.through;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmeza.neihan.app.Host;
import com.zenmeza.neihan.R;
import com.zenmeza.neihan.bus.RxBus;
import com.zenmeza.neihan.bus.TextHolder;
import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.data.model.response.PostContentType;
import com.zenmeza.neihan.ui.base.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.zenmeza.neihan.app.Host.waitFor;
import static com.zenmeza.neihan.ui.post.PostListViewTest.home;
import static com.zenmeza.neihan.ui.post.PostListViewTest.page;
import static com.zenmeza.neihan.ui.post.PostListViewTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The through tab shows a day's first page with its date, the next page on load-more,
 * then the "through" row that goes to another day; once its screen is closed, its list (and the
 * feed's) no longer hears a cache wipe.
 */
@RunWith(RobolectricTestRunner.class)
public class ThroughViewTest {

    @Rule
    public final Host.Server server = new Host.Server();

    private static boolean endsWithThrough(ListView list) {
        // This is true only when the list's last item is a HomePostBean of type VIEW_TYPE_THROUGH;
        // the cast expects every item to be a HomePostBean.
        Object last = list.getItemAtPosition(list.getCount() - 1);
        return last != null && ((HomePostBean) last).getType() == PostContentType.VIEW_TYPE_THROUGH;
    }

    @Test
    public void pagesOfADayThenTheThroughRowGoesToAnother() throws Exception {
        View tab = page(home(), 0);
        ListView list = tab.findViewById(R.id.throughListView);
        waitFor(() -> list.getCount() > 1);
        assertEquals(11, list.getCount());
        String notice = ((TextView) tab.findViewById(R.id.throughNotice)).getText().toString();
        // The notice must read "Posts of " followed by a date written as two digits, two digits
        // and four digits, joined by dashes.
        assertTrue(notice, notice.matches("Posts of \\d\\d-\\d\\d-\\d{4}"));

        // Asking for row 10, the last of the first 11, is what the test relies on to bring in the
        // next page.
        row(list, 10);
        waitFor(() -> endsWithThrough(list));
        // The list has gone past the first page and ends in the through row.
        assertTrue(list.getCount() > 12);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.click_through),
                ((TextView) row(list, list.getCount() - 1).findViewById(R.id.itemTvRefresh)).getText().toString());

        row(list, list.getCount() - 1).performClick();
        waitFor(() -> !endsWithThrough(list));
        // Another day's first page takes the place of the old rows, and the list is back at its
        // top.
        assertEquals(11, list.getCount());
        assertEquals(0, list.getFirstVisiblePosition());
    }

    @Test
    public void listsOfAClosedHomeScreenAreLeftOutOfALaterWipe() throws Exception {
        // The controller is kept so the activity can be paused, stopped and destroyed below.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        Fragment home = controller.get().getSupportFragmentManager().findFragmentByTag("home");
        ListView through = page(home, 0).findViewById(R.id.throughListView);
        ListView all = page(home, 4).findViewById(R.id.homeListView);
        // Both lists must have loaded before the screen closes, so the counts below show rows that
        // were loaded, not an empty start.
        waitFor(() -> through.getCount() > 1 && all.getCount() > 30);
        controller.pause().stop().destroy();

        RxBus.getInstance().post(new TextHolder("RX_CLEAR_CACHE_TYPE"));
        shadowOf(Looper.getMainLooper()).idle();
        // The counts stay at what was loaded (11 and 31), so neither closed list handled the wipe.
        assertEquals(11, through.getAdapter().getCount());
        assertEquals(31, all.getAdapter().getCount());
    }
}
