/*
 * Sets up the AppLog analytics SDK from CommonData values and sends named events through it.
 * Initialisation registers observers that only log OAID, event, deep-link and attribution data.
 * Every init after the first sets an attribution header, which track also sets before each event.
 */
package com.my.app.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IEventObserver;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.alink.IALinkListener;
import com.my.common.data.CommonData;
import com.my.common.utils.ApkUtils;
import com.my.common.utils.GsonUtils;
import com.my.common.utils.SDKLOG;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 日志监控SDK
 */
public class RangersAppLogSdk {

    private static final String TAG = "RangersAppLogSdk";

    /**
     * Same as passing no launch activity, so AppLog.init is called without one.
     */
    public static void init(Context context) {
        init(context, null);
    }

    /**
     * App id and channel come from CommonData; all AppLog options and observers are set before
     * AppLog.init is called.
     */
    public static void init(Context context, Activity launchActivity) {
        InitConfig config = new InitConfig(CommonData.getInstance().getAppLogAppId(), CommonData.getInstance().getChannelId());
        config.setUriConfig(0);
        config.setLogEnable(CommonData.getInstance().isLog());
        config.setAutoStart(true);
        config.setAutoTrackEnabled(true); //设置自动采集
        config.enableDeferredALink();
        config.setReportOaidEnable(true);
        AppLog.setClipboardEnabled(false);
        // Encryption and compression are enabled only when CommonData's log flag is false.
        AppLog.setEncryptAndCompress(!CommonData.getInstance().isLog());
        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(Oaid oaid) {
                if (null != oaid) {
                    SDKLOG.log(TAG, "onOaidLoaded:" + oaid.id);
                }
            }
        });
        // onEvent is left empty; only onEventV3 events are logged.
        AppLog.addEventObserver(new IEventObserver() {

            @Override
            public void onEvent(String category, String tag, String label, long value, long extValue, String extJson) {
            }

            @Override
            public void onEventV3(String event, JSONObject params) {
                SDKLOG.log(TAG, "onEventV3:" + event + "\n" + "event:" + params);
            }
        });
        // Deep-link and attribution results are only logged as JSON; the exception argument is not
        // checked.
        AppLog.setALinkListener(new IALinkListener() {
            @Override
            public void onALinkData(Map<String, String> map, Exception e) {
                SDKLOG.log(TAG, "onALinkData: " + GsonUtils.getInstance().getGson().toJson(map));
            }

            @Override
            public void onAttributionData(Map<String, String> map, Exception e) {
                SDKLOG.log(TAG, "onAttributionData: " + GsonUtils.getInstance().getGson().toJson(map));
            }
        });
        config.setEnablePlay(true);
        // The launch activity is passed to AppLog only when one is given.
        if (null != launchActivity) {
            AppLog.init(context, config, launchActivity);
        } else {
            AppLog.init(context, config);
        }

        // On the very first init the stored flag is cleared and no header is set. On every later
        // init the csj_attribution header is set to 1.
        if (CommonData.getInstance().getFirstInitAppLog()) {
            CommonData.getInstance().setFirstInitAppLog(false);
        } else {
            AppLog.setHeaderInfo("csj_attribution", 1);
        }
    }

    public static void track(String event) {

        // The header is set to 1 before each event, whatever the first-init flag holds.
        AppLog.setHeaderInfo("csj_attribution", 1);
        AppLog.onEventV3(event);

        Map map = new HashMap();
        map.put("category", "RangersAppLogSdk_track");
        map.put("my_event_name", event);
        map.put("android_id", CommonData.getInstance().getAndroidId());
        map.put("oaid", CommonData.getInstance().getUmengOaid());
        map.put("did", AppLog.getDid());
        map.put("date_time", new Date());
        map.put("model", Build.MODEL);
        map.put("product",Build.PRODUCT);
        map.put("package_name", CommonData.getInstance().getContext().getPackageName());
        map.put("app_version", ApkUtils.getInstance().getVersionCode());

    }
}
