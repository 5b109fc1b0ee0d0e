/*
 * Looks up the reply row's three text views by id in the source view and stores them on the
 * PostDetailComments target. Construction fails if an id is missing or refers to a view of another
 * type. unbind nulls the three fields and then the target. A repeated call finds target null and
 * skips clearing the fields.
 */
package com.zenmeza.neihan.ui.postDetail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmeza.neihan.R;

public class PostDetailComments_ViewBinding<T extends PostDetailComments> implements Unbinder {
  protected T target;

  public PostDetailComments_ViewBinding(T target, View source) {
    this.target = target;

    target.tvPostDetailCommentsCount = Utils.findRequiredViewAsType(source, R.id.tvPostDetailCommentsCount, "field 'tvPostDetailCommentsCount'", TextView.class);
    target.tvPostDetailCommentsUsername = Utils.findRequiredViewAsType(source, R.id.tvPostDetailCommentsUsername, "field 'tvPostDetailCommentsUsername'", TextView.class);
    target.tvPostDetailCommentsContent = Utils.findRequiredViewAsType(source, R.id.tvPostDetailCommentsContent, "field 'tvPostDetailCommentsContent'", TextView.class);
  }

  @Override
  public void unbind() {
    if (target != null) {
      target.tvPostDetailCommentsCount = null;
      target.tvPostDetailCommentsUsername = null;
      target.tvPostDetailCommentsContent = null;
    }
    target = null;
  }

}
