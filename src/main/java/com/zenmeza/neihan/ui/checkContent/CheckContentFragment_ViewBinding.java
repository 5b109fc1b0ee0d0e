/*
 * Binds CheckContentFragment's container and report button, sending debounced report clicks to
 * onViewClicked; unbind clears both and throws if called twice.
 */
package com.zenmeza.neihan.ui.checkContent;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenmeza.neihan.R;

public class CheckContentFragment_ViewBinding<T extends CheckContentFragment> implements Unbinder {
  protected T target;

  private View reportView;

  public CheckContentFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.checkContainer = Utils.findRequiredViewAsType(source, R.id.checkContainer, "field 'checkContainer'", FrameLayout.class);
    // Throws when the report view is missing, naming the method it was for.
    view = Utils.findRequiredView(source, R.id.checkReport, "method 'onViewClicked'");
    reportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.checkContainer = null;
    // The listener is detached so the view stops calling into the fragment.
    reportView.setOnClickListener(null);
    reportView = null;
    this.target = null;
  }
}
