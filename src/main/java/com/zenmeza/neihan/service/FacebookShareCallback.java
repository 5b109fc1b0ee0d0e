/*
 * Reports the outcome of a Facebook share to Firebase analytics and tells the user by toast. Every
 * outcome logs a share_fb_response event whose callback value is success, cancel or error. Success
 * also logs share_fb_s and shows the success toast. Cancel shows nothing, and error adds the
 * exception message and shows the failure toast.
 */
package com.zenmeza.neihan.service;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.zenmeza.neihan.R;
import com.zenmeza.neihan.util.FirebaseLogger;
import com.zenmeza.neihan.util.ResourceUtils;

public class FacebookShareCallback implements FacebookCallback<Sharer.Result> {

    private Context context;

    public FacebookShareCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(Sharer.Result result) {
        Log.d("MyFacebookCallback", "onSuccess: ");
        Bundle params = FirebaseLogger.buildCommonBundle(context);
        params.putString("callback", "success");
        FirebaseLogger.logEvent("share_fb_response", context, params);

        FirebaseLogger.logEvent("share_fb_s", context,null);

        Toast.makeText(context, ResourceUtils.getString(context, R.string.share_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
        Log.d("MyFacebookCallback", "onCancel: ");
        Bundle params = FirebaseLogger.buildCommonBundle(context);
        params.putString("callback", "cancel");
        FirebaseLogger.logEvent("share_fb_response", context, params);
    }

    @Override
    public void onError(FacebookException exception) {
        // Any failure while logging or showing the toast is caught and printed here, so none
        // escapes onError.
        try {
            Log.d("MyFacebookCallback", "onError: ");
            Bundle params = FirebaseLogger.buildCommonBundle(context);
            params.putString("callback", "error");
            // A null exception is logged with the text unknow in place of a message.
            params.putString("exception", exception == null ? "unknow" : exception.getMessage());
            FirebaseLogger.logEvent("share_fb_response", context, params);

            Toast.makeText(context, ResourceUtils.getString(context, R.string.share_fail), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
