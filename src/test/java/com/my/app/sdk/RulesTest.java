/*
 * The rules the SDK wrappers rest on: the rewarded-ad unit switch, cached ads reporting to their caller,
 * Umeng remote config into CommonData, TrackIntercept's api_info reports and EventTrackSdk's agreement gate.
 */
package com.my.app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.my.AppTest;
import com.my.app.MyApplication;
import com.my.app.sdk.ad.cache.InterstitialFullAdCache;
import com.my.app.sdk.ad.cache.NativeAdCache;
import com.my.app.ui.activity.test.TestActivity;
import com.my.common.data.CommonData;
import com.my.sdk.ad.AdType;
import com.my.sdk.ad.listener.InterstitialFullAdListenerAdapter;
import com.my.sdk.ad.listener.NativeAdListener;
import com.umeng.cconfig.UMRemoteConfig;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each test reads its outcome from the app's own singletons, mostly CommonData's getters, or from
 * Umeng events parsed out of the log lines Robolectric keeps under the MobclickAgent tag. Work
 * that runs on app threads or is posted to the main looper is awaited with idleUntil, which keeps
 * running the looper until the condition holds or five seconds pass. The backend-facing test
 * switches the failure flags on BackendServer between calls, and AppTest.freshApp clears those
 * flags and the singletons before the next test.
 */
public class RulesTest extends AppTest {

