/*
 * Plain stand-in for the GroMore mediation SDK's UIUtils (com.bytedance.msdk): the screen size in
 * pixels, read from the context's display metrics.
 */
package com.bytedance.msdk.adapter.util;

import android.content.Context;

public class UIUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
