/*
 * Plain stand-in for the Umeng remote-config SDK (analytics). There is no config server: the
 * "fetch" started by UMConfigure.init takes the XML defaults given to setDefaults as the fetched
 * values and posts onFetchComplete to the main looper; activeFetchConfig makes them the active
 * values and calls onActiveComplete. getConfigValue reads the active values, else the defaults.
 * Defaults XML: <defaultsMap><entry><key>K</key><value>V</value></entry>...</defaultsMap>.
 */
package com.umeng.cconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.cconfig.listener.OnConfigStatusChangedListener;
import com.umeng.commonsdk.UMConfigure;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class UMRemoteConfig {

    private static final String TAG = "UMRemoteConfig";
    private static volatile UMRemoteConfig instance;

    private RemoteConfigSettings settings;
    private int defaultsResId;
    private Map<String, String> defaults;
    private Map<String, String> fetched;
    private Map<String, String> active;
    private OnConfigStatusChangedListener listener;

    public static UMRemoteConfig getInstance() {
        if (instance == null) {
            synchronized (UMRemoteConfig.class) {
                if (instance == null) {
                    instance = new UMRemoteConfig();
                }
            }
        }
        return instance;
    }

    public synchronized void setConfigSettings(RemoteConfigSettings settings) {
        this.settings = settings;
    }

    /** Parsed now when UMConfigure holds a context, else at the fetch. */
    public synchronized void setDefaults(int xmlResId) {
        defaultsResId = xmlResId;
        defaults = null;
        Context context = UMConfigure.getStoredContext();
        if (context != null) {
            loadDefaults(context);
        }
    }

    public synchronized void setOnNewConfigfecthed(OnConfigStatusChangedListener l) {
        listener = l;
    }

    public void activeFetchConfig() {
        OnConfigStatusChangedListener l;
        synchronized (this) {
            if (fetched != null) {
                active = fetched;
            }
            l = listener;
        }
        if (l != null) {
            l.onActiveComplete();
        }
    }

    public synchronized String getConfigValue(String key) {
        if (active != null && active.containsKey(key)) {
            return active.get(key);
        }
        return defaults != null ? defaults.get(key) : null;
    }

    /** Link from UMConfigure.init (not an SDK member): the fetch, answered with the XML defaults. */
    public synchronized void fetch(Context context) {
        if (defaults == null) {
            loadDefaults(context);
        }
        fetched = defaults != null ? new HashMap<>(defaults) : new HashMap<>();
        Log.i(TAG, "fetch " + fetched.keySet());
        new Handler(Looper.getMainLooper()).post(() -> {
            OnConfigStatusChangedListener l = listener;
            if (l != null) {
                l.onFetchComplete();
            }
        });
    }

    private void loadDefaults(Context context) {
        if (defaultsResId == 0) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(defaultsResId)) {
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "key".equals(parser.getName())) {
                    key = parser.nextText();
                } else if (event == XmlPullParser.START_TAG && "value".equals(parser.getName())) {
                    value = parser.nextText();
                } else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
                    if (key != null) {
                        map.put(key, value);
                    }
                    key = null;
                    value = null;
                }
            }
            defaults = map;
        } catch (Exception e) {
            Log.e(TAG, "cannot read defaults", e);
        }
    }
}
