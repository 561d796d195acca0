/*
 * TestActivity's buttons against the backend stand-in and the ad SDK stand-in, the rewarded cache's reload
 * after a close or a failed load, and WeChat's reply reaching the login listener through WXEntryActivity.
 */
package com.my.app.ui.activity.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.my.AppTest;
import com.my.app.sdk.ad.cache.RewardVideoAdCache;
import com.my.app.ui.view.NativeAdView;
import com.my.backend.BackendServer;
import com.my.common.data.CommonData;
import com.my.common.exception.MyAppException;
import com.my.sdk.R;
import com.my.sdk.ad.AdType;
import com.my.sdk.ad.RewardVideoAd;
import com.my.sdk.ad.listener.RewardVideoAdListenerAdapter;
import com.my.sdk.wechat.LoginListener;
import com.my.sdk.wechat.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TestActivityTest extends AppTest {

    private static final List<String> PLAIN_CALLS = Arrays.asList("/getSgSignLog", "/getSigninReward",
            "/RewardExplainShuiguo", "/report", "/reward", "/SyncIncome");

    /**
     * The clicks go in stages, and each stage waits for its reply before the next click. toastHas
     * reads only the latest toast, so a later click could otherwise hide an earlier reply.
     */
    @Test
    public void serviceButtonsReachTheirServices() throws Exception {
        BackendServer server = backend();
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        // Clicking both SM buttons and idling the main looper must leave no toast and no dialog.
        click(test, R.id._ButtonSM_INIT, R.id._ButtonSM_GET);
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(ShadowDialog.getLatestDialog());

        click(test, R.id._ButtonInit);
        // click has already idled the main looper, so the ad SDK's configuration must count as
        // loaded without any further waiting.
        assertTrue(GMMediationAdSdk.configLoadSuccess());
        click(test, R.id._ButtonRegistered);
        // The quoted key "\"UserId\"" matches the JSON key in the registration reply, not just the
        // word. The next line requires the stored user id to appear in that toast, so CommonData
        // already holds the registered id when the toast shows.
        assertTrue(idleUntil(() -> toastHas("\"UserId\""), 10000));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(CommonData.getInstance().getUserId()));
        click(test, R.id._ButtonReward);
        assertTrue(idleUntil(() -> toastHas("\"CurrentIncome\""), 10000));
        click(test, R.id._ButtonTask);
        assertTrue(idleUntil(() -> toastHas("\"Task\":\"task_hc_100_sg\""), 10000));

        // Removing keys through keySet() drops the matching map entries, so old requests cannot
        // satisfy the check below.
        server.requests.keySet().removeAll(PLAIN_CALLS);
        // WeChat login and the ad test tool send none of the PLAIN_CALLS paths. The test tool is
        // checked through its log tag instead.
        click(test, R.id._ButtonSigninGet, R.id._ButtonSigninPost, R.id._ButtonTransferConfig, R.id._Buttonreport,
                R.id._Buttonreward, R.id._ButtonSyncIncome, R.id._ButtonWeChatLogin, R.id._ButtonAdTestTool);
        assertTrue(idleUntil(() -> server.requests.keySet().containsAll(PLAIN_CALLS), 10000));
        assertFalse(ShadowLog.getLogsForTag("TTMediationTestTool").isEmpty());

        // Ban opens a confirmation dialog; confirming it must finish TestActivity.
        click(test, R.id._ButtonBan);
        ShadowDialog.getLatestDialog().findViewById(R.id._ButtonConfirm).performClick();
        assertTrue(test.isFinishing());
    }

    /** Ads asked for before the SDK's init wait for its configuration, then load and show. */
    @Test
    public void adButtonsShowAds() throws Exception {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        // The three load buttons are clicked before Init, so their requests are made while the SDK
        // has no configuration yet.
        click(test, R.id._ButtonLoadRewardVideo, R.id._ButtonLoadInterstitialFull, R.id._ButtonAddNative, R.id._ButtonInit);
        // The two-argument logged needs an exact message match, so only the close callbacks
        // themselves count.
        assertTrue(idleUntil(() -> logged("RewardVideoAdImpl", "onRewardedAdClosed")
                && logged("InterstitialFullAdImpl", "onInterstitialFullClosed"), 5000));
        ViewGroup content = test.findViewById(android.R.id.content);
        // The native ad must be the last child of the content view, which means it was added on
        // top of the existing layout.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof NativeAdView);
    }

    /**
     * Rule: after its ad closes, the rewarded cache loads the next one (after the preload interval), and
     * after a failed load it tries again on the main thread.
     */
    @Test
    public void rewardedCacheReloadsAfterClose() throws Exception {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        click(test, R.id._ButtonInit);
        RewardVideoAdCache cache = RewardVideoAdCache.getInstance();
        // The cache is started only after Init. isCache must then turn true within the 5000 ms
        // given to idleUntil.
        cache.start(test);
        assertTrue(idleUntil(cache::isCache, 5000));
        // The ad is fetched once and kept. The later isReady checks on this same object show that
        // the reload refills it rather than handing out a new one.
        RewardVideoAd ad = cache.getRewardVideoAd();
        // A one-element array lets the anonymous listener set a flag that the lambda below can
        // read.
        boolean[] closed = {false};
        cache.setListener(new RewardVideoAdListenerAdapter() {
            @Override
            public void onClose() {
                closed[0] = true;
            }
        });
        ad.show(test);
        assertTrue(idleUntil(() -> closed[0], 5000));
        // Right after the close the ad is no longer ready, so the isReady check that follows
        // proves a real reload happened.
        assertFalse(ad.isReady());
        // 20000 ms leaves room for the preload interval before the reload.
        assertTrue(idleUntil(() -> cache.isCache() && ad.isReady(), 20000));

        // The next reload (its wait cut short) finds no unit id and fails; the retry after the interval loads.
        CommonData data = CommonData.getInstance();
        // Both unit ids are saved so they can be put back once the load has failed.
        String[] unitIds = {data.getAdUnitId(AdType.REWARDED_VIDEO), data.getAdUnitId2(AdType.REWARDED_VIDEO)};
        data.setAdUnitId(AdType.REWARDED_VIDEO, "");
        data.setAdUnitId2(AdType.REWARDED_VIDEO, "");
        ad.show(test);
        // Each poll that has not yet seen the failure log interrupts the cache's threads to cut
        // its wait short. The three-argument logged with true matches part of the message.
        assertTrue(idleUntil(() -> {
            if (logged("RewardVideoAdCache", "加载失败", true)) {
                return true;
            }
            threadsOf(RewardVideoAdCache.class).forEach(Thread::interrupt);
            return false;
        }, 5000));
        // With the ids restored, the retry that follows the failure can load into the same ad.
        data.setAdUnitId(AdType.REWARDED_VIDEO, unitIds[0]);
        data.setAdUnitId2(AdType.REWARDED_VIDEO, unitIds[1]);
        assertTrue(idleUntil(() -> cache.isCache() && ad.isReady(), 20000));
    }

    @Test
    public void weChatReplyReachesTheLoginListener() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package named com.tencent.mm in Robolectric's package manager makes WeChat
        // look installed to the code under test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        // The map records which callback fired: the code under "code", and the exception text
        // under "failure".
        Map<String, String> result = new ConcurrentHashMap<>();
        LoginListener listener = new LoginListener() {
            public void onSuccess(String code) {
                result.put("code", code);
            }

            public void onFailure(MyAppException e) {
                result.put("failure", e.toString());
            }
        };
        Activity test = Robolectric.buildActivity(TestActivity.class).setup().get();

        // login is called before each reply so that the listener is registered for that reply.
        WXEntryActivity.login(test, listener);
        SendAuth.Resp granted = new SendAuth.Resp();
        granted.errCode = BaseResp.ErrCode.ERR_OK;
        granted.code = "code-42";
        // The reply reaches the listener by the time setup() returns, because the code is checked
        // with no idling in between. WXEntryActivity finishes itself after handling the reply.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, weChatReply(granted)).setup().get().isFinishing());
        assertEquals("code-42", result.get("code"));

        WXEntryActivity.login(test, listener);
        SendAuth.Resp refused = new SendAuth.Resp();
        // ERR_AUTH_DENIED must reach onFailure, not onSuccess.
        refused.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        Robolectric.buildActivity(WXEntryActivity.class, weChatReply(refused)).setup();
        assertTrue(result.containsKey("failure"));
    }

    /**
     * Every id is clicked in order, and the main looper is idled once after the last click. Work
     * posted by any of the clicks runs only then. Background work is not waited for, which is why
     * callers follow up with idleUntil.
     */
    private static void click(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean toastHas(String text) {
        String toast = ShadowToast.getTextOfLatestToast();
        // The latest toast is null until a toast has been shown.
        return toast != null && toast.contains(text);
    }

    private static boolean logged(String tag, String msg) {
        return logged(tag, msg, false);
    }

    private static boolean logged(String tag, String msg, boolean part) {
        // All log entries for the tag are searched. part chooses between a substring match and an
        // exact match.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> part ? l.msg.contains(msg) : msg.equals(l.msg));
    }
}
