/*
 * Reads device and app facts for analytics: the installed version name, a per-install identifier
 * kept in Preferences, total memory from /proc/meminfo, and the default locale's country and
 * language.
 */
package com.zenmeza.neihan.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.UUID;

public class DeviceInfo {

    public static String getAppVersion(Context context) {
        String versionName = null;

        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Falls back to "0.0.0" if the package manager cannot find this app's own package.
            versionName = "0.0.0";
        }

        return versionName;
    }

    public static String getDeviceId() {
        String deviceId = Preferences.getString(Preferences.deviceIdKey,"");
        // An empty stored value means no id yet; a random UUID is generated and written back under
        // the same key so later calls read it.
        if(TextUtils.isEmpty(deviceId)){
            deviceId = UUID.randomUUID().toString();
            Preferences.putString(Preferences.deviceIdKey,deviceId);
        }
        return deviceId;
    }


    public static String getMemoryInfo(Context context) {
        long initial_memory = 0;

        try {
            FileReader fstream = new FileReader("/proc/meminfo");
            BufferedReader buffreader = new BufferedReader(fstream, 8192);
            // Only the first line is read, the MemTotal line, e.g. "MemTotal:  2048 kB", which
            // splits into ["MemTotal:", "2048", "kB"].
            String load = buffreader.readLine();
            String[] firstLine = load.split("\\s+");
            for (String element : firstLine) {
                Log.i(load, element + "\t");
            }
            // Get the Number value from the string
            Integer m = Integer.valueOf(firstLine[1]);
            // kB -> bytes
            initial_memory = (long) m << 10;
            buffreader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On an IOException the value stays 0 and is formatted as a zero size; otherwise 2048 kB
        // becomes 2097152 bytes before formatting with Android's Formatter.
        return Formatter.formatFileSize(context, initial_memory);
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

}
