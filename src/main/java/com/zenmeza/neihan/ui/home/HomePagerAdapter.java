/*
 * Supplies the five home pages and their tab titles. The first page is a ThroughFragment, the
 * others are PostListFragment instances built with different numbers, and titles are looked up by
 * position in a string array.
 */
package com.zenmeza.neihan.ui.home;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenmeza.neihan.R;
import com.zenmeza.neihan.ui.post.PostListFragment;
import com.zenmeza.neihan.ui.through.ThroughFragment;
import com.zenmeza.neihan.util.ResourceUtils;

public class HomePagerAdapter extends FragmentPagerAdapter {

    private final Context context;

    public HomePagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Positions 1 to 3 pass their own position to newInstance, while the last page, 4, passes
        // 0. The pager only asks for 0 to 4 because getCount returns 5.
        switch (position) {
            case 0:
                fragment = new ThroughFragment();
                break;
            case 1:
                fragment = PostListFragment.newInstance(1);
                break;
            case 2:
                fragment = PostListFragment.newInstance(2);
                break;
            case 3:
                fragment = PostListFragment.newInstance(3);
                break;
            case 4:
                fragment = PostListFragment.newInstance(0);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The array is read again on each call and needs at least five entries; position 2, for
        // example, gets its third entry.
        return ResourceUtils.getStringArray(context, R.array.tabs_array)[position];
    }
}
