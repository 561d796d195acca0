/*
 * The app's log call: writes a debug line through android.util.Log under the caller's tag.
 */
package com.my.common.utils;

import android.util.Log;

public class SDKLOG {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
