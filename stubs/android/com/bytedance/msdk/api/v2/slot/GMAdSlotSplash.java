/*
 * Plain stand-in for the GroMore mediation SDK's GMAdSlotSplash (com.bytedance.msdk): the request
 * for a splash ad, with the ad's size in pixels (0 or less: fill the container) and the load
 * timeout in milliseconds.
 */
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotSplash {

    private final int width;
    private final int height;
    private final int timeOut;

    private GMAdSlotSplash(int width, int height, int timeOut) {
        this.width = width;
        this.height = height;
        this.timeOut = timeOut;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public static class Builder {
        private int width;
        private int height;
        private int timeOut;

        public Builder setImageAdSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setTimeOut(int timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        public GMAdSlotSplash build() {
            return new GMAdSlotSplash(width, height, timeOut);
        }
    }
}
