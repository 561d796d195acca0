/*
 * Plain stand-in for the GroMore mediation SDK's GMAdSlotNative (com.bytedance.msdk): the request
 * for a native ad, with the ad view's size in pixels (0 or less: fill the container).
 */
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotNative {

    private final int width;
    private final int height;

    private GMAdSlotNative(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static class Builder {
        private int width;
        private int height;

        public Builder setImageAdSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public GMAdSlotNative build() {
            return new GMAdSlotNative(width, height);
        }
    }
}
