/*
 * Supplies one CheckContentFragment per post to the review pager, passing the post under the
 * "check" argument key that the fragment reads; the state adapter keeps saved state rather than
 * live fragments for pages far from the current one.
 */
package com.zenmeza.neihan.ui.checkContent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zenmeza.neihan.data.model.response.HomePostBean;

import java.util.List;

public class CheckContentPagerAdapter extends FragmentStatePagerAdapter {

  private List<HomePostBean> posts;

  public CheckContentPagerAdapter(FragmentManager fm) {
    super(fm);
  }

  @Override
  public Fragment getItem(int position) {
    CheckContentFragment fragment = null;
    // With no posts getCount is 0, so the pager asks for no items and the null return goes unused.
    if (posts != null && posts.size() > 0) {
      fragment = new CheckContentFragment();
      Bundle bundle = new Bundle();
      bundle.putSerializable("check", posts.get(position));
      fragment.setArguments(bundle);
    }
    return fragment;
  }

  @Override
  public int getCount() {
    return posts != null && posts.size() > 0 ? posts.size() : 0;
  }

  public void setPosts(List<HomePostBean> posts) {
    this.posts = posts;
    // Stores the list as given and tells the pager to recount and rebuild its pages.
    notifyDataSetChanged();
  }
}
