/*
 * Plain stand-in for the GroMore mediation SDK's GMSplashAdLoadCallback (com.bytedance.msdk): the
 * load outcome of a splash ad.
 */
package com.bytedance.msdk.api.v2.ad.splash;

import com.bytedance.msdk.api.AdError;

public interface GMSplashAdLoadCallback {

    void onSplashAdLoadFail(AdError adError);

    void onSplashAdLoadSuccess();

    void onAdLoadTimeout();
}
