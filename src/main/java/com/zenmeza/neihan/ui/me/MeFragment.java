package com.zenmeza.neihan.ui.me;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Hosts one MeView. meView stays null until the view-creating method runs.
 */
public class MeFragment extends Fragment {
    private MeView meView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        meView = new MeView(getActivity());
        return meView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes both the profile and the cache size.
        if (meView != null) { meView.refresh(); }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes when the section is shown again, and skips the refresh while the view has not
        // been created.
        if (meView != null && !hidden) { meView.refresh(); }
    }
}
