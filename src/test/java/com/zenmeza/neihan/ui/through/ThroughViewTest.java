package com.zenmeza.neihan.ui.through;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmeza.neihan.app.Host;
import com.zenmeza.neihan.R;
import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.data.model.response.PostContentType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.zenmeza.neihan.app.Host.waitFor;
import static com.zenmeza.neihan.ui.post.PostListViewTest.home;
import static com.zenmeza.neihan.ui.post.PostListViewTest.page;
import static com.zenmeza.neihan.ui.post.PostListViewTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 3: the through tab shows a day's first page with its date, the next page on load-more,
 * then the "through" row that goes to another day.
 */
@RunWith(RobolectricTestRunner.class)
public class ThroughViewTest {

    @Rule
    public final Host.Server server = new Host.Server();

    private static boolean endsWithThrough(ListView list) {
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
        assertTrue(notice, notice.matches("Posts of \\d\\d-\\d\\d-\\d{4}"));

        row(list, 10);
        waitFor(() -> endsWithThrough(list));
        assertTrue(list.getCount() > 12);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.click_through),
                ((TextView) row(list, list.getCount() - 1).findViewById(R.id.itemTvRefresh)).getText().toString());

        row(list, list.getCount() - 1).performClick();
        waitFor(() -> !endsWithThrough(list));
        assertEquals(11, list.getCount());
        assertEquals(0, list.getFirstVisiblePosition());
    }
}
