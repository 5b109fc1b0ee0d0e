/*
 * Shows a full-width popup at the bottom of the parent's window with a grid of share targets, and
 * dims the host activity's window while it is open. Grid position 0 shares the post as link
 * content through the Facebook SDK, position 1 sends its link as plain text through the system
 * chooser, and any click then dismisses the popup. The dismiss override restores the window alpha,
 * so the dimming ends on every close that goes through dismiss().
 */
package com.zenmeza.neihan.ui.widget.share;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.facebook.share.model.ShareLinkContent;
import com.zenmeza.neihan.R;
import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.service.FacebookShareCallback;
import com.zenmeza.neihan.util.ResourceUtils;
import com.zenmeza.neihan.util.ShareHelper;

public class SharePopupWindow extends PopupWindow {

    /**
     * Replaced by getHostActivity with the unwrapped Activity, or the innermost base context, the
     * first time the window alpha is set.
     */
    private Context context;

    public SharePopupWindow(Context context) {
        this.context = context;

    }

    public void showShareMenu(final HomePostBean bean, View parent) {
        View root = LayoutInflater.from(context).inflate(R.layout.share_layout, null);
        GridView gridView = (GridView) root.findViewById(R.id.share_gridview);
        gridView.setAdapter(new ShareAdapter());

        this.setContentView(root);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupAnimation);
        this.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Runs before any share action, so by the time shareViaFacebook casts context to Activity
        // the field already holds the unwrapped Activity when one was found.
        setWindowAlpha(0.5f);
        this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                switch (which) {
                    case 0:
                        shareViaFacebook(bean);
                        break;
                    case 1:
                        shareViaIntent(bean);
                        break;
                    default:
                        break;
                }
                // Any position, including ones outside 0 and 1, closes the popup after the click
                // is handled.
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        setWindowAlpha(1f);
        super.dismiss();
    }

    /**
     * set the alpha of background window
     */
    private void setWindowAlpha(float alpha) {
        Activity activity = getHostActivity();
        if (activity != null) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = alpha;
            // Alpha 1 is the closed state and removes the dim flag; any other value adds it.
            if (alpha == 1f) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            activity.getWindow().setAttributes(params);
        }
    }

    /**
     * get the host activity to display the popup window
     */
    private Activity getHostActivity() {
        Activity result = null;
        // Walks down base contexts until an Activity is found; the loop ends with null when it
        // reaches a context that is not a ContextWrapper, and setWindowAlpha then does nothing.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                result = (Activity) context;
                break;
            } else {
                context = ((ContextWrapper) context).getBaseContext();
            }
        }
        return result;
    }

    private void shareViaFacebook(HomePostBean bean) {
        // TextUtils.isEmpty covers both null and empty captions, which fall back to the default
        // description string.
        ShareLinkContent shareContent = new ShareLinkContent.Builder()
                .setImageUrl(Uri.parse(bean.display_src))
                .setContentDescription(TextUtils.isEmpty(bean.caption) ? ResourceUtils.getString(context, R.string.share_default_desc) : bean.caption)
                .setContentUrl(Uri.parse("https://share.example/pages/sharing/index.html?_id=" + bean.id))
                .build();
        new ShareHelper().share((Activity) context, shareContent,
                new FacebookShareCallback(context));
    }

    private void shareViaIntent(HomePostBean bean) {
        //分享文本
        Intent textIntent = new Intent();
        textIntent.setAction(Intent.ACTION_SEND);
        // Only the post's page link is sent, typed text/plain; createChooser lets the user pick
        // the receiving app each time.
        textIntent.putExtra(Intent.EXTRA_TEXT, "https://share.example/pages/sharing/index.html?_id=" + bean.id);
        textIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(textIntent, "share"));
    }

}
