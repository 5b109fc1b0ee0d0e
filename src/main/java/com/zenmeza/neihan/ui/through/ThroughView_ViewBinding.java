/*
 * Binds ThroughView's annotated fields to the views found in the source layout and wires the
 * try-again button to target.onClick through a debouncing listener. unbind nulls those fields and
 * the click listener. It may be called only once; a second call throws IllegalStateException.
 */
package com.zenmeza.neihan.ui.through;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenmeza.neihan.R;

public class ThroughView_ViewBinding<T extends ThroughView> implements Unbinder {
  protected T target;

  private View tryAgainView;

  public ThroughView_ViewBinding(final T target, View source) {
    this.target = target;

    target.throughListView = Utils.findRequiredViewAsType(source, R.id.throughListView, "field 'throughListView'", ListView.class);
    target.mRefreshView = Utils.findRequiredViewAsType(source, R.id.throughRefreshView, "field 'mRefreshView'", SwipeRefreshLayout.class);
    target.throughNoNetwork = Utils.findRequiredViewAsType(source, R.id.throughNoNetwork, "field 'throughNoNetwork'", LinearLayout.class);
    target.throughNotice = Utils.findRequiredViewAsType(source, R.id.throughNotice, "field 'throughNotice'", TextView.class);
    target.throughNoNetworkDesc = Utils.findRequiredViewAsType(source, R.id.throughNoNetworkDesc, "field 'throughNoNetworkDesc'", TextView.class);
    // The message names the bound method, and a required-view lookup fails when the id is absent
    // from the layout.
    tryAgainView = Utils.findRequiredView(source, R.id.throughTryAgain, "method 'onClick'");
    tryAgainView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A cleared target marks bindings already released, so a repeated unbind fails here instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.throughListView = null;
    target.mRefreshView = null;
    target.throughNoNetwork = null;
    target.throughNotice = null;
    target.throughNoNetworkDesc = null;
    tryAgainView.setOnClickListener(null);
    tryAgainView = null;
    this.target = null;
  }
}
