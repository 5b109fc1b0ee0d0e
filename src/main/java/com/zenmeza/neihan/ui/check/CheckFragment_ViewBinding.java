/*
 * Wires CheckFragment to its layout: the constructor looks up the oval and the open control,
 * throwing if either is missing, and routes debounced clicks to onViewClicked; unbind reverses
 * this once.
 */
package com.zenmeza.neihan.ui.check;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenmeza.neihan.R;

public class CheckFragment_ViewBinding<T extends CheckFragment> implements Unbinder {
  protected T target;

  private View openView;

  public CheckFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.checkFragmentOval = Utils.findRequiredViewAsType(source, R.id.checkFragmentOval, "field 'checkFragmentOval'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.checkFragmentOpen, "method 'onViewClicked'");
    openView = view;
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
    // A second unbind finds target null and throws, so the binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.checkFragmentOval = null;
    // Drops the listener so the view no longer holds this binding or the fragment.
    openView.setOnClickListener(null);
    openView = null;
    this.target = null;
  }
}
