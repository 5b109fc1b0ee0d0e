/*
 * Shows the entry screen for reviewing posts: ButterKnife binds the oval image and the open
 * control, and tapping open starts the review activity and hides the oval.
 */
package com.zenmeza.neihan.ui.check;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenmeza.neihan.R;
import com.zenmeza.neihan.app.NavigationHelper;

public class CheckFragment extends Fragment {


  @BindView(R.id.checkFragmentOval)
  ImageView checkFragmentOval;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_check, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
  }

  /**
   * Starts the review screen through NavigationHelper, then hides the oval; INVISIBLE keeps its
   * layout space, so nothing around it shifts.
   */
  @OnClick(R.id.checkFragmentOpen)
  public void onViewClicked() {
    NavigationHelper.startCheckContentActivity(getContext());
    checkFragmentOval.setVisibility(View.INVISIBLE);
  }

}
