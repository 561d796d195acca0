/*
 * Configures and initialises the GroMore mediation SDK and hands out splash, rewarded video,
 * native and full-screen interstitial ads. init builds the configuration from CommonData and
 * device values and runs only until it succeeds once. Each load method first turns away a null
 * context, an empty unit id or a type disabled in CommonData by returning null. Rewarded and
 * native loads prefer an ad held by their cache singletons, then reuse the last ad this object
 * created, then create a new one. start warms those two caches ahead of time.
 */
package com.my.app.sdk;

import android.content.Context;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;
import com.my.app.sdk.ad.InterstitialFullAdImpl;
import com.my.app.sdk.ad.NativeAdImpl;
import com.my.app.sdk.ad.RewardVideoAdImpl;
import com.my.app.sdk.ad.SplashAdImpl;
import com.my.app.sdk.ad.cache.InterstitialFullAdCache;
import com.my.app.sdk.ad.cache.NativeAdCache;
import com.my.app.sdk.ad.cache.RewardVideoAdCache;
import com.my.common.data.CommonData;
import com.my.common.utils.ApkUtils;
import com.my.common.utils.SDKLOG;
import com.my.common.utils.StringUtils;
import com.my.common.utils.SystemUtils;
import com.my.sdk.ad.AdType;
import com.my.sdk.ad.InterstitialFullAd;
import com.my.sdk.ad.NativeAd;
import com.my.sdk.ad.RewardVideoAd;
import com.my.sdk.ad.SplashAd;
import com.my.sdk.ad.listener.InterstitialFullAdListener;
import com.my.sdk.ad.listener.NativeAdListener;
import com.my.sdk.ad.listener.RewardVideoAdListener;
import com.my.sdk.ad.listener.SplashAdListener;

import java.util.HashMap;

public class GroMoreSdk {

    private static final String TAG = "GroMoreSdk";
    private static volatile GroMoreSdk instance;

