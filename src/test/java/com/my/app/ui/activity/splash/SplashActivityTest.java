package com.my.app.ui.activity.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.my.AppTest;
import com.my.common.data.CommonData;
import com.my.sdk.R;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SplashActivityTest extends AppTest {

    @Test
    public void firstRunAgreeRegistersAndReachesTheGame() throws Exception {
        backend();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id._TextViewAgree).performClick();
        Intent[] next = new Intent[1];
        assertTrue(idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 20000));
        assertEquals(UnityPlayerActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(CommonData.getInstance().isUserAgreement());
        assertTrue(CommonData.getInstance().getUserId().startsWith("u"));
    }
}
