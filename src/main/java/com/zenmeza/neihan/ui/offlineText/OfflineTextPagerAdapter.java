/*
 * Gives the pager one OfflineTextFragment per joke, building a new one for each requested
 * position. As a state adapter, it saves and destroys pages that leave the window.
 */
package com.zenmeza.neihan.ui.offlineText;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zenmeza.neihan.data.model.OfflineTextBean;

import java.util.List;

public class OfflineTextPagerAdapter extends FragmentStatePagerAdapter {
  private List<OfflineTextBean> beans;

  public OfflineTextPagerAdapter(FragmentManager fm, List<OfflineTextBean> beans) {
    super(fm);
    this.beans = beans;
  }
  @Override
  public Fragment getItem(int position) {
    // With a null or empty list getCount returns 0, so the empty fallback runs only if the pager
    // asks for a page anyway.
    if (beans != null && beans.size() > 0) {
      return OfflineTextFragment.newInstance(beans.get(position));
    } else {
      return new OfflineTextFragment();
    }
  }

  @Override
  public int getCount() {
    return beans != null ? beans.size() : 0;
  }
}
