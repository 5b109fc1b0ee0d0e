// Stand-in for the Instabug SDK (com.instabug.library): no registry here serves a version with the
// API this app uses, and its feedback service can't be had. invoke only records the request.
package com.instabug.library;

import android.util.Log;

import com.instabug.library.invocation.InstabugInvocationMode;

public final class Instabug {

    private static InstabugInvocationMode lastInvocationMode;

    private Instabug() {
    }

    /** Asks for the feedback screen in the given mode; the stand-in records and logs it. */
    public static void invoke(InstabugInvocationMode mode) {
        lastInvocationMode = mode;
        Log.d("Instabug", "invoke " + mode);
    }

    /** The mode of the latest invoke call, null before the first. */
    public static InstabugInvocationMode getLastInvocationMode() {
        return lastInvocationMode;
    }
}
