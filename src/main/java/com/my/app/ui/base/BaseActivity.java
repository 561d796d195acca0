/*
 * Base of the app's own screens. It reports resume, pause and page start / end to EventTrackSdk,
 * and hands a launch intent that carries a link to Umeng's link handling.
 */
package com.my.app.ui.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.my.app.sdk.EventTrackSdk;
import com.my.app.sdk.UmengSdk;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().getData() != null) {
            UmengSdk.getInstance().handleUMLinkURI(this, getIntent());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTrackSdk.getInstance().onResume(this);
        EventTrackSdk.getInstance().onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTrackSdk.getInstance().onPageEnd(getClass().getSimpleName());
        EventTrackSdk.getInstance().onPause(this);
    }
}
