/*
 * Contract for one rewarded video ad. A caller attaches a listener, may set a reward type and
 * pass-through extra parameters, checks readiness, then shows the ad on a Context. Ad details are
 * read back as a JSON string.
 */
package com.my.sdk.ad;

import android.content.Context;

import com.my.sdk.ad.listener.RewardVideoAdListener;

import java.util.Map;

/**
 * @desc 激励视频广告接口
 **/
public interface RewardVideoAd {

    /**
     * 设置激励视频广告监听器
     */
    void setListener(RewardVideoAdListener rewardVideoAdListener);

    /**
     * 展示广告
     */
    void show(Context activity);

    /**
     * 激励广告是否准备好
     */
    boolean isReady();

    boolean isReward();

    /**
     * 设置激励类型
     */
    void setRewardType(int type);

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
    void setExtendedParameter(Map<String
            , Object> extraInfo);

}
