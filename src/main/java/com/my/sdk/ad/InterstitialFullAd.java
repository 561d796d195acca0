/*
 * Contract for one full-screen interstitial ad. A caller attaches a listener, may pass extra
 * parameters, checks readiness, then shows the ad on a Context. Ad details are read back as a
 * JSON string.
 */
package com.my.sdk.ad;

import android.content.Context;

import com.my.sdk.ad.listener.InterstitialFullAdListener;

import java.util.Map;

/**
 * @desc 插全屏广告接口
 **/
public interface InterstitialFullAd {

    /**
     * 设置插全屏广告监听器
     */
    void setListener(InterstitialFullAdListener interstitialFullAdListener);

    /**
     * 展示广告
     */
    void show(Context activity);

    /**
     * 广告是否准备好
     */
    boolean isReady();

    /**
     * 获取广告信息
     * @return json 字符串
     */
    String getAdInfo();

    /**
     * 设置扩展参数
     *
     * @param extraInfo 开发者自定义透传参数
     */
    void setExtendedParameter(Map<String, Object> extraInfo);

}
