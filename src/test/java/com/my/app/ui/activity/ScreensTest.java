/*
 * The app's other screens: ActivityManager's pages in H5Activity and the feedback screen, FeedbackActivity's
 * checks and submit, Test1Activity's two buttons, UnityPlayerActivity's cover / native ad / resume state, and
 * BaseActivity handing a launch link to U-Link.
 */
package com.my.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.AppTest;
import com.my.app.ui.activity.feedback.FeedbackActivity;
import com.my.app.ui.activity.h5.H5Activity;
import com.my.app.ui.activity.splash.SplashActivity;
import com.my.app.ui.activity.test.Test1Activity;
import com.my.app.ui.activity.test.TestActivity;
import com.my.app.ui.view.NativeAdView;
import com.my.common.data.CommonData;
import com.my.sdk.R;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each screen is started through a Robolectric controller or setupActivity and judged by the
 * intents it starts, the latest toast or dialog, and its view tree. getNextStartedActivity removes
 * the intent it returns, so each check reads the start caused by the step just before it. Work
 * done on app threads, such as the feedback submit and native ad loading, is awaited with
 * idleUntil, which keeps running the main looper. Calls posted through runOnUiThread are run with
 * an explicit idle before their effect is checked.
 */
public class ScreensTest extends AppTest {

    @Test
    public void activityManagerOpensPagesAndFeedback() {
        // Test1Activity serves only as the host whose started intents are read.
        Activity host = Robolectric.setupActivity(Test1Activity.class);
        // Each row holds a title, the URL CommonData gives for it, and the path that URL must end
        // with.
        String[][] pages = {{"用户协议", CommonData.getInstance().getUserAgreement(), "/page/user_agreement.html"},
                {"隐私政策", CommonData.getInstance().getPrivacyPolicy(), "/page/privacy_policy.html"},
                {"提现规则", CommonData.getInstance().getTransferRule(), "/page/transfer_rule.html"}};
        for (String[] page : pages) {
            ActivityManager.start(host, page[0]);
            Intent intent = shadowOf(host).getNextStartedActivity();
            // The H5 screen is built from the very intent ActivityManager produced, so it gets
            // that intent's extras.
            H5Activity h5 = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
            assertEquals(page[0], ((TextView) h5.findViewById(R.id._TextViewTitle)).getText().toString());
            assertTrue(page[1].endsWith(page[2]));
            assertEquals(page[1], shadowOf((WebView) h5.findViewById(R.id._WebView)).getLastLoadedUrl());
        }
        ActivityManager.start(host, "问题反馈");
        // This title opens FeedbackActivity rather than an H5 page.
        assertEquals(FeedbackActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackChecksFieldsThenConfirmsAndFinishes() throws Exception {
        FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
        // Content that is only a space is rejected before the contact is checked, so blank input
        // counts as empty.
        assertEquals("请输入内容", submitFeedback(activity, " ", "qq 10000"));
        assertEquals("请输入联系方式", submitFeedback(activity, "按钮没反应", " "));
        ((EditText) activity.findViewById(R.id.editTextContact)).setText("qq 10000");
        activity.findViewById(R.id.textViewSubmit).performClick();
        // Shown at once; the worker's dismiss waits for the main looper.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The submit runs on a worker, so the test waits up to 10 s for the screen to finish.
        assertTrue(idleUntil(activity::isFinishing, 10000));
        assertFalse(loading.isShowing());
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void test1ButtonsOpenTestScreenOrTheSplashFlow() {
        Test1Activity activity = Robolectric.setupActivity(Test1Activity.class);
        activity.findViewById(R.id._ButtonTestApi).performClick();
        assertEquals(TestActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id._ButtonEnterApp).performClick();
        // The idle runs posted work so that the toast and the start can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("进入APP", ShadowToast.getTextOfLatestToast());
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unityPlayerActivityCoversShowsNativeAndTracksResume() throws Exception {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        // onCreate stores the instance, and setup runs onCreate.
        assertSame(activity, UnityPlayerActivity.getInstance());
        // The content view's first child is the FrameLayout passed to setContentView, and
        // UnityPlayer is the first view in it.
        FrameLayout frame = (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(frame.getChildAt(0) instanceof UnityPlayer);
        assertTrue(activity.isResume());

        activity.showSplash();
        shadowOf(Looper.getMainLooper()).idle();
        // The cover is added above the player as the second child.
        assertEquals(2, frame.getChildCount());
        ImageView cover = (ImageView) frame.getChildAt(1);
        assertEquals(R.mipmap.ic_bg_splash, shadowOf(cover.getDrawable()).getCreatedFromResId());
        activity.hideSplash();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, frame.getChildCount());

        // x is ignored; the 500 px width is centred, so on a 1080 px wide screen each side margin
        // would be 290 px, and the top margin is 600 minus 25 dp.
        activity.showNative(0, 600, 500, 300);
        shadowOf(Looper.getMainLooper()).idle();
        NativeAdView nativeAdView = (NativeAdView) frame.getChildAt(1);
        ViewGroup adBox = nativeAdView.findViewById(R.id._RelativeLayoutAd);
        // The ad view fills its ad box asynchronously.
        assertTrue(idleUntil(() -> adBox.getChildCount() > 0, 5000));
        activity.closeNative();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, frame.getChildCount());

        // pause runs onPause, which clears the flag that setup's onResume set.
        controller.pause();
        assertFalse(activity.isResume());
    }

    @Test
    public void launchLinkReachesUmengLinkHandling() {
        // Clearing the log ensures the match below comes from this launch.
        ShadowLog.clear();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("myapp://open/invite?code=42"));
        // A page URL is supplied as well, so the H5 screen has something to load.
        intent.putExtra(H5Activity.URL, CommonData.getInstance().getUserAgreement());
        Robolectric.buildActivity(H5Activity.class, intent).setup();
        // Only the link's path, "/invite", is expected in the UmengSdk log.
        assertTrue(ShadowLog.getLogsForTag("UmengSdk").stream().anyMatch(l -> l.msg.equals("onLink:/invite")));
    }

    /** Fills the feedback form, taps submit and returns the toast it gave. */
    private static String submitFeedback(FeedbackActivity activity, String content, String contact) {
        ((EditText) activity.findViewById(R.id.editTextContent)).setText(content);
        ((EditText) activity.findViewById(R.id.editTextContact)).setText(contact);
        // The toasts are reset so that an earlier toast cannot be returned; the method returns
        // null when this tap shows none.
        ShadowToast.reset();
        activity.findViewById(R.id.textViewSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
