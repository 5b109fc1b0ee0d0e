/*
 * Sends analytics events to Firebase Analytics with a common set of device and user fields.
 * buildCommonBundle gathers the device id, user id, network type and country. The convenience
 * methods extend that bundle and pass it to logEvent. logEvent writes a summary to Logcat, adds it
 * to the bundle under "all", and sends the event.
 */
package com.zenmeza.neihan.util;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zenmeza.neihan.data.user.UserPrefs;

import java.util.Locale;

/**
 * @description firebase 工具类
 */


public class FirebaseLogger {

    /**
     * 手动记录事件和参数
     */
    public static void logEvent(String eventName, Context context, Bundle params) {
        //获取firebase记录工具
        com.google.firebase.analytics.FirebaseAnalytics firebaseLogger = com.google.firebase.analytics.FirebaseAnalytics.getInstance(context);

        String contentInfo = "";
        // Without params only the common fields are sent, summarised as "key:value;" pairs; with
        // params the summary lists only the values, separated by "|", and leaves out "memory".
        if (params == null) {
            params = buildCommonBundle(context);
            for (String key : params.keySet()) {
                contentInfo = contentInfo + key + ":" + params.get(key) + ";";
            }
            Log.d("FirebaseUtils", eventName + "  firebase: " + contentInfo);
            // "all" holds at most the first 100 characters of the summary.
            params.putString("all", StringUtils.truncate(contentInfo));
            firebaseLogger.logEvent(eventName, params);
        } else {
            for (String key : params.keySet()) {
                if (!"memory".equals(key)) {
                    contentInfo = contentInfo + params.get(key) + "|";
                }
            }
            Log.d("FirebaseUtils", eventName + "  firebase: " + contentInfo);
            // "all" is added to the caller's own bundle, so the Bundle passed in carries the extra
            // key after the call.
            params.putString("all", StringUtils.truncate(contentInfo));
            firebaseLogger.logEvent(eventName, params);
        }
    }

    public static Bundle buildCommonBundle(Context context) {
        Bundle param = new Bundle();
        param.putString("device_id", DeviceInfo.getDeviceId());
        param.putString("user_id", UserPrefs.getInstance().getThirdPartyId());
        param.putInt("network_env_type", NetworkUtils.getNetworkEnvType(context));
        param.putString("location", DeviceInfo.getCountry());
        return param;
    }

    //记录用户信息的事件
    public static void logUserInformation(Context context) {
        Bundle param = buildCommonBundle(context);
        param.putString("device_platform_type", "2");//系统平台（2: Android)
        param.putString("mobile_type", Build.MODEL);//机型
        // Sent as its own parameter, but left out of the "all" summary by logEvent.
        param.putString("memory", String.format(Locale.CANADA, "%s", DeviceInfo.getMemoryInfo(context)));//内存
        param.putString("language_type", DeviceInfo.getLanguage());//语言
        logEvent("user_information", context, param);
    }

    public static void logEventWithMessage(String eventName, Context context, String message) {
        Bundle param = buildCommonBundle(context);
        // A null or empty message leaves the "exception" key out, so only the common fields are
        // sent.
        if (!TextUtils.isEmpty(message)) {
            param.putString("exception", message);
        }
        logEvent(eventName, context, param);
    }


}
