/*
 * Plain stand-in for the GroMore mediation SDK's GMMediationAdSdk (com.bytedance.msdk): initialize
 * stores the configuration and tells each callback registered before it, on the main looper;
 * configLoadSuccess answers whether one was stored, and getZbh gives an id derived from the device
 * (its maker, model and Android id).
 */
package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GMMediationAdSdk {

    private static final String TAG = "GMMediationAdSdk";
    private static volatile GMAdConfig config;
    private static List<GMSettingConfigCallback> configCallbacks = new ArrayList<>();

    public static void initialize(Context context, GMAdConfig adConfig) {
        config = adConfig;
        Log.i(TAG, "initialize app id : " + adConfig.getAppId());
        synchronized (GMMediationAdSdk.class) {
            for (GMSettingConfigCallback callback : configCallbacks) {
                new Handler(Looper.getMainLooper()).post(callback::configLoad);
            }
            configCallbacks.clear();
        }
    }

    public static synchronized void registerConfigCallback(GMSettingConfigCallback callback) {
        configCallbacks.add(callback);
    }

    public static boolean configLoadSuccess() {
        return config != null;
    }

    public static String getZbh(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String device = Build.MANUFACTURER + "|" + Build.MODEL + "|" + androidId;
        return UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
