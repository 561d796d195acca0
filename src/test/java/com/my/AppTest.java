/*
 * Base of the app's Robolectric tests: the manifest's application with fresh singletons for every test, the
 * backend stand-in on the settings' port, no countdown or waiting thread left running, and helpers that let the main looper run while app threads work.
 */
package com.my;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.my.app.MyApplication;
import com.my.app.sdk.AdUnitIdUtils;
import com.my.app.sdk.GroMoreSdk;
import com.my.app.sdk.SecurityDeviceSdk;
import com.my.app.sdk.UmengSdk;
import com.my.app.sdk.ad.cache.InterstitialFullAdCache;
import com.my.app.sdk.ad.cache.NativeAdCache;
import com.my.app.sdk.ad.cache.RewardVideoAdCache;
import com.my.app.ui.activity.splash.SplashActivity;
import com.my.app.ui.dialog.ShowVideoAdReviewDialog;
import com.my.backend.BackendServer;
import com.my.common.data.CommonData;
import com.my.sdk.adapter.unity.SdkFrameworkImpl;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.umeng.cconfig.UMRemoteConfig;

import net.security.device.api.SecurityDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static BackendServer backend;

    /**
     * Robolectric keeps static fields between tests in one sandbox, so the app's singletons are dropped and
     * the application is set up again on this test's fresh storage.
     */
    @Before
    public void freshApp() throws Exception {
        Class<?>[] singletons = {CommonData.class, SdkFrameworkImpl.class, GroMoreSdk.class, AdUnitIdUtils.class,
                RewardVideoAdCache.class, InterstitialFullAdCache.class, NativeAdCache.class, UmengSdk.class,
                SecurityDeviceSdk.class, SecurityDevice.class, UMRemoteConfig.class};
        for (Class<?> c : singletons) {
            setStatic(c, "instance", null);
        }
        setStatic(GMMediationAdSdk.class, "config", null);
        setStatic(GMMediationAdSdk.class, "configCallbacks", new ArrayList<>());
        SdkFrameworkImpl.start = false;
        SdkFrameworkImpl.call = false;
        ((MyApplication) RuntimeEnvironment.getApplication()).onCreate();
        if (backend != null) {
            backend.banned = backend.control = backend.realName = backend.fail500 = false;
            backend.failCode = 0;
        }
    }

    /** No countdown or waiting thread of this test's screens may reach into the next one. */
    @After
    public void stopAppThreads() throws InterruptedException {
        runOutCountdowns();
    }

    /**
     * Ends the waiting threads of the review video, the splash screen and the interstitial cache's reload by
     * cutting their sleeps short, then runs what they posted, so their last steps happen now and none reaches a
     * later test.
     */
    protected static void runOutCountdowns() throws InterruptedException {
        Set<Thread> running;
        while (!(running = threadsOf(ShowVideoAdReviewDialog.class, SplashActivity.class, InterstitialFullAdCache.class)).isEmpty()) {
            running.forEach(Thread::interrupt);
            Thread.sleep(2);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The live threads running code of the given classes' inner (anonymous) classes. */
    protected static Set<Thread> threadsOf(Class<?>... owners) {
        return Thread.getAllStackTraces().entrySet().stream()
                .filter(t -> Arrays.stream(t.getValue()).anyMatch(f -> Arrays.stream(owners)
                        .anyMatch(o -> f.getClassName().startsWith(o.getName() + "$"))))
                .map(Map.Entry::getKey).collect(Collectors.toSet());
    }

    /** The backend stand-in, started once for the whole run on the port the settings name. */
    protected static BackendServer backend() throws Exception {
        if (backend == null) {
            backend = BackendServer.start(BackendServer.DEFAULT_CONFIG);
        }
        return backend;
    }

    /** The intent WeChat answers with: the response's bundle plus the OpenSDK's message envelope. */
    protected static Intent weChatReply(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp", app = "com.tencent.mm";
        int sdk = 0x26080000;
        return new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", app)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, app));
    }

    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper's work, with short real pauses for the app's threads, until the condition holds. */
    protected static boolean idleUntil(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Lets the main looper and the app's threads run for the given real time. */
    protected static void idleFor(long millis) throws InterruptedException {
        idleUntil(() -> false, millis);
    }
}
