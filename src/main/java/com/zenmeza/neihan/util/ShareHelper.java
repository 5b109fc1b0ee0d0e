/*
 * Shows the Facebook share dialog for a link and routes its result back through one
 * CallbackManager held statically and shared by all ShareHelper instances.
 */
package com.zenmeza.neihan.util;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.share.widget.ShareDialog;

public class ShareHelper {

    private static final CallbackManager callbackManager = CallbackManager.Factory.create();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The hosting activity must forward its onActivityResult here, or the callback registered
        // in share never receives the share outcome.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void share(Activity activity, com.facebook.share.model.ShareLinkContent shareContent, com.facebook.FacebookCallback<com.facebook.share.Sharer.Result> shareCallback) {
        ShareDialog dialog = new ShareDialog(activity);
        dialog.registerCallback(callbackManager, shareCallback);
        dialog.show(shareContent);
    }

}
