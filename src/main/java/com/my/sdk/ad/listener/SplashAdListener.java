/*
 * Callbacks of one splash ad, from loading through showing to close.
 */
package com.my.sdk.ad.listener;

public interface SplashAdListener {

    void onLoadSucc();

    void onLoadFail();

    void onShowFail();

    void onSkip();

    void onClose();

    void onTimeout();

    void onClick();

    void onShow();
}
