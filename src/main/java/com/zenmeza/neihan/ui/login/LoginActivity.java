/*
 * Signs the user in with Facebook and then with the app's server, saving the results in UserPrefs
 * and Preferences before finishing. A click starts the Facebook login, and its result comes back
 * through onActivityResult. A ProfileTracker reacts to the new profile by showing a blocking
 * progress dialog and calling authenticate, which requests a JWT. If the returned user lacks a
 * name or avatar, uploadAvatar downloads the Facebook picture, uploadAvatarFile sends it to S3 and
 * updateUserInfo posts the resulting URL. The failure paths log events, close the dialog and share
 * one error dialog.
 */
package com.zenmeza.neihan.ui.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zenmeza.neihan.R;
import com.zenmeza.neihan.app.App;
import com.zenmeza.neihan.data.model.Jwt;
import com.zenmeza.neihan.data.model.request.Auth;
import com.zenmeza.neihan.data.model.request.Udid;
import com.zenmeza.neihan.data.model.request.UploadUserInfo;
import com.zenmeza.neihan.data.model.response.LoginUpdateUserInfoBean;
import com.zenmeza.neihan.data.network.ApiService;
import com.zenmeza.neihan.data.user.UserPrefs;
import com.zenmeza.neihan.ui.base.BaseActivity;
import com.zenmeza.neihan.util.AwsClients;
import com.zenmeza.neihan.util.DateUtils;
import com.zenmeza.neihan.util.DeviceInfo;
import com.zenmeza.neihan.util.FileDownloader;
import com.zenmeza.neihan.util.FirebaseLogger;
import com.zenmeza.neihan.util.Logger;
import com.zenmeza.neihan.util.Preferences;
import com.zenmeza.neihan.util.ResourceUtils;

