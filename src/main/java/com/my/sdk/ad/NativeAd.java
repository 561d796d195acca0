/*
 * Contract for one native (feed) ad: readiness, whether it has loaded, its listener, and showing it
 * inside a container.
 */
package com.my.sdk.ad;

import android.view.ViewGroup;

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
     * 是否已加载（可缓存）
     */
    boolean isCache();

    /**
     * 设置信息流广告监听器
     */
    void setListener(NativeAdListener nativeAdListener);

    /**
     * 在容器中展示广告
     */
    void show(ViewGroup container);

}
