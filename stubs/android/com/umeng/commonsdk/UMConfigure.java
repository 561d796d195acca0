/*
 * Plain stand-in for the Umeng analytics SDK's set-up class. preInit and init store the context,
 * app key and channel; init also starts UMRemoteConfig's fetch (there is no server, see
 * UMRemoteConfig). getOaid answers on a background thread with an id derived from the device's
 * ANDROID_ID and package name, and only after preInit or init.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.umeng.cconfig.UMRemoteConfig;
import com.umeng.commonsdk.listener.OnGetOaidListener;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class UMConfigure {

    private static final String TAG = "UMConfigure";
    public static final int DEVICE_TYPE_PHONE = 1;

    private static volatile Context context;
    private static volatile String appKey;
    private static volatile String channel;
    private static volatile boolean initialised;

    public static void preInit(Context ctx, String key, String chan) {
        context = ctx.getApplicationContext();
        appKey = key;
        channel = chan;
        Log.i(TAG, "preInit " + key + " " + chan);
    }

    public static void init(Context ctx, String key, String chan, int deviceType, String pushSecret) {
        context = ctx.getApplicationContext();
        appKey = key;
        channel = chan;
        initialised = true;
        Log.i(TAG, "init " + key + " " + chan + " " + deviceType);
        UMRemoteConfig.getInstance().fetch(context);
    }

    public static void getOaid(Context ctx, OnGetOaidListener listener) {
        Context c = ctx != null ? ctx.getApplicationContext() : context;
        if (context == null || c == null) {
            Log.w(TAG, "getOaid before preInit/init, no answer");
            return;
        }
        new Thread(() -> {
            String androidId = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
            String seed = androidId + "|" + c.getPackageName();
            listener.onGetOaid(UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString());
        }).start();
    }

    public static void setLogEnabled(boolean enabled) {
        Log.i(TAG, "setLogEnabled " + enabled);
    }

    public static void submitPolicyGrantResult(Context ctx, boolean granted) {
        Log.i(TAG, "submitPolicyGrantResult " + granted);
    }

    /** Link between the stand-ins (not an SDK member): the context stored by preInit/init. */
    public static Context getStoredContext() {
        return context;
    }
}
