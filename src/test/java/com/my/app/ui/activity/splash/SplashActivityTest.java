/*
 * The launch flow of SplashActivity against the backend stand-in: first-run agreement (agree, disagree, its two
 * links), registration (stored user, banned device, network error or unusable reply with retry / exit), the real-name prompt with
 * its name and ID-number checks, Control skipping the splash ad, and a returning user going straight on.
 */
package com.my.app.ui.activity.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.my.AppTest;
import com.my.app.ui.activity.h5.H5Activity;
import com.my.common.data.CommonData;
import com.my.common.utils.StringUtils;
import com.my.sdk.R;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test sets flags on BackendServer before launching, so registration on the worker meets a
 * ban, a 500 status, a nonzero code, a real-name demand or Control. launchAndAgree taps agree in
 * the first-run dialog, and the agreement then stays stored for later launches in the same test.
 * awaitDialogWith and assertGameStarted keep running the main looper for up to 20 s while the
 * network work finishes. They end when the expected dialog is showing, or when the application has
 * been asked to start UnityPlayerActivity. The start intent is consumed by the check, so a later
 * read of null means no second start happened.
 */
public class SplashActivityTest extends AppTest {

    /** A synthetic ID number with a right MOD 11-2 check character. */
    private static final String VALID_ID = "11010519491231002X";

    @Test
    public void firstRunAgreeRegistersAndReachesTheGame() throws Exception {
        // Starting the server with no flags set gives a normal registration.
        backend();
        launchAndAgree();
        assertGameStarted();
        assertTrue(CommonData.getInstance().isUserAgreement());
        // The user id is the one the backend handed out, and it starts with "u".
        assertTrue(CommonData.getInstance().getUserId().startsWith("u"));
        assertFalse(StringUtils.isNull(CommonData.getInstance().getUmengOaid()));
        // The splash screen's 10 s fallback, once ended, does not start the game a second time.
        runOutCountdowns();
        // No intent remains after runOutCountdowns, so the fallback did not queue another game
        // start.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void agreementLinksOpenTheirPagesAndDisagreeFinishes() throws Exception {
        // Storage is fresh, so the launch shows the agreement dialog.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        TextView protoc = agreement.findViewById(R.id._TextViewProtoc);
        Spanned text = (Spanned) protoc.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        for (ClickableSpan span : spans) {
            // Each link covers its own 《title》 and opens the page of that title.
            String title = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            span.onClick(protoc);
            Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
            // The linked text is the page title wrapped in the 《》 brackets.
            assertEquals(title, "《" + page.getStringExtra(H5Activity.TITLE) + "》");
            String url = "《用户协议》".equals(title) ? CommonData.getInstance().getUserAgreement()
                    : CommonData.getInstance().getPrivacyPolicy();
            assertEquals(url, page.getStringExtra(H5Activity.URL));
        }
        assertTrue(CommonData.getInstance().getUserAgreement().endsWith("/page/user_agreement.html"));
        assertTrue(CommonData.getInstance().getPrivacyPolicy().endsWith("/page/privacy_policy.html"));

        agreement.findViewById(R.id._TextViewDisagree).performClick();
        assertTrue(activity.isFinishing());
        // Disagreeing finishes the screen and leaves the agreement unset.
        assertFalse(CommonData.getInstance().isUserAgreement());
    }

