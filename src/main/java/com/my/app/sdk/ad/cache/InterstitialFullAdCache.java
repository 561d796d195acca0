/*
 * Keeps one full-screen interstitial ad preloaded through the mediation SDK and reloads it after
 * every close or failed load. start checks the remote switches in CommonData, resolves the ad unit
 * id and builds an InterstitialFullAdImpl, whose constructor starts the first load as soon as the
 * SDK's configuration has loaded. The SDK callbacks write the outer singleton's shared fields
 * (cache, preEcpm, adNetworkRitId, adNetworkPlatformName, reqBiddingType), report each event to
 * EventTrackSdk and, for show and show failure, to API, and forward it to the single listener.
 * Callers reach the ad through getInstance().getInterstitialFullAd(), which stays null until a
 * start call has passed every check.
 */
package com.my.app.sdk.ad.cache;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.adapter.util.UIUtils;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.my.app.sdk.API;
import com.my.app.sdk.AdUnitIdUtils;
import com.my.app.sdk.EventTrackSdk;
import com.my.app.utils.AppThreadPoolUtils;
import com.my.common.data.CommonData;
import com.my.common.utils.SDKLOG;
import com.my.common.utils.StringUtils;
import com.my.sdk.ad.AdType;
import com.my.sdk.ad.InterstitialFullAd;
import com.my.sdk.ad.listener.InterstitialFullAdListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InterstitialFullAdCache {
    private static final String TAG = "InterstitialFullAdCache";
    /**
     * Lazily created; getInstance is synchronized, so concurrent first calls still produce a
     * single instance.
     */
    private static volatile InterstitialFullAdCache instance;

    /**
     * Set by start and later cast to Activity when the SDK ad object is built, so start must be
     * given an Activity or loadAd throws ClassCastException.
     */
    private Context context;
    private InterstitialFullAd interstitialFullAd;
    private InterstitialFullAdListener listener;
    private String adUnitId;
    /**
     * Set true only in the load-success callback and reset to false at the start of every loadAd.
     * Showing or closing the ad does not clear it; only the next load does.
     */
    private boolean cache;
    /**
     * These three describe the current ad. loadAd clears them, the load and cache callbacks fill
     * them from getBestEcpm, and the show callback overwrites them from getShowEcpm. getBaseEvent,
     * myLog and getAdInfo all read them.
     */
    private String preEcpm;
    private String adNetworkRitId;
    private String adNetworkPlatformName;
    /**
     * Written only in the show callback and never reset by loadAd, so it keeps the last shown ad's
     * value across reloads; only the API.track calls read it.
     */
    private int reqBiddingType;

    /**
     * Passed into every ad slot built by loadAd as the reward amount, together with REWARD_NAME.
     */
    private final static int REWARD_AMOUNT = 1;
    private final static String REWARD_NAME = "金币";
    /**
     * Sent as ad_type in every tracking event and in the getAdInfo JSON.
     */
    private static final String AD_TYPE = "interstitial_full";

    public static synchronized InterstitialFullAdCache getInstance() {
        if (instance == null) {
            instance = new InterstitialFullAdCache();
        }
        return instance;
    }

    public boolean isCache() {
        return cache;
    }

    /**
     * Prints a framed block with the current unit id, platform, network slot id and eCPM. The load
     * callbacks use it to log elapsed load time.
     */
    private void myLog(String log) {
        SDKLOG.log(TAG, "==================================================");
        SDKLOG.log(TAG, "广告类型 : 插全屏");
        SDKLOG.log(TAG, "广告位ID : " + adUnitId);
        SDKLOG.log(TAG, "广告平台 : " + adNetworkPlatformName);
        SDKLOG.log(TAG, "广告平台广告位ID : " + adNetworkRitId);
        SDKLOG.log(TAG, "ECPN : " + preEcpm);
        SDKLOG.log(TAG, "log : " + log);
        SDKLOG.log(TAG, "==================================================");
    }

    /**
     * Writes the same field as InterstitialFullAdImpl.setListener, so only one listener is held
     * and each call replaces the previous one.
     */
    public void setListener(InterstitialFullAdListener listener) {
        this.listener = listener;
    }

    /**
     * Null until start has built an impl, which later starts keep.
     */
    public InterstitialFullAd getInterstitialFullAd() {
        return interstitialFullAd;
    }

    /**
     * Returns without creating an ad when the ad type is disabled, preloading is off, or no unit
     * id is configured. In those cases interstitialFullAd keeps whatever it held before. The first
     * call that passes all checks builds the impl and starts its load; later calls keep that impl,
     * which reloads by itself, and only update the context and unit id it loads with.
     */
    public void start(Context context) {
        SDKLOG.log(TAG, "start");
        SDKLOG.log(TAG, "广告:" + CommonData.getInstance().getAdEnabled(AdType.INTERSTITIALFULL));
        SDKLOG.log(TAG, "预加载:" + CommonData.getInstance().getAdPreloadingEnabled(AdType.INTERSTITIALFULL));

        if (!CommonData.getInstance().getAdEnabled(AdType.INTERSTITIALFULL) || !CommonData.getInstance().getAdPreloadingEnabled(AdType.INTERSTITIALFULL)) {
            SDKLOG.log(TAG, "广告未开启，或者预加载未开启");
            return;
        }

        // Stored before the unit id check, so context is updated even when start then returns
        // without creating an ad.
        this.context = context;
        this.adUnitId = AdUnitIdUtils.getInstance().getAdUnitId(AdType.INTERSTITIALFULL, "缓冲");
        if (StringUtils.isNull(adUnitId)) {
            return;
        }
        // Construction alone triggers the first load; no separate load call is needed.
        if (interstitialFullAd == null) {
            interstitialFullAd = new InterstitialFullAdImpl();
        }
    }

    /**
     * Wraps the current GMInterstitialFullAd. loadAd replaces that object on every cycle, so
     * isReady and show always act on the newest request.
     */
    public class InterstitialFullAdImpl implements InterstitialFullAd {
        private GMInterstitialFullAd gmInterstitialFullAd;
        /**
         * Calls loadAd once the SDK configuration is loaded. The constructor registers it when the
         * configuration has not loaded yet.
         */
        private GMSettingConfigCallback gmSettingConfigCallback = new GMSettingConfigCallback() {
            @Override
            public void configLoad() {
                SDKLOG.log(TAG, "配置加载成功");
                loadAd();
            }
        };
        /**
         * Caller-supplied keys merged into every tracking event by getBaseEvent; replaced
         * wholesale by setExtendedParameter.
         */
        private Map<String, Object> extendedParameter = new HashMap<>();

        /**
         * Builds the common event map and leaves out any field for which StringUtils.isNull is
         * true. For example, with adUnitId "u1" and no eCPM info yet, the map is {category,
         * ad_type=interstitial_full, group_ad_unit_id=u1}. extendedParameter is merged last, so a
         * caller key such as "category" overrides the base value.
         */
        private Map<String, Object> getBaseEvent(String category) {
            Map<String, Object> event = new HashMap<>();
            event.put("category", category);
            event.put("ad_type", AD_TYPE);
            if (!StringUtils.isNull(adUnitId)) {
                event.put("group_ad_unit_id", adUnitId);
            }
            if (!StringUtils.isNull(adNetworkRitId)) {
                event.put("child_ad_unit_id", adNetworkRitId);
            }
            if (!StringUtils.isNull(preEcpm)) {
                event.put("pre_ecpm", preEcpm);
            }
            if (!StringUtils.isNull(adNetworkPlatformName)) {
                event.put("ad_platform", adNetworkPlatformName);
            }
            event.putAll(extendedParameter);
            return event;
        }

        /**
         * Both branches end in loadAd: either directly, or through the config callback registered
         * here.
         */
        public InterstitialFullAdImpl() {
            if (GMMediationAdSdk.configLoadSuccess()) {
                loadAd();
            } else {
                GMMediationAdSdk.registerConfigCallback(gmSettingConfigCallback);
            }
        }

        /**
         * Requests a fresh ad and wires all callbacks. The ad_load event is tracked before the
         * fields are reset, so on a reload it still carries the previous ad's eCPM, platform and
         * slot id.
         */
        private void loadAd() {
            SDKLOG.log(TAG, "loadAd");
            if (EventTrackSdk.getInstance().isEnabled()) {
                Map<String, Object> event = getBaseEvent("ad_load");
                EventTrackSdk.getInstance().track(event);
            }

            // Cleared so isCache reports false and stale ad details are not attached to events
            // while the new request is in flight.
            cache = false;
            preEcpm = null;
            adNetworkRitId = null;
            adNetworkPlatformName = null;

            // The device's Android id is passed as the user id for the slot.
            String userId = CommonData.getInstance().getAndroidId();
            // A new SDK object is created on every load and replaces the previous one; the cast
            // requires the stored context to be an Activity.
            gmInterstitialFullAd = new GMInterstitialFullAd((Activity) context, adUnitId);
            GMAdSlotInterstitialFull adSlot = new GMAdSlotInterstitialFull.Builder()
                    .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                    .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                    .setImageAdSize(UIUtils.getScreenWidth(context), UIUtils.getScreenHeight(context))
                    .setVolume(1) //设置声音
                    .setUserID(userId)//用户id
                    .setCustomData(new HashMap<String, String>())
                    .setRewardName(REWARD_NAME) //奖励的名称
                    .setRewardAmount(REWARD_AMOUNT)  //奖励的数量
                    .setOrientation(1)//期望视频的播放方向
                    .setBidNotify(true)
                    .build();
            gmInterstitialFullAd.setAdInterstitialFullListener(new GMInterstitialFullAdListener() {
                @Override
                public void onInterstitialFullShow() {
                    SDKLOG.log(TAG, "onInterstitialFullShow");
                    //ECPM
                    GMAdEcpmInfo ecpmInfo = gmInterstitialFullAd.getShowEcpm();
                    if (ecpmInfo != null) {
                        preEcpm = ecpmInfo.getPreEcpm(); //当前广告的 ecpm
                        adNetworkRitId = ecpmInfo.getAdNetworkRitId(); //当前广告的 slotId
                        adNetworkPlatformName = ecpmInfo.getAdNetworkPlatformName(); //当前展示广告的平台名称
                        reqBiddingType = ecpmInfo.getReqBiddingType(); // 当前的竞价类型
                    }
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_show");
                        EventTrackSdk.getInstance().track(event);
                    }

                    if (listener != null) {
                        listener.onShow();
                    }

                    // Sent after the listener callback, using the values just read from
                    // getShowEcpm. If getShowEcpm returned null, the load-time values are sent
                    // instead.
                    API.getInstance().track("ad_show", "", "insert", preEcpm, adNetworkPlatformName,adNetworkRitId,reqBiddingType);
                }

                @Override
                public void onInterstitialFullShowFail(AdError adError) {
                    SDKLOG.log(TAG, "onInterstitialFullShowFail");
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_show_fail");
                        // adError is dereferenced without a null check here and in the API call
                        // below.
                        event.put("ad_error_message", adError.message);
                        event.put("ad_error_code", adError.code);
                        EventTrackSdk.getInstance().track(event);
                    }

                    if (listener != null) {
                        listener.onShowFail();
                    }
                    API.getInstance().track("ad_error", adError.toString(), "insert", preEcpm, adNetworkPlatformName,adNetworkRitId,reqBiddingType);
                }

                @Override
                public void onInterstitialFullClick() {
                    SDKLOG.log(TAG, "onInterstitialFullClick");
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_click");
                        EventTrackSdk.getInstance().track(event);
                    }

                    if (listener != null) {
                        listener.onClick();
                    }
                }

                @Override
                public void onInterstitialFullClosed() {
                    SDKLOG.log(TAG, "onInterstitialFullClosed");
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_close");
                        EventTrackSdk.getInstance().track(event);
                    }
                    if (listener != null) {
                        listener.onClose();
                    }
                    listener = null;

                    // After a close the next ad is requested either immediately or after a delay.
                    // The interval goes to Thread.sleep, so it is in milliseconds. For example,
                    // 3000 starts a worker thread that sleeps 3 s, then posts loadAd to the main
                    // thread. A value of 0 or less reloads synchronously inside this callback.
                    final int interval = CommonData.getInstance().getAdPreloadingIntervals(AdType.INTERSTITIALFULL);
                    if (interval > 0) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // If the sleep is interrupted, the stack trace is printed and
                                    // the reload still runs immediately.
                                    Thread.sleep(interval);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // Posts the reload to the main thread so that loadAd does not run
                                // on the sleeping worker thread.
                                AppThreadPoolUtils.getInstance().runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        InterstitialFullAdImpl.this.loadAd();
                                    }
                                });
                            }
                        }).start();
                    } else {
                        InterstitialFullAdImpl.this.loadAd();
                    }
                }

                @Override
                public void onVideoComplete() {
                    SDKLOG.log(TAG, "onVideoComplete");
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_video_complete");
                        EventTrackSdk.getInstance().track(event);
                    }
                }

                @Override
                public void onVideoError() {
                    SDKLOG.log(TAG, "onVideoError");
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_video_error");
                        EventTrackSdk.getInstance().track(event);
                    }
                }

                @Override
                public void onSkippedVideo() {
                    SDKLOG.log(TAG, "onSkippedVideo");
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_skip");
                        EventTrackSdk.getInstance().track(event);
                    }

                    if (listener != null) {
                        listener.onSkip();
                    }
                }

                @Override
                public void onAdOpened() {
                    SDKLOG.log(TAG, "onAdOpened");
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_opened");
                        EventTrackSdk.getInstance().track(event);
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    SDKLOG.log(TAG, "onAdLeftApplication");
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_left_application");
                        EventTrackSdk.getInstance().track(event);
                    }
                }

                @Override
                public void onRewardVerify(RewardItem rewardItem) {
                    SDKLOG.log(TAG, "onRewardVerify");
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_reward");
                        EventTrackSdk.getInstance().track(event);
                    }
                }
            });
            // Captured per request; the load callbacks subtract it to log elapsed milliseconds.
            final long loadStartTime = System.currentTimeMillis();
            gmInterstitialFullAd.loadAd(
                    adSlot,
                    new GMInterstitialFullAdLoadCallback() {
                        @Override
                        public void onInterstitialFullLoadFail(AdError adError) {
                            // Logs the SDK error code and message before tracking and notifying
                            // the listener.
                            SDKLOG.log(TAG, String.format("onInterstitialFullLoadFail : code : %d  message : %s", adError.code, adError.message));
                            long loadTime = System.currentTimeMillis() - loadStartTime;
                            myLog("加载失败 用时:" + loadTime);

                            if (EventTrackSdk.getInstance().isEnabled()) {
                                Map<String, Object> event = getBaseEvent("ad_load_fail");
                                event.put("ad_error_message", adError.message);
                                event.put("ad_error_code", adError.code);
                                EventTrackSdk.getInstance().track(event);
                            }

                            if (listener != null) {
                                listener.onLoadFail();
                            }
                            // Retries with the same interval rule as a close, so a unit that keeps
                            // failing is requested again after every failure. With an interval of
                            // 0 or less, the retry starts immediately within this callback.
                            final int interval = CommonData.getInstance().getAdPreloadingIntervals(AdType.INTERSTITIALFULL);
                            if (interval > 0) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(interval);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        AppThreadPoolUtils.getInstance().runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                InterstitialFullAdImpl.this.loadAd();
                                            }
                                        });
                                    }
                                }).start();
                            } else {
                                InterstitialFullAdImpl.this.loadAd();
                            }
                        }

                        @Override
                        public void onInterstitialFullAdLoad() {
                            SDKLOG.log(TAG, "onInterstitialFullAdLoad");
                            // Set before the eCPM lookup and the listener call, so a listener
                            // calling isCache from onLoadSucc already sees true.
                            cache = true;
                            long loadTime = System.currentTimeMillis() - loadStartTime;
                            myLog("加载成功 用时:" + loadTime);


                            // Highest eCPM among the loaded candidates; its values go into the
                            // fields the following tracking event reads.
                            GMAdEcpmInfo ecpmInfo = gmInterstitialFullAd.getBestEcpm();
                            if (ecpmInfo != null) {
                                preEcpm = ecpmInfo.getPreEcpm();
                                adNetworkRitId = ecpmInfo.getAdNetworkRitId();
                                adNetworkPlatformName = ecpmInfo.getAdNetworkPlatformName();
                            }

                            if (EventTrackSdk.getInstance().isEnabled()) {
                                Map<String, Object> event = getBaseEvent("ad_load_succ");
                                EventTrackSdk.getInstance().track(event);
                            }
                            if (listener != null) {
                                listener.onLoadSucc();
                            }
                        }

                        @Override
                        public void onInterstitialFullCached() {
                            //广告素材缓存完成的回调
                            SDKLOG.log(TAG, "onInterstitialFullCached");
                            // Repeats the best-eCPM lookup after the creative is cached, but
                            // leaves cache unchanged.
                            GMAdEcpmInfo ecpmInfo = gmInterstitialFullAd.getBestEcpm();
                            if (ecpmInfo != null) {
                                preEcpm = ecpmInfo.getPreEcpm();
                                adNetworkRitId = ecpmInfo.getAdNetworkRitId();
                                adNetworkPlatformName = ecpmInfo.getAdNetworkPlatformName();
                            }

                            if (EventTrackSdk.getInstance().isEnabled()) {
                                Map<String, Object> event = getBaseEvent("ad_cache");
                                EventTrackSdk.getInstance().track(event);
                            }

                            if (listener != null) {
                                listener.onCache();
                            }
                        }
                    });
        }

        @Override
        public boolean isReady() {
            // False before the first SDK object exists; otherwise the SDK's own readiness decides.
            return gmInterstitialFullAd != null && gmInterstitialFullAd.isReady();
        }

        @Override
        public void show(Context context) {
            // No-op while no SDK object exists. The cast requires the caller to pass an Activity.
            if (gmInterstitialFullAd != null) {
                gmInterstitialFullAd.showAd((Activity) context);
            }
        }

        @Override
        public void setListener(InterstitialFullAdListener listener) {
            // Writes the outer singleton's field, the same one read by every callback above.
            InterstitialFullAdCache.this.listener = listener;
        }

        @Override
        public void setExtendedParameter(Map<String, Object> parameter) {
            // Replaces rather than merges; a null argument leaves the map empty, so later events
            // carry no extra keys.
            extendedParameter.clear();
            if (parameter != null) {
                extendedParameter.putAll(parameter);
            }
        }

        @Override
        public String getAdInfo() {
            // Returns a JSON string describing the current ad. "ecpm" falls back to "0" while no
            // eCPM has been recorded, for example right after loadAd resets the fields.
            Map<String, Object> adInfo = new HashMap<>();
            adInfo.put("ad_type", AD_TYPE);
            adInfo.put("ecpm", preEcpm == null ? "0" : preEcpm);
            adInfo.put("ad_unit_id", adNetworkRitId);
            return new JSONObject(adInfo).toString();
        }
    }
}
