/*
 * Contract for one native (feed) ad: readiness, whether it came from the cache, and its listener.
 */
package com.my.sdk.ad;

import com.my.sdk.ad.listener.NativeAdListener;

/**
 * @desc 信息流广告接口
 **/
public interface NativeAd {

    /**
     * 广告是否准备好
     */
    boolean isReady();

    /**
     * 是否来自缓存
     */
    boolean isCache();

    /**
     * 设置信息流广告监听器
     */
    void setListener(NativeAdListener nativeAdListener);

}
