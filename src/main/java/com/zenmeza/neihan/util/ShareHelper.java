package com.zenmeza.neihan.util;

import android.app.Activity;
import android.content.Intent;

import com.facebook.e_2;
import com.facebook.share.widget.ShareDialog;

public class ShareHelper {

    /**
     * Static, so every ShareHelper instance shares the same callbackManager.
     */
    private static final e_2 callbackManager = e_2.a.a();

    /**
     * Expects the hosting activity's onActivityResult arguments, passed through unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.a(requestCode, resultCode, data);
    }

    public void share(Activity activity, com.facebook.share.model.c shareContent, com.facebook.g<com.facebook.share.b.a> shareCallback) {
        ShareDialog dialog = new ShareDialog(activity);
        dialog.a(callbackManager, shareCallback);
        dialog.b(shareContent);
    }

}
