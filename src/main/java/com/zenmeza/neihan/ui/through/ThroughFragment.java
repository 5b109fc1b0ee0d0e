/*
 * Fragment whose whole content is a new ThroughView on the host activity, built on each
 * onCreateView call; the inflater, container and saved state go unused.
 */
package com.zenmeza.neihan.ui.through;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ThroughFragment extends android.support.v4.app.Fragment {
  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    return new ThroughView(getActivity());
  }
}
