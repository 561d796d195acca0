/*
 * Reads this app's version code, version name and label from the PackageManager of CommonData's
 * context. A failed lookup gives 0 or "".
 */
package com.my.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.my.common.data.CommonData;

/**
 * Each getter asks the package manager again; no result is cached.
 */
public class ApkUtils {

    private static final String TAG = "ApkUtils";
    private static volatile ApkUtils instance;

    /**
     * Double-checked locking on the volatile field yields one instance, even when the first calls
     * come from several threads.
     */
    public static ApkUtils getInstance() {
        if (null == instance) {
            synchronized (ApkUtils.class) {
                if (null == instance) {
                    instance = new ApkUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Flags 0 asks only for the basic package info. A missing context or package ends in the
     * callers' catch blocks.
     */
    private PackageInfo packageInfo() throws Exception {
        Context context = CommonData.getInstance().getContext();
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    @SuppressWarnings("deprecation")
    public int getVersionCode() {
        try {
            // Reads the int versionCode field, which is deprecated; that is why the warning is
            // suppressed.
            return packageInfo().versionCode;
        } catch (Exception e) {
            SDKLOG.log(TAG, "getVersionCode: " + e);
            return 0;
        }
    }

    public String getVersionName() {
        try {
            String name = packageInfo().versionName;
            // versionName can be null when the manifest sets none; it is mapped to "", the same as
            // a failed lookup.
            return name == null ? "" : name;
        } catch (Exception e) {
            SDKLOG.log(TAG, "getVersionName: " + e);
            return "";
        }
    }

    public String getAppName() {
        try {
            Context context = CommonData.getInstance().getContext();
            // loadLabel resolves the label resource and falls back to the package name when there
            // is no label.
            return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {
            SDKLOG.log(TAG, "getAppName: " + e);
            return "";
        }
    }
}
