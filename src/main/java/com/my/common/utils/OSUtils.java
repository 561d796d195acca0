/*
 * A short OS description: "android " and the release version.
 */
package com.my.common.utils;

import android.os.Build;

public class OSUtils {

    public static String getOS() {
        return "android " + Build.VERSION.RELEASE;
    }
}
