/*
 * Callbacks of one full-screen interstitial ad, from loading through showing to close.
 */
package com.my.sdk.ad.listener;

public interface InterstitialFullAdListener {

    void onLoadSucc();

    void onLoadFail();

    void onCache();

    void onShow();

    void onShowFail();

    void onClick();

    void onSkip();

    void onClose();
}
