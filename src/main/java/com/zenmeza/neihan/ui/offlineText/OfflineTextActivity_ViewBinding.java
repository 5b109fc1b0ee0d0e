/*
 * Connects OfflineTextActivity to its layout. The constructor looks up each view by id, casts it
 * into the activity's fields and puts debouncing click listeners on three clickable views that
 * forward to onViewClicked. It keeps those three views so unbind can remove the listeners, clear
 * the fields and drop the target. Unbinding works only once; a second call throws.
 */
package com.zenmeza.neihan.ui.offlineText;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenmeza.neihan.R;
import com.zenmeza.neihan.ui.widget.customViewPager.NoScrollViewPager;

public class OfflineTextActivity_ViewBinding<T extends OfflineTextActivity> implements Unbinder {
  protected T target;

  private View viewHintCancel;

  private View viewHate;

  private View viewLike;

  public OfflineTextActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails, naming the quoted field, if an id is missing or has another
    // type. The layout must therefore contain all five views.
    target.llOfflineTextHint = Utils.findRequiredViewAsType(source, R.id.llOfflineTextHint, "field 'llOfflineTextHint'", RelativeLayout.class);
    target.ivOfflineTextHate = Utils.findRequiredViewAsType(source, R.id.ivOfflineTextHate, "field 'ivOfflineTextHate'", ImageView.class);
    target.ivOfflineTextLike = Utils.findRequiredViewAsType(source, R.id.ivOfflineTextLike, "field 'ivOfflineTextLike'", ImageView.class);
    target.tbOfflineText = Utils.findRequiredViewAsType(source, R.id.tbOfflineText, "field 'tbOfflineText'", Toolbar.class);
    target.vpOfflineText = Utils.findRequiredViewAsType(source, R.id.vpOfflineText, "field 'vpOfflineText'", NoScrollViewPager.class);
    // The clicked view is passed along so the activity can switch on its id. The debouncing
    // listener drops rapid repeated clicks.
    view = Utils.findRequiredView(source, R.id.ivOfflineTextHintCancel, "method 'onViewClicked'");
    viewHintCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llOfflineTextHate, "method 'onViewClicked'");
    viewHate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llOfflineTextLike, "method 'onViewClicked'");
    viewLike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Setting target to null at the end marks the binding as used, and this check relies on that
    // to reject a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llOfflineTextHint = null;
    target.ivOfflineTextHate = null;
    target.ivOfflineTextLike = null;
    target.tbOfflineText = null;
    target.vpOfflineText = null;

    viewHintCancel.setOnClickListener(null);
    viewHintCancel = null;
    viewHate.setOnClickListener(null);
    viewHate = null;
    viewLike.setOnClickListener(null);
    viewLike = null;

    this.target = null;
  }
}
