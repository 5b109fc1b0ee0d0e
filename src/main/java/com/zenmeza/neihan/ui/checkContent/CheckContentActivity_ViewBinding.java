/*
 * Connects CheckContentActivity to its layout: the constructor assigns nine view fields and
 * attaches debounced click listeners to four controls, and unbind undoes both. Like, dislike and
 * skip all go to onViewClicked(View), which tells them apart by id, while try-again goes to the
 * no-argument onViewClicked. Each lookup throws if its id is missing or, for fields, has the wrong
 * type.
 */
package com.zenmeza.neihan.ui.checkContent;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenmeza.neihan.R;
import com.zenmeza.neihan.ui.widget.customViewPager.NoScrollViewPager;

public class CheckContentActivity_ViewBinding<T extends CheckContentActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the listeners it attached.
   */
  private View likeView;
  private View unlikeView;
  private View skipView;
  private View tryAgainView;

  public CheckContentActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.checkContentViewPager = Utils.findRequiredViewAsType(source, R.id.checkContentViewPager, "field 'checkContentViewPager'", NoScrollViewPager.class);
    target.checkContentToolBar = Utils.findRequiredViewAsType(source, R.id.checkContentToolBar, "field 'checkContentToolBar'", Toolbar.class);
    target.checkContentLike = Utils.findRequiredViewAsType(source, R.id.checkContentLike, "field 'checkContentLike'", ImageView.class);
    // The hate field is bound from the checkContentUnlike id.
    target.checkContentHate = Utils.findRequiredViewAsType(source, R.id.checkContentUnlike, "field 'checkContentHate'", ImageView.class);
    target.checkContentNoNetwork = Utils.findRequiredViewAsType(source, R.id.checkContentNoNetwork, "field 'checkContentNoNetwork'", LinearLayout.class);
    target.checkContentRefresh = Utils.findRequiredViewAsType(source, R.id.checkContentRefresh, "field 'checkContentRefresh'", SwipeRefreshLayout.class);
    target.checkContentFinish = Utils.findRequiredViewAsType(source, R.id.checkContentFinish, "field 'checkContentFinish'", ViewStub.class);
    target.checkContentBottom = Utils.findRequiredViewAsType(source, R.id.checkContentBottom, "field 'checkContentBottom'", LinearLayout.class);
    target.sealAnim = Utils.findRequiredViewAsType(source, R.id.sealAnim, "field 'sealAnim'", ImageView.class);
    // The description string names the target method in the error thrown when the view is missing.
    view = Utils.findRequiredView(source, R.id.llCheckContentLike, "method 'onViewClicked'");
    likeView = view;
    // Debounced: a further click on any debounced listener is dropped until the previous click's
    // re-enable is posted back, so one quick double tap does not answer two posts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llCheckContentUnlike, "method 'onViewClicked'");
    unlikeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkContentSkip, "method 'onViewClicked'");
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Try-again calls the no-argument overload, which reloads posts.
    view = Utils.findRequiredView(source, R.id.checkContentTryAgain, "method 'onViewClicked'");
    tryAgainView = view;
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
    // Throws on a second unbind, since the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the fields releases the activity's view references held through this binding.
    target.checkContentViewPager = null;
    target.checkContentToolBar = null;
    target.checkContentLike = null;
    target.checkContentHate = null;
    target.checkContentNoNetwork = null;
    target.checkContentRefresh = null;
    target.checkContentFinish = null;
    target.checkContentBottom = null;
    target.sealAnim = null;
    // Each listener is removed before its reference is dropped, so the views stop calling into the
    // activity.
    likeView.setOnClickListener(null);
    likeView = null;
    unlikeView.setOnClickListener(null);
    unlikeView = null;
    skipView.setOnClickListener(null);
    skipView = null;
    tryAgainView.setOnClickListener(null);
    tryAgainView = null;
    this.target = null;
  }
}
