/*
 * Picks the ad unit id to request for an ad type, reading every id and counter from CommonData and
 * switching rewarded video between two configured ids by how many rewarded ads have been counted.
 */
package com.my.app.sdk;

import com.my.common.data.CommonData;
import com.my.sdk.ad.AdType;

import java.util.HashMap;
import java.util.Map;

public class AdUnitIdUtils {

    private static final String TAG = "AdUnitIdUtils";

    private static volatile AdUnitIdUtils instance;

    public static AdUnitIdUtils getInstance() {
        if (null == instance) {
            synchronized (AdUnitIdUtils.class) {
                if (null == instance) {
                    instance = new AdUnitIdUtils();
                }
            }
        }
        return instance;
    }

    Map<String, Integer> indexs = new HashMap<>();

    /**
     * Returns null for native ads and for any type not listed; every other result is read from
     * CommonData for that type.
     */
    public String getAdUnitId(AdType adType, String adUnitId) {
        if (adType == AdType.REWARDED_VIDEO) {
            // When this switch is on, the second id serves until the rewarded count reaches the
            // threshold. With a threshold of 3, counts 0 to 2 get getAdUnitId2 and count 3 onward
            // gets getAdUnitId. When the switch is off, the second id is always used.
            if (CommonData.getInstance().getEnabledUseReward2()) {
                if (CommonData.getInstance().getAdCount(AdType.REWARDED_VIDEO) < CommonData.getInstance().getUseReward2Number()) {
                    return CommonData.getInstance().getAdUnitId2(adType);
                } else {
                    return CommonData.getInstance().getAdUnitId(adType);
                }
            } else {
                return CommonData.getInstance().getAdUnitId2(adType);
            }
        }
        if (adType == AdType.NATIVE) {
            return null;
        }
        if (adType == AdType.SPLASH) {
            return CommonData.getInstance().getAdUnitId(AdType.SPLASH);
        }
        if (adType == AdType.REWARDED_VIDEO) {
            return CommonData.getInstance().getAdUnitId(AdType.REWARDED_VIDEO);
        }
        if (adType == AdType.FULL_SCREEN_VIDEO) {
            return CommonData.getInstance().getAdUnitId(AdType.FULL_SCREEN_VIDEO);
        }
        if (adType == AdType.INTERSTITIALFULL) {
            return CommonData.getInstance().getAdUnitId(AdType.INTERSTITIALFULL);
        }
        if (adType == AdType.INTERSTITIAL) {
            return CommonData.getInstance().getAdUnitId(AdType.INTERSTITIAL);
        }
        return null;
    }
}
