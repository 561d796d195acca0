/*
 * Loads one splash ad through the GroMore mediation SDK as soon as it is constructed, sized to
 * the caller's container and bounded by the caller's timeout, and shows it in the container given
 * to show. Every SDK outcome goes to the SplashAdListener method of the same meaning (load
 * success or failure, timeout, show, show failure, click, skip and close), so a caller that moves
 * on after each ending never waits forever. The context handed in must be an Activity.
 */
package com.my.app.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.my.common.utils.SDKLOG;
import com.my.sdk.ad.SplashAd;
import com.my.sdk.ad.listener.SplashAdListener;

public class SplashAdImpl implements SplashAd {

    private static final String TAG = "SplashAdImpl";
    private final SplashAdListener listener;
    private final GMSplashAd gmSplashAd;

    public SplashAdImpl(Context context, String adUnitId, int width, int height, int timeout, SplashAdListener listener) {
        this.listener = listener;
        gmSplashAd = new GMSplashAd((Activity) context, adUnitId);
        gmSplashAd.setAdSplashListener(new GMSplashAdListener() {
            @Override
            public void onAdClicked() {
                SDKLOG.log(TAG, "onAdClicked");
                if (listener != null)
                    listener.onClick();
            }

            @Override
            public void onAdShow() {
                SDKLOG.log(TAG, "onAdShow");
                if (listener != null)
                    listener.onShow();
            }

            @Override
            public void onAdShowFail(AdError adError) {
                SDKLOG.log(TAG, "onAdShowFail : " + adError);
                if (listener != null)
                    listener.onShowFail();
            }

            @Override
            public void onAdSkip() {
                SDKLOG.log(TAG, "onAdSkip");
                if (listener != null)
                    listener.onSkip();
            }

            @Override
            public void onAdDismiss() {
                SDKLOG.log(TAG, "onAdDismiss");
                if (listener != null)
                    listener.onClose();
            }
        });

        GMAdSlotSplash adSlot = new GMAdSlotSplash.Builder()
                .setImageAdSize(width, height)
                .setTimeOut(timeout)
                .build();
        SDKLOG.log(TAG, "loadAd");
        gmSplashAd.loadAd(adSlot, new GMSplashAdLoadCallback() {
            @Override
            public void onSplashAdLoadFail(AdError adError) {
                SDKLOG.log(TAG, String.format("onSplashAdLoadFail : code : %d  message : %s", adError.code, adError.message));
                if (listener != null)
                    listener.onLoadFail();
            }

            @Override
            public void onSplashAdLoadSuccess() {
                SDKLOG.log(TAG, "onSplashAdLoadSuccess");
                if (listener != null)
                    listener.onLoadSucc();
            }

            @Override
            public void onAdLoadTimeout() {
                SDKLOG.log(TAG, "onAdLoadTimeout");
                if (listener != null)
                    listener.onTimeout();
            }
        });
    }

    @Override
    public void show(ViewGroup container) {
        gmSplashAd.showAd(container);
    }
}