import java.io.File;
import java.util.Collections;
import java.util.UUID;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity {
    /**
     * The LoginManager callback only sees results that onActivityResult forwards to this manager.
     */
    private CallbackManager callbackManager;
    private ProfileTracker profileTracker;

    /**
     * LoginActivity_MembersInjector assigns this during onCreate, which is why the field is not
     * private.
     */
    ApiService apiService;

    @BindView(R.id.login_text) TextView login_text;
    @BindView(R.id.login_button) LinearLayout loginButton;

    /**
     * A new dialog is created on each profile change; dismissProgress closes it on success, on
     * failure and in onDestroy.
     */
    private ProgressDialog progressDialog;
    private AlertDialog errorDialog;

    /**
     * These are handles to the flow's three requests, and onDestroy unsubscribes each of them.
     */
    private Subscription authSubscription;
    private Subscription uploadSubscription;
    private Subscription avatarSubscription;
    private TransferUtility transferUtility;
    /**
     * Holds the avatar upload; onDestroy removes its listener.
     */
    private TransferObserver transferObserver;
    /**
     * Taken from the Facebook profile in uploadAvatar and sent by updateUserInfo along with the
     * avatar URL.
     */
    private String facebookName;

    /**
     * Set true on each successful finish and false by the logged-out branch of updateLoginButton;
     * onDestroy logs out when it is false.
     */
    private boolean authenticated = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // Injection fills apiService, which the profile callback below needs for its requests.
        App.getInstance().getAppComponent().inject(this);
        FirebaseLogger.logEvent("login_open", this, null);

        transferUtility = AwsClients.getTransferUtility(this);
        callbackManager = CallbackManager.Factory.create();
        // Sets the label and, when no usable token exists, clears the stored login before any
        // callback runs.
        updateLoginButton();

        LoginManager.getInstance()
                .registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        FirebaseLogger.logEvent("login_fb_success", LoginActivity.this, null);
                        // This only refreshes the label; the server step is started by
                        // profileTracker when the current profile changes.
                        updateLoginButton();
                    }

                    @Override
                    public void onCancel() {
                        FirebaseLogger.logEvent("login_fb_cancel", LoginActivity.this, null);
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Bundle bundle = FirebaseLogger.buildCommonBundle(LoginActivity.this);
                        bundle.putString("exception", exception == null ? "unknown" : exception.getMessage());
                        FirebaseLogger.logEvent("login_fb_error", LoginActivity.this, bundle);
                        showErrorDialog();
                    }
                });

        // Reacts to changes of the current Facebook profile; a null new profile is ignored.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
                if (newProfile != null) {
                    progressDialog = new ProgressDialog(LoginActivity.this);
                    progressDialog.setMessage(ResourceUtils.getString(LoginActivity.this, R.string.login_update_user_info));
                    // The dialog cannot be cancelled, so the user waits until a success or failure
                    // path dismisses it.
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    authenticate(newProfile);
                }
            }
        };
    }

    /**
     * Builds the dialog once and reuses it. If it is already open it is dismissed and shown again,
     * so repeated failures show a single dialog.
     */
    private void showErrorDialog() {
        if (errorDialog == null) {
            errorDialog = new AlertDialog.Builder(this)
                    .setMessage(ResourceUtils.getString(this, R.string.request_fail))
                    .setCancelable(false)
                    .setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
        if (errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        errorDialog.show();
    }

    /**
     * Used when the server user lacks a name or avatar. Downloads the current profile's 100 by 100
     * picture and hands the local path to uploadAvatarFile; without a current profile nothing is
     * started.
     */
    private void uploadAvatar() {
        Log.d("LoginActivity", "upDateUI: ");
        Profile profile = Profile.getCurrentProfile();
        if (profile != null) {
            Uri profilePicUri = profile.getProfilePictureUri(100, 100);
            facebookName = profile.getName();

            // The download runs on the io scheduler, and its result arrives on the main thread,
            // where dialogs and the S3 upload are started.
            avatarSubscription = FileDownloader.downloadAvatar(this, profilePicUri.toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed download closes the dialog and shows the error; unlike the
                            // other steps, it does not log out.
                            try {
                                Logger.logException(e);
                                dismissProgress();
                                showErrorDialog();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(String s) {
                            // The emitted string is used as a local file path for the upload.
                            onAvatarUriReady(s);
                        }

                        public void onAvatarUriReady(String uri) {
                            uploadAvatarFile(uri);
                        }
                    });
        }
    }

    /**
     * Final step. Sends the uploaded avatar URL with the facebookName that only uploadAvatar sets,
     * so it must come after that step.
     */
    private void updateUserInfo(String url) {
        Log.d("LoginActivity", "updateUserInfo: ");
        // Unlike the other two requests, this one is also composed with bindToLifecycle from the
        // base activity.
        uploadSubscription = apiService.updateProfile(new UploadUserInfo(facebookName, url))
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LoginUpdateUserInfoBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            // Same failure handling as the token step: log out, reset through
                            // updateLoginButton, record the exception message or "unknown", close
                            // the dialog and show the error.
                            LoginManager.getInstance().logOut();
                            updateLoginButton();
                            Bundle bundle = FirebaseLogger.buildCommonBundle(LoginActivity.this);
                            bundle.putString("exception", e == null ? "unknown" : e.getMessage());
                            FirebaseLogger.logEvent("login_fbP_error", LoginActivity.this, bundle);
                            dismissProgress();
                            showErrorDialog();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(LoginUpdateUserInfoBean loginUpdateUserInfoBean) {
                        onUserInfoUpdated(loginUpdateUserInfoBean);
                    }

                    public void onUserInfoUpdated(LoginUpdateUserInfoBean logInBean) {
                        Profile profile = Profile.getCurrentProfile();
                        if (profile != null) {
                            // Profile fields are saved only while a current profile still exists,
                            // but success is logged and the activity finishes either way.
                            UserPrefs.getInstance().setAccessToken(AccessToken.getCurrentAccessToken().getToken());
                            UserPrefs.getInstance().setUserIcon(logInBean.user.profile.avatar_url);
                            UserPrefs.getInstance().setNickName(logInBean.user.profile.name);
                            UserPrefs.getInstance().setThirdPartyId(profile.getId());
                        }
                        FirebaseLogger.logEvent("login_fbP_success", LoginActivity.this, null);
                        dismissProgress();
                        authenticated = true;
                        finish();
                    }
                });
    }

    /**
     * First server step: sends the device id, the Facebook token and the profile id in an Auth
     * body, then handles the returned Jwt.
     */
    private void authenticate(final Profile profile) {
        Log.d("LoginActivity", "auth: ");
        // If the token is gone or has no permissions, the flow stops here and the stored login is
        // reset.
        if (!isLoggedIn()) {
            dismissProgress();
            LoginManager.getInstance().logOut();
            updateLoginButton();
        } else {

            final Auth idParam = new Auth();
            Udid udid = new Udid();
            udid.udid = DeviceInfo.getDeviceId();

            // idParam holds this same Udid object, so the two fields set after this line still
            // reach the request.
            idParam.auth = udid;

            udid.access_token = AccessToken.getCurrentAccessToken().getToken();
            udid.facebook_id = profile.getId();


            Subscriber<Jwt> jwtSubscriber = new Subscriber<Jwt>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    try {
                        LoginManager.getInstance().logOut();
                        updateLoginButton();
                        Bundle bundle = FirebaseLogger.buildCommonBundle(LoginActivity.this);
                        bundle.putString("exception", e == null ? "unknown" : e.getMessage());
                        FirebaseLogger.logEvent("login_fbId_error", LoginActivity.this, bundle);
                        dismissProgress();
                        showErrorDialog();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onNext(Jwt jwt) {
                    onJwtReceived(jwt);
                }

                public void onJwtReceived(Jwt response) {
                    if (response.user != null) {
                        // The JWT is stored whenever present, even if the profile check below
                        // sends the flow on to the avatar upload.
                        if (response.jwt != null) {
                            Preferences.putString(Preferences.authJwtKey, response.jwt);
                        }
                        // All three must be present: a profile, a non-empty name and a non-empty
                        // avatar URL. If any is missing, the flow goes to uploadAvatar instead.
                        if (response.user.profile != null && !TextUtils.isEmpty(response.user.profile.name) && !TextUtils.isEmpty(response.user.profile.avatar_url)) {
                            UserPrefs.getInstance().setAccessToken(AccessToken.getCurrentAccessToken().getToken());
                            UserPrefs.getInstance().setUserIcon(response.user.profile.avatar_url);
                            UserPrefs.getInstance().setNickName(response.user.profile.name);
                            UserPrefs.getInstance().setThirdPartyId(profile.getId());
                            FirebaseLogger.logEvent("login_fbId_success", LoginActivity.this, null);
                            authenticated = true;
                            dismissProgress();
                            finish();
                        } else {
                            // The server has no complete profile yet, so upload the Facebook avatar first
                            uploadAvatar();
                        }
                    } else {
                        // A token response without its user fails like a refused request.
                        onError(null);
                    }

                }
            };

            // Runs on the io scheduler and delivers to jwtSubscriber on the main thread.
            authSubscription = apiService.requestToken(idParam)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(jwtSubscriber);

        }

    }


    /**
     * Third step: uploads the downloaded avatar to S3 and, once the transfer completes, passes its
     * public URL to updateUserInfo.
     */
    private void uploadAvatarFile(String avatarUri) {
        Log.d("LoginActivity", "beginUpload: ");
        // A null path ends the flow with a toast; the Facebook session and stored data stay as
        // they are.
        if (avatarUri == null) {
            dismissProgress();
            Toast.makeText(this, "Could not find the filepath of the selected file",
                    Toast.LENGTH_LONG).show();
            return;
        }
        File file = new File(avatarUri);

        // The key is "avatars/", the formatted current date, then a random UUID plus ".png".
        // Uploads with the same formatted date share a folder but get distinct names.
        final String path = String.format("avatars/%s/%s.png", DateUtils.formatDate(System.currentTimeMillis()), UUID.randomUUID().toString());
        transferObserver = transferUtility.upload("neihan", path, file);

        transferObserver.setTransferListener(new TransferListener() {

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

            }

            @Override
            public void onStateChanged(int id, TransferState state) {
                // Only COMPLETED is acted on; other states are ignored here.
                switch (state) {
                    case COMPLETED: {
                        FirebaseLogger.logEvent("login_fbImg_success", LoginActivity.this, null);
                        // The URL is a fixed prefix followed by the same key used for the upload.
                        final String url = "https://cdn.example/" + path;
                        updateUserInfo(url);
                        break;
                    }
                }
            }

            @Override
            public void onError(int id, Exception ex) {
                try {
                    LoginManager.getInstance().logOut();
                    updateLoginButton();
                    Bundle bundle = FirebaseLogger.buildCommonBundle(LoginActivity.this);
                    bundle.putString("exception", ex == null ? "unknown" : ex.getMessage());
                    FirebaseLogger.logEvent("login_fbImg_error", LoginActivity.this, bundle);
                    dismissProgress();
                    showErrorDialog();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the LoginManager callback registered in onCreate receives it.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Logged in means a current AccessToken exists and its permission set is non-empty.
     */
    private boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && !accessToken.getPermissions().isEmpty();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops a transfer that finishes later from calling updateUserInfo
        // on this activity.
        if (transferObserver != null) {
            transferObserver.cleanTransferListener();
        }
        if (profileTracker != null) {
            profileTracker.stopTracking();
        }
        FileDownloader.unsubscribeQuietly(uploadSubscription);
        FileDownloader.unsubscribeQuietly(authSubscription);
        FileDownloader.unsubscribeQuietly(avatarSubscription);
        dismissProgress();
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        // When authenticated is false, the Facebook session is also ended and the stored login
        // reset.
        if (!authenticated) {
            LoginManager.getInstance().logOut();
            updateLoginButton();
        }
    }

    private void dismissProgress() {
        // Does nothing when no dialog was created or it is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Besides the label, the logged-out branch clears UserPrefs, drops the server JWT and resets
     * authenticated. The error paths rely on this after logOut.
     */
    private void updateLoginButton() {
        if (isLoggedIn()) {
            login_text.setText(R.string.com_facebook_loginview_log_out_button);
        } else {
            authenticated = false;
            login_text.setText(R.string.com_facebook_loginview_log_in_button_long);
            UserPrefs.getInstance().clear();
            Preferences.putString(Preferences.authJwtKey, null);
        }
    }


    /**
     * Bound to both the login button and the back arrow. The login button toggles: when logged out
     * it starts a Facebook login asking only for public_profile, and when logged in it logs out
     * and resets the stored login.
     */
    @OnClick({R.id.login_button, R.id.login_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_back:
                finish();
                break;
            case R.id.login_button:
                if (!isLoggedIn()) {
                    FirebaseLogger.logEvent("login_fb", this, null);
                    LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Collections.singleton("public_profile"));
                } else {
                    LoginManager.getInstance().logOut();
                    updateLoginButton();
                }
                break;
        }
    }


}
