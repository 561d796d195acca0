/*
 * The Unity bridge's public calls on a running game (UnityPlayerActivity) with a registered user: ads with
 * their callbacks, pages, parameters, backend calls, storage, the transfer broadcast, WeChat and tracking.
 */
package com.my.sdk.adapter.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.my.AppTest;
import com.my.app.sdk.GroMoreSdk;
import com.my.app.sdk.ad.cache.InterstitialFullAdCache;
import com.my.app.sdk.ad.cache.RewardVideoAdCache;
import com.my.app.ui.activity.feedback.FeedbackActivity;
import com.my.app.ui.activity.h5.H5Activity;
import com.my.app.ui.view.NativeAdView;
import com.my.backend.BackendServer;
import com.my.common.data.CommonData;
import com.my.sdk.R;
import com.my.sdk.adapter.unity.inter.IAdListener;
import com.my.sdk.adapter.unity.inter.INativeBridgeListener;
import com.my.sdk.wechat.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each test calls startGame first, then drives the shared bridge. Callbacks are read back from
 * calls.
 */
public class SdkFrameworkImplTest extends AppTest {

    private static final String REWARDED = "{\"ad_type\":\"rewarded_video\"}";
    private static final String INTERSTITIAL = "{\"ad_type\":\"interstitialfull\"}";
    /**
     * The bridge is a singleton, so every test drives the same object.
     */
    private final SdkFrameworkImpl bridge = SdkFrameworkImpl.getInstance();
    /**
     * Keys are a name prefix plus the method name, and values are String.valueOf of the first
     * argument.
     */
    private final Map<String, String> calls = new ConcurrentHashMap<>();
    /**
     * The ad listener uses an empty prefix, so its keys are bare method names such as "OnClose".
     */
    private final IAdListener ad = recorder(IAdListener.class, "");

    @Test
    public void rewardedAdClosesWithTheBackendsReward() throws Exception {
        startGame();
        assertTrue(idleUntil(RewardVideoAdCache.getInstance()::isCache, 5000));
        showAd(REWARDED);
        assertTrue(calls.containsKey("OnShow"));
        JSONObject close = new JSONObject(calls.get("OnClose"));
        assertTrue(close.has("CurrentIncome"));
        assertEquals(1, close.getInt("Reward"));
        // The close reply carries the backend's reward: CurrentIncome, Reward 1 and on_reward
        // true.
        assertTrue(close.getBoolean("on_reward"));
        // Nothing preloaded: the bridge loads its own ad (RewardVideoAdImpl).
        setStatic(RewardVideoAdCache.class, "instance", null);
        calls.clear();
        showAd(REWARDED);
        assertTrue(calls.containsKey("OnLoadSuccess"));
        assertTrue(new JSONObject(calls.get("OnClose")).has("CurrentIncome"));
    }

    /** OnClose still comes when the backend's report fails; a reward the network cannot verify is not granted. */
    @Test
    public void rewardedAdClosesWhenTheReportFailsAndWithoutAVerifiedReward() throws Exception {
        Activity game = startGame();
        assertTrue(idleUntil(RewardVideoAdCache.getInstance()::isCache, 5000));
        // With failCode set, the report's reply fails. OnClose still arrives with on_reward true,
        // but with no CurrentIncome.
        server.failCode = 7;
        showAd(REWARDED);
        JSONObject close = new JSONObject(calls.get("OnClose"));
        assertTrue(close.getBoolean("on_reward"));
        assertFalse(close.has("CurrentIncome"));

        // No user for the network's reward check to credit.
        server.failCode = 0;
        // An empty user id, together with a fresh cache started on the game, yields on_reward
        // false on the next close.
        CommonData.getInstance().setUserId("");
        setStatic(RewardVideoAdCache.class, "instance", null);
        RewardVideoAdCache.getInstance().start(game);
        assertTrue(idleUntil(RewardVideoAdCache.getInstance()::isCache, 5000));
        calls.clear();
        showAd(REWARDED);
        assertFalse(new JSONObject(calls.get("OnClose")).getBoolean("on_reward"));
    }

