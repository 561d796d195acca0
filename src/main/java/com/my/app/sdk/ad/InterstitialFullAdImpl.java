/*
 * Loads and shows one full-screen interstitial through the GroMore mediation SDK, loading as soon
 * as it is constructed and the SDK's configuration has loaded. Load callbacks take the best-ecpm details and show callbacks take the
 * shown-ad details into shared fields. getBaseEvent turns those fields into tracking events and
 * getAdInfo into a JSON summary. Each SDK callback sends an event to EventTrackSdk when that is
 * enabled and passes selected outcomes on to the caller's listener. The context handed in must be
 * an Activity, because both loading and showing cast it.
 */
package com.my.app.sdk.ad;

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
import com.my.app.sdk.EventTrackSdk;
import com.my.common.data.CommonData;
import com.my.common.utils.SDKLOG;
import com.my.common.utils.StringUtils;
import com.my.sdk.ad.InterstitialFullAd;
import com.my.sdk.ad.listener.InterstitialFullAdListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InterstitialFullAdImpl implements InterstitialFullAd {

    private static final String TAG = "InterstitialFullAdImpl";
    private static final String AD_TYPE = "interstitial_full";
    private static final String REWARD_NAME = "金币";
    private static final int REWARD_AMOUNT = 1;
    /**
     * Cast to Activity in loadAd, so any other Context type fails there.
     */
    private Context context;
    private String adUnitId;
    private InterstitialFullAdListener listener;
    private GMInterstitialFullAd gmInterstitialFullAd;
    /**
     * The three fields below are cleared at each load, filled from the best ecpm on load or cache,
     * and overwritten from the shown ad on show.
     */
    private String preEcpm;
    private String adNetworkRitId;
    private String adNetworkPlatformName;
    /**
     * Set only in onInterstitialFullShow, so it is 0 until an ad has been shown.
     */
    private int reqBiddingType;

    @Override
    public void setListener(InterstitialFullAdListener listener) {
       this.listener = listener;
    }

    /**
     * The listener is stored before loading starts, so load callbacks reach it. setListener can
     * replace it later.
     */
    public InterstitialFullAdImpl(Context context, String adUnitId, InterstitialFullAdListener listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.listener = listener;
        // With the SDK configuration loaded, loadAd runs straight away; otherwise the callback is
        // registered and its configLoad runs loadAd once the configuration has loaded.
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadAd();
        } else {
            GMMediationAdSdk.registerConfigCallback(gmSettingConfigCallback);
        }
    }

    /**
     * Field initializers run before the constructor body, so this callback already exists when the
     * constructor registers it.
     */
    private GMSettingConfigCallback gmSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            SDKLOG.log(TAG, "配置加载成功");
            loadAd();
        }
    };
    /**
     * Extra key-value pairs merged into every tracked event; see getBaseEvent.
     */
    private Map<String, Object> extendedParameter = new HashMap<>();

    @Override
    public void setExtendedParameter(
            Map<String, Object> map
    ) {
        // Replaces, rather than merges, any earlier parameters; a null map just clears them.
        extendedParameter.clear();
        if (map != null) {
            extendedParameter.putAll(map);
        }
    }

    @Override
    public String getAdInfo() {
        // Gives "0" as the ecpm until a load, cache or show has provided one. ad_unit_id is the
        // child network id, not the mediation unit id.
        Map<String, String> map = new HashMap<>();
        map.put("ad_type", AD_TYPE);
        map.put("ecpm", preEcpm == null ? "0" : preEcpm);
        map.put("ad_unit_id", adNetworkRitId);
        return new JSONObject(map).toString();
    }

    @Override
    public boolean isReady() {
        // False before the load callbacks have finished, and false again after a new loadAd
        // replaces the ad object.
        return gmInterstitialFullAd != null && gmInterstitialFullAd.isReady();
    }

    @Override
    public void show(Context context) {
        // No readiness check here; callers should test isReady first. The context must be an
        // Activity.
        gmInterstitialFullAd.showAd((Activity) context);
    }

    /**
     * Builds the common event map: category and ad type always, then each id, ecpm or platform
     * field only when StringUtils.isNull rejects it as empty.
     */
    private Map<String, Object> getBaseEvent(String category) {
        Map<String, Object> p = new HashMap<>();
        p.put("category", category);
        p.put("ad_type", AD_TYPE);
        if (!StringUtils.isNull(adUnitId)) {
            p.put("group_ad_unit_id", adUnitId);
        }
        if (!StringUtils.isNull(adNetworkRitId)) {
            p.put("child_ad_unit_id", adNetworkRitId);
        }
        if (!StringUtils.isNull(preEcpm)) {
            p.put("pre_ecpm", preEcpm);
        }
        if (!StringUtils.isNull(adNetworkPlatformName)) {
            p.put("ad_platform", adNetworkPlatformName);
        }
        // Added last, so an extended parameter with the same key, even category, overrides the
        // base value.
        p.putAll(extendedParameter);
        return p;
    }
    /**
     * Tracks ad_load before anything else, then clears the previous ad's details so that events
     * from this load cannot carry stale values.
     */
    private void loadAd() {
        SDKLOG.log(TAG, "loadAd");
        if (EventTrackSdk.getInstance().isEnabled()) {
            Map<String, Object> param = getBaseEvent("ad_load");
            EventTrackSdk.getInstance().track(param);
        }

        preEcpm = null;
        adNetworkRitId = null;
        adNetworkPlatformName = null;

        String userId = CommonData.getInstance().getAndroidId();

        // A fresh ad object is made on every load, replacing the previous one.
        gmInterstitialFullAd = new GMInterstitialFullAd((Activity) context, adUnitId);
        // Sized to the full screen at full volume with orientation 1; the reward name and amount
        // are the class constants.
        GMAdSlotInterstitialFull adSlot = new GMAdSlotInterstitialFull.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setImageAdSize(UIUtils.getScreenWidth(context), UIUtils.getScreenHeight(context)).setVolume(1f)
                .setUserID(userId)
                .setCustomData(new HashMap<String, String>())
                .setRewardName(REWARD_NAME)
                .setRewardAmount(REWARD_AMOUNT)
                .setOrientation(1)
                .setBidNotify(true)
                .build();

        gmInterstitialFullAd.setAdInterstitialFullListener(new GMInterstitialFullAdListener() {
            @Override
            public void onInterstitialFullShow() {
                SDKLOG.log(TAG, "onInterstitialFullShow");
                // Show-time details replace the load-time best-ecpm values, so later events and
                // getAdInfo describe the ad actually shown.
                GMAdEcpmInfo showEcpm = gmInterstitialFullAd.getShowEcpm();
                if (showEcpm != null) {
                    preEcpm = showEcpm.getPreEcpm();
                    adNetworkRitId = showEcpm.getAdNetworkRitId();
                    adNetworkPlatformName = showEcpm.getAdNetworkPlatformName();
                    reqBiddingType = showEcpm.getReqBiddingType();
                }

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> param = getBaseEvent("ad_show");
                    EventTrackSdk.getInstance().track(param);
                }
                if (listener != null)
                    listener.onShow();
                // Reports the show to API using the details just captured, including the bidding
                // type.
                API.getInstance().track("ad_show","","insert",preEcpm,adNetworkPlatformName,adNetworkRitId,reqBiddingType);
            }

            @Override
            public void onInterstitialFullShowFail(AdError adError) {
                SDKLOG.log(TAG, "onInterstitialFullShowFail");
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> param = getBaseEvent("ad_show_fail");
                    param.put("ad_error_message", adError.message);
                    param.put("ad_error_code", adError.code);
                    EventTrackSdk.getInstance().track(param);
                }
                if (listener != null)
                    listener.onShowFail();
                // Sent with whatever details the last load or show left, together with the error's
                // text.
                API.getInstance().track("ad_error",adError.toString(),"insert",preEcpm,adNetworkPlatformName,adNetworkRitId,reqBiddingType);
            }

            @Override
            public void onInterstitialFullClick() {
                SDKLOG.log(TAG, "onInterstitialFullClick");
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> param = getBaseEvent("ad_click");
                    EventTrackSdk.getInstance().track(param);
                }
                if (listener != null)
                    listener.onClick();
            }

            // Close reaches the listener; video complete, video error, opened, left-application
            // and reward callbacks only track events and are never passed to the listener.
            @Override
            public void onInterstitialFullClosed() {
                SDKLOG.log(TAG, "onInterstitialFullClosed");
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> param = getBaseEvent("ad_close");
                    EventTrackSdk.getInstance().track(param);
                }
                if (listener != null) listener.onClose();
            }

            @Override
            public void onVideoComplete() {
                SDKLOG.log(TAG, "onVideoComplete");
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> param = getBaseEvent("ad_video_complete");
                    EventTrackSdk.getInstance().track(param);
                }
            }

            @Override
            public void onVideoError() {
                SDKLOG.log(TAG, "onVideoError");
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> param = getBaseEvent("ad_video_error");
                    EventTrackSdk.getInstance().track(param);
                }
            }

            @Override
            public void onSkippedVideo() {
                SDKLOG.log(TAG, "onSkippedVideo");
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> param = getBaseEvent("ad_skip");
                    EventTrackSdk.getInstance().track(param);
                }
                if (listener != null)
                    listener.onSkip();
            }

            @Override
            public void onAdOpened() {
                SDKLOG.log(TAG, "onAdOpened");
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> param = getBaseEvent("ad_opened");
                    EventTrackSdk.getInstance().track(param);
                }
            }

            @Override
            public void onAdLeftApplication() {
                SDKLOG.log(TAG, "onAdLeftApplication");
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> param = getBaseEvent("ad_left_application");
                    EventTrackSdk.getInstance().track(param);
                }
            }

            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                SDKLOG.log(TAG, "onRewardVerify");
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> param = getBaseEvent("ad_reward");
                    EventTrackSdk.getInstance().track(param);
                }
            }
        });

        // Load success and cache both refresh the ecpm fields from getBestEcpm before tracking and
        // notifying, so each event carries the current best bid.
        gmInterstitialFullAd.loadAd(adSlot, new GMInterstitialFullAdLoadCallback() {
            @Override
            public void onInterstitialFullLoadFail(AdError adError) {
                // The error code is formatted with %d, so it must be an integer type.
                SDKLOG.log(TAG, String.format("onInterstitialFullLoadFail : code : %d  message : %s", adError.code, adError.message));
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> param = getBaseEvent("ad_load_fail");
                    param.put("ad_error_message", adError.message);
                    param.put("ad_error_code", adError.code);
                    EventTrackSdk.getInstance().track(param);
                }
                // Only onLoadFail is called here; the class does not retry the load.
                if (listener != null)
                    listener.onLoadFail();
            }

            @Override
            public void onInterstitialFullAdLoad() {
                SDKLOG.log(TAG, "onInterstitialFullAdLoad");

                // If getBestEcpm returns null, the fields stay null from the reset in loadAd and
                // those keys are left out of events.
                GMAdEcpmInfo bestEcpm = gmInterstitialFullAd.getBestEcpm();
                if (bestEcpm != null) {
                    preEcpm = bestEcpm.getPreEcpm();
                    adNetworkRitId = bestEcpm.getAdNetworkRitId();
                    adNetworkPlatformName = bestEcpm.getAdNetworkPlatformName();
                }
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> param = getBaseEvent("ad_load_succ");
                    EventTrackSdk.getInstance().track(param);
                }

                if (listener != null)
                    listener.onLoadSucc();

            }

            @Override
            public void onInterstitialFullCached() {
                SDKLOG.log(TAG, "onInterstitialFullCached");
                GMAdEcpmInfo bestEcpm = gmInterstitialFullAd.getBestEcpm();
                if (bestEcpm != null) {
                    preEcpm = bestEcpm.getPreEcpm();
                    adNetworkRitId = bestEcpm.getAdNetworkRitId();
                    adNetworkPlatformName = bestEcpm.getAdNetworkPlatformName();
                }

                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> param = getBaseEvent("ad_cache");
                    EventTrackSdk.getInstance().track(param);
                }
                if (listener != null)
                    listener.onCache();

            }
        });
    }
}
