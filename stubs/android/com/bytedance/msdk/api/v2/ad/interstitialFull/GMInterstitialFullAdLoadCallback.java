/*
 * Plain stand-in for the GroMore mediation SDK's GMInterstitialFullAdLoadCallback
 * (com.bytedance.msdk): the load outcome of a full-screen interstitial.
 */
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import com.bytedance.msdk.api.AdError;

public interface GMInterstitialFullAdLoadCallback {

    void onInterstitialFullLoadFail(AdError adError);

    void onInterstitialFullAdLoad();

    void onInterstitialFullCached();
}