    @Test
    public void controlPlaysTheReviewVideoAndSkipsInterstitials() throws Exception {
        startGame();
        // With control on, the interstitial is skipped and the rewarded ad becomes the review
        // video dialog. Its countdown end closes with on_reward true and ecpm "0", and neither ad
        // sends OnShow.
        CommonData.getInstance().setControl(true);
        bridge.showAd(INTERSTITIAL, ad);
        bridge.showAd(REWARDED, ad);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.videoView) != null);
        runOutCountdowns();
        JSONObject close = new JSONObject(calls.get("OnClose"));
        assertTrue(close.getBoolean("on_reward"));
        assertEquals("0", close.getString("ecpm"));
        assertFalse(calls.containsKey("OnShow"));
    }

    @Test
    public void interstitialShowsAndClosesPreloadedOrLoaded() throws Exception {
        startGame();
        assertTrue(idleUntil(InterstitialFullAdCache.getInstance()::isCache, 5000));
        showAd(INTERSTITIAL);
        assertTrue(calls.containsKey("OnShow"));
        // The cache's reload after the close does not show the ad again.
        runOutCountdowns();
        assertTrue(idleUntil(InterstitialFullAdCache.getInstance()::isCache, 5000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialFullAdCache").stream()
                .filter(l -> "onInterstitialFullShow".equals(l.msg)).count());
        // Nothing preloaded: the bridge loads its own ad (InterstitialFullAdImpl).
        setStatic(InterstitialFullAdCache.class, "instance", null);
        calls.clear();
        showAd(INTERSTITIAL);
        assertTrue(calls.containsKey("OnLoadSuccess"));
        assertTrue(calls.containsKey("OnShow"));
    }

    @Test
    public void nativeSplashAndPagesActOnTheGame() throws Exception {
        Activity game = startGame();
        // The native ad is placed by the given x, y, width and height and added to the game's
        // layout. count tells whether it is there.
        bridge.showAd("{\"ad_type\":\"native\",\"x\":0,\"y\":600,\"width\":600,\"height\":300}", ad);
        assertEquals(1, count(game, NativeAdView.class));
        bridge.close("close:native");
        assertEquals(0, count(game, NativeAdView.class));
        bridge.open("open:splash");
        // The splash is counted as an ImageView in the same layout, so opening and closing it
        // moves the count between 1 and 0.
        assertEquals(1, count(game, ImageView.class));
        bridge.close("close:splash");
        assertEquals(0, count(game, ImageView.class));

        String[][] pages = {{"open:user_agreement", "/page/user_agreement.html"},
                {"open:privacy_policy", "/page/privacy_policy.html"}, {"open:transfer_rule", "/page/transfer_rule.html"}};
        // Each page opens H5Activity with a URL extra ending in the page's path.
        // getNextStartedActivity takes the started intents in order.
        for (String[] page : pages) {
            bridge.open(page[0]);
            Intent started = shadowOf(game).getNextStartedActivity();
            assertEquals(H5Activity.class.getName(), started.getComponent().getClassName());
            assertTrue(started.getStringExtra(H5Activity.URL).endsWith(page[1]));
        }
        bridge.open("open:feedback");
        assertEquals(FeedbackActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        bridge.open("open:adtesttool");
        assertFalse(ShadowLog.getLogsForTag("TTMediationTestTool").isEmpty());
    }

    @Test
    public void getParamsSyncAnswersEachKey() throws Exception {
        // The Android id is set before the game starts so that get:android_id returns it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1d2");
        startGame();
        CommonData.getInstance().setUmengOaid("oaid-7");
        CommonData.getInstance().setAliDeviceToken("token-7");
        assertEquals("u-bridge", bridge.getParamsSync("get:params:user_id"));
        assertEquals("main", bridge.getParamsSync("get:channel_id"));
        assertEquals("com.my.sdk", bridge.getParamsSync("get:app_package_name"));
        assertEquals("1.0.0", bridge.getParamsSync("get:version_name"));
        assertEquals("1", bridge.getParamsSync("get:version_code"));
        assertEquals("a1d2", bridge.getParamsSync("get:android_id"));
        assertEquals("oaid-7", bridge.getParamsSync("get:oaid"));
        assertEquals("token-7", bridge.getParamsSync("get:device_token"));
        String flag = bridge.getParamsSync("get:params:flag");
        // The flag returned by get:params:flag must appear after "r=" in the app group of ab.
        assertTrue(bridge.getParamsSync("get:params:ab").startsWith(" | [com.my.sdk,1,sv=2,main,r=" + flag + ","));
        assertEquals("u-bridge", new JSONObject(bridge.getParamsSync("get:params:mobileinfo")).getString("phoneid"));
        // A key the bridge does not know returns null.
        assertNull(bridge.getParamsSync("get:unknown"));
    }

    @Test
    public void backendCallsAnswerTheGame() throws Exception {
        startGame();
        // The three calls go out together, and a single wait covers all of their replies.
        bridge.transfer("{\"amount\":\"0.3\"}", recorder(INativeBridgeListener.class, "transfer"));
        bridge.updateLevel(3, recorder(INativeBridgeListener.class, "level"));
        bridge.task("task_bridge_7");
        assertTrue(idleUntil(() -> calls.containsKey("transferOnSuccess") && calls.containsKey("levelOnSuccess")
                && server.requests.getOrDefault("/com.yuchi.taskevent", "").contains("task_bridge_7"), 10000));
        JSONObject reply = new JSONObject(calls.get("transferOnSuccess"));
        // The transfer reply's data field is itself a JSON string, whose Amount repeats the
        // requested 0.3.
        assertEquals("0.3", new JSONObject(reply.getString("data")).getString("Amount"));
        // Level 3 must be answered with a Reward of 15.
        assertEquals(15, new JSONObject(calls.get("levelOnSuccess")).getInt("Reward"));

        // With fail500 set, the transfer fails and its failure text includes 500.
        server.fail500 = true;
        bridge.transfer("{\"amount\":\"0.3\"}", recorder(INativeBridgeListener.class, "transfer"));
        assertTrue(idleUntil(() -> calls.containsKey("transferOnFailure"), 10000));
        assertTrue(calls.get("transferOnFailure").contains("500"));
    }

    @Test
    public void clearAllTransferNotificationAndWeChatWithoutTheApp() throws Exception {
        Activity game = startGame();
        CommonData.getInstance().setControl(true);
        bridge.clearAll();
        // clearAll must reset control to false.
        assertFalse(CommonData.getInstance().getControl());

        bridge.transferNotification("1.5");
        // The first broadcast sent carries the action, the game's package name and the amount.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.my.app.wx", sent.getAction());
        assertEquals(game.getPackageName(), sent.getStringExtra("package_name"));
        assertEquals("1.5", sent.getStringExtra("amount"));

        bridge.wechatAuth(recorder(INativeBridgeListener.class, "wechat"));
        // WeChat is not installed yet, so the failure arrives with no waiting.
        assertTrue(calls.get("wechatOnFailure").contains("未安装微信"));

        // With WeChat there, its code is exchanged with the backend: tokens, or the failed reply.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        SendAuth.Resp granted = new SendAuth.Resp();
        // errCode is left at 0, which is ERR_OK, so only the code is set.
        granted.code = "code-42";
        bridge.wechatAuth(recorder(INativeBridgeListener.class, "wechat"));
        Robolectric.buildActivity(WXEntryActivity.class, weChatReply(granted)).setup();
        assertTrue(idleUntil(() -> calls.containsKey("wechatOnSuccess"), 10000));
        assertTrue(new JSONObject(calls.get("wechatOnSuccess")).getString("openid").startsWith("o"));
        // With failCode set, the code exchange fails and the new listener gets onFailure.
        server.failCode = 7;
        bridge.wechatAuth(recorder(INativeBridgeListener.class, "wechatFailed"));
        Robolectric.buildActivity(WXEntryActivity.class, weChatReply(granted)).setup();
        assertTrue(idleUntil(() -> calls.containsKey("wechatFailedOnFailure"), 10000));
    }

    @Test
    public void trackReachesUmeng() throws Exception {
        startGame();
        // The user agreement is set before track so the event reaches Umeng. The event id is taken
        // from category, and the other fields such as level must appear in the logged object.
        CommonData.getInstance().setUserAgreement(true);
        bridge.track("{\"category\":\"level_up\",\"level\":2}");
        assertTrue(idleUntil(() -> ShadowLog.getLogsForTag("MobclickAgent").stream()
                .anyMatch(l -> l.msg.startsWith("onEventObject level_up ") && l.msg.contains("\"level\"")), 5000));
    }

    /**
     * Set by startGame. Tests that read server must call startGame first.
     */
    private static BackendServer server;

    /** The game as the splash flow leaves it: a registered user, and the ad SDK initialised (here after the game's caches asked for ads). */
    private Activity startGame() throws Exception {
        server = backend();
        CommonData.getInstance().setUserId("u-bridge");
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        GroMoreSdk.getInstance().init(game);
        return game;
    }

    private void showAd(String params) throws InterruptedException {
        bridge.showAd(params, ad);
        // Both the cached path and the self-loading path must end in OnClose within 10000 ms.
        assertTrue(idleUntil(() -> calls.containsKey("OnClose"), 10000));
    }

    /** A listener that records each call's argument under the given name plus the method's name. */
    private <T> T recorder(Class<T> type, String name) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> calls.put(name + method.getName(), String.valueOf(args[0]))));
    }

    private static int count(Activity game, Class<?> type) {
        // The main looper is idled first so that posted view additions and removals have been
        // applied. Only direct children of the content view's first child are counted.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup frame = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        int n = 0;
        for (int i = 0; i < frame.getChildCount(); i++) {
            n += type.isInstance(frame.getChildAt(i)) ? 1 : 0;
        }
        return n;
    }
}
