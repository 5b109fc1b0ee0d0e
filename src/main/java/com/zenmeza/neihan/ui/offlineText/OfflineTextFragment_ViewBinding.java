/*
 * Binds the joke text view and the report icon of an OfflineTextFragment's view. Debounced report
 * clicks are forwarded to onViewClicked without the view. unbind clears the field and the
 * listener, and throws if called twice.
 */
package com.zenmeza.neihan.ui.offlineText;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenmeza.neihan.R;

public class OfflineTextFragment_ViewBinding<T extends OfflineTextFragment> implements Unbinder {
  protected T target;

  private View viewReport;

  public OfflineTextFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvOfflineTextContent = Utils.findRequiredViewAsType(source, R.id.tvOfflineTextContent, "field 'tvOfflineTextContent'", TextView.class);
    // Both ids must exist in the inflated layout, or the lookup throws.
    view = Utils.findRequiredView(source, R.id.ivOfflineTextReport, "method 'onViewClicked'");
    viewReport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvOfflineTextContent = null;

    viewReport.setOnClickListener(null);
    viewReport = null;

    this.target = null;
  }
}
