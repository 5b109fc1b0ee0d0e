/*
 * View binding helpers for Fresco image views and post timestamps.
 */
package com.zenmeza.neihan.util;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenmeza.neihan.R;
import com.zenmeza.neihan.app.App;
import com.zenmeza.neihan.data.model.response.HomePostBean;

public class ViewUtils {
    public static void loadImage(SimpleDraweeView v,String src){
        ContextCompat.getColor(v.getContext(), R.color.window_background);
        // A null or empty src leaves the view's current image unchanged.
        if (!TextUtils.isEmpty(src)) {
            v.setImageURI(src);
        }
    }

    public static void setCreatedTime(TextView v,HomePostBean bean){
        if(bean!=null){
            // created_at is passed as seconds to DateUtils.formatTime, using the zone stored under
            // Preferences.timeZoneKey or "Asia/Baghdad" when none is stored; a null bean leaves
            // the text unchanged.
            v.setText(DateUtils.formatTime(bean.created_at, App.getInstance().getPreferenceHelper().getString(Preferences.timeZoneKey, "Asia/Baghdad")));
        }
    }
}
