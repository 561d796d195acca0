/*
 * The reward dialogs on the game's activity: ShowVideoAdReviewDialog (watch, skip via Ad2Dialog, completion,
 * countdown end, one show's threads kept from the next) and MockAdDialog's buttons.
 */
package com.my.app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.VideoView;

import com.my.AppTest;
import com.my.backend.BackendServer;
import com.my.sdk.R;
import com.my.sdk.adapter.unity.inter.IAdListener;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each test opens the review dialog on its own UnityPlayerActivity. Calls that reach the listeners
 * are read back from calls.
 */
public class RewardDialogsTest extends AppTest {

    /**
     * Maps each listener method's name to its first argument. JUnit creates a new instance for
     * each test, so the map starts empty every time, and a repeated call overwrites the earlier
     * value.
     */
    private final Map<String, Object> calls = new ConcurrentHashMap<>();

    @Test
    public void skipAsksAd2DialogToContinueOrLeave() throws Exception {
        Dialog video = showReviewVideo();
        VideoView videoView = video.findViewById(R.id.videoView);
        // Tapping skip pauses the video, clears the static start flag and opens a second dialog,
        // which becomes the latest one.
        video.findViewById(R.id.jumpTextV).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotSame(video, ask);
        assertFalse(ShowVideoAdReviewDialog.start);
        assertFalse(videoView.isPlaying());

        // Confirming resumes playback and sets start again, and the video dialog stays open.
        ask.findViewById(R.id._TextViewConfirm).performClick();
        assertTrue(ShowVideoAdReviewDialog.start);
        assertTrue(videoView.isPlaying());
        assertTrue(video.isShowing());

        video.findViewById(R.id.jumpTextV).performClick();
        // The second skip is answered with cancel: the video dialog closes and the listener gets
        // onFailure.
        ShadowDialog.getLatestDialog().findViewById(R.id._TextViewCancel).performClick();
        assertFalse(video.isShowing());
        assertTrue(calls.containsKey("onFailure"));
        // Leaving ends the show's countdown threads, and no success follows the failure.
        assertTrue(idleUntil(() -> threadsOf(ShowVideoAdReviewDialog.class).isEmpty(), 3000));
        assertFalse(calls.containsKey("onSuccess"));
    }

    @Test
    public void anEarlierShowsCountdownLeavesTheNextShowAlone() throws Exception {
        showReviewVideo();
        // The thread set is taken before the second show, so only the first show's threads are
        // interrupted below.
        Set<Thread> earlier = threadsOf(ShowVideoAdReviewDialog.class);
        Dialog second = showReviewVideo();
        // Threads are interrupted again every 2 ms until none of them is alive, so none is left
        // running when the looper is idled.
        while (earlier.stream().anyMatch(Thread::isAlive)) {
            earlier.forEach(Thread::interrupt);
            Thread.sleep(2);
        }
        // Running what the dying threads posted must leave the second dialog open, with no
        // onSuccess from the first show's countdown.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isShowing());
        assertFalse(calls.containsKey("onSuccess"));
    }

    @Test
    public void completedVideoRewardsAndTracksTheShow() throws Exception {
        BackendServer server = backend();
        Dialog video = showReviewVideo();
        // The completion is simulated by calling the VideoView's completion listener directly with
        // a null player.
        shadowOf((VideoView) video.findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(null);
        assertFalse(video.isShowing());
        // onSuccess receives the ad id as a Long, and it must match the static customAdId.
        long adId = (Long) calls.get("onSuccess");
        assertEquals(adId, (long) ShowVideoAdReviewDialog.customAdId);
        assertTrue(idleUntil(() -> {
            // getOrDefault with "" keeps contains from failing before the ad event request
            // arrives.
            String adEvent = server.requests.getOrDefault("/com.yuchi.adevent", "");
            return adEvent.contains("ad_show") && adEvent.contains(String.valueOf(adId));
        }, 5000));
    }

    @Test
    public void countdownEndRewardsAFirstShowWithNoAdIdYet() throws Exception {
        // With customAdId null before the show, the countdown's end must report 0 to onSuccess.
        ShowVideoAdReviewDialog.customAdId = null;
        Dialog video = showReviewVideo();
        runOutCountdowns();
        assertFalse(video.isShowing());
        assertEquals(0L, calls.get("onSuccess"));
    }

    @Test
    public void mockAdButtonsFireTheAdListener() throws Exception {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        IAdListener listener = recorder(IAdListener.class);
        MockAdDialog.show(game, listener, "rewarded_video");
        Dialog ad = ShadowDialog.getLatestDialog();
        ad.findViewById(R.id._ButtonShow).performClick();
        // OnShow gets an empty JSON object, while OnClose carries the CurrentIncome shown below.
        assertEquals("{}", calls.get("OnShow"));
        ad.findViewById(R.id._ButtonClose).performClick();
        assertEquals("{\"CurrentIncome\":\"0.11\"}", calls.get("OnClose"));
        assertFalse(ad.isShowing());

        // A fresh dialog is opened because the close above dismissed the first one.
        MockAdDialog.show(game, listener, "rewarded_video");
        ShadowDialog.getLatestDialog().findViewById(R.id._ButtonLoadFailure).performClick();
        assertEquals("{}", calls.get("OnLoadFailure"));
    }

    private Dialog showReviewVideo() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ShowVideoAdReviewDialog.show(game, recorder(ShowVideoAdReviewDialog.Listener.class), 2);
        return ShadowDialog.getLatestDialog();
    }

    /** A listener that records each call's argument (or "") under the method's name. */
    private <T> T recorder(Class<T> type) {
        // Every method of the interface goes through one handler. A call with no arguments is
        // recorded as "".
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> calls.put(method.getName(), args == null ? "" : args[0])));
    }
}
