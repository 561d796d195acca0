/*
 * Plain stand-in for the GroMore mediation SDK's GMConfigUserInfoForSegment (com.bytedance.msdk):
 * user details for audience segments. The stand-in has no segments, so the values are accepted
 * and not used.
 */
package com.bytedance.msdk.api.v2;

import java.util.Map;

public class GMConfigUserInfoForSegment {

    public void setUserId(String userId) {
    }

    public void setGender(String gender) {
    }

    public void setChannel(String channel) {
    }

    public void setSubChannel(String subChannel) {
    }

    public void setAge(int age) {
    }

    public void setUserValueGroup(String userValueGroup) {
    }

    public void setCustomInfos(Map<String, Object> customInfos) {
    }
}
