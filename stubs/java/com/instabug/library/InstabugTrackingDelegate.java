// Stand-in for the Instabug SDK's touch tracking (com.instabug.library): no registry here serves a
// version with this API. The SDK records touches for its reports; with no SDK there is nothing to
// record them for, so touches are let through untouched.
package com.instabug.library;

import android.app.Activity;
import android.view.MotionEvent;

public final class InstabugTrackingDelegate {

    private InstabugTrackingDelegate() {
    }

    public static void notifyActivityGotTouchEvent(MotionEvent event, Activity activity) {
    }
}
