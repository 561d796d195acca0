/*
 * Callbacks of one rewarded video ad, from loading through showing to reward and close.
 */
package com.my.sdk.ad.listener;

public interface RewardVideoAdListener {

    void onLoadSucc();

    void onLoadFail();

    void onCache();

    void onShow();

    void onClick();

    void onClose();

    void onVideoComplete();

    void onVideoError();

    void onReward();

    void onSkip();
}
