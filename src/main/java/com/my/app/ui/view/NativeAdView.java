/*
 * A container for one native ad: it inflates view_native_ad and asks GroMoreSdk for a native ad
 * on the native unit id from CommonData, which it shows inside _RelativeLayoutAd as soon as the ad
 * has loaded. The ad fills the view, whose size the caller sets when adding it. When no ad can be
 * had (no unit id, or native ads switched off) the view stays empty.
 */
package com.my.app.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.my.app.sdk.GroMoreSdk;
import com.my.common.data.CommonData;
import com.my.common.utils.SDKLOG;
import com.my.sdk.R;
import com.my.sdk.ad.AdType;
import com.my.sdk.ad.NativeAd;

public class NativeAdView extends RelativeLayout {

    private static final String TAG = "NativeAdView";

    public NativeAdView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_native_ad, this, true);
        RelativeLayout _RelativeLayoutAd = findViewById(R.id._RelativeLayoutAd);
        // No listener: NativeAdImpl places the ad in the container itself once it has loaded.
        NativeAd nativeAd = GroMoreSdk.getInstance().loadNative(context, CommonData.getInstance().getAdUnitId(AdType.NATIVE),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, null);
        if (nativeAd != null) {
            nativeAd.show(_RelativeLayoutAd);
        } else {
            SDKLOG.log(TAG, "no native ad");
        }
    }
}
