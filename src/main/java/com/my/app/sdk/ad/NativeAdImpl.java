/*
 * Loads one native ad through the GroMore mediation SDK as soon as it is constructed, with the
 * ad view sized from width and height (0 or less, e.g. MATCH_PARENT: fill the container). show
 * puts the ad's view into a container, at once when the ad has loaded or as soon as it loads.
 * isCache is true once an ad is held; isReady only while that ad has not been placed yet, so a
 * shown ad is not handed out again. The listener hears load success or failure and the show.
 */
package com.my.app.sdk.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.my.common.utils.SDKLOG;
import com.my.sdk.ad.NativeAd;
import com.my.sdk.ad.listener.NativeAdListener;

import java.util.List;

public class NativeAdImpl implements NativeAd {

    private static final String TAG = "NativeAdImpl";
    private NativeAdListener listener;
    private GMNativeAd gmNativeAd;
    /**
     * The container show was given; kept until the ad arrives when show came first.
     */
    private ViewGroup container;
    private boolean shown;

    public NativeAdImpl(Context context, String adUnitId, int width, int height, NativeAdListener nativeAdListener) {
        // Named apart from the field, so the callbacks below read the listener setListener last set.
        this.listener = nativeAdListener;
        GMAdSlotNative adSlot = new GMAdSlotNative.Builder()
                .setImageAdSize(width, height)
                .build();
        SDKLOG.log(TAG, "loadAd");
        new GMUnifiedNativeAd(context, adUnitId).loadAd(adSlot, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<GMNativeAd> ads) {
                SDKLOG.log(TAG, "onAdLoaded : " + ads.size());
                if (ads.isEmpty()) {
                    if (listener != null) {
                        listener.onLoadFail();
                    }
                    return;
                }
                gmNativeAd = ads.get(0);
                if (listener != null) {
                    listener.onLoadSucc();
                }
                if (container != null) {
                    show(container);
                }
            }

            @Override
            public void onAdLoadedFail(AdError adError) {
                SDKLOG.log(TAG, String.format("onAdLoadedFail : code : %d  message : %s", adError.code, adError.message));
                if (listener != null) {
                    listener.onLoadFail();
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        return gmNativeAd != null && !shown;
    }

    @Override
    public boolean isCache() {
        return gmNativeAd != null;
    }

    @Override
    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the container's children with the ad's view; before the ad has loaded it only
     * remembers the container.
     */
    @Override
    public void show(ViewGroup container) {
        this.container = container;
        if (gmNativeAd == null) {
            return;
        }
        View view = gmNativeAd.getExpressView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.removeAllViews();
        container.addView(view);
        shown = true;
        if (listener != null) {
            listener.onShow();
        }
    }
}
