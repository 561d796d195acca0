/*
 * Network state from the ConnectivityManager of CommonData's context: whether a connected network
 * exists, and its type name ("WIFI", "MOBILE", ...; "NONE" when there is none).
 */
package com.my.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.my.common.data.CommonData;

/**
 * Both public methods ask the ConnectivityManager again on each call; no state is cached.
 */
public class NetworkUtils {

    private static final String TAG = "NetworkUtils";
    private static volatile NetworkUtils instance;

    /**
     * Double-checked locking on the volatile field keeps one instance under concurrent first
     * calls.
     */
    public static NetworkUtils getInstance() {
        if (null == instance) {
            synchronized (NetworkUtils.class) {
                if (null == instance) {
                    instance = new NetworkUtils();
                }
            }
        }
        return instance;
    }

    @SuppressWarnings("deprecation")
    private NetworkInfo activeNetwork() {
        // Any failure here, including a missing context, is logged and treated as having no
        // network.
        try {
            ConnectivityManager cm = (ConnectivityManager) CommonData.getInstance().getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no default network, and both callers
            // treat that as offline.
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            SDKLOG.log(TAG, "activeNetwork: " + e);
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    public boolean isAvailable() {
        NetworkInfo info = activeNetwork();
        // A network that exists but is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    public String getNetWorkType() {
        NetworkInfo info = activeNetwork();
        // Uses the same connected test as isAvailable, so "NONE" is returned exactly when
        // isAvailable is false; otherwise a name such as "WIFI" or "MOBILE".
        return info != null && info.isConnected() ? info.getTypeName() : "NONE";
    }
}
