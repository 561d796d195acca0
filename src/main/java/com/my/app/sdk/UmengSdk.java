/*
 * Wraps the Umeng analytics, remote-config, OAID and deep-link SDKs behind one shared instance.
 * preInit runs with the app key and channel; submitPolicyGrantResult forwards the user's consent;
 * init then configures remote config, starts the SDK and requests the OAID. Fetched remote config
 * flows through getConfig into flags on CommonData. onEvent reports event maps that carry a
 * category. handleUMLinkURI and getInstallParams store a context and route link results into one
 * shared listener.
 */
package com.my.app.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.my.app.MyApplication;
import com.my.common.data.CommonData;
import com.my.common.utils.ApkUtils;
import com.my.common.utils.SDKLOG;
import com.my.common.utils.StringUtils;
import com.my.sdk.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.cconfig.RemoteConfigSettings;
import com.umeng.cconfig.UMRemoteConfig;
import com.umeng.cconfig.listener.OnConfigStatusChangedListener;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UmengSdk {
    private static final String TAG = "UmengSdk";
    /**
     * Lazily created shared instance; all callers go through getInstance.
     */
    private static volatile UmengSdk instance;
    /**
     * Set only by handleUMLinkURI and getInstallParams, and read by getOaid and the link
     * listener's onInstall, so one of those two methods must run before getOaid.
     */
    private Context context;

    public static UmengSdk getInstance() {
        if (instance == null) {
            synchronized (UmengSdk.class) {
                if (instance == null) {
                    instance = new UmengSdk();
                }
            }
        }
        return instance;
    }

    public void preInit(Context context) {
        UMConfigure.preInit(context,
                CommonData.getInstance().getUmengAppKey(),
                CommonData.getInstance().getChannelId());
    }

    /**
     * Remote config is set up before UMConfigure.init, with auto-update off. Fetched values only
     * take effect through the listener below, which activates each completed fetch and then
     * re-reads it in getConfig.
     */
    public void init(Context context) {
        UMRemoteConfig.getInstance().setConfigSettings(new RemoteConfigSettings.Builder()
                .setAutoUpdateModeEnabled(false)
                .build());
        // These XML defaults are the values the remote config holds until a fetch has been
        // activated.
        UMRemoteConfig.getInstance().setDefaults(R.xml.cloud_config_parms);
        UMRemoteConfig.getInstance().setOnNewConfigfecthed(new OnConfigStatusChangedListener() {
            @Override
            public void onFetchComplete() {
                SDKLOG.log(TAG, "onFetchComplete");
                // Activating the fetched values is what triggers onActiveComplete, so getConfig
                // always reads activated data.
                UMRemoteConfig.getInstance().activeFetchConfig();
            }

            @Override
            public void onActiveComplete() {
                SDKLOG.log(TAG, "onActiveComplete");
                getConfig();
            }
        });

        String appKey = CommonData.getInstance().getUmengAppKey();
        String messageSecret = CommonData.getInstance().getUmengMessageSecret();
        UMConfigure.init(context,
                appKey,
                CommonData.getInstance().getChannelId(),
                UMConfigure.DEVICE_TYPE_PHONE,
                messageSecret);
        // Manual page mode plus the empty onPageStart and onPageEnd means no page views are
        // reported from this class.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        // The OAID arrives asynchronously and is cached in CommonData for later readers; until
        // then that value is not set.
        UMConfigure.getOaid(context, new OnGetOaidListener() {
            @Override
            public void onGetOaid(String oaid) {
                SDKLOG.log(TAG, "umeng oaid : " + oaid);
                CommonData.getInstance().setUmengOaid(oaid);
            }
        });

        // Either entry may be null if the context is null or a lookup throws; the log then shows
        // the text null.
        String[] testDeviceInfo = getTestDeviceInfo(context);
        UMConfigure.setLogEnabled(CommonData.getInstance().isLog());
        SDKLOG.log(TAG, String.format("{\"device_id\": \"%s\", \"mac\": \"%s\"}", testDeviceInfo[0], testDeviceInfo[1]));
    }

    /**
     * Uses the stored context field, not a parameter, so it depends on an earlier handleUMLinkURI
     * or getInstallParams call.
     */
    public void getOaid(OnGetOaidListener onGetOaidListener) {
        UMConfigure.getOaid(context, onGetOaidListener);
    }

    public void getConfig() {
        SDKLOG.log(TAG, "getConfig");
        // Key is channel plus version name, with every dot turned into an underscore. For example,
        // channel ch01 and version 2.0.1 give ch01_2.0.1, then ch01_2_0_1.
        String key = CommonData.getInstance().getChannelId() + "_" + ApkUtils.getInstance().getVersionName();
        key = key.replace(".", "_");
        SDKLOG.log(TAG, "key:" + key);
        String config = UMRemoteConfig.getInstance().getConfigValue(key);
        try {
            if (config == null) throw new NullPointerException("config null");
            // Parsed only to check that the value is valid JSON; a null or malformed value lands
            // in the catch and falls back to the DEFAULT entry.
            new JSONObject(config);
        } catch (Exception e) {
            config = UMRemoteConfig.getInstance().getConfigValue("DEFAULT");
        }

        // The DEFAULT entry can also be null, in which case nothing in CommonData changes.
        if (config != null) {
            try {
                JSONObject configJson = new JSONObject(config);
                SDKLOG.log(TAG, "" + configJson.toString(4));

                // The reward-2 settings are read only when auto_enabled_ad is present and not
                // null. A non-boolean value for it is ignored, but the reward-2 keys are still
                // processed.
                if (!configJson.isNull("auto_enabled_ad")) {
                    Object autoEnabledAdValue = configJson.get("auto_enabled_ad");
                    if (autoEnabledAdValue instanceof Boolean) {
                        boolean autoEnabledAd = (Boolean) autoEnabledAdValue;
                        CommonData.getInstance().setAutoEnabledAd(autoEnabledAd);
                    }
                    if (!configJson.isNull("use_reward_2_number")) {
                        CommonData.getInstance().setEnabledUseReward2(true);
                        int number = configJson.getInt("use_reward_2_number");
                        CommonData.getInstance().setUseReward2Number(number);
                    }else {
                        CommonData.getInstance().setEnabledUseReward2(false);
                    }
                }
            } catch (Exception e) {
                // A parse error is logged and dropped; any setters already called before it stay
                // applied.
                e.printStackTrace();
            }
        }
    }

    public void onPause(Context context) {
    }

    public void onResume(Context context) {
    }

    /**
     * Forwards the user's privacy consent to UMConfigure using the application context.
     */
    public void submitPolicyGrantResult(boolean granted) {
        UMConfigure.submitPolicyGrantResult(MyApplication.getInstance(), granted);
    }

    public void onProfileSignIn(String userID) {
        MobclickAgent.onProfileSignIn(userID);
    }

    public void onProfileSignIn(String provider, String userID) {
        MobclickAgent.onProfileSignIn(provider, userID);
    }

    public void onProfileSignOff() {
        MobclickAgent.onProfileSignOff();
    }

    public void onPageStart(String viewName) {
    }

    public void onPageEnd(String viewName) {
    }

    /**
     * Copies only entries whose key passes StringUtils.isNull and whose value is non-null. The
     * event is sent under its category value, with all copied entries, including category itself,
     * as attributes.
     */
    public void onEvent(Map<String, Object> param) {
        Map<String, Object> saveParam = new HashMap<>();
        if (param != null) {
            for (String key : param.keySet()) {
                if (!StringUtils.isNull(key)) {
                    Object v = param.get(key);
                    if (v != null) {
                        saveParam.put(key, v);
                    }
                }
            }
        }
        Object category = saveParam.get("category");
        // Without a category nothing is sent and the caller's map is left untouched. A null param
        // always ends here, because the copy stays empty.
        if (category != null) {
            MobclickAgent.onEventObject(MyApplication.getInstance(), category.toString(), saveParam);
            saveParam.clear();
            // Empties the caller's map too, so the caller cannot reuse it after a successful send.
            param.clear();
        }
    }

    /**
     * Shared by handleUMLinkURI and getInstallParams; it logs link parameters and feeds
     * install-time links back into link handling.
     */
    UMLinkListener umLinkListener = new UMLinkListener() {
        @Override
        public void onLink(String link, HashMap<String, String> hashMap) {
            SDKLOG.log(TAG, "onLink:" + link);
            for (String key : hashMap.keySet()) {
                SDKLOG.log(TAG, "query_params " + "key:" + key + " value:" + hashMap.get(key));
            }
        }

        @Override
        public void onInstall(HashMap<String, String> hashMap, Uri uri) {
            SDKLOG.log(TAG, "onInstall" + uri.toString());
            // Nothing happens unless there are install parameters or a non-empty link.
            if (!hashMap.isEmpty() || !uri.toString().isEmpty()) {
               if(!hashMap.isEmpty()){
                   for (String key : hashMap.keySet()) {
                       SDKLOG.log(TAG, "install_params " + "key:" + key + " value:" + hashMap.get(key));
                   }
               }
               if(!uri.toString().isEmpty()) {
                   // An install-time link is resolved again with this same listener, so its query
                   // parameters reach onLink. This uses the context stored by getInstallParams.
                   MobclickLink.handleUMLinkURI(context,uri,this);
               }

            }
        }

        @Override
        public void onError(String error) {
            SDKLOG.log(TAG, "onError:" + error);
        }
    };

    public void handleUMLinkURI(Context context, Intent intent) {
        this.context = context;
        SDKLOG.log(TAG, "handleUMLinkURI");
        // The intent's data URI is the link that is parsed; the context is stored first so that
        // later listener callbacks can use it.
        MobclickLink.handleUMLinkURI(context, intent.getData(), umLinkListener);
    }

    public void getInstallParams(Context context) {
        this.context = context;
        SDKLOG.log(TAG, "getInstallParams");
        MobclickLink.getInstallParams(context, true, umLinkListener);
    }

    /**
     * Always returns a two-element array: device id, then MAC. Any exception is swallowed and
     * leaves the unfilled entries null.
     */
    public static String[] getTestDeviceInfo(Context context) {
        String[] deviceInfo = new String[2];
        try {
            if (context != null) {
                deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                deviceInfo[1] = DeviceConfig.getMac(context);
            }
        } catch (Exception ignored) {
        }
        return deviceInfo;
    }
}
