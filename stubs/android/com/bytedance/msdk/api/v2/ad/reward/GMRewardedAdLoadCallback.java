/*
 * Plain stand-in for the GroMore mediation SDK's GMRewardedAdLoadCallback (com.bytedance.msdk):
 * the load outcome of a rewarded video.
 */
package com.bytedance.msdk.api.v2.ad.reward;

import com.bytedance.msdk.api.AdError;

public interface GMRewardedAdLoadCallback {

    void onRewardVideoLoadFail(AdError adError);

    void onRewardVideoAdLoad();

    void onRewardVideoCached();
}
