/*
 * Start driver, not a test: runs the app the way a first-run user would, under Robolectric. It starts
 * the backend stand-in, launches the manifest's launcher activity, idles the main looper while the app's
 * threads work, taps through the first-run dialogs, builds each activity the app starts and prints what
 * shows (screens, dialog texts, toasts). Once the game activity runs it plays the game's part with a few
 * SdkFrameworkImpl calls and prints their results. Exits 0 when the game was reached and every call
 * answered. Start: mvn -B -q test-compile exec:java
 */
package com.my.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.my.app.ui.activity.h5.H5Activity;
import com.my.app.ui.activity.splash.SplashActivity;
import com.my.backend.BackendServer;
import com.my.sdk.R;
import com.my.sdk.adapter.unity.SdkFrameworkImpl;
import com.my.sdk.adapter.unity.inter.IAdListener;
import com.my.sdk.adapter.unity.inter.INativeBridgeListener;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Runs under RobolectricTestRunner so firstRun gets a simulated Android application; main drives
 * the class through JUnitCore instead of a test command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Runs the single test in this process, prints each failure's stack trace, then exits 0 only
     * when the run passed and 1 otherwise.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure f : result.getFailures()) {
            System.out.println("FAILED: " + f.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "== reached the game, every call answered" : "== start failed");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private Application app;
    /**
     * Index into ShadowDialog.getShownDialogs up to which dialogs are already printed and
     * answered, so each dialog is handled once.
     */
    private int dialogsSeen;
    /**
     * The toast count already printed; when the count grows, only the newest toast text is
     * printed, so two toasts shown within one idle print one line.
     */
    private int toastsSeen;
    /**
     * The activity most recently built by build; screen checks its class.
     */
    private Activity last;

    @Test
    public void firstRun() throws Exception {
        // Started before the splash screen so the app's calls during start-up reach it.
        BackendServer backend = BackendServer.start(BackendServer.DEFAULT_CONFIG);
        app = RuntimeEnvironment.getApplication();
        say("application " + app.getClass().getName());
        // Only this first screen is started by hand; every later screen comes from an intent the
        // app itself starts, which screen picks up.
        build(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class));
        // Allows up to 60 seconds of real time for the first-run dialogs and every screen before
        // the game activity.
        assertTrue("the game screen never started", screen(UnityPlayerActivity.class, 60000));

        SdkFrameworkImpl sdk = SdkFrameworkImpl.getInstance();
        String userId = sdk.getParamsSync(SdkFrameworkImpl.GET_USER_ID);
        say("game: getParamsSync(get:params:user_id) -> " + userId);
        String channel = sdk.getParamsSync(SdkFrameworkImpl.GET_CHANNEL_ID);
        say("game: getParamsSync(get:channel_id) -> " + channel);
        assertTrue("a parameter is missing", userId != null && channel != null);
        say("game: open(open:user_agreement)");
        sdk.open(SdkFrameworkImpl.OPEN_USER_AGREEMENT);
        assertTrue("the H5 screen never started", screen(H5Activity.class, 10000));

        // Shared by the ad and level callbacks, which run during idling; the idleUntil conditions
        // read it, and it is reset to null before the level step so that step waits for its own
        // reply.
        AtomicReference<String> answer = new AtomicReference<>();
        say("game: showAd({\"ad_type\":\"rewarded_video\"})");
        sdk.showAd("{\"ad_type\":\"rewarded_video\"}", new IAdListener() {
            public void OnLoadSuccess(String json) { say("  ad OnLoadSuccess " + json); }
            public void OnLoadFailure(String json) { say("  ad OnLoadFailure " + json); }
            public void OnShow(String json) { say("  ad OnShow " + json); }
            public void OnClose(String json) { say("  ad OnClose " + json); answer.set(json); }
        });
        // Only OnClose ends this wait; a load failure alone leaves answer null until the 20
        // seconds run out.
        assertTrue("no OnClose from the rewarded ad", idleUntil(() -> answer.get() != null, 20000));

        say("game: task(task_hc_100_sg)");
        sdk.task("task_hc_100_sg");
        // The task counts as delivered once the backend has recorded a request under that path
        // key.
        assertTrue("the task never reached the backend", idleUntil(() -> backend.requests.containsKey("/com.yuchi.taskevent"), 10000));
        say("  backend got /com.yuchi.taskevent " + backend.requests.get("/com.yuchi.taskevent"));

        answer.set(null);
        say("game: updateLevel(2)");
        sdk.updateLevel(2, new INativeBridgeListener() {
            public void OnSuccess(String result) { say("  level OnSuccess " + result); answer.set(result); }
            public void OnFailure(String error) { say("  level OnFailure " + error); answer.set(error); }
        });
        // Either callback ends the wait, so this checks that updateLevel answered, not that it
        // succeeded.
        assertTrue("updateLevel never answered", idleUntil(() -> answer.get() != null, 10000));
        // The condition is never true, so this idles a fixed 500 ms and prints late dialogs and
        // toasts before the backend stops.
        idleUntil(() -> false, 500);
        backend.stop();
    }

    /** Idles, taps and builds started activities until one of the given class runs. */
    private boolean screen(Class<? extends Activity> wanted, long timeoutMillis) throws InterruptedException {
        return idleUntil(() -> {
            // At most one started intent is taken per pass; several queued intents are built over
            // successive passes.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                build(next);
            }
            // Tests the activity last built, so success means the wanted activity has already run
            // through setup.
            return wanted.isInstance(last);
        }, timeoutMillis);
    }

    private void build(Intent intent) {
        // Example: extras level=2 and mode=a print as " level=2, mode=a"; with no bundle the text
        // is empty.
        String extras = intent.getExtras() == null ? "" : " " + intent.getExtras().keySet().stream()
                .map(k -> k + "=" + intent.getExtras().get(k)).reduce((a, b) -> a + ", " + b).orElse("");
        String name = intent.getComponent().getClassName();
        // Example: com.my.app.ui.activity.h5.H5Activity prints as "screen: H5Activity".
        say("screen: " + name.substring(name.lastIndexOf('.') + 1) + extras);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(name);
            // setup takes the activity through create, start, resume and visible, so its dialogs
            // appear at the next report.
            last = Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // An unknown class name ends the run as a test error.
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper with short real pauses, printing new dialogs and toasts and answering dialogs. */
    private boolean idleUntil(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        // The deadline is real time, because the app's background threads work in real time.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            // Reporting before and after idling answers dialogs left by earlier work and those
            // shown during this idle before done is tested.
            report();
            shadowOf(Looper.getMainLooper()).idle();
            report();
            if (done.getAsBoolean()) {
                return true;
            }
            // The short real pause lets background threads progress and post results to the main
            // looper.
            Thread.sleep(20);
        }
        return false;
    }

    private void report() {
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            say("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Walks a snapshot taken now; a dialog shown while one is being answered is picked up by
        // the next report.
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            answer(dialogs.get(dialogsSeen));
        }
    }

    private void answer(Dialog dialog) {
        say("dialog:");
        texts(dialog.getWindow().getDecorView());
        // The view ids decide the reply: an agree view means the consent dialog, a name field
        // means the real-name form, and any other dialog is only printed.
        View agree = dialog.findViewById(R.id._TextViewAgree);
        EditText name = dialog.findViewById(R.id._EditTextName);
        if (agree != null) {
            say("tap: agree");
            agree.performClick();
        } else if (name != null) {
            say("fill: real name and ID number, tap: submit");
            name.setText("张三");
            ((EditText) dialog.findViewById(R.id._EditTextIDNumber)).setText("11010519491231002X");
            dialog.findViewById(R.id._TextViewSubmit).performClick();
        }
    }

    private void texts(View v) {
        // A visible TextView with text is printed and its children are not searched; views that
        // are neither TextView nor ViewGroup print nothing.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
            say("  | " + ((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /**
     * Every line of the driver's output goes to standard output through here.
     */
    private static void say(String line) {
        System.out.println(line);
    }
}
