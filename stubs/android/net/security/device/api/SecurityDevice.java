/*
 * Plain stand-in for the device-risk SDK. init answers on a background thread: 10000 when an app
 * key is given, CODE_NO_KEY otherwise. getDeviceToken waits up to WAIT_MS for a pending init, then
 * returns code 10000 with a token derived from the device (SHA-256 of ANDROID_ID, package name and
 * app key) after a successful init, or CODE_NOT_READY / the failed init's code with no token.
 */
package net.security.device.api;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SecurityDevice {

    private static final String TAG = "SecurityDevice";
    private static final int CODE_SUCCESS = 10000;
    private static final int CODE_NOT_READY = 10001;
    private static final int CODE_NO_KEY = 10002;
    private static final long WAIT_MS = 3000;
    private static volatile SecurityDevice instance;

    private Context context;
    private String appKey;
    /** 0 while an init is running, else the last init's code; CODE_NOT_READY before any init. */
    private int initCode = CODE_NOT_READY;

    public static SecurityDevice getInstance() {
        if (null == instance) {
            synchronized (SecurityDevice.class) {
                if (null == instance) {
                    instance = new SecurityDevice();
                }
            }
        }
        return instance;
    }

    public synchronized void init(Context ctx, String key, SecurityInitListener listener) {
        context = ctx.getApplicationContext();
        appKey = key;
        initCode = 0;
        new Thread(() -> {
            int code = key != null && !key.isEmpty() ? CODE_SUCCESS : CODE_NO_KEY;
            synchronized (this) {
                initCode = code;
                notifyAll();
            }
            Log.i(TAG, "init code " + code);
            if (listener != null) {
                listener.onInitFinish(code);
            }
        }).start();
    }

    public synchronized SecurityToken getDeviceToken() {
        // Real time (System.nanoTime), since Robolectric's SystemClock does not move by itself.
        long end = System.nanoTime() + WAIT_MS * 1_000_000L;
        try {
            while (initCode == 0 && System.nanoTime() < end) {
                wait(Math.max(1, (end - System.nanoTime()) / 1_000_000L));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        SecurityToken result = new SecurityToken();
        result.code = initCode == 0 ? CODE_NOT_READY : initCode;
        if (result.code == CODE_SUCCESS) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            result.token = sha256(androidId + "|" + context.getPackageName() + "|" + appKey);
        }
        return result;
    }

    private static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
