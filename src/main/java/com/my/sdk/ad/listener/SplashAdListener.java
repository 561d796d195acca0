/*
 * Callbacks of one splash ad. onCLose keeps its capital L: the splash screen overrides that name.
 */
package com.my.sdk.ad.listener;

public interface SplashAdListener {

    void onLoadSucc();

    void onLoadFail();

    void onShowFail();

    void onSkip();

    void onCLose();

    void onTimeout();

    void onClick();

    void onShow();
}
