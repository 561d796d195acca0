/*
 * Plain stand-in for the AppLog analytics SDK: nothing is sent. init stores the settings and,
 * when the config asks for OAID reporting, hands the registered OAID observer an id derived from
 * the device; onEventV3 logs the event and passes it to every event observer; setHeaderInfo
 * stores headers; getDid returns an id derived from the device and the app id (null before init).
 */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.bytedance.applog.alink.IALinkListener;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {

    private static final String TAG = "AppLog";

    private static volatile Context context;
    private static volatile InitConfig config;
    private static volatile boolean clipboardEnabled;
    private static volatile boolean encryptAndCompress;
    private static volatile IOaidObserver oaidObserver;
    private static volatile IALinkListener aLinkListener;
    private static final List<IEventObserver> eventObservers = new CopyOnWriteArrayList<>();
    private static final Map<String, Object> headers = new ConcurrentHashMap<>();

    public static void setClipboardEnabled(boolean enabled) {
        clipboardEnabled = enabled;
    }

    public static void setEncryptAndCompress(boolean enabled) {
        encryptAndCompress = enabled;
    }

    public static void setOaidObserver(IOaidObserver observer) {
        oaidObserver = observer;
    }

    public static void addEventObserver(IEventObserver observer) {
        eventObservers.add(observer);
    }

    public static void setALinkListener(IALinkListener listener) {
        aLinkListener = listener;
    }

    public static void init(Context ctx, InitConfig initConfig, Activity launchActivity) {
        init(ctx, initConfig);
    }

    public static void init(Context ctx, InitConfig initConfig) {
        context = ctx.getApplicationContext();
        config = initConfig;
        Log.i(TAG, "init " + initConfig.appId + " " + initConfig.channel);
        IOaidObserver observer = oaidObserver;
        if (observer != null && initConfig.reportOaidEnable) {
            observer.onOaidLoaded(new IOaidObserver.Oaid(deviceUuid("oaid")));
        }
    }

    public static void setHeaderInfo(String key, Object value) {
        headers.put(key, value);
    }

    public static void onEventV3(String event) {
        Log.i(TAG, "onEventV3 " + event + " " + headers);
        for (IEventObserver observer : eventObservers) {
            observer.onEventV3(event, new JSONObject());
        }
    }

    public static String getDid() {
        return context == null ? null : deviceUuid("did|" + config.appId);
    }

    private static String deviceUuid(String salt) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = salt + "|" + androidId + "|" + context.getPackageName();
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
