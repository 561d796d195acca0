/*
 * Bridges requests from the Unity game layer to native Android services: WeChat login, in-app
 * pages, event tracking, native, rewarded and interstitial ads, parameter lookups and backend
 * calls. One shared instance holds the loaded ad objects and a listener array. showAd stores the
 * caller's IAdListener in the slot for its ad type, and the ad callbacks read and then clear that
 * slot, so a newer request replaces the listener of an older one. The static flags start and call
 * track whether a rewarded load is pending. Network work runs on new threads, and results reach
 * INativeBridgeListener on those threads.
 */
package com.my.sdk.adapter.unity;

import android.content.Intent;
import android.widget.ImageView;

import com.bytedance.mtesttools.api.TTMediationTestTool;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.Toaster;
import com.my.app.MyApplication;
import com.my.app.sdk.API;
import com.my.app.sdk.AdUnitIdUtils;
import com.my.app.sdk.EventTrackSdk;
import com.my.app.sdk.GroMoreSdk;
import com.my.app.ui.activity.ActivityManager;
import com.my.app.ui.dialog.ShowVideoAdReviewDialog;
import com.my.app.utils.AcsAppAES;
import com.my.app.utils.AppConfigUtils;
import com.my.app.utils.AppThreadPoolUtils;
import com.my.common.data.CommonData;
import com.my.common.exception.MyAppException;
import com.my.common.resource.Resource;
import com.my.common.utils.ApkUtils;
import com.my.common.utils.GsonUtils;
import com.my.common.utils.SDKLOG;
import com.my.common.utils.SystemUtils;
import com.my.sdk.ad.AdType;
import com.my.sdk.ad.InterstitialFullAd;
import com.my.sdk.ad.NativeAd;
import com.my.sdk.ad.RewardVideoAd;
import com.my.sdk.ad.listener.InterstitialFullAdListenerAdapter;
import com.my.sdk.ad.listener.RewardVideoAdListenerAdapter;
import com.my.sdk.adapter.unity.inter.IAdListener;
import com.my.sdk.adapter.unity.inter.INativeBridgeListener;
import com.my.sdk.wechat.LoginListener;
import com.my.sdk.wechat.WXEntryActivity;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkFrameworkImpl {

    /**
     * 微信登录
     */
    public static final String ACTION_WECHAT_AUTH = "wechat_auth";

    /**
     * 打开h5页面
     */
    public static final String ACTION_OPEN_H5 = "open_h5";

    /**
     * These action keys are matched by getParamsSync. The ab, mobileinfo, flag and package-name
     * keys need an exact match; the other keys are compared ignoring case.
     */
    public static final String GET_USER_ID = "get:params:user_id";
    public static final String GET_APP_PACKAGE_NAME = "get:app_package_name";
    public static final String GET_CHANNEL_ID = "get:channel_id";
    public static final String GET_PARAMS_AB = "get:params:ab";
    public static final String GET_PARAMS_MOBILEINFO = "get:params:mobileinfo";
    public static final String GET_PARAMS_FLAG = "get:params:flag";
    /**
     * GET_ANDROID_ID, GET_IMEI, GET_OAID and GET_DEVICE_TOKEN are not final, so assigning them
     * elsewhere changes which action string getParamsSync answers for those values.
     */
    public static String GET_ANDROID_ID = "get:android_id";
    public static String GET_IMEI = "get:imei";
    public static String GET_OAID = "get:oaid";
    public static final String GET_VERSION_CODE = "get:version_code";
    public static final String GET_VERSION_NAME = "get:version_name";
    public static String GET_DEVICE_TOKEN = "get:device_token";
    public static final String ACTION_DEVICE_INFO = "device_info";
    /**
     * Keys read by open and close, compared ignoring case; any other value is logged and otherwise
     * ignored.
     */
    public static final String OPEN_PRIVACY_POLICY = "open:privacy_policy";

    public static final String OPEN_USER_AGREEMENT = "open:user_agreement";
    public static final String OPEN_FEEDBACK = "open:feedback";
    public static final String OPEN_SPLASH = "open:splash";
    public static final String OPEN_AD_TEST_TOOL = "open:adtesttool";
    public static final String CLOSE_SPLASH = "close:splash";
    public static final String CLOSE_NATIVE = "close:native";
    public static final String TRANSFER_RULE = "open:transfer_rule";
    private static final String TAG = "SdkFrameworkImpl";

    /**
     * volatile makes the reference written inside getInstance visible to threads that read it
     * later.
     */
    private static volatile SdkFrameworkImpl instance;

    /**
     * The method itself is synchronized, so only the first caller creates the instance and every
     * later caller gets that same object.
     */
    public static synchronized SdkFrameworkImpl getInstance() {
        if (instance == null) {
            instance = new SdkFrameworkImpl();
        }
        return instance;
    }

    //广告回调监听
    private IAdListener[] listeners = new IAdListener[3];

    //激励或插全
    private static final int REWARDED_VIDEO = 0, INTERSTITIALFULL = 1;

    /**
     * The adapter callbacks read these fields rather than a captured local, so they always act on
     * the ad loaded most recently.
     */
    private RewardVideoAd rewardVideoAd;
    private InterstitialFullAd interstitialFullAd;
    private NativeAd nativeAd;

    private SdkFrameworkImpl() {
    }

    /**
     * 微信登录
     */
    public void wechatAuth(final INativeBridgeListener listener) {
        // Login runs on the Unity activity. On success the returned code is exchanged with the
        // backend on a new thread, so the network call never runs on the callback's thread.
        SDKLOG.log(TAG, "wechatAuth");
        WXEntryActivity.login(UnityPlayerActivity.getInstance(), new LoginListener() {
            @Override
            public void onSuccess(String code) {
                SDKLOG.log(TAG, "onSuccess");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                                try {
                                    String reply = API.getInstance().wechatLogin(code).getData();
                                    SDKLOG.log(TAG, "data:" + reply);
                                    try {
                                        // The backend reply is JSON with an integer code. Only
                                        // code 0 goes on: its data string is decoded with
                                        // AcsAppAES into JSON that must hold Access_token and
                                        // Openid. Any other code goes to OnFailure as the reply.
                                        JSONObject jsonObject = new JSONObject(reply);
                                        int replyCode = jsonObject.getInt("code");
                                        if (replyCode == 0) {
                                            String data = jsonObject.getString("data");
                                            SDKLOG.log(TAG, "解密的数据:" + data);
                                            String decodeData = AcsAppAES.decodeData(data);
                                            SDKLOG.log(TAG, "数据解密完成");
                                            JSONObject decodedJson = new JSONObject(decodeData);
                                            String accessToken = decodedJson.getString("Access_token");
                                            String openId = decodedJson.getString("Openid");
                                            // The listener receives the token and id renamed to
                                            // lowercase keys, e.g.
                                            // {"access_token":"…","openid":"…"}. Any network,
                                            // parse or decode error goes to OnFailure.
                                            Map<String, String> map = new HashMap<>();
                                            map.put("access_token", accessToken);
                                            map.put("openid", openId);
                                            if (null != listener) {
                                                listener.OnSuccess(GsonUtils.getInstance().getGson().toJson(map));
                                            }
                                        } else if (null != listener) {
                                            listener.OnFailure(reply);
                                        }
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                        if (null != listener) {
                                            listener.OnFailure(exception.toString());
                                        }
                                    }
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                    if (null != listener) {
                                        listener.OnFailure(exception.toString());
                                    }
                                }

                    }
                }).start();

            }

            @Override
            public void onFailure(MyAppException e) {
                SDKLOG.log(TAG, "onFailure e : " + e.toString());
                if (null != listener) {
                    listener.OnFailure(e.toString());
                }
            }
        });
    }

    /**
     * Three pages and the transfer rule start ActivityManager screens selected by a title string.
     * open:splash shows the splash, and the ad test tool opens only while CommonData logging is
     * on.
     */
    public void open(String action) {
        SDKLOG.log(TAG, "open:" + action);
        if (OPEN_PRIVACY_POLICY.equalsIgnoreCase(action)) {
            ActivityManager.start(UnityPlayerActivity.getInstance(), "隐私政策");
        } else if (OPEN_USER_AGREEMENT.equalsIgnoreCase(action)) {
            ActivityManager.start(UnityPlayerActivity.getInstance(), "用户协议");
        } else if (OPEN_FEEDBACK.equalsIgnoreCase(action)) {
            ActivityManager.start(UnityPlayerActivity.getInstance(), "问题反馈");
        } else if (OPEN_SPLASH.equalsIgnoreCase(action)) {
            UnityPlayerActivity.getInstance().showSplash();
        } else if (OPEN_AD_TEST_TOOL.equalsIgnoreCase(action)) {
            if (CommonData.getInstance().isLog()) {
                // The ImageCallBack is empty, so this app loads no images for the test tool.
                TTMediationTestTool.launchTestTools(UnityPlayerActivity.getInstance(), new TTMediationTestTool.ImageCallBack() {
                    @Override
                    public void loadImage(ImageView imageView, String imageUrl) {
                    }
                });
            }
        }else if (TRANSFER_RULE.equalsIgnoreCase(action)) {
            ActivityManager.start(UnityPlayerActivity.getInstance(), "提现规则");
        }
    }

    public void close(String action) {
        SDKLOG.log(TAG, "close:" + action);
        // Mirrors open: one key hides the splash and the other closes the native ad view on the
        // Unity activity.
        if (CLOSE_SPLASH.equalsIgnoreCase(action)) {
            UnityPlayerActivity.getInstance().hideSplash();
        } else if (CLOSE_NATIVE.equalsIgnoreCase(action)) {
            UnityPlayerActivity.getInstance().closeNative();
        }
    }

    public void track(String playParams) {
        try {
            // playParams must be a JSON object; it becomes a String-to-Object map for
            // EventTrackSdk. Malformed JSON is printed and the event is dropped.
            Map<String,Object> map = GsonUtils.getInstance().getGson().fromJson(playParams, new TypeToken<Map<String, Object>>() {}.getType());
            EventTrackSdk.getInstance().track(map);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * showAd sets start true and call false just before a rewarded load, and every rewarded ad
     * callback sets start false and call true. While start is true and call is false, another
     * rewarded request only shows a toast. The dialog path never touches these flags.
     */
    public static boolean start;//激励视频是否正在加载
    public static boolean call;//标记广告是否已回调
    /**
     * 显示调试提示
     */
    private void debugToast(String message) {
        // Called from the worker thread in the rewarded onClose to show a backend error as a short
        // toast.
        Toaster.show(message);
    }

    /**
     * 广告
     */
    public void showAd(final String params, final IAdListener iAdListener) {
        // params is a JSON object whose ad_type selects native, rewarded or interstitial,
        // upper-cased before comparing. Any JSON error, such as a missing ad_type or a non-integer
        // coordinate, lands in the outer catch and the request does nothing.
        try {
            SDKLOG.log(TAG, "showAd:" + params);
            JSONObject jsonObject = new JSONObject(params);
            String type = jsonObject.getString("ad_type");
            SDKLOG.log(TAG, "autoEnabledAd:" + CommonData.getInstance().getAutoEnabledAd());
            SDKLOG.log(TAG, "control:" + CommonData.getInstance().getControl());
            // With CommonData control on, interstitial requests stop here, before a listener is
            // stored or an ad is loaded.
            if (AdType.INTERSTITIALFULL.getValue().equals(type.toUpperCase()) && CommonData.getInstance().getControl()) {
                return;
            }
            if (AdType.NATIVE.getValue().equalsIgnoreCase(type.toUpperCase())) {
                // Native ads need integer x, y, width and height, which are passed to the Unity
                // activity; no listener is stored and no callbacks are reported for them.
                int x = jsonObject.getInt("x");
                int y = jsonObject.getInt("y");
                int width = jsonObject.getInt("width");
                int height = jsonObject.getInt("height");
                UnityPlayerActivity.getInstance().showNative(x,y,width,height);
            } else if (AdType.REWARDED_VIDEO.getValue().equalsIgnoreCase(type.toUpperCase())) {
                // The listener is stored before the duplicate check, so a repeated tap while a
                // load is pending replaces the listener the pending ad will report to.
                listeners[REWARDED_VIDEO] = iAdListener;
                if (start && !call) {
                    //提醒用户别重复点击
                    Toaster.showLong("广告准备中");
                    return;
                }

                // With control on, no ad SDK is used. A review dialog is shown on the main thread,
                // and its result goes to the listener as a close payload with ecpm "0".
                if (CommonData.getInstance().getControl()) {
                    AppThreadPoolUtils.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // reward_type is 0 when absent, JSON null or not an integer.
                            int rewardType = 0;
                            if (!jsonObject.isNull("reward_type")) {
                                try {
                                    rewardType = jsonObject.getInt("reward_type");
                                } catch (JSONException e) {
                                    rewardType = 0;
                                }
                            }
                            ShowVideoAdReviewDialog.show(UnityPlayerActivity.getInstance(), new ShowVideoAdReviewDialog.Listener() {
                                @Override
                                public void onSuccess(long adId) {

                                    // Success payload example:
                                    // {"ecpm":"0","on_reward":true,"custom_ad_id":adId}. The slot
                                    // is cleared afterwards, so a second dialog callback reports
                                    // nothing.
                                    if (listeners[REWARDED_VIDEO] != null){
                                        Map<String,Object> result = new HashMap<>();
                                        result.put("ecpm","0");
                                        result.put("on_reward",true);
                                        result.put("custom_ad_id",adId);
                                        listeners[REWARDED_VIDEO].OnClose(GsonUtils.getInstance().getGson().toJson(result));
                                        listeners[REWARDED_VIDEO] = null;
                                    }

                                }

                                @Override
                                public void onFailure() {

                                    // Failure payload has on_reward false and no custom_ad_id; the
                                    // slot is cleared the same way.
                                    if (listeners[REWARDED_VIDEO] != null){
                                        Map<String,Object> result = new HashMap<>();
                                        result.put("ecpm","0");
                                        result.put("on_reward",false);
                                        listeners[REWARDED_VIDEO].OnClose(GsonUtils.getInstance().getGson().toJson(result));
                                        listeners[REWARDED_VIDEO] = null;
                                    }

                                }
                            }, rewardType);
                        }
                    });

                } else {
                    // Adapter for the SDK rewarded ad. Each callback first sets start false and
                    // call true, which ends the pending state that blocks repeated requests.
                    RewardVideoAdListenerAdapter rewardVideoAdListenerAdapter = new RewardVideoAdListenerAdapter() {

                        // Set by onReward and copied into the close payload last, so a close
                        // without a reward callback reports on_reward false.
                        private boolean on_reward = false;
                        @Override
                        public void onLoadSucc() {
                            // The ad is shown as soon as it loads, after applying reward_type
                            // (default 0, also on a parse error). Then its info JSON goes to
                            // OnLoadSuccess; MyApplication.rewarded_video marks that a rewarded
                            // video was played.
                            start = false;
                            call = true;
                            MyApplication.rewarded_video = true;
                            int rewardType = 0;
                            if (!jsonObject.isNull("reward_type")) {
                                try {
                                    rewardType = jsonObject.getInt("reward_type");
                                } catch (Exception e) {
                                    rewardType = 0;
                                    e.printStackTrace();
                                }
                            }
                            rewardVideoAd.setRewardType(rewardType);
                            rewardVideoAd.show(UnityPlayerActivity.getInstance());
                            if (null != listeners[REWARDED_VIDEO])
                                listeners[REWARDED_VIDEO].OnLoadSuccess(rewardVideoAd.getAdInfo());
                        }

                        @Override
                        public void onLoadFail() {
                            start = false;
                            call = true;
                            // A load failure reports the ad info but leaves the listener in its
                            // slot.
                            if (null != listeners[REWARDED_VIDEO])
                                listeners[REWARDED_VIDEO].OnLoadFailure(rewardVideoAd.getAdInfo());
                        }

                        @Override
                        public void onShow() {
                            start = false;
                            call = true;
                            // Dismisses the long preparing toast shown before the load started.
                            Toaster.cancel();
                            if (null != listeners[REWARDED_VIDEO])
                                listeners[REWARDED_VIDEO].OnShow(rewardVideoAd.getAdInfo());
                        }

                        @Override
                        public void onReward() {
                            start = false;
                            call = true;
                            super.onReward();
                            on_reward = true;
                        }

                        @Override
                        public void onClose() {
                            start = false;
                            call = true;
                            SDKLOG.log(TAG, "onClose");
                            // The close payload is built in three layers: ad info fields, then
                            // fields from the backend reply, then on_reward.
                            if (null != listeners[REWARDED_VIDEO]) {
                                SDKLOG.log(TAG, "listener not null");

                                final Map<String,Object> rewardInfo = new HashMap<>();

                                try {
                                    // getAdInfo is parsed as a String-to-String map. A parse
                                    // failure is printed and leaves rewardInfo empty, so ecpm
                                    // later falls back to "0".
                                    Map<String,String> adInfo = GsonUtils.getInstance().getGson().fromJson(rewardVideoAd.getAdInfo(), new TypeToken<Map<String, String>>() {
                                    }.getType());
                                    if (adInfo != null){
                                        rewardInfo.putAll(adInfo);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                SDKLOG.log(TAG, "r : "+GsonUtils.getInstance().getGson().toJson(rewardInfo));
                                SDKLOG.log(TAG, "发起网络请求");
                                // The backend report runs on a new thread. The listener is called
                                // from that thread once the report has ended, also when it failed
                                // (then without the backend's fields).
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Example: ad info {"ecpm":"12.5"} sends "12.5"; no ecpm
                                        // key or a null value sends "0".
                                        String ecpm = null;
                                        if (rewardInfo.containsKey("ecpm")) {
                                            ecpm = (String) rewardInfo.get("ecpm");
                                        }
                                        if (ecpm == null) {
                                            ecpm = "0";
                                        }
                                        // Reports a completed rewarded play as event
                                        // ad_play_complete with type reward and this ecpm; the
                                        // other arguments are fixed values.
                                        final Resource<String> resource = API.getInstance().apiAdeventPost("ad_play_complete", "", "reward", ecpm, "", "", 1);
                                        MyAppException exception = resource.getException();
                                        // On a network exception a log line and a debug toast
                                        // appear before the listener is called.
                                        if (exception != null) {
                                            SDKLOG.log(TAG, "exception" + exception.toString());
                                            debugToast(exception.toString());
                                        } else {
                                            String data = resource.getData();
                                            try {
                                                SDKLOG.log(TAG, "data" + data);
                                                JSONObject replyJson = new JSONObject(data);
                                                int code = replyJson.getInt("code");
                                                // Only code 0 continues. The decoded data object is
                                                // copied key by key into rewardInfo, so a backend
                                                // key with the same name as an ad info key, such as
                                                // ecpm, replaces the ad's value.
                                                if (code == 0) {
                                                    String encodedData = replyJson.getString("data");
                                                    String decodedData = AcsAppAES.decodeData(encodedData);
                                                    SDKLOG.log(TAG, "apiAdeventPost r : " + decodedData);
                                                    JSONObject decodedJson = new JSONObject(decodedData);
                                                    Iterator<String> iterator = decodedJson.keys();
                                                    String key;
                                                    Object value;
                                                    while (iterator.hasNext()) {
                                                        key = iterator.next();
                                                        value = decodedJson.get(key);
                                                        rewardInfo.put(key, value);
                                                    }
                                                }

                                            } catch (Exception exception1) {
                                                exception1.printStackTrace();
                                            }
                                        }
                                        //是否有激励
                                        rewardInfo.put("on_reward",on_reward);
                                        SDKLOG.log(TAG, "r:"+GsonUtils.getInstance().getGson().toJson(rewardInfo));
                                        SDKLOG.log(TAG, "回调");
                                        // The slot is read again at this moment, so a listener
                                        // stored by a later showAd receives this result.
                                        // Clearing the slot afterwards prevents a second delivery.
                                        if (listeners[REWARDED_VIDEO] != null) {
                                            listeners[REWARDED_VIDEO].OnClose(GsonUtils.getInstance().getGson().toJson(rewardInfo));
                                            listeners[REWARDED_VIDEO] = null;
                                        }

                                    }
                                }).start();
                            }else {
                                // With no listener there is neither a backend report nor a result.
                                SDKLOG.log(TAG, "listener null");
                            }
                        }
                    };
                    // The pending flags and the toast are set before loadReward, so any callback,
                    // which resets them, always comes after.
                    start = true;
                    call = false;
                    Toaster.showLong("广告准备中");
                    // The ad unit id comes from AdUnitIdUtils for the rewarded type, with an empty
                    // second argument.
                    rewardVideoAd = GroMoreSdk.getInstance().loadReward(UnityPlayerActivity.getInstance(), AdUnitIdUtils.getInstance().getAdUnitId(AdType.REWARDED_VIDEO, ""), rewardVideoAdListenerAdapter);
                    //广告已准备好时直接播放，否则等待加载回调
                    if (null != rewardVideoAd && rewardVideoAd.isReady()) {
                        rewardVideoAd.setListener(rewardVideoAdListenerAdapter);
                        //已播放激励视频
                        MyApplication.rewarded_video = true;
                        int rewardType = 0;
                        if (!jsonObject.isNull("reward_type"))
                            rewardType = jsonObject.getInt("reward_type");
                        rewardVideoAd.setRewardType(rewardType);
                        rewardVideoAd.show(UnityPlayerActivity.getInstance());
                    }

                }
            } else if (AdType.INTERSTITIALFULL.getValue().equalsIgnoreCase(type.toUpperCase())) {
                // Repeats the control check above, so with control on no interstitial is loaded.
                if (CommonData.getInstance().getControl()) {
                    return;
                }
                listeners[INTERSTITIALFULL] = iAdListener;
                // Unlike the rewarded adapter, these callbacks leave start and call untouched.
                // Only onClose clears the slot, so after a load failure the listener stays until
                // the next request replaces it.
                InterstitialFullAdListenerAdapter interstitialFullAdListenerAdapter = new InterstitialFullAdListenerAdapter() {
                    @Override
                    public void onLoadSucc() {
                        // Shown on load without checking whether the activity is resumed, unlike
                        // the already-ready path below.
                        interstitialFullAd.show(UnityPlayerActivity.getInstance());
                        if (null != listeners[INTERSTITIALFULL])
                            listeners[INTERSTITIALFULL].OnLoadSuccess(interstitialFullAd.getAdInfo());
                    }

                    @Override
                    public void onLoadFail() {
                        if (null != listeners[INTERSTITIALFULL])
                            listeners[INTERSTITIALFULL].OnLoadFailure(interstitialFullAd.getAdInfo());
                    }

                    @Override
                    public void onShow() {
                        if (null != listeners[INTERSTITIALFULL])
                            listeners[INTERSTITIALFULL].OnShow(interstitialFullAd.getAdInfo());
                    }

                    @Override
                    public void onClose() {
                        if (null != listeners[INTERSTITIALFULL]) {
                            // The close result is the ad info JSON itself, not a built payload as
                            // in the rewarded flow.
                            listeners[INTERSTITIALFULL].OnClose(interstitialFullAd.getAdInfo());
                            listeners[INTERSTITIALFULL] = null;
                        }
                    }
                };
                interstitialFullAd = GroMoreSdk.getInstance().loadInterstitialFull(UnityPlayerActivity.getInstance(), AdUnitIdUtils.getInstance().getAdUnitId(AdType.INTERSTITIALFULL, ""), interstitialFullAdListenerAdapter);
                // An already-ready interstitial is shown only while the Unity activity is resumed;
                // otherwise nothing is shown for this request.
                if (null != interstitialFullAd && interstitialFullAd.isReady()) {
                    interstitialFullAd.setListener(interstitialFullAdListenerAdapter);
                    if (UnityPlayerActivity.getInstance().isResume()) {
                        interstitialFullAd.show(UnityPlayerActivity.getInstance());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取参数，同步。
     */
    public String getParamsSync(String action) {
        // Returns the value for an action key from CommonData, the application, device or APK
        // helpers, or null for any other key. Numeric values become strings via + "", e.g. version
        // code 42 returns "42".
        if (GET_USER_ID.equalsIgnoreCase(action)) {
            return CommonData.getInstance().getUserId();
        } else if (GET_PARAMS_AB.equals(action)) {
            return CommonData.getInstance().getAb();
        } else if (GET_PARAMS_MOBILEINFO.equals(action)) {
            return CommonData.getInstance().getMobinfo();
        } else if (GET_PARAMS_FLAG.equals(action)) {
            return  CommonData.getInstance().GetRandomId() + "";
        } else if (GET_APP_PACKAGE_NAME.equals(action)) {
            return MyApplication.getInstance().getPackageName();
        } else if (GET_CHANNEL_ID.equalsIgnoreCase(action)) {
            return AppConfigUtils.getChannelId();
        } else if (GET_ANDROID_ID.equalsIgnoreCase(action)) {
            return CommonData.getInstance().getAndroidId();
        } else if (GET_OAID.equalsIgnoreCase(action)) {
            return CommonData.getInstance().getUmengOaid();
        } else if (GET_IMEI.equalsIgnoreCase(action)) {
            return SystemUtils.getInstance().getImei();
        } else if (GET_VERSION_NAME.equalsIgnoreCase(action)) {
            return ApkUtils.getInstance().getVersionName();
        } else if (GET_VERSION_CODE.equalsIgnoreCase(action)) {
            return ApkUtils.getInstance().getVersionCode() + "";
        } else if (GET_DEVICE_TOKEN.equalsIgnoreCase(action)) {
            return CommonData.getInstance().getAliDeviceToken();
        }
        return null;
    }
    /**
     * On a new thread the params JSON becomes a map and is posted through API.transfer. An
     * exception goes to OnFailure as its toString; otherwise the raw data string goes to OnSuccess
     * without decoding. The surrounding try only covers starting the thread.
     */
    public void transfer(final String params, final INativeBridgeListener listener) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SDKLOG.log(TAG, "params:" + params);
                    Map<String, Object> map = GsonUtils.getInstance().getGson().fromJson(params, new TypeToken<Map<String, Object>>() {
                    }.getType());
                    Resource<String> stringResource = API.getInstance().transfer(map);
                    MyAppException exception = stringResource.getException();
                    if (exception != null) {
                        if (null != listener) {
                            listener.OnFailure(exception.toString());
                        }
                    } else {
                        String data = stringResource.getData();
                        if (null != listener) {
                            listener.OnSuccess(data);
                        }
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fire-and-forget: the result of API.task is not read or reported.
     */
    public void task(final String event) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                API.getInstance().task(event);
            }
        }).start();
    }

    public void updateLevel(final int level, final INativeBridgeListener listener) {
        SDKLOG.log(TAG, "updateLevel:" + level);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // On success the reply's data field is decoded with AcsAppAES and that decoded
                // string goes to the listener. A network exception, a missing field or a decode
                // error goes to OnFailure.
                Resource<String> result = API.getInstance().updateLevel(level);
                MyAppException exception = result.getException();
                if (exception != null) {
                    if (null != listener) {
                        listener.OnFailure(exception.toString());
                    }
                } else {
                    String data = result.getData();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String dataString = jsonObject.getString("data");
                        String decodeData = AcsAppAES.decodeData(dataString);
                        if (null != listener) {
                            listener.OnSuccess(decodeData);
                        }
                    } catch (Exception exception1) {
                        exception1.printStackTrace();
                        if (null != listener) {
                            listener.OnFailure(exception1.toString());
                        }
                    }
                }
            }
        }).start();
    }

    public void clearAll() {
        // Delegates to CommonData, clearing whatever state it keeps.
        CommonData.getInstance().clearAll();
    }

    /**
     * 发送提现通知广播
     */
    public void transferNotification(String amount) {
        // Sends a broadcast with action com.my.app.wx, carrying this app's package name and the
        // amount string as extras.
        Intent intent = new Intent();
        intent.setAction("com.my.app.wx");
        intent.putExtra("package_name", UnityPlayerActivity.getInstance().getPackageName());
        intent.putExtra("amount", amount);
        UnityPlayerActivity.getInstance().sendBroadcast(intent);
    }

}
