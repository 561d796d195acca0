/*
 * Plain stand-in for the GroMore mediation test tool (com.bytedance.mtesttools): launchTestTools
 * only logs that the tool opened. The image callback is never called, as the stand-in shows no
 * images.
 */
package com.bytedance.mtesttools.api;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

public class TTMediationTestTool {

    private static final String TAG = "TTMediationTestTool";

    public static void launchTestTools(Context context, ImageCallBack imageCallBack) {
        Log.i(TAG, "test tool opened");
    }

    public interface ImageCallBack {
        void loadImage(ImageView imageView, String imageUrl);
    }
}
