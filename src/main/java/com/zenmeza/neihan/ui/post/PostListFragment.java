/*
 * Creates the fragment for one feed tab: newInstance stores the tab type under the "type"
 * argument, onCreate reads it back (0 when absent), and onCreateView builds a PostListView for
 * that tab as the whole content.
 */
package com.zenmeza.neihan.ui.post;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class PostListFragment extends Fragment {

    private int tabType;

    public static PostListFragment newInstance(final int type) {
        PostListFragment listFragment = new PostListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        listFragment.setArguments(bundle);
        return listFragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, which builds the list from this value.
        tabType = getArguments().getInt("type", 0);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return new PostListView(getContext(), tabType);
    }
}
