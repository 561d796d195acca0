/*
 * Plain stand-in for the GroMore mediation SDK's GMAdSlotGDTOption (com.bytedance.msdk): slot
 * options for one ad network. The stand-in has no networks, so it holds nothing.
 */
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotGDTOption {

    public static class Builder {

        public GMAdSlotGDTOption build() {
            return new GMAdSlotGDTOption();
        }
    }
}
