/*
 * Plain stand-in for the GroMore mediation SDK's GMNativeAdLoadCallback (com.bytedance.msdk): the
 * load outcome of a native ad request.
 */
package com.bytedance.msdk.api.v2.ad.nativeAd;

import com.bytedance.msdk.api.AdError;

import java.util.List;

public interface GMNativeAdLoadCallback {

    void onAdLoaded(List<GMNativeAd> ads);

    void onAdLoadedFail(AdError adError);
}
