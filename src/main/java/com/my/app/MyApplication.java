/*
 * The app's Application. onCreate gives CommonData its context, copies the settings file into
 * CommonData, sets up toasts and pre-initialises Umeng; once the user agreement has been accepted
 * (now or on an earlier launch) init3Sdk starts the SDKs that need consent.
 */
package com.my.app;

import android.app.Application;

import com.hjq.toast.Toaster;
import com.my.app.sdk.GroMoreSdk;
import com.my.app.sdk.RangersAppLogSdk;
import com.my.app.sdk.SecurityDeviceSdk;
import com.my.app.sdk.UmengSdk;
import com.my.app.utils.AppConfigUtils;
import com.my.common.data.CommonData;
import com.my.common.utils.SDKLOG;
import com.my.sdk.ad.AdType;

public class MyApplication extends Application {

    private static final String TAG = "MyApplication";

    private static MyApplication instance;

    /**
     * Set by the Unity bridge when a rewarded video is shown.
     */
    public static boolean rewarded_video;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CommonData data = CommonData.getInstance();
        data.setContext(this);

        data.setChannelId(AppConfigUtils.getChannelId());
        data.setUmengAppKey(AppConfigUtils.getUmengAppKey());
        data.setUmengMessageSecret(AppConfigUtils.getUmengMessageSecret());
        data.setAppLogAppId(AppConfigUtils.getAppLogAppId());
        data.setAliyunAppKey(AppConfigUtils.getAliyunAppKey());
        data.setGromoreAppId(AppConfigUtils.getGromoreAppId());
        data.setAdUnitId(AdType.REWARDED_VIDEO, AppConfigUtils.getAdUnitId(AdType.REWARDED_VIDEO));
        data.setAdUnitId2(AdType.REWARDED_VIDEO, AppConfigUtils.getAdUnitId2(AdType.REWARDED_VIDEO));
        data.setAdUnitId(AdType.SPLASH, AppConfigUtils.getAdUnitId(AdType.SPLASH));
        data.setAdUnitId(AdType.INTERSTITIALFULL, AppConfigUtils.getAdUnitId(AdType.INTERSTITIALFULL));
        data.setAdUnitId(AdType.NATIVE, AppConfigUtils.getAdUnitId(AdType.NATIVE));
        data.setUserAgreement(AppConfigUtils.getUserAgreementUrl());
        data.setPrivacyPolicy(AppConfigUtils.getPrivacyPolicyUrl());
        data.setTransferRule(AppConfigUtils.getTransferRuleUrl());
        data.setWeChatAppid(AppConfigUtils.getWeChatAppId());
        data.setWeChatAppSecret(AppConfigUtils.getWeChatAppSecret());
        data.setLog(AppConfigUtils.isLog());

        Toaster.init(this);
        UmengSdk.getInstance().preInit(this);

        if (data.isUserAgreement()) {
            init3Sdk();
        }
    }

    /**
     * Starts the SDKs that need the user's consent. Safe to call again and from any thread: each
     * call re-runs Umeng init (which fetches the OAID) and the device-risk init (which fetches the
     * device token), since SplashActivity calls this while it waits for those two values. GroMore
     * skips itself once started.
     */
    public synchronized void init3Sdk() {
        SDKLOG.log(TAG, "init3Sdk");
        UmengSdk.getInstance().init(this);
        SecurityDeviceSdk.getInstance().init(this);
        RangersAppLogSdk.init(this);
        GroMoreSdk.getInstance().init(this);
        UmengSdk.getInstance().getInstallParams(this);
    }
}
