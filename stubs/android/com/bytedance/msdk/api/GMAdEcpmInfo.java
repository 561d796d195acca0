/*
 * Plain stand-in for the GroMore mediation SDK's GMAdEcpmInfo (com.bytedance.msdk): the network,
 * network slot id and pre-ecpm of a loaded or shown ad. The stand-in runs no auction, so the
 * network is "stand-in", the slot id is the ad unit id itself, the pre-ecpm is "0" and the
 * bidding type is 0.
 */
package com.bytedance.msdk.api;

public class GMAdEcpmInfo {

    private final String adUnitId;

    public GMAdEcpmInfo(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getPreEcpm() {
        return "0";
    }

    public String getAdNetworkRitId() {
        return adUnitId;
    }

    public String getAdNetworkPlatformName() {
        return "stand-in";
    }

    public int getReqBiddingType() {
        return 0;
    }
}
