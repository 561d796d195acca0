/*
 * Plain stand-in for the GroMore mediation SDK's GMSplashAd (com.bytedance.msdk). Answers come
 * posted to the main looper: a load fails on an empty ad unit id, times out when the slot gives
 * it no time (a timeout of 0 or less), and otherwise succeeds. showAd of a loaded ad puts a plain
 * view (a solid colour with the text "广告") into the container, then reports show and dismiss;
 * the ad is then used up. showAd of an ad that is not loaded reports a show failure.
 */
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

public class GMSplashAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private GMSplashAdListener listener;
    private GMAdSlotSplash adSlot;
    private boolean loaded;

    public GMSplashAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotSplash adSlot, GMSplashAdLoadCallback callback) {
        this.adSlot = adSlot;
        handler.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onSplashAdLoadFail(new AdError(1, "ad unit id is empty"));
            } else if (adSlot.getTimeOut() <= 0) {
                callback.onAdLoadTimeout();
            } else {
                loaded = true;
                callback.onSplashAdLoadSuccess();
            }
        });
    }

    public void showAd(ViewGroup container) {
        if (!loaded) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onAdShowFail(new AdError(2, "ad is not loaded"));
                }
            });
            return;
        }
        loaded = false;
        TextView view = new TextView(container.getContext());
        view.setText("广告");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x33, 0x66, 0x99));
        view.setGravity(Gravity.CENTER);
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(
                adSlot.getWidth() > 0 ? adSlot.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT,
                adSlot.getHeight() > 0 ? adSlot.getHeight() : ViewGroup.LayoutParams.MATCH_PARENT));
        handler.post(() -> {
            if (listener != null) {
                listener.onAdShow();
                listener.onAdDismiss();
            }
        });
    }
}
