/*
 * The game's activity. Its content is a FrameLayout holding Unity's player view; the Unity bridge
 * (SdkFrameworkImpl) reaches it through getInstance to lay a splash cover over the game, place or
 * remove a native ad view, and ask whether the game is in front. onCreate also starts the ad
 * caches, which need an Activity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.my.app.sdk.GroMoreSdk;
import com.my.app.sdk.ad.cache.InterstitialFullAdCache;
import com.my.app.ui.view.NativeAdView;
import com.my.common.utils.SDKLOG;
import com.my.common.utils.UIUtils;
import com.my.sdk.R;

public class UnityPlayerActivity extends Activity {

    private static final String TAG = "UnityPlayerActivity";

    private static volatile UnityPlayerActivity instance;

    public static UnityPlayerActivity getInstance() {
        return instance;
    }

    private FrameLayout frameLayout;
    private ImageView splashView;
    private NativeAdView nativeAdView;
    private volatile boolean resume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        frameLayout = new FrameLayout(this);
        frameLayout.addView(new UnityPlayer(this), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(frameLayout);

        GroMoreSdk.getInstance().start(this);
        InterstitialFullAdCache.getInstance().start(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resume = true;
    }

    @Override
    protected void onPause() {
        resume = false;
        super.onPause();
    }

    public boolean isResume() {
        return resume;
    }

    /**
     * Covers the game with the splash image; a second call while it shows does nothing.
     */
    public void showSplash() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (splashView != null) {
                    return;
                }
                splashView = new ImageView(UnityPlayerActivity.this);
                splashView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                splashView.setImageResource(R.mipmap.ic_bg_splash);
                frameLayout.addView(splashView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        });
    }

    public void hideSplash() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (splashView != null) {
                    frameLayout.removeView(splashView);
                    splashView = null;
                }
            }
        });
    }

    /**
     * Places a native ad view of the given size, centred horizontally with its top 25 dp above y
     * (as TestActivity.showNative does), replacing one shown before. x is not used.
     */
    public void showNative(int x, int y, int width, int height) {
        SDKLOG.log(TAG, "x : " + x + " y : " + y + " width : " + width + " height : " + height);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeNative();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                int marginLeft = (UIUtils.getScreenWidth(UnityPlayerActivity.this) - width) / 2;
                params.setMargins(marginLeft, y - UIUtils.dip2px(UnityPlayerActivity.this, 25.0F), marginLeft, 0);
                nativeAdView = new NativeAdView(UnityPlayerActivity.this);
                frameLayout.addView(nativeAdView, params);
            }
        });
    }

    public void closeNative() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeNative();
            }
        });
    }

    private void removeNative() {
        if (nativeAdView != null) {
            frameLayout.removeView(nativeAdView);
            nativeAdView = null;
        }
    }
}
