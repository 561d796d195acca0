/*
 * Plain stand-in for the Umeng analytics agent: nothing is sent; the signed-in profile is kept,
 * and each call is logged with android.util.Log (tag MobclickAgent).
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";
    private static volatile String profileProvider;
    private static volatile String profileId;

    public enum PageMode {
        MANUAL
    }

    public static void setPageCollectionMode(PageMode mode) {
        Log.i(TAG, "setPageCollectionMode " + mode);
    }

    public static void onProfileSignIn(String userId) {
        onProfileSignIn("_adhoc", userId);
    }

    public static void onProfileSignIn(String provider, String userId) {
        profileProvider = provider;
        profileId = userId;
        Log.i(TAG, "onProfileSignIn " + provider + " " + userId);
    }

    public static void onProfileSignOff() {
        Log.i(TAG, "onProfileSignOff " + profileProvider + " " + profileId);
        profileProvider = null;
        profileId = null;
    }

    /** Logs "onEventObject <id> <json of map>"; the map is read before returning. */
    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        Log.i(TAG, "onEventObject " + eventId + " " + new JSONObject(map));
    }
}
