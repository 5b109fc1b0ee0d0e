/*
 * Full-screen viewer for one image URL, taken from the "POST_VIEW_IMAGE" intent extra and shown in
 * a zoomable Fresco view with back and save buttons. Saving goes from saveImage to a permission
 * check on API 23 and up. It then either writes directly or makes a runtime request, whose result
 * arrives in onRequestPermissionsResult. A denial leads to a dialog that can open this app's
 * system settings page. The file is written under a "neihan" folder on external storage, named
 * after the last path segment of the URL.
 */
package com.zenmeza.neihan.ui.postViewImage.gestures;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenmeza.neihan.R;
import com.zenmeza.neihan.ui.base.BaseActivity;
import com.zenmeza.neihan.ui.postViewImage.zoomable.TapGestureListener;
import com.zenmeza.neihan.ui.postViewImage.zoomable.ZoomableDraweeView;
import com.zenmeza.neihan.util.CommonUtils;
import com.zenmeza.neihan.util.ImageSaver;
import com.zenmeza.neihan.util.Logger;
import com.zenmeza.neihan.util.ResourceUtils;

import java.io.File;

import rx.functions.Action0;

public class PostViewImageActivity extends BaseActivity {
    private static final String TAG = PostViewImageActivity.class.getSimpleName();
    @BindView(R.id.ivPhotoView)
    ZoomableDraweeView zoomableDraweeView;
    @BindView(R.id.ivPostViewBack)
    ImageView mIvPostViewBack;
    @BindView(R.id.ivPostViewSave)
    ImageView mIvPostViewSave;
    /**
     * Set once in onCreate; when it is null or empty, nothing is loaded and saving does nothing.
     */
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.dialog_post_view_image);
        // Binding has to follow setContentView so the view ids resolve, and loadImage needs
        // zoomableDraweeView to be bound.
        ButterKnife.bind(this);
        imageUrl = getIntent().getStringExtra("POST_VIEW_IMAGE");
        loadImage();
    }

    private void loadImage() {
        if (!TextUtils.isEmpty(imageUrl)) {
            // Touch options and the tap listener are configured before the controller is attached,
            // so they apply from the first frame.
            zoomableDraweeView.setAllowTouchInterceptionWhileZoomed(false);
            zoomableDraweeView.setIsLongpressEnabled(false);
            zoomableDraweeView.setTapListener(new TapGestureListener(zoomableDraweeView));
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(imageUrl)
                    .build();
            zoomableDraweeView.setController(controller);
        }
    }

    /**
     * The binding class attaches this handler to both buttons; any other view id falls through and
     * is ignored.
     */
    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivPostViewBack:
                finish();
                break;
            case R.id.ivPostViewSave:
                saveImage();
                break;
        }
    }

    private void saveImage() {
        // Below API 23, storage permission is granted at install time, so no runtime request is
        // needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                saveImageToStorage();
            } else {
                // This request code is matched in onRequestPermissionsResult; the two values must
                // stay equal.
                android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        123);
            }
        } else {
            saveImageToStorage();
        }
    }

    /**
     * 打开系统应用设置界面(在申请权限被拒绝时引导用户)
     */
    private void openAppSettings() {
        // Opens this package's app-details settings screen. NO_HISTORY and EXCLUDE_FROM_RECENTS
        // keep that screen out of the back stack and the recents list.
        Intent i = new Intent();
        i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("package:" + getPackageName()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(i);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == 123) {
            // The permission is checked again rather than reading grantResults, so the outcome
            // follows the current state even when the result arrays are empty, as with an
            // interrupted request.
            int state = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Bundle params = new Bundle();
            params.putInt("write_external_storage", state);
            FirebaseAnalytics.getInstance(this).logEvent("ld_6_state", params);
            if (state == PackageManager.PERMISSION_GRANTED) {
                saveImageToStorage();
            } else {
                showPermissionDialog();
            }
        }
        // super receives every result, including ones with other request codes, after this
        // handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showPermissionDialog() {
        // The dialog cannot be cancelled, so the user has to pick a button. Refuse only logs an
        // event; setting logs an event and then opens the settings screen.
        new AlertDialog.Builder(this)
                .setMessage(ResourceUtils.getString(this, R.string.permissions_warning))
                .setCancelable(false)
                .setNegativeButton(ResourceUtils.getString(this, R.string.refuse), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FirebaseAnalytics.getInstance(PostViewImageActivity.this).logEvent("ld_6_P_reject", null);
                    }
                })
                .setPositiveButton(ResourceUtils.getString(this, R.string.setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FirebaseAnalytics.getInstance(PostViewImageActivity.this).logEvent("ld_6_P_setting", null);
                        openAppSettings();
                    }
                })
                .create()
                .show();
    }

    private void saveImageToStorage() {
        if (!TextUtils.isEmpty(imageUrl)) {
            // Example: for an imageUrl ending in "a/b/pic.jpg", lastIndexOf("/") + 1 points just
            // past the last slash, so the name is "pic.jpg". A URL with no slash gives index 0, so
            // the whole URL becomes the name.
            final String filePath = Environment.getExternalStorageDirectory() +
                    "/neihan/" + imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
            File file = new File(filePath);
            // An existing file counts as success without a new download, so two different URLs
            // that share a last segment also share one file.
            if (file.exists()) {
                CommonUtils.showMessage(this, getString(R.string.save_image_success));
            } else {
                // ImageSaver receives two Action0 callbacks: the first logs the URL and path and
                // shows the success message, the second logs the failure and shows the failure
                // message.
                ImageSaver.saveImage(this, imageUrl, filePath, new Action0() {
                    @Override
                    public void call() {
                        Logger.info(TAG, "save image success: " + imageUrl);
                        Logger.info(TAG, "save image path: " + filePath);
                        CommonUtils.showMessage(PostViewImageActivity.this,
                                getString(R.string.save_image_success));
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        Logger.debug(TAG, "save image error: " + imageUrl);
                        CommonUtils.showMessage(PostViewImageActivity.this,
                                getString(R.string.save_image_failed));
                    }
                });
            }
        }
    }
}
