/*
 * Holds the one Gson instance the app uses for JSON conversion.
 */
package com.my.common.utils;

import com.google.gson.Gson;

public class GsonUtils {

    private static volatile GsonUtils instance;

    public static GsonUtils getInstance() {
        if (null == instance) {
            synchronized (GsonUtils.class) {
                if (null == instance) {
                    instance = new GsonUtils();
                }
            }
        }
        return instance;
    }

    private final Gson gson = new Gson();

    public Gson getGson() {
        return gson;
    }
}
