/*
 * Reads the app's settings from assets/app_config.properties through static getters. The file is
 * loaded once, on the first call, through CommonData's context; a missing file or key gives null
 * (isLog gives false).
 */
package com.my.app.utils;

import com.my.common.data.CommonData;
import com.my.common.utils.SDKLOG;
import com.my.sdk.ad.AdType;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Every getter goes through get, so the file is read at most once per process, on the first getter
 * call, and is never reloaded. CommonData must already hold a context by then.
 */
public class AppConfigUtils {

    private static final String TAG = "AppConfigUtils";
    private static final String FILE = "app_config.properties";

    /**
     * Null until the first get. After that it holds whatever loaded, which may be an empty set.
     */
    private static Properties properties;

    /**
     * Synchronized so that two threads making the first call at once do not both load the file.
     */
    private static synchronized String get(String key) {
        if (properties == null) {
            Properties p = new Properties();
            // try-with-resources closes the asset stream even when loading fails.
            try (InputStream in = CommonData.getInstance().getContext().getAssets().open(FILE)) {
                // Reads the file as UTF-8, so non-ASCII values survive. Properties.load on a raw
                // InputStream would read ISO-8859-1.
                p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (Exception e) {
                SDKLOG.log(TAG, "load " + FILE + " failed: " + e);
            }
            // Stored even after a failure, so a missing or broken file is not retried and every
            // key then reads as null.
            properties = p;
        }
        String value = properties.getProperty(key);
        // Values are trimmed, so trailing spaces in the file do not reach ids or URLs; for example
        // "abc  " returns "abc".
        return value == null ? null : value.trim();
    }

    public static String getChannelId() {
        return get("channel");
    }

    public static String getUmengAppKey() {
        return get("umeng_app_key");
    }

    public static String getUmengMessageSecret() {
        return get("umeng_message_secret");
    }

    public static String getAppLogAppId() {
        return get("app_log_app_id");
    }

    public static String getAliyunAppKey() {
        return get("aliyun_app_key");
    }

    public static String getGromoreAppId() {
        return get("gromore_app_id");
    }

    /**
     * The first ad unit id of a type; null for a type without one.
     */
    public static String getAdUnitId(AdType adType) {
        // Each type has its own key. FULL_SCREEN_VIDEO and INTERSTITIAL have no branch and fall
        // through to null.
        if (adType == AdType.SPLASH) {
            return get("ad_unit_splash");
        }
        if (adType == AdType.REWARDED_VIDEO) {
            return get("ad_unit_reward");
        }
        if (adType == AdType.INTERSTITIALFULL) {
            return get("ad_unit_interstitial_full");
        }
        if (adType == AdType.NATIVE) {
            return get("ad_unit_native");
        }
        return null;
    }

    /**
     * The second ad unit id of a type; only rewarded video has one.
     */
    public static String getAdUnitId2(AdType adType) {
        if (adType == AdType.REWARDED_VIDEO) {
            return get("ad_unit_reward_2");
        }
        return null;
    }

    public static String getUserAgreementUrl() {
        return get("user_agreement_url");
    }

    public static String getPrivacyPolicyUrl() {
        return get("privacy_policy_url");
    }

    public static String getTransferRuleUrl() {
        return get("transfer_rule_url");
    }

    public static String getWeChatAppId() {
        return get("wechat_app_id");
    }

    public static String getWeChatAppSecret() {
        return get("wechat_app_secret");
    }

    public static boolean isLog() {
        // parseBoolean is true only for "true" in any case. A missing key (null) or a value such
        // as "yes" gives false.
        return Boolean.parseBoolean(get("log"));
    }

    public static String getApiBaseUrl() {
        return get("api_base_url");
    }

    public static String getApiReplyKey() {
        // The UTF-8 bytes of this value form the AES key for decoding replies, so for AES they
        // must come to 16, 24 or 32 bytes.
        return get("api_reply_key");
    }
}
