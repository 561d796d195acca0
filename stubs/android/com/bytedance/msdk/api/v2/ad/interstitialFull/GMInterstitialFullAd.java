/*
 * Plain stand-in for the GroMore mediation SDK's GMInterstitialFullAd (com.bytedance.msdk).
 * Answers come posted to the main looper: a load fails before the SDK's configuration has loaded
 * or on an empty ad unit id, and otherwise reports loaded, then cached, after which isReady is true. A show of a ready ad plays show,
 * video complete, reward verify (verified, with the slot's custom data) and close to the ad
 * listener; the ad is then used up. A show of an ad that is not ready reports a show failure.
 */
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;

import java.util.HashMap;
import java.util.Map;

public class GMInterstitialFullAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private GMInterstitialFullAdListener listener;
    private GMAdSlotInterstitialFull adSlot;
    private boolean loaded;
    private boolean shown;

    public GMInterstitialFullAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotInterstitialFull adSlot, GMInterstitialFullAdLoadCallback callback) {
        this.adSlot = adSlot;
        final boolean configured = GMMediationAdSdk.configLoadSuccess();
        handler.post(() -> {
            if (!configured) {
                callback.onInterstitialFullLoadFail(new AdError(4, "sdk configuration not loaded"));
                return;
            }
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onInterstitialFullLoadFail(new AdError(1, "ad unit id is empty"));
                return;
            }
            loaded = true;
            callback.onInterstitialFullAdLoad();
            callback.onInterstitialFullCached();
        });
    }

    public boolean isReady() {
        return loaded && !shown;
    }

    public void showAd(Activity activity) {
        if (!isReady()) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onInterstitialFullShowFail(new AdError(2, "ad is not ready"));
                }
            });
            return;
        }
        shown = true;
        final Map<String, Object> customData = new HashMap<>(adSlot.getCustomData());
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onInterstitialFullShow();
            listener.onVideoComplete();
            listener.onRewardVerify(new RewardItem() {
                @Override
                public boolean rewardVerify() {
                    return true;
                }

                @Override
                public Map<String, Object> getCustomData() {
                    return customData;
                }
            });
            listener.onInterstitialFullClosed();
        });
    }

    public GMAdEcpmInfo getShowEcpm() {
        return shown ? new GMAdEcpmInfo(adUnitId) : null;
    }

    public GMAdEcpmInfo getBestEcpm() {
        return loaded ? new GMAdEcpmInfo(adUnitId) : null;
    }
}
