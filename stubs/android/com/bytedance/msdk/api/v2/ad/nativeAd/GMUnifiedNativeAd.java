/*
 * Plain stand-in for the GroMore mediation SDK's GMUnifiedNativeAd (com.bytedance.msdk): requests
 * native ads. The answer comes posted to the main looper: a failure on an empty ad unit id,
 * otherwise one loaded GMNativeAd.
 */
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.Collections;

public class GMUnifiedNativeAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String adUnitId;

    public GMUnifiedNativeAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void loadAd(GMAdSlotNative adSlot, GMNativeAdLoadCallback callback) {
        handler.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdLoadedFail(new AdError(1, "ad unit id is empty"));
            } else {
                callback.onAdLoaded(Collections.singletonList(new GMNativeAd(context, adSlot)));
            }
        });
    }
}