    @Test
    public void bannedDeviceGetsBannedDialogAndConfirmFinishes() throws Exception {
        backend().banned = true;
        SplashActivity activity = launchAndAgree();
        Dialog banned = awaitDialogWith(R.id._ButtonConfirm);
        assertEquals("运行环境异常", ((TextView) banned.findViewById(R.id._TextViewContent)).getText().toString());
        // The ban is stored as user state 1 before the user confirms.
        assertEquals(1, CommonData.getInstance().getUserState());
        banned.findViewById(R.id._ButtonConfirm).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void networkErrorOffersExitAndRetry() throws Exception {
        backend().fail500 = true;
        SplashActivity first = launchAndAgree();
        // The dialog is identified by its retry view, which the agreement dialog lacks.
        Dialog error = awaitDialogWith(R.id._TextViewRetry);
        assertEquals("网络连接失败", ((TextView) error.findViewById(R.id._TextViewContent)).getText().toString());
        error.findViewById(R.id._TextViewExit).performClick();
        assertTrue(first.isFinishing());

        // The agreement is already stored from the first launch, so this launch goes straight to
        // registration and fails again.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog again = awaitDialogWith(R.id._TextViewRetry);
        // Retrying needs a new dialog, so the one dismissed by exit must not be found again.
        assertTrue(again != error);
        backend().fail500 = false;
        // The flag is cleared before the tap so that the retried registration succeeds.
        again.findViewById(R.id._TextViewRetry).performClick();
        assertGameStarted();
        assertTrue(CommonData.getInstance().getUserId().startsWith("u"));
    }

    @Test
    public void unusableRegistrationReplyOffersRetry() throws Exception {
        backend().failCode = 7;
        launchAndAgree();
        // A reply with a nonzero code gets the same message and retry as a failed connection.
        Dialog error = awaitDialogWith(R.id._TextViewRetry);
        assertEquals("网络连接失败", ((TextView) error.findViewById(R.id._TextViewContent)).getText().toString());
        backend().failCode = 0;
        error.findViewById(R.id._TextViewRetry).performClick();
        assertGameStarted();
    }

    @Test
    public void realNamePromptChecksNameAndIdNumber() throws Exception {
        backend().realName = true;
        launchAndAgree();
        // The prompt is recognised by its ID-number field.
        Dialog tips = awaitDialogWith(R.id._EditTextIDNumber);
        // A name of a single character is rejected even with a valid ID number.
        assertEquals("请输入正确的姓名", submit(tips, "张", VALID_ID));
        // Same digits with a wrong check character, then 30 February with its right check character.
        assertEquals("请输入正确的身份证号码", submit(tips, "张三", "110105194912310021"));
        assertEquals("请输入正确的身份证号码", submit(tips, "张三", "110105194902300020"));
        // Rejected input leaves the prompt open for another try.
        assertTrue(tips.isShowing());

        // A valid submit gives no toast, closes the prompt and lets the flow go on.
        assertNull(submit(tips, "张三", VALID_ID));
        assertFalse(tips.isShowing());
        assertGameStarted();
        assertTrue(CommonData.getInstance().getHasRealName());
    }

    @Test
    public void controlAsksRealNameThenSkipsTheSplashAd() throws Exception {
        backend().control = true;
        SplashActivity activity = launchAndAgree();
        Dialog tips = awaitDialogWith(R.id._EditTextIDNumber);
        // A name containing a middle dot is accepted.
        assertNull(submit(tips, "欧阳·娜娜", VALID_ID));
        assertGameStarted();
        assertTrue(CommonData.getInstance().getControl());
        // Under Control no splash ad is placed in the ad frame.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id._FrameLayoutAd)).getChildCount());
    }

    @Test
    public void returningUserSkipsAgreementAndRegistration() throws Exception {
        backend().requests.clear();
        CommonData.getInstance().setUserAgreement(true);
        CommonData.getInstance().setUserId("u-returning");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // With agreement and a user id already stored, no dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertGameStarted();
        assertFalse(backend().requests.containsKey("/com.yuchi.register"));
        assertEquals("u-returning", CommonData.getInstance().getUserId());
    }

    private static SplashActivity launchAndAgree() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The latest dialog here is the first-run agreement dialog, because storage is fresh
        // unless a test set it.
        ShadowDialog.getLatestDialog().findViewById(R.id._TextViewAgree).performClick();
        return activity;
    }

    /** Waits for a newly shown dialog holding the given view. */
    private static Dialog awaitDialogWith(int viewId) throws InterruptedException {
        assertTrue(idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The dialog must be showing and must contain the view, so a dismissed or different
            // dialog does not count.
            return d != null && d.isShowing() && d.findViewById(viewId) != null;
        }, 20000));
        return ShadowDialog.getLatestDialog();
    }

    private static void assertGameStarted() throws InterruptedException {
        // The array holds the intent because the lambda cannot assign a local, and the intent,
        // once taken, cannot be read again.
        Intent[] next = new Intent[1];
        assertTrue(idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 20000));
        assertEquals(UnityPlayerActivity.class.getName(), next[0].getComponent().getClassName());
    }

    /** Fills the real-name prompt, submits it and returns the toast it gave (null for none). */
    private static String submit(Dialog tips, String name, String idNumber) {
        ((EditText) tips.findViewById(R.id._EditTextName)).setText(name);
        ((EditText) tips.findViewById(R.id._EditTextIDNumber)).setText(idNumber);
        ShadowToast.reset();
        tips.findViewById(R.id._TextViewSubmit).performClick();
        // The idle runs posted work so that the toast can be read; the method returns null when
        // there is none.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
