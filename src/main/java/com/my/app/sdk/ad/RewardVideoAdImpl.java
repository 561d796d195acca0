/*
 * Wraps a mediated rewarded-video ad behind the RewardVideoAd interface. It loads one ad per
 * instance and forwards each lifecycle callback to the caller's RewardVideoAdListener, also sending
 * analytics events. The constructor starts loading as soon as the SDK's configuration has loaded.
 * The load callbacks and the show callbacks fill shared fields with the winning network's id,
 * platform and pre-eCPM, and every event built later carries those values. Two listener sets are
 * registered: the main one for the first play and a second for a replay, which reports fewer
 * callbacks to the caller. extendedParameter holds caller tags for one showing and is cleared on
 * close.
 */
package com.my.app.sdk.ad;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.my.app.sdk.API;
import com.my.app.sdk.EventTrackSdk;
import com.my.common.data.CommonData;
import com.my.common.utils.SDKLOG;
import com.my.common.utils.StringUtils;
import com.my.common.utils.SystemUtils;
import com.my.sdk.ad.AdType;
import com.my.sdk.ad.RewardVideoAd;
import com.my.sdk.ad.listener.RewardVideoAdListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RewardVideoAdImpl implements RewardVideoAd {

    private static final String TAG = "RewardVideoAdImpl";
    /**
     * Reward label and amount passed to the slot builder; every load asks for this same fixed
     * reward.
     */
    private static final String REWARD_NAME = "金币";
    private static final int REWARD_VALUE = 1;
    /**
     * Read once at class load; used as ad_type in analytics events and in getAdInfo.
     */
    private static final String AD_TYPE = AdType.REWARDED_VIDEO.getValue();

    /**
     * Caller-supplied extra event fields; getBaseEvent merges them into every event until the ad
     * closes.
     */
    private Map<String, Object> extendedParameter;
    private String adUnitId;
    private Context context;
    /**
     * Replaced on every loadAd, so isReady, show and the ecpm lookups always act on the latest
     * request.
     */
    private GMRewardAd gmRewardAd;
    // 配置加载后加载广告
    private GMSettingConfigCallback gmSettingConfigCallback = new GMSettingConfigCallback() {
        // Logs, then starts a load; the constructor registers it while the configuration loads.
        @Override
        public void configLoad() {
            SDKLOG.log(TAG, "配置加载成功");
            loadAd();
        }
    };

    /**
     * May be null; every callback checks it before use, so events are still tracked without a
     * listener.
     */
    private RewardVideoAdListener listener;
    /**
     * Static, so all instances share one mute flag and volume; in this code they are set only in
     * the static block.
     */
    private static boolean muted;
    private static float volume;
    /**
     * Sub-unit id of the network that filled the ad, from the ecpm info; loadAd does not clear it,
     * unlike preEcpm and the platform name.
     */
    private String adNetworkRitId;
    private String preEcpm;
    private int reqBiddingType;
    /**
     * Set to the current time on each load; sent in the custom data and reported by getAdInfo and
     * the show track call, so both can be matched to one request.
     */
    private long customAdId;
    /**
     * True once onRewardVerify reports a verified reward for the current load; loadAd resets it.
     */
    private boolean reward;
    /**
     * Defaults to 1 in the constructor; only reported, in getAdInfo and the show track call.
     */
    private int rewardType;
    private String adNetworkPlatformName;

    static {
        muted = false;
        volume = 0.5f;
    }

    /**
     * Loading starts in the constructor, so the listener passed here already receives load
     * callbacks. Context must be an Activity, because loadAd casts it.
     */
    public RewardVideoAdImpl(Context context, String adUnitId, RewardVideoAdListener listener) {
        rewardType = 1;
        this.extendedParameter = new HashMap<>();
        SDKLOG.log(TAG, "RewardVideoAdImpl");
        this.context = context;
        this.adUnitId = adUnitId;
        this.listener = listener;

        // Both branches end in loadAd. The else branch registers the callback, so the load waits
        // until the SDK has loaded its configuration.
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadAd();
        } else {
            GMMediationAdSdk.registerConfigCallback(gmSettingConfigCallback);
        }
    }

    /**
     * Copies the entries into this object's own map, so later changes to the caller's map have no
     * effect; null clears all parameters.
     */
    @Override
    public void setExtendedParameter(Map<String, Object> extendedParameter) {
        this.extendedParameter.clear();
        if (extendedParameter != null) {
            this.extendedParameter.putAll(extendedParameter);
        }
    }

    @Override
    public void setListener(RewardVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a JSON string from the latest bid fields. Both ad_unit_id and adNetworkRitId hold the
     * network sub-unit id, not the group id, and a null pre-eCPM is reported as "0".
     */
    @Override
    public String getAdInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("ad_type", AD_TYPE);
        map.put("ad_unit_id", this.adNetworkRitId);
        map.put("custom_ad_id", String.valueOf(customAdId));
        map.put("reward_type", String.valueOf(rewardType));
        map.put("ecpm", preEcpm == null ? "0" : preEcpm);
        map.put("adNetworkPlatformName", this.adNetworkPlatformName);
        map.put("adNetworkRitId", this.adNetworkRitId);
        JSONObject jsonObject = new JSONObject(map);
        return jsonObject.toString();
    }

    @Override
    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    /**
     * Builds the common analytics payload. Id, ecpm and platform fields are added only when
     * StringUtils.isNull rejects them, so they are absent before a load result arrives.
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
        // Extended parameters go in last, so they override base keys. If the map holds category=x,
        // the event's category becomes x.
        event.putAll(extendedParameter);
        return event;
    }

    /**
     * Runs once per instance in this code, from the constructor or the config callback. The fields are reset first so the
     * ad_load event and isReward do not carry over earlier results.
     */
    private void loadAd() {
        reward = false;
        preEcpm = null;
        adNetworkPlatformName = null;
        SDKLOG.log(TAG, "loadAd");
        if (EventTrackSdk.getInstance().isEnabled()) {
            Map<String, Object> event = getBaseEvent("ad_load");
            EventTrackSdk.getInstance().track(event);
        }

        String user_id = CommonData.getInstance().getUserId();
        // The cast throws ClassCastException if the constructor was given a non-Activity context.
        gmRewardAd = new GMRewardAd((Activity) context, adUnitId);
        String extra = null;
        customAdId = System.currentTimeMillis();
        // JSONObject.put declares a checked JSONException. If building fails, extra stays null and
        // no custom data is sent.
        try {
            JSONObject extradata = new JSONObject();
            extradata.put("android_id", SystemUtils.getInstance().getAndroidId());
            extradata.put("user_id", user_id);
            extradata.put("customAdId", customAdId);
            extra = extradata.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same JSON string is sent under each network key, so the reward server-side callback
        // of whichever network fills can read the user and customAdId.
        Map<String, String> customDatas = new HashMap<>();
        if (extra != null) {
            customDatas.put("pangle", extra);
            customDatas.put("gdt", extra);
            customDatas.put("ks", extra);
            customDatas.put("gromoreExtra", extra);
        }
        GMAdSlotRewardVideo adSlotRewardVideo = new GMAdSlotRewardVideo.Builder()
                .setRewardName(REWARD_NAME)
                .setRewardAmount(REWARD_VALUE)
                .setCustomData(customDatas)
                .setUserID(user_id)
                .setOrientation(1)
                .setMuted(muted)
                .setVolume(volume)
                .setUseSurfaceView(true)
                .setExtraObject("ex1", "v1")
                .setBidNotify(true)
                .build();
        // Main listener for the first play of the loaded ad.
        gmRewardAd.setRewardAdListener(new GMRewardedAdListener() {

            @Override
            public void onRewardedAdShow() {
                SDKLOG.log(TAG, "onRewardedAdShow");
                // getShowEcpm describes the ad actually shown. It overwrites the getBestEcpm
                // values from load, so the show event and later events report the shown network.
                GMAdEcpmInfo ecpmInfo = gmRewardAd.getShowEcpm();
                if (ecpmInfo != null) {
                    adNetworkRitId = ecpmInfo.getAdNetworkRitId();
                    preEcpm = ecpmInfo.getPreEcpm();
                    adNetworkPlatformName = ecpmInfo.getAdNetworkPlatformName();
                    reqBiddingType = ecpmInfo.getReqBiddingType();
                }
                if (listener != null) {
                    listener.onShow();
                }
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> showEvent = getBaseEvent("ad_show");
                    EventTrackSdk.getInstance().track(showEvent);
                }
                // Second tracking path besides EventTrackSdk; it runs even when EventTrackSdk is
                // disabled.
                API.getInstance().track("ad_show", "", "reward", preEcpm, adNetworkPlatformName, adNetworkRitId, reqBiddingType, customAdId, rewardType);
                // Set true on show and back to false in onVideoComplete, so it stays true while a
                // shown video has not finished.
                CommonData.getInstance().setAdComplete(true);
                CommonData.getInstance().addAdCount(AdType.REWARDED_VIDEO);
                CommonData.getInstance().addAppMarkAd();
            }

            @Override
            public void onRewardedAdShowFail(AdError adError) {
                SDKLOG.log(TAG, "onRewardedAdShowFail");
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("ad_show_fail");
                    EventTrackSdk.getInstance().track(event);
                }
                // Sends the error text through API even when EventTrackSdk is off; it takes no
                // customAdId or rewardType, unlike the show call.
                API.getInstance().track("ad_error", adError.toString(), "reward", preEcpm, adNetworkPlatformName, adNetworkRitId, reqBiddingType);
            }

            @Override
            public void onRewardClick() {
                SDKLOG.log(TAG, "onRewardClick");
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("ad_click");
                    EventTrackSdk.getInstance().track(event);
                }
                if (listener != null) {
                    listener.onClick();
                }
            }

            @Override
            public void onRewardedAdClosed() {
                SDKLOG.log(TAG, "onRewardedAdClosed");
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("ad_close");
                    EventTrackSdk.getInstance().track(event);
                }
                // Runs after the close event is built, so the close event still carries the
                // caller's parameters; later showings start without them.
                extendedParameter.clear();
                if (listener != null) {
                    listener.onClose();
                }
            }

            @Override
            public void onVideoComplete() {
                SDKLOG.log(TAG, "onVideoComplete");
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("ad_video_complete");
                    EventTrackSdk.getInstance().track(event);
                }
                if (listener != null) {
                    listener.onVideoComplete();
                }
                CommonData.getInstance().setAdComplete(false);
            }

            @Override
            public void onVideoError() {
                SDKLOG.log(TAG, "onVideoError");
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("ad_video_error");
                    EventTrackSdk.getInstance().track(event);
                }
                if (listener != null) {
                    listener.onVideoError();
                }
            }

            // Only a verified reward reaches the listener and sets the reward flag. The flag is
            // set after listener.onReward returns, so isReward called inside onReward still
            // returns the old value.
            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                SDKLOG.log(TAG, "onRewardVerify");
                SDKLOG.log(TAG, "rewardVerify:" + rewardItem.rewardVerify());
                SDKLOG.log(TAG, "customData:" + rewardItem.getCustomData());
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("ad_reward");
                    EventTrackSdk.getInstance().track(event);
                }
                if (rewardItem.rewardVerify()) {
                    if (listener != null) {
                        listener.onReward();
                    }
                    reward = true;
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
        });
        // Listener for a replay of the same ad. It refreshes the bid info but not reqBiddingType,
        // makes no API track call, does not change CommonData and, on click or video complete,
        // only tracks an event.
        gmRewardAd.setRewardPlayAgainListener(new GMRewardedAdListener() {

            @Override
            public void onRewardedAdShow() {
                SDKLOG.log(TAG, "onRewardedAdShow");
                GMAdEcpmInfo ecpmInfo = gmRewardAd.getShowEcpm();
                if (ecpmInfo != null) {
                    adNetworkRitId = ecpmInfo.getAdNetworkRitId();
                    preEcpm = ecpmInfo.getPreEcpm();
                    adNetworkPlatformName = ecpmInfo.getAdNetworkPlatformName();
                }
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> showEvent = getBaseEvent("ad_show");
                    EventTrackSdk.getInstance().track(showEvent);
                }
                if (listener != null) {
                    listener.onShow();
                }
            }

            @Override
            public void onRewardedAdShowFail(AdError adError) {
                SDKLOG.log(TAG, "onRewardedAdShowFail");
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> dataMap = getBaseEvent("ad_show_fail");
                    dataMap.put("ad_error_message", adError.message);
                    dataMap.put("ad_error_code", adError.code);
                    EventTrackSdk.getInstance().track(dataMap);
                }
                if (listener != null) {
                    listener.onVideoError();
                }
            }

            @Override
            public void onRewardClick() {
                SDKLOG.log(TAG, "onRewardClick");
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("ad_click");
                    EventTrackSdk.getInstance().track(event);
                }
            }

            @Override
            public void onRewardedAdClosed() {
                SDKLOG.log(TAG, "onRewardedAdClosed");
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("ad_close");
                    EventTrackSdk.getInstance().track(event);
                }
                extendedParameter.clear();
                if (listener != null) {
                    listener.onClose();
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
                if (listener != null) {
                    listener.onVideoError();
                }
            }

            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                SDKLOG.log(TAG, "onRewardVerify");
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("ad_reward");
                    EventTrackSdk.getInstance().track(event);
                }
                // In the replay path the flag is set before onReward, so isReward already returns
                // true inside that callback; again only for a verified reward.
                if (rewardItem.rewardVerify()) {
                    reward = true;
                    if (listener != null) {
                        listener.onReward();
                    }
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
        });
        // 开始激励广告加载
        gmRewardAd.loadAd(adSlotRewardVideo, new GMRewardedAdLoadCallback() {

            // A failed load leaves gmRewardAd in place; isReady relies on the SDK's state for it,
            // and the caller learns of it only through onLoadFail.
            @Override
            public void onRewardVideoLoadFail(AdError error) {
                SDKLOG.log(TAG, String.format("onRewardVideoLoadFail : code:%d  message:%s", error.code, error.message));
                if (EventTrackSdk.getInstance().isEnabled()) {
                    Map<String, Object> event = getBaseEvent("ad_load_fail");
                    event.put("ad_error_code", error.code);
                    event.put("ad_error_message", error.message);
                    EventTrackSdk.getInstance().track(event);
                }
                if (listener != null) {
                    listener.onLoadFail();
                }
            }

            // Takes the best bid known at load time. onRewardVideoCached does the same again, so
            // the cache event repeats the lookup in case the info changed.
            @Override
            public void onRewardVideoAdLoad() {
                SDKLOG.log(TAG, "onRewardVideoAdLoad");
                GMAdEcpmInfo ecpmInfo = gmRewardAd.getBestEcpm();
                if (ecpmInfo != null) {
                    adNetworkPlatformName = ecpmInfo.getAdNetworkPlatformName();
                    adNetworkRitId = ecpmInfo.getAdNetworkRitId();
                    preEcpm = ecpmInfo.getPreEcpm();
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
            public void onRewardVideoCached() {
                SDKLOG.log(TAG, "onRewardVideoCached");
                GMAdEcpmInfo ecpmInfo = gmRewardAd.getBestEcpm();
                if (ecpmInfo != null) {
                    adNetworkPlatformName = ecpmInfo.getAdNetworkPlatformName();
                    adNetworkRitId = ecpmInfo.getAdNetworkRitId();
                    preEcpm = ecpmInfo.getPreEcpm();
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

    /**
     * False before any load and until the SDK reports the ad playable; callers should check it
     * before show.
     */
    @Override
    public boolean isReady() {
        return gmRewardAd != null && gmRewardAd.isReady();
    }

    /**
     * Shows the current ad. The context must be an Activity, or the cast throws; gmRewardAd is
     * used without a null check.
     */
    @Override
    public void show(Context activity) {
        gmRewardAd.showRewardAd((Activity) activity);
    }

    /**
     * Reports whether a reward was verified since the last load, across both the first play and a
     * replay.
     */
    @Override
    public boolean isReward() {
        return reward;
    }
}
