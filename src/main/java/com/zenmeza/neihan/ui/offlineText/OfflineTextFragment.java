/*
 * Shows one offline joke's text and offers a report dialog. The joke travels as a serializable
 * argument set in newInstance and is read back in onCreate. Because it lives in the arguments, a
 * fragment the system recreates gets the joke again.
 */
package com.zenmeza.neihan.ui.offlineText;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenmeza.neihan.R;
import com.zenmeza.neihan.data.model.OfflineTextBean;

public class OfflineTextFragment extends Fragment {
  @BindView(R.id.tvOfflineTextContent)
  TextView tvOfflineTextContent;

  private OfflineTextBean textBean;

  public static OfflineTextFragment newInstance(OfflineTextBean bean) {
    OfflineTextFragment f = new OfflineTextFragment();
    Bundle b = new Bundle();
    b.putSerializable("text", bean);
    f.setArguments(b);
    return f;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    textBean = (OfflineTextBean) getArguments().getSerializable("text");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View contentView = inflater.inflate(R.layout.fragment_offline_text, container, false);
    ButterKnife.bind(this, contentView);
    return contentView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Null or empty content leaves the layout's own text in place.
    if (!TextUtils.isEmpty(textBean.content)) {
      tvOfflineTextContent.setText(textBean.content);
    }
  }

  @OnClick(R.id.ivOfflineTextReport)
  public void onViewClicked() {
    showReportDialog();
  }

  /**
   * Choosing any report reason only closes the dialog; the selected index is not used.
   */
  private void showReportDialog() {
    new AlertDialog.Builder(getContext())
        .setTitle(R.string.report_dialog_title)
        .setItems(R.array.report_array, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        })
        .create().show();
  }
}
