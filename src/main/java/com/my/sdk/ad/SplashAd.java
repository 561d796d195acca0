/*
 * Contract for one splash ad: once loaded it is shown inside the given container.
 */
package com.my.sdk.ad;

import android.view.ViewGroup;

/**
 * @desc 开屏广告接口
 **/
public interface SplashAd {

    /**
     * 在容器中展示广告
     */
    void show(ViewGroup container);

}
