/*
 * Keeps one rewarded-video ad preloaded through the mediation SDK and reports every step of its
 * life to event tracking, the LTV API and an optional listener. start checks the ad and preload
 * switches in CommonData, resolves an ad unit ID and builds a RewardVideoAdImpl, whose constructor
 * starts the first load as soon as the SDK's configuration has loaded. Each close, and each load
 * failure, starts the next load, optionally after the configured preload interval, so the next ad
 * is queued as soon as the last one is done. The singleton holds the state that all callbacks
 * share: listener, reward and cache flags, the network's ECPM info and the extra event parameters.
 * start must be called with an Activity before getRewardVideoAd returns anything.
 */
package com.my.app.sdk.ad.cache;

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
import com.my.app.sdk.AdUnitIdUtils;
import com.my.app.sdk.EventTrackSdk;
import com.my.app.utils.AppThreadPoolUtils;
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

/**
 * @类名: RewardVideoAdCache
 */
public class RewardVideoAdCache {

    private static final String TAG = "RewardVideoAdCache";
    //广告分类
    private static final String AD_TYPE = AdType.REWARDED_VIDEO.getValue();

    //广告位ID
    private String adUnitId;

    //广告类
    private RewardVideoAd rewardVideoAd;

    /**
     * Single shared cache; every callback of every impl instance reads and writes this object's
     * fields.
     */
    private static volatile RewardVideoAdCache instance;

    /**
     * Builds the object on the first call, while instance is still null, and returns the stored
     * one on later calls.
     */
    public static RewardVideoAdCache getInstance() {
        if (instance == null) {
            synchronized (RewardVideoAdCache.class) {
                if (instance == null) {
                    instance = new RewardVideoAdCache();
                }
            }
        }
        return instance;
    }

    /**
     * Prints a framed block that ties the message to the current ad unit and to the network
     * details last copied from the SDK's ECPM info; before the first load success or show, those
     * details print as null.
     */
    private void myLog(String log){
        SDKLOG.log(TAG,"==================================================");
        SDKLOG.log(TAG,"广告类型 : 激励视频");
        SDKLOG.log(TAG,"广告位ID : "+adUnitId);
        SDKLOG.log(TAG,"广告平台 : "+adNetworkPlatformName);
        SDKLOG.log(TAG,"广告平台广告位ID : "+adNetworkRitId);
        SDKLOG.log(TAG,"ECPN : "+preEcpm);
        SDKLOG.log(TAG,"log : "+log);
        SDKLOG.log(TAG,"==================================================");
    }

