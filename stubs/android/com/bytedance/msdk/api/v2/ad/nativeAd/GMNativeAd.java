/*
 * Plain stand-in for the GroMore mediation SDK's GMNativeAd (com.bytedance.msdk): one loaded
 * native ad. Its view is a plain one, a solid colour with the text "广告", sized from the slot
 * (0 or less: fill the container).
 */
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

public class GMNativeAd {

    private final Context context;
    private final GMAdSlotNative adSlot;
    private TextView view;

    GMNativeAd(Context context, GMAdSlotNative adSlot) {
        this.context = context;
        this.adSlot = adSlot;
    }

    public View getExpressView() {
        if (view == null) {
            view = new TextView(context);
            view.setText("广告");
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.rgb(0x33, 0x66, 0x99));
            view.setGravity(Gravity.CENTER);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    adSlot.getWidth() > 0 ? adSlot.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT,
                    adSlot.getHeight() > 0 ? adSlot.getHeight() : ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return view;
    }
}
