/*
 * Plain stand-in for the AppLog analytics SDK's start-up settings: the setters only store values,
 * which AppLog reads.
 */
package com.bytedance.applog;

public class InitConfig {

    final String appId;
    final String channel;
    /**
     * Besides appId and channel, only reportOaidEnable is read in this stub; the other flags
     * change nothing, unlike in the real SDK.
     */
    int uriConfig;
    boolean logEnable;
    boolean autoStart;
    boolean autoTrackEnabled;
    boolean deferredALink;
    boolean reportOaidEnable;
    boolean enablePlay;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public void setAutoStart(boolean enable) {
        autoStart = enable;
    }

    public void setAutoTrackEnabled(boolean enable) {
        autoTrackEnabled = enable;
    }

    public void enableDeferredALink() {
        deferredALink = true;
    }

    public void setReportOaidEnable(boolean enable) {
        reportOaidEnable = enable;
    }

    public void setEnablePlay(boolean enable) {
        enablePlay = enable;
    }
}
