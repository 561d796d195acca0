/*
 * InterstitialFullAdListener with empty bodies, so callers override only what they need.
 */
package com.my.sdk.ad.listener;

/**
 * Every callback does nothing. A caller subclasses this and overrides only the events it needs,
 * instead of implementing all eight methods.
 */
public class InterstitialFullAdListenerAdapter implements InterstitialFullAdListener {

    @Override
    public void onLoadSucc() {
    }

    @Override
    public void onLoadFail() {
    }

    @Override
    public void onCache() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onShowFail() {
    }

    @Override
    public void onClick() {
    }

    @Override
    public void onSkip() {
    }

    /**
     * onClose is empty too, so code that must react when the ad closes has to override it.
     */
    @Override
    public void onClose() {
    }
}
