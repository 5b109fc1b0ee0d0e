/*
 * Static helpers that build explicit Intents for the app's screens and for the
 * initial-configuration service, attach each target's extras, and start them from the given
 * Context. Where the Context might not be an Activity, FLAG_ACTIVITY_NEW_TASK is added. The
 * background login helper posts to the main thread and starts from the App instance.
 */
package com.zenmeza.neihan.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.service.InitialIntentService;
import com.zenmeza.neihan.ui.base.HomeActivity;
import com.zenmeza.neihan.ui.checkContent.CheckContentActivity;
import com.zenmeza.neihan.ui.login.LoginActivity;
import com.zenmeza.neihan.ui.offlineText.OfflineTextActivity;
import com.zenmeza.neihan.ui.postDetail.PostDetailActivity;
import com.zenmeza.neihan.ui.postViewImage.gestures.PostViewImageActivity;

import java.io.Serializable;

public class NavigationHelper {

    /**
     * openOffline is always set, but postid is added only for a non-null, non-empty id, so a null
     * or "" id leaves no postid key at all. Example: startHomeActivity(ctx, "", true) sends only
     * openOffline=true.
     */
    public static void startHomeActivity(Context context, String postId, boolean openOffline) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("openOffline", openOffline);
        if (TextUtils.isEmpty(postId)) {
            context.startActivity(intent);
        } else {
            intent.putExtra("postid", postId);
            context.startActivity(intent);
        }
    }


    /**
     * Starts an Intent Service
     * @param context app context
     */
    public static void startInitialService(final Context context) {
        Intent updateIntent = new Intent(context, InitialIntentService.class);
        // Sets the action INITIAL_CONFIGURATION on the intent. startService needs no new-task
        // flag, so any Context can call this.
        updateIntent.setAction("INITIAL_CONFIGURATION");
        context.startService(updateIntent);

    }

    /**
     * Sends the whole bean under homePostBean, whereas startPostDetail sends only an id under
     * postid. The detail screen receives one or the other from these helpers.
     */
    public static void startPostDetailWithBean(Context context, HomePostBean bean) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra("homePostBean", (Serializable) bean);
        context.startActivity(intent);
    }

    public static void startPostDetail(Context context, String postId) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra("postid", postId);
        context.startActivity(intent);
    }

    /**
     * Starts {@link PostViewImageActivity} for the given image
     * @param context   app context
     * @param url       the image to show
     */
    public static void startPostViewImage(Context context, String url) {
        Intent intent = new Intent(context, PostViewImageActivity.class);
        intent.putExtra("POST_VIEW_IMAGE", url);
        // Starting an Activity from a non-Activity Context without FLAG_ACTIVITY_NEW_TASK raises
        // an AndroidRuntimeException, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Launch LoginActivity from a background thread
     */
    public static void startLoginActivityFromBackground() {
        // Posting to the main Looper makes the start run on the main thread, whichever thread
        // calls this. The Application context is never an Activity, so the new-task flag is always
        // added here.
        new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(App.getInstance(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        App.getInstance().startActivity(intent);
                    }
                });
    }

    /**
     * Starts {@link LoginActivity}
     * @param context   application context
     * @see             LoginActivity
     */
    public static void startLoginActivity(final Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // A context that is not an Activity, such as the application, needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startOfflineTextActivity(final Context context) {
        context.startActivity(new Intent(context, OfflineTextActivity.class));
    }

    public static void startCheckContentActivity(final Context context) {
        context.startActivity(new Intent(context, CheckContentActivity.class));
    }
}
