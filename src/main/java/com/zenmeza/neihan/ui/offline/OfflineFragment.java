/*
 * Hosts an OfflineView as the fragment's whole content and turns on the action_offline menu item,
 * whose selection starts the download flow in that view.
 */
package com.zenmeza.neihan.ui.offline;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.zenmeza.neihan.R;

public class OfflineFragment extends Fragment {
    private OfflineView offlineView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        offlineView = new OfflineView(getActivity());
        return offlineView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Selecting action_offline calls onDownloadClicked on offlineView, so the item must only
        // be reachable after onCreateView has created that view.
        switch (item.getItemId()) {
            case R.id.action_offline:
                offlineView.onDownloadClicked();
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    public OfflineView getOfflineView() {
        return offlineView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // findItem returns null when the menu has no action_offline item, so the inflated menu
        // must include it.
        MenuItem offlineItem = menu.findItem(R.id.action_offline);
        offlineItem.setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }
}
