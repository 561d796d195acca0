/*
 * Plain stand-in for the GroMore mediation SDK's GMRewardAd (com.bytedance.msdk). Answers come
 * posted to the main looper: a load fails when it is asked off the main thread, before the SDK's
 * configuration has loaded or on an empty ad unit id, and otherwise reports loaded, then cached,
 * after which isReady is true. A show of a ready ad plays show, video complete, reward verify
 * (verified only for a slot that names its user, with the slot's custom data) and close to the ad
 * listener; the ad is then used up. A show of an ad that is not ready reports a show failure. The stand-in never
 * offers a replay, so the play-again listener is not called.
 */
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import java.util.HashMap;
import java.util.Map;

public class GMRewardAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private GMRewardedAdListener listener;
    private GMAdSlotRewardVideo adSlot;
    private boolean loaded;
    private boolean shown;

    public GMRewardAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setRewardPlayAgainListener(GMRewardedAdListener listener) {
    }

    public void loadAd(GMAdSlotRewardVideo adSlot, GMRewardedAdLoadCallback callback) {
        this.adSlot = adSlot;
        final boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
        final boolean configured = GMMediationAdSdk.configLoadSuccess();
        handler.post(() -> {
            if (!onMainThread) {
                callback.onRewardVideoLoadFail(new AdError(3, "loadAd must be called on the main thread"));
                return;
            }
            if (!configured) {
                callback.onRewardVideoLoadFail(new AdError(4, "sdk configuration not loaded"));
                return;
            }
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onRewardVideoLoadFail(new AdError(1, "ad unit id is empty"));
                return;
            }
            loaded = true;
            callback.onRewardVideoAdLoad();
            callback.onRewardVideoCached();
        });
    }

    public boolean isReady() {
        return loaded && !shown;
    }

    public void showRewardAd(Activity activity) {
        if (!isReady()) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onRewardedAdShowFail(new AdError(2, "ad is not ready"));
                }
            });
            return;
        }
        shown = true;
        final Map<String, Object> customData = new HashMap<>(adSlot.getCustomData());
        final boolean verified = adSlot.getUserID() != null && !adSlot.getUserID().isEmpty();
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onRewardedAdShow();
            listener.onVideoComplete();
            listener.onRewardVerify(new RewardItem() {
                @Override
                public boolean rewardVerify() {
                    return verified;
                }

                @Override
                public Map<String, Object> getCustomData() {
                    return customData;
                }
            });
            listener.onRewardedAdClosed();
        });
    }

    public GMAdEcpmInfo getShowEcpm() {
        return shown ? new GMAdEcpmInfo(adUnitId) : null;
    }

    public GMAdEcpmInfo getBestEcpm() {
        return loaded ? new GMAdEcpmInfo(adUnitId) : null;
    }
}