    /** The events the Umeng stand-in logged under the given id, as JSON. */
    private static List<JSONObject> events(String id) {
        // For id "api_info", a line "onEventObject api_info {...}" yields the object after the
        // prefix; the trailing space keeps an id such as "api" from matching "api_info" lines.
        List<JSONObject> out = new ArrayList<>();
        String prefix = "onEventObject " + id + " ";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            if (item.msg.startsWith(prefix)) {
                try {
                    // A line that has the prefix but is not JSON fails the test with that line,
                    // rather than being skipped.
                    out.add(new JSONObject(item.msg.substring(prefix.length())));
                } catch (JSONException e) {
                    throw new AssertionError(item.msg, e);
                }
            }
        }
        return out;
    }

    /**
     * Gives the first api_info event whose url ends with "/" plus the path, so "reward" matches
     * ".../reward" but not ".../getreward".
     */
    private static JSONObject apiInfo(String path) {
        for (JSONObject e : events("api_info")) {
            if (e.optString("url").endsWith("/" + path)) {
                return e;
            }
        }
        // The null result is what the polling conditions and the assertNull on "report" depend on.
        return null;
    }

    @Test
    public void rewardedUnitSwitchesAfterTheConfiguredCount() {
        CommonData data = CommonData.getInstance();
        AdUnitIdUtils ids = AdUnitIdUtils.getInstance();
        data.setEnabledUseReward2(true);
        data.setUseReward2Number(2);
        // With the switch on and a threshold of 2, counts 0 and 1 still get the first unit.
        assertEquals("102000003", ids.getAdUnitId(AdType.REWARDED_VIDEO, null));
        data.addAdCount(AdType.REWARDED_VIDEO);
        assertEquals("102000003", ids.getAdUnitId(AdType.REWARDED_VIDEO, null));
        data.addAdCount(AdType.REWARDED_VIDEO);
        // At count 2 the unit changes, so the switch happens once the count reaches the threshold.
        assertEquals("102000002", ids.getAdUnitId(AdType.REWARDED_VIDEO, null));
        data.setEnabledUseReward2(false);
        // Turning the switch off restores the first unit even though the count is still 2.
        assertEquals("102000003", ids.getAdUnitId(AdType.REWARDED_VIDEO, null));
    }

    /** A native or interstitial ad that GroMoreSdk hands out of its cache reports to the caller's listener. */
    @Test
    public void cachedAdsReportToTheCallersListener() throws Exception {
        Activity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        GroMoreSdk sdk = GroMoreSdk.getInstance();
        sdk.init(activity);
        NativeAdCache.getInstance().start(activity);
        InterstitialFullAdCache.getInstance().start(activity);
        // Both caches must hold an ad before the loads below, so those loads are served from the
        // caches.
        assertTrue(idleUntil(() -> NativeAdCache.getInstance().isCache() && InterstitialFullAdCache.getInstance().isCache(), 5000));
        List<String> shown = new ArrayList<>();
        sdk.loadNative(activity, CommonData.getInstance().getAdUnitId(AdType.NATIVE), 300, 200, new NativeAdListener() {
            public void onLoadSucc() {
            }

            public void onLoadFail() {
            }

            public void onShow() {
                shown.add("native");
            }
        }).show(new FrameLayout(activity));
        sdk.loadInterstitialFull(activity, AdUnitIdUtils.getInstance().getAdUnitId(AdType.INTERSTITIALFULL, ""),
                new InterstitialFullAdListenerAdapter() {
                    @Override
                    public void onShow() {
                        shown.add("interstitial");
                    }
                }).show(activity);
        // The callbacks can arrive in either order; only their number is checked.
        assertTrue(idleUntil(() -> shown.size() == 2, 5000));
    }

    /** No main_1_0_0 entry in cloud_config_parms.xml, so getConfig falls back to DEFAULT. */
    @Test
    public void remoteConfigDefaultReachesCommonData() throws Exception {
        CommonData data = CommonData.getInstance();
        // This is set to the opposite of the default first, so a true value below can only come
        // from the config being applied.
        data.setAutoEnabledAd(false);
        assertFalse(data.getEnabledUseReward2());
        MyApplication.getInstance().init3Sdk();
        // init3Sdk applies the config asynchronously, so the test waits for the value to flip.
        assertTrue(idleUntil(data::getEnabledUseReward2, 5000));
        assertTrue(data.getAutoEnabledAd());
        assertEquals(2, data.getUseReward2Number());
    }

    /** Remote values as a fetch would have activated them: the channel_version key first, else DEFAULT. */
    @Test
    public void remoteConfigBranches() throws Exception {
        CommonData data = CommonData.getInstance();
        Map<String, String> active = new HashMap<>();
        Field field = UMRemoteConfig.class.getDeclaredField("active");
        field.setAccessible(true);
        // Swapping in this map makes getConfig read exactly these values without any fetch.
        field.set(UMRemoteConfig.getInstance(), active);

        active.put("main_1_0_0", "{\"auto_enabled_ad\":false}");
        active.put("DEFAULT", "{\"auto_enabled_ad\":true,\"use_reward_2_number\":4}");
        data.setEnabledUseReward2(true);
        UmengSdk.getInstance().getConfig();
        assertFalse(data.getAutoEnabledAd());
        // The channel object has no reward-2 key, and the value set to true just before reads
        // false afterwards; DEFAULT's values are not merged in either.
        assertFalse(data.getEnabledUseReward2());

        active.put("main_1_0_0", "not json");
        UmengSdk.getInstance().getConfig();
        // A channel value that is not JSON sends getConfig to DEFAULT.
        assertTrue(data.getAutoEnabledAd());
        assertTrue(data.getEnabledUseReward2());
        assertEquals(4, data.getUseReward2Number());

        active.put("main_1_0_0", "{\"auto_enabled_ad\":\"no\",\"use_reward_2_number\":6}");
        UmengSdk.getInstance().getConfig();
        // A non-boolean "no" does not turn auto ads off, while the number 6 from the same object
        // is still taken.
        assertTrue(data.getAutoEnabledAd());
        assertEquals(6, data.getUseReward2Number());
    }

    @Test
    public void failedBackendCallsAreReportedAsApiInfo() throws Exception {
        // The agreement is set first, because the last test shows that events tracked before it
        // are dropped.
        CommonData.getInstance().setUserAgreement(true);
        API api = API.getInstance();
        api.report();
        // A reply carrying code 7 is expected to be logged with HTTP 200 and r_code "7".
        backend().failCode = 7;
        api.reward();
        // The code is cleared so that SyncIncome fails only through the 500 status.
        backend().failCode = 0;
        backend().fail500 = true;
        api.SyncIncome();
        // The calls report asynchronously, so the test waits until both entries have been logged.
        assertTrue(idleUntil(() -> apiInfo("reward") != null && apiInfo("SyncIncome") != null, 5000));
        JSONObject coded = apiInfo("reward");
        assertEquals(200, coded.getInt("response_code"));
        assertEquals("7", coded.getString("r_code"));
        assertEquals(500, apiInfo("SyncIncome").getInt("response_code"));
        assertNull(apiInfo("report"));
    }

    @Test
    public void eventsBeforeTheAgreementAreDropped() throws Exception {
        Map<String, Object> before = new HashMap<>();
        before.put("category", "before_agreement");
        EventTrackSdk.getInstance().track(before);
        CommonData.getInstance().setUserAgreement(true);
        Map<String, Object> after = new HashMap<>();
        after.put("category", "after_agreement");
        EventTrackSdk.getInstance().track(after);
        // Waiting for the later event gives the earlier one at least as long to appear.
        assertTrue(idleUntil(() -> !events("after_agreement").isEmpty(), 5000));
        assertTrue(events("before_agreement").isEmpty());
    }
}
