/*
 * Inflates the home layout, binds its tab strip and pager, and once the view exists fills the
 * pager from a HomePagerAdapter, with the tabs mirroring its five pages.
 */
package com.zenmeza.neihan.ui.home;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmeza.neihan.R;

public class HomeFragment extends Fragment {
    @BindView(R.id.homeTab) TabLayout homeTab;
    @BindView(R.id.homeViewPager) ViewPager homeViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView has bound homeTab and homeViewPager, so both fields are set
        // here.
        setupViewPager();
    }

    private void setupViewPager() {
        homeViewPager.setAdapter(new HomePagerAdapter(getChildFragmentManager(), getContext()));
        // With five pages, a limit of 4 keeps every created page alive from any position.
        homeViewPager.setOffscreenPageLimit(4);
        homeTab.setupWithViewPager(homeViewPager);
        // The pager opens on the last tab, position 4, which the adapter maps to
        // PostListFragment.newInstance(0).
        homeViewPager.setCurrentItem(4);
    }
}
