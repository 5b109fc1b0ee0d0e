/*
 * Wires EditDialog's views: the constructor finds commentEdit and the send button in the inflated
 * root and routes send clicks to target.onClick; unbind undoes both and may be called only once.
 */
package com.zenmeza.neihan.ui.widget;

import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenmeza.neihan.R;

public class EditDialog_ViewBinding<T extends EditDialog> implements Unbinder {
  protected T target;

  private View sendView;

  public EditDialog_ViewBinding(final T target, View source) {
    this.target = target;

    target.commentEdit = Utils.findRequiredViewAsType(source, R.id.commentEdit, "field 'commentEdit'", AppCompatEditText.class);
    sendView = Utils.findRequiredView(source, R.id.commentSend, "method 'onClick'");
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession.
    sendView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.commentEdit = null;
    sendView.setOnClickListener(null);
    sendView = null;
    this.target = null;
  }
}