    public static GroMoreSdk getInstance() {
        if (null == instance) {
            synchronized (GroMoreSdk.class) {
                if (null == instance) {
                    instance = new GroMoreSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Set only after initialize is called with a built configuration, so a failed build lets a
     * later init try again.
     */
    private boolean init = false;

    /**
     * Returns null without building anything when no GroMore app id is stored; otherwise returns
     * the built configuration.
     */
    public static GMAdConfig buildV2Config(Context context) {

        // Both channel values come from getChannelId. With id "abc", channel and sub_channel are
        // both "abc" and the value group is "abc_abc". With null, channel becomes "DEFAULT",
        // sub_channel stays null and the group formats to "DEFAULT_null".
        String first_channel = CommonData.getInstance().getChannelId();
        String sub_channel = CommonData.getInstance().getChannelId();
        first_channel = (null == first_channel) ? "DEFAULT" : first_channel;
        String channel = (null == sub_channel) ? "DEFAULT" : first_channel;

        SDKLOG.log(TAG, "oaid : " + GMMediationAdSdk.getZbh(context));

        GMConfigUserInfoForSegment userInfoForSegment = new GMConfigUserInfoForSegment();
        // The segment user id comes from SystemUtils, while the publisher device id below comes
        // from CommonData.
        userInfoForSegment.setUserId(SystemUtils.getInstance().getAndroidId());
        userInfoForSegment.setGender("male");
        userInfoForSegment.setChannel(channel);
        userInfoForSegment.setSubChannel(sub_channel);
        userInfoForSegment.setAge(999);
        userInfoForSegment.setUserValueGroup(String.format("%s_%s", channel, sub_channel));
        userInfoForSegment.setCustomInfos(new HashMap<String, Object>());

        String app_id = CommonData.getInstance().getGromoreAppId();
        String app_name = ApkUtils.getInstance().getAppName();
        // Debug mode follows CommonData's log flag.
        boolean debug = CommonData.getInstance().isLog();
        String keywords = "";
        GMAdConfig.Builder builder = new GMAdConfig.Builder();
        GMAdConfig v2Config = null;
        if (null == app_id) {
            return v2Config;
        }
        builder.setAppId(app_id)
                .setAppName(app_name)
                .setDebug(debug)
                .setPublisherDid(CommonData.getInstance().getAndroidId())
                .setOpenAdnTest(false)
                .setConfigUserInfoForSegment(userInfoForSegment)
                .setPangleOption(new GMPangleOption.Builder()
                        .setIsPaid(false)
                        .setTitleBarTheme(1)
                        .setAllowShowNotify(true)
                        .setAllowShowPageWhenScreenLock(true)
                        .setDirectDownloadNetworkType(4, 3)
                        .setIsUseTextureView(true)
                        .setNeedClearTaskReset()
                        .setKeywords(keywords)
                        .build()
                );
        // Privacy answers given to the SDK: an empty MAC address, phone-state access allowed, and
        // an adult age group.
        GMPrivacyConfig gmPrivacyConfig = new GMPrivacyConfig() {
            @Override
            public String getMacAddress() {
                return "";
            }

            @Override
            public boolean isCanUsePhoneState() {
                return true;
            }

            @Override
            public GMAdConstant.ADULT_STATE getAgeGroup() {
                return GMAdConstant.ADULT_STATE.AGE_ADULT;
            }
        };
        builder.setPrivacyConfig(gmPrivacyConfig);
        v2Config = builder.build();
        return v2Config;
    }

    /**
     * A repeat call after success returns at once. If the configuration cannot be built, only a
     * log line is written and init stays false.
     */
    public void init(Context context) {
        if (init) {
            return;
        }

        GMAdConfig v2Config = buildV2Config(context);
        if (null != v2Config) {
            GMMediationAdSdk.initialize(context, v2Config);
            init = true;
        } else {
            SDKLOG.log(TAG, "构建配置失败");
        }
    }

    /**
     * Not cached: each call that passes the checks creates a new SplashAdImpl with the given size
     * and timeout.
     */
    public SplashAd loadSplash(Context context, String adUnitId, int width, int height, int timeout, SplashAdListener listener) {
        SplashAd splashAd = null;
        if (null == context) {
            return splashAd;
        }
        if (StringUtils.isNull(adUnitId)) {
            return splashAd;
        }

        if (!CommonData.getInstance().getAdEnabled(AdType.SPLASH)) {
            return splashAd;
        }

        splashAd = new SplashAdImpl(context, adUnitId, width, height, timeout, listener);
        return splashAd;
    }

    /**
     * Starts filling the rewarded video and native caches so that later load calls can return a
     * cached ad.
     */
    public void start(Context context) {
        RewardVideoAdCache.getInstance().start(context);
        NativeAdCache.getInstance().start(context);
    }

    /**
     * The last rewarded ad created here, reused by loadReward while it reports ready.
     */
    private RewardVideoAd rewardVideoAd;
    public RewardVideoAd loadReward(Context context, String adUnitId, RewardVideoAdListener listener) {
        RewardVideoAd rewardVideoAd = null;
        if (null == context) {
            return rewardVideoAd;
        }
        if (StringUtils.isNull(adUnitId)) {
            return rewardVideoAd;
        }

        if (!CommonData.getInstance().getAdEnabled(AdType.REWARDED_VIDEO)) {
            return rewardVideoAd;
        }

        // A cached ad gets the new listener so its callbacks reach this caller.
        if (RewardVideoAdCache.getInstance().isCache()) {
            RewardVideoAdCache.getInstance().setListener(listener);
            return RewardVideoAdCache.getInstance().getRewardVideoAd();
        }
        // Reached only on a cache miss. It starts the cache for the next call (a cache already
        // loading keeps its load), then falls back to the held ad or a new one.
        RewardVideoAdCache.getInstance().start(context);

        if (null != this.rewardVideoAd && this.rewardVideoAd.isReady()) {
            this.rewardVideoAd.setListener(listener);
            return this.rewardVideoAd;
        }
        rewardVideoAd = new RewardVideoAdImpl(context, adUnitId, listener);
        this.rewardVideoAd = rewardVideoAd;
        return rewardVideoAd;
    }

    /**
     * The last native ad created here, reused only while it is both ready and cached.
     */
    NativeAd nativeAd;
    public NativeAd loadNative(Context context, String adUnitId, int width, int height,NativeAdListener listener) {
        NativeAd nativeAd = null;
        if (null == context) {
            return nativeAd;
        }
        if (StringUtils.isNull(adUnitId)) {
            return nativeAd;
        }

        if (!CommonData.getInstance().getAdEnabled(AdType.NATIVE)) {
            return nativeAd;
        }
        // As on the rewarded path, a cached native ad gets the caller's listener.
        if (NativeAdCache.getInstance().isCache()) {
            nativeAd = NativeAdCache.getInstance().getNativeAd();
            nativeAd.setListener(listener);
            return nativeAd;
        }
        NativeAdCache.getInstance().start(context);
        if (null != this.nativeAd && this.nativeAd.isReady() && this.nativeAd.isCache()) {
            nativeAd = this.nativeAd;
            nativeAd.setListener(listener);
            return nativeAd;
        }
        // A new native ad replaces the held one, so only the latest is ever reused.
        nativeAd = new NativeAdImpl(context, adUnitId, width, height, listener);
        this.nativeAd = nativeAd;
        return nativeAd;
    }

    private InterstitialFullAd interstitialFullAd;
    /**
     * Returns the cached interstitial when one exists and otherwise a new InterstitialFullAdImpl
     * on every call; this method does not start the interstitial cache.
     */
    public InterstitialFullAd loadInterstitialFull(Context context, String adUnitId, InterstitialFullAdListener listener) {
        InterstitialFullAd interstitialFullAd = null;

        if (null == context) {
            return interstitialFullAd;
        }
        if (StringUtils.isNull(adUnitId)) {
            return interstitialFullAd;
        }

        if (!CommonData.getInstance().getAdEnabled(AdType.INTERSTITIALFULL)) {
            return interstitialFullAd;
        }

        if (InterstitialFullAdCache.getInstance().isCache()) {
            InterstitialFullAdCache.getInstance().setListener(listener);
            return InterstitialFullAdCache.getInstance().getInterstitialFullAd();
        }

        interstitialFullAd = new InterstitialFullAdImpl(context, adUnitId, listener);
        return interstitialFullAd;
    }

}
