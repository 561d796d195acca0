/*
 * Keeps one native ad preloaded through NativeAdImpl. start checks the ad and preload switches in
 * CommonData, takes the native unit id from CommonData (AdUnitIdUtils has none for native) and
 * builds a NativeAdImpl, whose constructor starts the load. getNativeAd hands the held ad out and
 * starts the next load, because an ad's view can sit in only one container.
 */
package com.my.app.sdk.ad.cache;

import android.content.Context;
import android.view.ViewGroup;

import com.my.app.sdk.ad.NativeAdImpl;
import com.my.common.data.CommonData;
import com.my.common.utils.SDKLOG;
import com.my.common.utils.StringUtils;
import com.my.sdk.ad.AdType;
import com.my.sdk.ad.NativeAd;

public class NativeAdCache {

    private static final String TAG = "NativeAdCache";
    private static volatile NativeAdCache instance;

    public static NativeAdCache getInstance() {
        if (null == instance) {
            synchronized (NativeAdCache.class) {
                if (null == instance) {
                    instance = new NativeAdCache();
                }
            }
        }
        return instance;
    }

    private Context context;
    private NativeAd nativeAd;

    public void start(Context context) {
        SDKLOG.log(TAG, "start");
        if (!CommonData.getInstance().getAdEnabled(AdType.NATIVE) || !CommonData.getInstance().getAdPreloadingEnabled(AdType.NATIVE)) {
            SDKLOG.log(TAG, "广告未开启，或者预加载未开启");
            return;
        }
        String adUnitId = CommonData.getInstance().getAdUnitId(AdType.NATIVE);
        if (StringUtils.isNull(adUnitId)) {
            return;
        }
        this.context = context;
        // The ad view fills whatever container it is later shown in.
        nativeAd = new NativeAdImpl(context, adUnitId, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, null);
    }

    /**
     * True while the held ad has loaded and has not been shown.
     */
    public boolean isCache() {
        return nativeAd != null && nativeAd.isReady();
    }

    public NativeAd getNativeAd() {
        NativeAd ad = nativeAd;
        nativeAd = null;
        if (context != null) {
            start(context);
        }
        return ad;
    }
}