    /**
     * Holds one listener at a time, and both setListener methods write this same field. The close
     * handlers set it to null, so a caller must set it again before each show to receive that ad's
     * events.
     */
    private RewardVideoAdListener listener;
    public void setListener(RewardVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Null until start has run with both switches on and a non-empty ad unit ID.
     */
    public RewardVideoAd getRewardVideoAd() {
        return rewardVideoAd;
    }


    //标记是否奖励
    private boolean reward = false;
    /**
     * Set true by onRewardVerify for a verified reward. loadAd resets it to false, and the close
     * handlers call loadAd right after onClose, so read this flag inside onClose rather than later.
     */
    public boolean isReward() {
        return reward;
    }
    //标记广告是否加载成功
    private boolean cache;
    /**
     * True after the load-success or video-cached callback; false from the start of every load and
     * after a load failure.
     */
    public boolean isCache() {
        return cache;
    }

    //上下文
    private Context context;

    //是否跳过
    private boolean skip;

    //广告信息
    private String adNetworkRitId;
    /**
     * These network fields are filled from getBestEcpm on load success and overwritten from
     * getShowEcpm on show, so getBaseEvent, getAdInfo and myLog report whichever pair was written
     * last.
     */
    private String preEcpm;
    private String adNetworkPlatformName ;
    /**
     * Only the main listener's show callback updates this; it is passed only to the LTV track call
     * for that show.
     */
    private int reqBiddingType ;

    //额外数据
    private Map<String, Object> extendedParameter = new HashMap<>();


    //启动广告预加载
    public void start(Context context) {
        SDKLOG.log(TAG,"start");
        SDKLOG.log(TAG,"广告:"+CommonData.getInstance().getAdEnabled(AdType.REWARDED_VIDEO));
        SDKLOG.log(TAG,"预加载:"+CommonData.getInstance().getAdPreloadingEnabled(AdType.REWARDED_VIDEO));
        SDKLOG.log(TAG,"是否使用2"+CommonData.getInstance().getEnabledUseReward2());
        SDKLOG.log(TAG,"LocalAdNumber"+CommonData.getInstance().getAdCount(AdType.REWARDED_VIDEO));
        SDKLOG.log(TAG,"ConfigAdNumber"+CommonData.getInstance().getAdCount(AdType.REWARDED_VIDEO));
        //判断广告是否开启
        if (CommonData.getInstance().getAdEnabled(AdType.REWARDED_VIDEO) && CommonData.getInstance().getAdPreloadingEnabled(AdType.REWARDED_VIDEO)) {
            // Kept for loadAd, which casts it to Activity, so start must receive an Activity.
            this.context = context;
            String flag = "缓冲";
            // This ID, resolved with the flag, is only tested for emptiness here; loadAd resolves
            // the ad unit again with an empty flag and uses that result for the ad itself.
            this.adUnitId = AdUnitIdUtils.getInstance().getAdUnitId(AdType.REWARDED_VIDEO,flag);
            if (!StringUtils.isNull(adUnitId) && rewardVideoAd == null) {
                // Construction begins loading. Only the first such call builds the impl, which
                // then keeps reloading after each close or failure; later calls only update the
                // context and unit id it loads with.
                rewardVideoAd = new RewardVideoAdImpl();
            }
        } else {
            // Nothing is built here, so rewardVideoAd keeps whatever it held before, which is null
            // on a first call.
            SDKLOG.log(TAG,"广告未开启，或者预加载未开启");
        }
    }

    /**
     * Affects only reporting: it is sent with the show track call and in getAdInfo. The default is
     * 1; setRewardType changes it.
     */
    private int rewardType = 1;

    /**
     * Reward name and amount are passed unchanged into the ad slot on every load.
     */
    private static final int REWARD_VALUE = 1;
    private static final String REWARD_NAME = "金币";
    //广告启动音量
    private static float volume = 0.5F;
    //广告启动是否静音
    private static boolean muted = false;
    /**
     * Millisecond timestamp taken at the start of each load. It goes into the custom data sent
     * with the request, into the show track call and into getAdInfo, which links one load to its
     * show.
     */
    private long customAdId;
    /**
     * Inner, non-static class, so every SDK callback below works on the enclosing singleton's
     * fields; the class itself keeps only the SDK ad object.
     */
    public class RewardVideoAdImpl implements RewardVideoAd {

        //聚合激励视频广告类
        private GMRewardAd gmRewardAd;
        /**
         * 配置加载成功监听
         */
        private GMSettingConfigCallback gmSettingConfigCallback = new GMSettingConfigCallback() {
            @Override
            public void configLoad() {
                // Registered by the constructor when the SDK config is not yet loaded; loading
                // starts once it has loaded.
                SDKLOG.log(TAG,"配置加载成功");
                //加载广告
                loadAd();
            }
        };

        /**
         * Both branches end in loadAd: directly on the calling thread when the config is ready,
         * otherwise through the callback object once the SDK has loaded its config, so until then
         * gmRewardAd stays null.
         */
        public RewardVideoAdImpl() {
            //加载广告配置
            if(GMMediationAdSdk.configLoadSuccess()){
                //加载广告
                loadAd();
            }else {
                //注册配置回调，配置加载后加载广告
                GMMediationAdSdk.registerConfigCallback(gmSettingConfigCallback);
            }

        }

        //获取基本事件
        private Map<String, Object> getBaseEvent(String category) {
            // Starts from the category and the ad type, and adds the unit, child unit, ECPM and
            // platform only when each is non-empty. extendedParameter is merged last, so its keys
            // overwrite same-named base keys; for example, an extended "ad_type" entry replaces
            // AD_TYPE.
            Map<String, Object> event = new HashMap<>();
            event.put("category", category);
            event.put("ad_type", AD_TYPE);
            //第三方聚合广告位ID
            if (!StringUtils.isNull(adUnitId)) {
                event.put("group_ad_unit_id", adUnitId);
            }
            //第三方聚合的子渠道广告位ID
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

        //设置扩展参数
        @Override
        public void setExtendedParameter(Map<String, Object> map) {
            // Replaces the whole map rather than merging into it, and null just empties it. The
            // close handlers also clear it, so the parameters apply to one ad only.
            extendedParameter.clear();
            if (map != null) {
                extendedParameter.putAll(map);
            }
        }

        //设置监听
        @Override
        public void setListener(RewardVideoAdListener listener) {
            // Writes the same field as the outer setListener, so the last call from either place
            // wins.
            RewardVideoAdCache.this.listener = listener;
        }

        //获取广告信息
        @Override
        public String getAdInfo() {
            // Returns the latest network and ECPM data as a JSON string. ad_unit_id and
            // adNetworkRitId carry the same value, and ecpm falls back to "0" while preEcpm is
            // still null, for example before any load has succeeded.
            Map<String, String> map = new HashMap<>();
            map.put("ad_type", AD_TYPE);
            map.put("ad_unit_id", adNetworkRitId);
            // custom_ad_id belongs to the most recent loadAd, which may already be the next ad
            // after a close.
            map.put("ecpm", preEcpm == null ? "0" : preEcpm);
            map.put("custom_ad_id", String.valueOf(customAdId));
            map.put("reward_type", String.valueOf(rewardType));
            map.put("adNetworkPlatformName",adNetworkPlatformName);
            map.put("adNetworkRitId",adNetworkRitId);
            JSONObject data = new JSONObject(map);
            return data.toString();
        }

        /**
         * Changes only what getAdInfo and the show track call report; the request itself always
         * uses REWARD_NAME and REWARD_VALUE.
         */
        @Override
        public void setRewardType(int type) {
            rewardType = type;
        }

        //加载广告
        private void loadAd() {
            //是否奖励 默认false
            reward = false;
            //是否加载成功 默认false
            cache = false;

            // The ad unit is resolved again on every load, so later loads pick up a changed
            // configuration without calling start again.
            adUnitId = AdUnitIdUtils.getInstance().getAdUnitId(AdType.REWARDED_VIDEO,"");
            // Fails at runtime unless the stored context is an Activity.
            gmRewardAd = new GMRewardAd((Activity) context, adUnitId);
            SDKLOG.log(TAG,"loadAd");


            //加载广告事件
            if (EventTrackSdk.getInstance().isEnabled()) {
                // The load event is built before any ECPM info of the new ad exists, so its
                // platform and ECPM fields still hold the previous ad's values, or nothing on the
                // first load.
                Map<String, Object> event = getBaseEvent("ad_load");
                EventTrackSdk.getInstance().track(event);
            }

            String userId = CommonData.getInstance().getUserId();

            // 须从不同平台获取的EC如下：
            // Timestamp reused for the custom data below and for later show reporting.
            customAdId = System.currentTimeMillis();
            String ecExtra = null;
            // If building the JSON throws, ecExtra stays null and no custom data is sent.
            try {
                JSONObject data = new JSONObject();
                data.put("android_id", SystemUtils.getInstance().getAndroidId());
                data.put("user_id", userId);
                data.put("customAdId", customAdId);
                ecExtra = data.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An empty map is passed when ecExtra is null, so the builder always gets a map.
            Map<String, String> ecExtraMap = new HashMap<>();
            if(ecExtra != null){
                // The same JSON string goes under each key the slot's custom data uses.
                ecExtraMap.put("pangle", ecExtra);
                ecExtraMap.put("gdt", ecExtra);
                ecExtraMap.put("ks", ecExtra);
                ecExtraMap.put("gromoreExtra", ecExtra);
            }

            // Muted and volume come from static fields shared by every load. setBidNotify and the
            // extra object are passed through unchanged.
            GMAdSlotRewardVideo adSlotRewardVideo = new GMAdSlotRewardVideo.Builder()

                    .setRewardName(REWARD_NAME)      //奖励的名称
                    .setRewardAmount(REWARD_VALUE)     //奖励的数量
                    .setCustomData(ecExtraMap)     //自定义参数
                    .setUserID(userId)            //用户id
                    .setOrientation(1)   // 期望视频的播放方向
                    .setMuted(muted) // 广告启动静音设置
                    .setVolume(volume) // 广告启动音量设置
                    .setUseSurfaceView(true) // 设置视频播放器渲染容器是否是SurfaceView
                    .setExtraObject("ex1", "v1") // ks SDK接收自定义参数
                    .setBidNotify(true)

                    .build();

            // Main event listener for the first play of a loaded ad. It refreshes the network
            // info, reports to tracking and the LTV API, forwards events to the listener and
            // starts the next load on close.
            gmRewardAd.setRewardAdListener(new GMRewardedAdListener() { //广告事件回调

                @Override
                public void onRewardedAdShow() { //广告展示
                    SDKLOG.log(TAG,"onRewardedAdShow");
                    SDKLOG.log(TAG,"adUnitId"+adUnitId);
                    SDKLOG.log(TAG,"是否使用2"+CommonData.getInstance().getEnabledUseReward2());
                    SDKLOG.log(TAG,"LocalAdNumber"+CommonData.getInstance().getAdCount(AdType.REWARDED_VIDEO));
                    SDKLOG.log(TAG,"ConfigAdNumber"+CommonData.getInstance().getAdCount(AdType.REWARDED_VIDEO));
                    // The shown ad's ECPM replaces the best-ECPM values from load time, so the
                    // show, click and close events describe the ad actually played.
                    GMAdEcpmInfo showEcpm = gmRewardAd.getShowEcpm();
                    if (showEcpm != null) {
                        adNetworkRitId = showEcpm.getAdNetworkRitId();
                        preEcpm = showEcpm.getPreEcpm();
                        adNetworkPlatformName = showEcpm.getAdNetworkPlatformName();
                        reqBiddingType = showEcpm.getReqBiddingType();
                    }

                    //广告展示事件
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_show");
                        EventTrackSdk.getInstance().track(event);
                    }

                    // After the listener, the show goes to the LTV API together with customAdId
                    // and rewardType. CommonData then marks an ad as playing, which
                    // onVideoComplete clears, and increments the rewarded-video count and the app
                    // ad mark.
                    if (listener != null) {
                        listener.onShow();
                    }

                    // LTV TRACK
                    API.getInstance().track("ad_show", "","reward",preEcpm,adNetworkPlatformName,adNetworkRitId,reqBiddingType,customAdId,rewardType);

                    // 设置广告是否正在播放
                    CommonData.getInstance().setAdComplete(true);
                    //广告计数
                    CommonData.getInstance().addAdCount(AdType.REWARDED_VIDEO);
                    CommonData.getInstance().addAppMarkAd();
                    
                }

                // Only tracks and reports the error; it does not notify the listener, change the
                // cache flag or start a new load.
                @Override
                public void onRewardedAdShowFail(AdError adError) {//广告展示失败
                    SDKLOG.log(TAG,"onRewardedAdShowFail");
                    //广告展示失败事件
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_show_fail");
                        EventTrackSdk.getInstance().track(event);
                    }
                    // LTV TRACK
                    API.getInstance().track("ad_error", adError.toString(),"reward",preEcpm,adNetworkPlatformName,adNetworkRitId,reqBiddingType);
                }

                // Tracks the click first and then notifies the listener, with no other state
                // change.
                @Override
                public void onRewardClick() { //广告点击
                    SDKLOG.log(TAG,"onRewardClick");

                    //广告点击事件
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_click");
                        EventTrackSdk.getInstance().track(event);
                    }

                    if (listener != null) {
                        listener.onClick();
                    }
                }

                // Order matters here: the close event is built while extendedParameter still holds
                // the caller's values, the listener is told, and only then are the parameters and
                // listener cleared, so the next ad starts with neither.
                @Override
                public void onRewardedAdClosed() { //广告关闭
                    SDKLOG.log(TAG,"onRewardedAdClosed");
                    //广告关闭事件
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_close");
                        EventTrackSdk.getInstance().track(event);
                    }
                    if (listener != null) {
                        listener.onClose();
                    }
                    extendedParameter.clear();
                    listener = null;
                    //加载下一个广告
                    myLog("开始加载下一个广告");
                    // Treats the preload interval as milliseconds. With 3000, for example, a
                    // background thread sleeps about 3 seconds and then posts loadAd to the main
                    // thread.
                    if(CommonData.getInstance().getAdPreloadingIntervals(AdType.REWARDED_VIDEO)>0){
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(CommonData.getInstance().getAdPreloadingIntervals(AdType.REWARDED_VIDEO));
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                AppThreadPoolUtils.getInstance().runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadAd();
                                    }
                                });
                            }
                        }).start();
                    }else {
                        // With an interval of 0 or less, the next load starts inside this callback
                        // on the same thread.
                        loadAd();
                    }
                }

                //视频播放完毕
                @Override
                public void onVideoComplete() { //视听完成
                    // The SDK reports that the video finished. This clears the playing mark that
                    // onRewardedAdShow set.
                    SDKLOG.log(TAG,"onVideoComplete");
                    //视听完成事件
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_video_complete");
                        EventTrackSdk.getInstance().track(event);
                    }

                    if (listener != null) {
                        listener.onVideoComplete();
                    }

                    // 设置广告正在播放完毕
                    CommonData.getInstance().setAdComplete(false);
                }
                //视频播放错误
                @Override
                public void onVideoError() {
                    // Tracks the error and notifies the listener; the ad is not reloaded until it
                    // is closed.
                    SDKLOG.log(TAG,"onVideoError");
                    //视听失败事件
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_video_error");
                        EventTrackSdk.getInstance().track(event);
                    }

                    if (listener != null) {
                        listener.onVideoError();
                    }
                }

                // Only a verified reward reaches the listener and sets the reward flag. The flag
                // is set after listener.onReward, so a listener that calls isReward inside
                // onReward still sees false.
                @Override
                public void onRewardVerify(RewardItem rewardItem) { //视听完成后的奖励验证回调
                    SDKLOG.log(TAG,"onRewardVerify");
                    SDKLOG.log(TAG,"rewardVerify:"+rewardItem.rewardVerify()+"");
                    SDKLOG.log(TAG,"customData:"+rewardItem.getCustomData()+"");
                    //奖励验证事件
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_reward");
                        EventTrackSdk.getInstance().track(event);
                    }

                    if (rewardItem.rewardVerify()) {
                        if (listener != null) {
                            listener.onReward();
                        }

                        // 设置奖励
                        reward = true;
                    }
                }

                // Records the skip and notifies the listener; the reward flag is left unchanged.
                @Override
                public void onSkippedVideo() {
                    SDKLOG.log(TAG,"onSkippedVideo");
                    //跳过事件
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_skip");
                        EventTrackSdk.getInstance().track(event);
                    }

                    skip = true;

                    if (listener != null) {
                        listener.onSkip();
                    }
                }

            });
            // Handles a replay of the same ad with the same tracking events. Unlike the main
            // listener, its show does not update reqBiddingType, call the LTV API or touch the
            // CommonData counts; its click does not reach the listener; and its close reloads at
            // once.
            gmRewardAd.setRewardPlayAgainListener(new GMRewardedAdListener() { //二方激励广告，播放完成后再次观看本支视频事件监听

                @Override
                public void onRewardedAdShow() { //广告展示
                    SDKLOG.log(TAG,"onRewardedAdShow");
                    // Updates only the three network fields; reqBiddingType keeps its value from
                    // the first show.
                    GMAdEcpmInfo showEcpm = gmRewardAd.getShowEcpm();
                    if (showEcpm != null) {
                        adNetworkRitId = showEcpm.getAdNetworkRitId();
                        preEcpm = showEcpm.getPreEcpm();
                        adNetworkPlatformName = showEcpm.getAdNetworkPlatformName();
                    }

                    //广告展示事件
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_show");
                        EventTrackSdk.getInstance().track(event);
                    }

                    if (listener != null) {
                        listener.onShow();
                    }
                    
                }

                @Override
                public void onRewardedAdShowFail(AdError adError) {//广告展示失败
                    SDKLOG.log(TAG,"onRewardedAdShowFail");
                    //广告展示失败事件
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_show_fail");
                        EventTrackSdk.getInstance().track(event);
                    }

                    if (listener != null) {
                        listener.onVideoError();
                    }
                }

                @Override
                public void onRewardClick() { //广告点击
                    SDKLOG.log(TAG,"onRewardClick");
                    //广告点击事件
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_click");
                        EventTrackSdk.getInstance().track(event);
                    }


                }

                // Same order as the main close: event, listener, then clearing the parameters and
                // listener.
                @Override
                public void onRewardedAdClosed() { //广告关闭
                    SDKLOG.log(TAG,"onRewardedAdClosed");
                    //广告关闭事件
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_close");
                        EventTrackSdk.getInstance().track(event);
                    }

                    extendedParameter.clear();

                    if (listener != null) {
                        listener.onClose();
                    }

                    listener = null;

                    // Starts the next load immediately, with no preload interval.
                    loadAd();

                }

                //视频播放完毕
                @Override
                public void onVideoComplete() { //视听完成
                    SDKLOG.log(TAG,"onVideoComplete");
                    //视听完成事件
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_video_complete");
                        EventTrackSdk.getInstance().track(event);
                    }
                }
                //视频播放错误
                @Override
                public void onVideoError() {
                    SDKLOG.log(TAG,"onVideoError");
                    //视听失败事件
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_video_error");
                        EventTrackSdk.getInstance().track(event);
                    }

                    if (listener != null) {
                        listener.onVideoError();
                    }
                }

                // Sets the same shared reward flag as the main listener, again only for a verified
                // reward and after notifying the listener.
                @Override
                public void onRewardVerify(RewardItem rewardItem) { //视听完成后的奖励验证回调
                    SDKLOG.log(TAG,"onRewardVerify");
                    //奖励验证事件
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_reward");
                        EventTrackSdk.getInstance().track(event);
                    }

                    if (rewardItem.rewardVerify()) {
                        if (listener != null) {
                            listener.onReward();
                        }

                        // 设置奖励
                        reward = true;
                    }
                }

                @Override
                public void onSkippedVideo() {
                    SDKLOG.log(TAG,"onSkippedVideo");
                    //跳过事件
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_skip");
                        EventTrackSdk.getInstance().track(event);
                    }

                    skip = true;

                    if (listener != null) {
                        listener.onSkip();
                    }
                }

            });


            //加载开始时间
            long startTime = System.currentTimeMillis();
            // startTime is captured by the callbacks below, which log the time from this request
            // to each outcome in milliseconds.
            gmRewardAd.loadAd(adSlotRewardVideo, new GMRewardedAdLoadCallback() { //广告加载回调

                // Marks the cache empty, then tracks the SDK error code and message, notifies the
                // listener and retries the load.
                @Override
                public void onRewardVideoLoadFail(AdError loadAdError) { //广告加载失败事件
                    cache = false;
                    SDKLOG.log(TAG, String.format("onRewardVideoLoadFail : code:%d  message:%s",
                            loadAdError.code,
                            loadAdError.message));
                    //计算加载时间
                    long time = System.currentTimeMillis() - startTime;
                    myLog("加载失败 用时:"+time);

                    //错误信息
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_load_fail");
                        event.put("ad_error_message", loadAdError.message);
                        event.put("ad_error_code", loadAdError.code);
                        EventTrackSdk.getInstance().track(event);
                    }
                    if (listener != null) {
                        listener.onLoadFail();
                    }
                    //加载下一个广告
                    if(CommonData.getInstance().getAdPreloadingIntervals(AdType.REWARDED_VIDEO)>0){
                        // With a positive interval, this thread sleeps and then posts loadAd to
                        // the main thread, as the close path does.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(CommonData.getInstance().getAdPreloadingIntervals(AdType.REWARDED_VIDEO));
                                    AppThreadPoolUtils.getInstance().runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadAd();
                                        }
                                    });
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }else {
                        // With no interval, the retry starts right away inside this callback, so
                        // repeated failures reload back to back.
                        loadAd();
                    }
                }

                // Sets the cache flag and copies the best ECPM before building the success event,
                // so that event carries the winning network's data.
                @Override
                public void onRewardVideoAdLoad() { //广告加载成功事件
                    SDKLOG.log(TAG,"onRewardVideoAdLoad");
                    cache = true;
                    //计算加载时间
                    long time = System.currentTimeMillis() - startTime;
                    myLog("加载成功 用时:"+time);

                    //获取最优广告的信息
                    GMAdEcpmInfo bestEcpm = gmRewardAd.getBestEcpm();
                    if (bestEcpm != null) {
                        adNetworkPlatformName = bestEcpm.getAdNetworkPlatformName();
                        adNetworkRitId = bestEcpm.getAdNetworkRitId();
                        preEcpm = bestEcpm.getPreEcpm();
                    }
                    //加载成功
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_load_succ");
                        EventTrackSdk.getInstance().track(event);
                    }
                    
                    if (listener != null) {
                        listener.onLoadSucc();
                    }
                }

                // May arrive after the load-success callback. Both callbacks set cache to true, so
                // the flag does not tell which of the two has come.
                @Override
                public void onRewardVideoCached() { //广告视频缓冲成功事件
                    SDKLOG.log(TAG,"onRewardVideoCached");
                    //加载成功
                    cache = true;
                    //广告缓冲事件
                    if (EventTrackSdk.getInstance().isEnabled()) {
                        Map<String, Object> event = getBaseEvent("ad_cache");
                        EventTrackSdk.getInstance().track(event);
                    }
                    //计算加载时间
                    long time = System.currentTimeMillis() - startTime;
                    myLog("缓冲成功 用时:"+time);
                    if (listener != null) {
                        listener.onCache();
                    }
                }
            }); 
        }

        //判断广告是否准备好了
        @Override
        public boolean isReady() {
            // False while no SDK ad exists; otherwise the SDK decides whether the ad is ready.
            return gmRewardAd != null && gmRewardAd.isReady();
        }

        //展示广告
        @Override
        public void show(Context context) {
            // Shows without checking isReady; callers check it first. The SDK ad exists once the
            // first load has started, and the context must be an Activity.
            SDKLOG.log(TAG,"show");
            //展示广告
            gmRewardAd.showRewardAd((Activity) context); // 展示激励视频广告，传入当前展示广告的上下文
        }

        @Override
        public boolean isReward() {
            // Returns the same shared flag as the outer isReward, with the same reset by each
            // loadAd.
            return reward;
        }

    }


}
