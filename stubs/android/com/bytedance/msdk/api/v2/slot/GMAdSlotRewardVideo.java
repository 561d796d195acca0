/*
 * Plain stand-in for the GroMore mediation SDK's GMAdSlotRewardVideo (com.bytedance.msdk): the
 * request for a rewarded video. The stand-in keeps the custom data (it comes back in the reward
 * item) and the user id (a reward is verified only for a named user); the other settings are
 * accepted and not used.
 */
package com.bytedance.msdk.api.v2.slot;

import java.util.HashMap;
import java.util.Map;

public class GMAdSlotRewardVideo {

    private final Map<String, String> customData;
    private final String userId;

    private GMAdSlotRewardVideo(Map<String, String> customData, String userId) {
        this.customData = customData;
        this.userId = userId;
    }

    public Map<String, String> getCustomData() {
        return customData;
    }

    public String getUserID() {
        return userId;
    }

    public static class Builder {
        private Map<String, String> customData = new HashMap<>();
        private String userId;

        public Builder setRewardName(String rewardName) {
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            return this;
        }

        public Builder setCustomData(Map<String, String> customData) {
            this.customData = customData;
            return this;
        }

        public Builder setUserID(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setMuted(boolean muted) {
            return this;
        }

        public Builder setVolume(float volume) {
            return this;
        }

        public Builder setUseSurfaceView(boolean useSurfaceView) {
            return this;
        }

        public Builder setExtraObject(String key, Object value) {
            return this;
        }

        public Builder setBidNotify(boolean bidNotify) {
            return this;
        }

        public GMAdSlotRewardVideo build() {
            return new GMAdSlotRewardVideo(customData, userId);
        }
    }
}
