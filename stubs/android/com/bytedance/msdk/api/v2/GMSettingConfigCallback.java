/*
 * Plain stand-in for the GroMore mediation SDK's GMSettingConfigCallback (com.bytedance.msdk):
 * told when the SDK's configuration has loaded.
 */
package com.bytedance.msdk.api.v2;

public interface GMSettingConfigCallback {

    void configLoad();
}
