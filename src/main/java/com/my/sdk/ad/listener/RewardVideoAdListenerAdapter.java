/*
 * RewardVideoAdListener with empty bodies, so callers override only what they need.
 */
package com.my.sdk.ad.listener;

/**
 * Every callback does nothing. A caller subclasses this and overrides only the events it needs,
 * instead of implementing all ten methods.
 */
public class RewardVideoAdListenerAdapter implements RewardVideoAdListener {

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
    public void onClick() {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onVideoError() {
    }

    /**
     * onReward does nothing by default, so a subclass that grants the reward must override it, or
     * the reward event is dropped.
     */
    @Override
    public void onReward() {
    }

    @Override
    public void onSkip() {
    }
}
