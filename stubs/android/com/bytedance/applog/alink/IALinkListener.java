/*
 * Plain stand-in for the AppLog analytics SDK's deep-link / attribution listener.
 */
package com.bytedance.applog.alink;

import java.util.Map;

public interface IALinkListener {

    void onALinkData(Map<String, String> data, Exception e);

    void onAttributionData(Map<String, String> data, Exception e);
}
