/*
 * File helpers for copying, writing and reading UTF-8 text, measuring a file or directory,
 * formatting sizes and locating an app directory on external storage. copyFile and writeFile
 * report failure by returning false, readFile returns null, and the size methods fall back to 0
 * when measuring throws. getFileSize and getFileSizeFormatted share the same measuring path and
 * differ only in how they present the byte total. On that path getDirectorySize recurses through
 * subdirectories and getFileLength counts a missing file as 0.
 */
package com.zenmeza.neihan.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * @description 本地化文件
 */

public class FileUtils {

    /**
     * Overwrites destFile with the bytes of sourceFile; returns true only if the copy loop
     * finished and both streams closed without an IOException, which is otherwise swallowed.
     */
    public static boolean copyFile(File sourceFile, File destFile) {
        boolean result = false;

        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(sourceFile));
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(destFile, false));
            byte[] bytes = new byte[1024];

            int length;
            while ((length = bufferedInputStream.read(bytes)) != -1) {
                bufferedOutputStream.write(bytes, 0, length);
            }
            result = true;
        } catch (IOException e) {
        } finally {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
                result = false;
            }
        }

        return result;
    }

    public static boolean writeFile(String text, String absolutePath) {
        boolean result = false;

        try {
            File file = new File(absolutePath);
            if (file.exists()) {
                file.delete();
            }

            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            // The sink is closed in the inner finally even when writeString throws; that exception
            // still reaches the outer catch and the method returns false.
            okio.BufferedSink bufferedSink = okio.Okio.buffer(okio.Okio.sink(file));
            try {
                bufferedSink.writeString(text, Charset.forName("UTF-8"));
            } finally {
                bufferedSink.close();
            }
            result = true;
        } catch (Exception e) {
            Logger.logException(e);
        }

        return result;
    }

    public static String readFile(String absolutePath) {
        String result = null;

        File file = new File(absolutePath);
        // A missing file returns null without an exception; a read error also returns null after
        // being passed to Logger.logException.
        if (file.exists()) {
            try {
                okio.BufferedSource source = okio.Okio.buffer(okio.Okio.source(file));
                try {
                    result = source.readUtf8();
                } finally {
                    source.close();
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        return result;
    }

    /**
     * 取得文件大小
     *
     * @return double 返回值为指定的单位
     */
    public static double getFileSize(String path, int unit) {
        File f = new File(path);
        long size = 0;
        try {
            if (f.isDirectory()) {
                size = getDirectorySize(f);
            } else {
                size = getFileLength(f);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
        // unit selects the scale in convertSize: 1 bytes, 2 size/1024, 3 size/1048576, 4
        // size/1073741824; any other value gives 0. A failure while measuring leaves size at 0.
        return convertSize(size, unit);
    }


    public static String getFileSizeFormatted(String path) {
        File f = new File(path);
        long size = 0;
        try {
            if (f.isDirectory()) {
                size = getDirectorySize(f);
            } else {
                size = getFileLength(f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatSize(size);
    }

    private static long getFileLength(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            size = f.length();
        }
        return size;
    }

    private static long getDirectorySize(File f) throws Exception {
        long size = 0;
        // listFiles returns null for an unreadable directory; the resulting exception stops the
        // whole walk and the caller keeps size 0.
        File files[] = f.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                size = size + getDirectorySize(files[i]);
            } else {
                size = size + getFileLength(files[i]);
            }
        }
        return size;
    }

    private static String formatSize(long size) {
        String sizeStr = "";
        java.text.DecimalFormat df = new java.text.DecimalFormat("#.00");
        // US symbols keep the decimal separator a dot whatever the device locale.
        df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
        // Each branch divides by the largest unit that keeps the value at least 1 and prints two
        // decimals, e.g. 1536 gives "1.50KB" and 512 gives "512.00B"; exactly 0 gives "0B".
        if (size != 0) {
            if (size < 1024) {
                sizeStr = df.format((double) size) + "B";
            } else if (size < 1048576) {
                sizeStr = df.format((double) size / 1024) + "KB";
            } else if (size < 1073741824) {
                sizeStr = df.format((double) size / 1048576) + "MB";
            } else {
                sizeStr = df.format((double) size / 1073741824) + "GB";
            }
        } else {
            sizeStr = "0B";
        }
        return sizeStr;
    }

    /**
     * 转换成返回指定的单位
     *
     * @return double
     */
    private static double convertSize(long fileS, int sizeType) {
        double fileSizeLong = 0;
        switch (sizeType) {
            case 1:
                // Formatting to two decimals and parsing back rounds the value, e.g. 1000 bytes
                // with sizeType 2 gives 0.98; Locale.ENGLISH keeps a dot that Double.valueOf can
                // parse.
                fileSizeLong = Double.valueOf(String.format(Locale.ENGLISH, "%.2f", (double) fileS));
                break;
            case 2:
                fileSizeLong = Double.valueOf(String.format(Locale.ENGLISH, "%.2f", (double) fileS / 1024));
                break;
            case 3:
                fileSizeLong = Double.valueOf(String.format(Locale.ENGLISH, "%.2f", (double) fileS / 1048576));
                break;
            case 4:
                fileSizeLong = Double.valueOf(String.format(Locale.ENGLISH, "%.2f", (double) fileS / 1073741824));
                break;
            default:
                break;
        }
        return fileSizeLong;
    }

    /**
     * 在SD卡上创建文件
     */
    public static File getExternalDirectory(Context context, String foldName) {
        File file = null;
        //判断是否存在sd卡
        boolean sdExist = android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());//判断sdcard是否存在
        if (sdExist) {//如果SD卡存在，则获取它的目录地址
            if (TextUtils.isEmpty(foldName)) {
                file = context.getExternalCacheDir();
            } else {
                file = context.getExternalFilesDir(foldName);
            }

            if (file == null) {//直接获取根目录
                // When the system call returns null, the path is built by hand under
                // Android/data/<package>/cache/ on the external storage root.
                file = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/" + "cache/" + foldName);
            }
            if (file == null) {
                //如果获取的地址为空
                Log.e("getExternalDirectory", "getExternalDirectory fail ,the reason is sdCard unknown exception !");
            } else {
                if (!file.exists()) {//如果文件不存在，则依据path创建
                    // If mkdirs fails, the error is only written to Logcat and the directory is
                    // still returned even though it does not exist.
                    if (!file.mkdirs()) {
                        Log.e("getExternalDirectory", "getExternalDirectory fail ,the reason is make directory fail !");
                    }
                }
            }
        } else {
            Log.e("getExternalDirectory", "getExternalDirectory fail ,the reason is sdCard nonexistence or sdCard mount fail !");
        }

        // Null is returned only when external storage is not mounted; otherwise one of the
        // branches above always assigns a File.
        return file;
    }

}
