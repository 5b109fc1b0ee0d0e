/*
 * Bottom-sheet dialog for typing a comment. onCreateView binds the layout with ButterKnife and
 * asks for the keyboard; the send button trims the text and passes it to the listener given to
 * setListener; dismissing clears the field.
 */
package com.zenmeza.neihan.ui.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenmeza.neihan.R;

public class EditDialog extends BottomSheetDialogFragment {
  @BindView(R.id.commentEdit) AppCompatEditText commentEdit;
  private Window window;
  private OnSubmitListener listener;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = View.inflate(getContext(), R.layout.post_comment_edit, container);
    ButterKnife.bind(this, root);
    root.requestFocus();

    // show the soft keyboard together with the dialog
    window = getDialog().getWindow();
    if (window != null) {
      // SOFT_INPUT_STATE_VISIBLE asks for the keyboard to be shown when the window gets focus.
      window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    return root;
  }

  public boolean isShowing() {
    // False before the dialog is created and after it is gone.
    return getDialog() != null && getDialog().isShowing();
  }

  public void setListener(OnSubmitListener listener) {
    this.listener = listener;
  }

  @OnClick(R.id.commentSend)
  public void onClick() {
    String text = commentEdit.getText().toString().trim();
    // Blank or whitespace-only text and a missing listener are ignored; the dialog stays open and
    // the text stays in the field after a submit.
    if (!TextUtils.isEmpty(text) && listener != null) listener.onSubmit(text);
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // Cleared before super.onDismiss, so the next showing starts empty.
    commentEdit.setText("");
    super.onDismiss(dialog);
  }

  public interface OnSubmitListener {
    void onSubmit(String string);
  }
}
