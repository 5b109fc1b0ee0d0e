/*
 * Shows one post on a review page. onCreate reads the post from the "check" argument that
 * CheckContentPagerAdapter sets, onViewCreated builds a PostItemView for the post's type and adds
 * it to the container, and the view's content is unbound when the page is paused or hidden. The
 * report button opens a list of reasons; a choice is logged to Firebase and confirmed with a
 * toast.
 */
package com.zenmeza.neihan.ui.checkContent;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenmeza.neihan.R;
import com.zenmeza.neihan.util.FirebaseLogger;
import com.zenmeza.neihan.util.ResourceUtils;
import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.ui.post.view.PostItemView;

public class CheckContentFragment extends Fragment {


  @BindView(R.id.checkContainer) FrameLayout checkContainer;
  private HomePostBean homePostBean;
  private PostItemView postView;

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // Requires arguments carrying a HomePostBean under "check"; a fragment made without arguments
    // throws here.
    homePostBean = (HomePostBean) getArguments().getSerializable("check");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_check_content, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (homePostBean != null) {
      // When create returns null the container stays empty.
      postView = PostItemView.create(homePostBean.getType(), getContext(), false, true, true);
      if (postView != null) {
        postView.setUserAudit(true);
        postView.setPost(homePostBean);
        checkContainer.addView(postView);
        postView.bindContent(postView, 0);
      }
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    // The state pager calls this with false for pages it moves away from, so a page swiped off
    // screen releases its content.
    super.setUserVisibleHint(isVisibleToUser);
    if (postView != null && !isVisibleToUser) {
      // Unbinds only when it is hidden and the post view exists.
      postView.unbindContent(postView, 0);
    }
  }

  @Override
  public void onPause() {
    // Pausing the activity also releases the content of the page on screen.
    if (postView != null) {
      postView.unbindContent(postView, 0);
    }
    super.onPause();
  }

  @OnClick(R.id.checkReport) public void onViewClicked() {
    showReportDialog(getContext());
  }
  private void showReportDialog(final Context context) {
    new AlertDialog.Builder(context).setTitle(R.string.report_dialog_title)
        .setItems(R.array.report_array, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            Bundle bundle = FirebaseLogger.buildCommonBundle(context);
            bundle.putString("content_id", homePostBean.id);
            bundle.putString("tip-off_type",
                ResourceUtils.getStringArray(context, R.array.report_array)[which]);
            FirebaseLogger.logEvent("collective_T",context,bundle);
            Toast.makeText(context, ResourceUtils.getString(context, R.string.report_success),
                Toast.LENGTH_SHORT).show();
          }
        })
        .create()
        .show();
  }
}
