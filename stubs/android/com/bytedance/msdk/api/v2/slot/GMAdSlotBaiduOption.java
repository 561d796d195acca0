/*
 * Plain stand-in for the GroMore mediation SDK's GMAdSlotBaiduOption (com.bytedance.msdk): slot
 * options for one ad network. The stand-in has no networks, so it holds nothing.
 */
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotBaiduOption {

    public static class Builder {

        public GMAdSlotBaiduOption build() {
            return new GMAdSlotBaiduOption();
        }
    }
}
