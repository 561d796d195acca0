/*
 * Plain stand-in for the GroMore mediation SDK's RewardItem (com.bytedance.msdk): whether a reward
 * was verified and the custom data the ad slot carried.
 */
package com.bytedance.msdk.api.reward;

import java.util.Map;

public interface RewardItem {

    boolean rewardVerify();

    Map<String, Object> getCustomData();
}
