/*
 * Stateless static helpers for quiet closing, dp-to-pixel conversion, short user messages,
 * stream-to-file copying, MD5 hex digests and recursive file deletion. Failures are passed to
 * Logger.logException or printed, and reported through the return value where there is one.
 */
package com.zenmeza.neihan.util;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.util.TypedValue;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtils {

    /**
     * Null is ignored; an exception from close is passed to Logger.logException instead of
     * propagating.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    public static float dpToPx(Context context, float dp) {
        // Scales by the display density, e.g. 16dp on a screen with density 2.0 gives 32.0px.
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void showMessage(Context context,String msg){
        // An Activity gets a Snackbar anchored to the root of its content view; any other context,
        // such as an application context, gets a Toast.
        if(context instanceof Activity){
            Snackbar.make(((Activity) context).findViewById(android.R.id.content).getRootView(), msg, Snackbar.LENGTH_SHORT).show();
        }else{
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }

    }

    public static boolean writeStreamToFile(InputStream inputStream, String path) {
        File file = new File(path);

        OutputStream outputStream = null;

        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            // Opens in overwrite mode, so an existing file is replaced; only this stream is closed
            // here, and inputStream stays open for the caller.
            outputStream = new FileOutputStream(file);

            byte[] buffer = new byte[1024];
            int len;

            // Copies in 1024-byte chunks; len can be smaller than the buffer, so only the bytes
            // actually read are written.
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }

            outputStream.flush();
        } catch (IOException e) {
            Logger.logException(e);
            return false;
        } finally {
            if (outputStream != null)
                try {
                    outputStream.close();
                } catch (Exception e) {
                    Logger.logException(e);
                }
        }

        // Reached whenever no IOException occurred during the copy; a failure while closing the
        // output is passed to the logger but still returns true.
        return true;
    }

    public static String md5(String s) {
        try {
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF maps a negative byte to 0..255, e.g. -1 becomes "ff" rather
                // than "ffffffff"; the loop pads values below 16, e.g. "a" to "0a", giving 32
                // lowercase hex characters.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Reached only if the runtime has no MD5 provider.
        return null;
    }


    /**
     * Deletes a file, or the files inside a directory; a directory is itself deleted only when it is empty.
     *
     * @param fileOrDirectory the file or directory to delete
     */
    public static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory == null || !fileOrDirectory.exists()) {
            return;
        }

        if (fileOrDirectory.isFile()) {
            fileOrDirectory.delete();
        } else if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();

            // listFiles returns null when the directory cannot be listed; that case and an empty
            // directory are both handled by deleting the directory itself.
            if (files == null || files.length == 0) {
                fileOrDirectory.delete();
                return;
            }

            // A directory holding only files is emptied by this loop but stays in place, so a
            // second call is needed to remove it.
            for (File child : files) {
                deleteRecursively(child);
            }
        }
    }

}
