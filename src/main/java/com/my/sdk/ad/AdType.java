/*
 * The ad formats. getValue() is the constant's name; it suffixes stored keys and is compared with
 * the ad_type the Unity side sends (upper-cased).
 */
package com.my.sdk.ad;

public enum AdType {
    SPLASH,
    REWARDED_VIDEO,
    FULL_SCREEN_VIDEO,
    INTERSTITIAL,
    INTERSTITIALFULL,
    NATIVE;

    public String getValue() {
        return name();
    }
}
