/*
 * Binds LoginActivity's label and login button from its view and routes clicks on the login button
 * and back arrow to LoginActivity.onClick; unbind reverses both.
 */
package com.zenmeza.neihan.ui.login;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenmeza.neihan.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  private View loginButtonView;

  private View loginBackView;

  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.login_text = Utils.findRequiredViewAsType(source, R.id.login_text, "field 'login_text'", TextView.class);
    View view;
    // The login button is both a field and a click target, so it is found once and then cast. The
    // back arrow has no field and is kept only so its listener can be removed later.
    view = Utils.findRequiredView(source, R.id.login_button, "field 'loginButton' and method 'onClick'");
    target.loginButton = Utils.castView(view, R.id.login_button, "field 'loginButton'", LinearLayout.class);
    loginButtonView = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_back, "method 'onClick'");
    loginBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.login_text = null;
    target.loginButton = null;

    // Removing the listeners means the views no longer call into the activity.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    loginBackView.setOnClickListener(null);
    loginBackView = null;

    this.target = null;
  }
}
