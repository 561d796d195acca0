/*
 * Hands work to the main thread: runOnMainThread always posts the runnable to the main looper,
 * even when called on the main thread.
 */
package com.my.app.utils;

import android.os.Handler;
import android.os.Looper;

public class AppThreadPoolUtils {

    private static volatile AppThreadPoolUtils instance;

    public static AppThreadPoolUtils getInstance() {
        if (null == instance) {
            synchronized (AppThreadPoolUtils.class) {
                if (null == instance) {
                    instance = new AppThreadPoolUtils();
                }
            }
        }
        return instance;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
