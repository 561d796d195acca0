/*
 * Runs the launch sequence that ends in the Unity game activity. First-run users must accept the
 * agreement dialog. Then permissions are requested, a cosmetic progress bar starts, and the device
 * is registered with the server if no user id is stored. The registration reply sets the user
 * state and Control flag, then remote config is fetched on a worker thread. Config may show a
 * real-name prompt before the splash ad. The Control flag skips the ad, and every ending of the ad
 * flow calls goMain. Shared state lives in the CommonData singleton, read and written from both UI
 * and background threads.
 */
package com.my.app.ui.activity.splash;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.my.app.MyApplication;
import com.my.app.sdk.API;
import com.my.app.sdk.AdUnitIdUtils;
import com.my.app.sdk.GroMoreSdk;
import com.my.app.sdk.UmengSdk;
import com.my.app.ui.base.BaseActivity;
import com.my.app.ui.dialog.BannedDialog;
import com.my.app.ui.dialog.ExceptionDialog;
import com.my.app.ui.dialog.HealthTipsDialog;
import com.my.app.ui.dialog.UserAgreementDialog;
import com.my.app.utils.AcsAppAES;
import com.my.app.utils.AppThreadPoolUtils;
import com.my.common.data.CommonData;
import com.my.common.resource.Resource;
import com.my.common.utils.SDKLOG;
import com.my.common.utils.StringUtils;
import com.my.sdk.R;
import com.my.sdk.ad.AdType;
import com.my.sdk.ad.SplashAd;
import com.my.sdk.ad.listener.SplashAdListener;
import com.unity3d.player.UnityPlayerActivity;
import com.wxfggzs.sdk.statusbar.utils.StatusBarUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launch screen whose methods form one chain: onCreate → go → start → registered → checkConfig →
 * loadAd → goMain. Dialog callbacks and worker threads pass control from one step to the next.
 */
public class SplashActivity extends BaseActivity {

    private static final String TAG = "SplashActivity";

    // 开屏广告加载超时（毫秒）
    private static final int SPLASH_TIME_OUT = 5000;

    /**
     * Filled from 0 to 100 by the thread in start(); the bar tracks elapsed time only, not
     * registration or ad progress.
     */
    private ProgressBar _ProgressBar;
    /**
     * Container the splash ad is sized to and shown in; its laid-out width and height are read in
     * loadAd.
     */
    private FrameLayout _FrameLayoutAd;

    /**
     * Assigned from loadSplash's return value and read in the listener's onLoadSucc to show the
     * ad; stays null until loadAd's posted Runnable runs.
     */
    private SplashAd _SplashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this activity is not the root of its task, it finishes at once, so the launch flow
        // never runs again on top of an existing task.
        if (!this.isTaskRoot()) {
            this.finish();
            return;
        }

        // The cutout-mode field and constant are looked up by reflection in their own try; if
        // either is missing (before Android 9) only the cutout setting is skipped.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        try {
            try {
                lp.getClass().getField("layoutInDisplayCutoutMode").setInt(lp, lp.getClass().getDeclaredField("LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES").getInt(null));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Lays content out behind, and hides, both the status and navigation bars.
            // IMMERSIVE_STICKY is also read by reflection, so if it is absent the whole flag set
            // is skipped.
            int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.class.getDeclaredField("SYSTEM_UI_FLAG_IMMERSIVE_STICKY").getInt(null);
            getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sits outside the try, so it runs whether or not the reflection above succeeded.
        StatusBarUtils.setColor(this, Color.parseColor("#ffffff"), 0);

        setContentView(R.layout.activity_splash);

        this._ProgressBar = findViewById(R.id._ProgressBar);
        this._FrameLayoutAd = findViewById(R.id._FrameLayoutAd);

        // While the agreement flag is false, nothing else starts until the user answers the
        // dialog. Declining finishes the activity; accepting stores the flag, so later launches go
        // straight to go().
        if (!CommonData.getInstance().isUserAgreement()) {
            // 弹出提示框
            UserAgreementDialog.show(SplashActivity.this, new UserAgreementDialog.Listener() {
                @Override
                public void onAgree() {
                    CommonData.getInstance().setUserAgreement(true);
                    // Runs before go(); registered() later calls init3Sdk again while it waits for
                    // the OAID and device token to appear in CommonData.
                    MyApplication.getInstance().init3Sdk();
                    UmengSdk.getInstance().submitPolicyGrantResult(true);
                    go();
                }

                @Override
                public void onDisagree() {
                    finish();
                }
            });
        } else {
            go();
        }
    }

    /**
     * Asks for four storage and location permissions. Whether they are granted, denied, or the
     * request throws, start() still runs, so permissions never block launch.
     */
    private void go() {
        try {
            XXPermissions.with(this)
                    .permission("android.permission.READ_EXTERNAL_STORAGE")
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                    .permission("android.permission.ACCESS_FINE_LOCATION")
                    .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            start();
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // Runs the interface's default onDenied handling first, then continues
                            // exactly as if the permissions had been granted.
                            OnPermissionCallback.super.onDenied(permissions, never);
                            start();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            start();
        }
    }

    /**
     * Starts the progress animation on its own thread, then calls registered() at once without
     * waiting for the animation.
     */
    private void start() {
        this._ProgressBar.setMax(100);
        this._ProgressBar.setProgress(0);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // i runs from 0 to 100 inclusive with a 50 ms sleep before each step: 101 × 50 ms
                // ≈ 5.05 s until the bar is full. An interrupt only skips one sleep.
                for (int i = 0; i <= 100; i = i + 1) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The anonymous Runnable can only capture an effectively final value, so each
                    // step's i is copied here.
                    final int progress = i;
                    // Views may only be changed on the main thread, so every progress update is
                    // posted there.
                    AppThreadPoolUtils.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            SplashActivity.this._ProgressBar.setProgress(progress);
                        }
                    });
                }
            }
        }).start();

        // Called on the UI thread; this is where the real work of the launch begins.
        this.registered();
    }

    /**
     * Checks run in this order. A stored user state of 1 stops the flow with the banned dialog. A
     * missing user id starts server registration on a worker thread. Otherwise checkConfig runs in
     * the background. The retry buttons call this method again, so each retry repeats the full
     * check.
     */
    private void registered() {
        if (CommonData.getInstance().getUserState() == 1) {
            BannedDialog.show(SplashActivity.this, "运行环境异常", () -> {
                // 退出游戏
                finish();
            });
            return;
        }
        if (StringUtils.isNull(CommonData.getInstance().getUserId())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Both identifiers are read from CommonData. When either is empty, the loop
                    // below tries again.
                    String umengOaid = CommonData.getInstance().getUmengOaid();
                    String aliDeviceToken = CommonData.getInstance().getAliDeviceToken();
                    if (StringUtils.isNull(umengOaid) || StringUtils.isNull(aliDeviceToken)) {
                        umengOaid = CommonData.getInstance().getUmengOaid();
                        aliDeviceToken = CommonData.getInstance().getAliDeviceToken();
                        int i = 0;
                        // Up to 20 tries, one second apart, each re-running init3Sdk and
                        // re-reading both values. Worst case is about 20 s before giving up.
                        while ((StringUtils.isNull(umengOaid) || StringUtils.isNull(aliDeviceToken)) && (i < 20)) {
                            i++;
                            try {
                                Thread.sleep(1000);
                                MyApplication.getInstance().init3Sdk();
                                umengOaid = CommonData.getInstance().getUmengOaid();
                                aliDeviceToken = CommonData.getInstance().getAliDeviceToken();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Only a missing device token stops the flow here; an empty OAID still goes on
                    // to registration. The dialog is posted with runOnUiThread because this code
                    // runs on a worker thread.
                    if (StringUtils.isNull(aliDeviceToken)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ExceptionDialog.show(SplashActivity.this, "系统错误，ALIDEVICE_TOKEN NULL", new ExceptionDialog.Listener() {
                                    @Override
                                    public void onExit() {
                                        // 退出游戏
                                        finish();
                                    }

                                    @Override
                                    public void onRetry() {
                                        // Retry re-initialises the SDKs and calls registered()
                                        // again, which starts a new polling thread from scratch.
                                        MyApplication.getInstance().init3Sdk();
                                        registered();
                                    }
                                });
                            }
                        });
                        return;
                    }

                    // 调用注册API
                    Resource<String> res = API.getInstance().registered();
                    if (res.getException() != null) { // 有异常
                        runOnUiThread(() -> ExceptionDialog.show(SplashActivity.this, "网络连接失败", new ExceptionDialog.Listener() {
                            @Override
                            public void onExit() {
                                // 退出游戏
                                finish();
                            }

                            // Retry runs the whole registered() sequence again, including the
                            // banned-state and user-id checks.
                            @Override
                            public void onRetry() {
                                // 重试
                                registered();
                            }
                        }));
                    } else { // 请求成功
                        try {
                            String data = res.getData();
                            JSONObject reply = new JSONObject(data);
                            // The reply wraps its payload: code 0 means success, and data then
                            // holds an encoded string.
                            int code = reply.getInt("code");
                            if (code == 0) { // 注册成功
                                String encodedData = reply.getString("data");
                                SDKLOG.log(TAG, "data1:" + encodedData);

                                // The decoded text is parsed as JSON carrying UserState and, when
                                // the state is 0, UserId, RegisterTime and an optional Control.
                                String decodedData = AcsAppAES.decodeData(encodedData);
                                SDKLOG.log(TAG, "s:" + decodedData);

                                JSONObject userJson = new JSONObject(decodedData);
                                int UserState = userJson.getInt("UserState");
                                // The state is saved before branching, so on a later launch a
                                // value of 1 is caught by the check at the top of registered().
                                CommonData.getInstance().setUserState(UserState);
                                SDKLOG.log(TAG, userJson.toString(4));
                                if (UserState == 0) {
                                    SDKLOG.log(TAG, "userState=0");
                                    // 取 UserId
                                    String UserId = userJson.getString("UserId");
                                    // 取 RegisterTime
                                    String RegisterTime = userJson.getString("RegisterTime");
                                    CommonData.getInstance().setUserId(UserId);
                                    CommonData.getInstance().setRegisterTime(RegisterTime);

                                    // A missing or null Control, like false, goes straight to
                                    // checkConfig. When present it is saved, and loadAd later
                                    // reads it to decide whether to skip the ad.
                                    if (!userJson.isNull("Control")) {
                                        boolean control = userJson.getBoolean("Control");
                                        CommonData.getInstance().setControl(control);
                                        SDKLOG.log(TAG, "control:" + control);
                                        if (control) {
                                            // For the one channel id named here, no real-name
                                            // prompt is shown. Other channels show
                                            // HealthTipsDialog until hasRealName has been set
                                            // once.
                                            if ("OPPO".equalsIgnoreCase(CommonData.getInstance().getChannelId().toUpperCase())) {
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        checkConfig();
                                                    }
                                                }).start();
                                            } else {
                                                if (!CommonData.getInstance().getHasRealName()) {
                                                    SDKLOG.log(TAG, "未认证");
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // 弹出提示框
                                                            HealthTipsDialog.show(SplashActivity.this, new HealthTipsDialog.Listener() {
                                                                @Override
                                                                public void onSubmit() {
                                                                    // The flag is set before checkConfig runs, so
                                                                    // checkConfig's own real-name branch sees it and
                                                                    // does not prompt again.
                                                                    CommonData.getInstance().setHasRealName(true);
                                                                    new Thread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            checkConfig();
                                                                        }
                                                                    }).start();
                                                                }

                                                                @Override
                                                                public void onExit() {
                                                                    // 退出游戏
                                                                    finish();
                                                                }
                                                            });
                                                        }
                                                    });
                                                } else {
                                                    SDKLOG.log(TAG, "已认证");

                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            checkConfig();
                                                        }
                                                    }).start();
                                                }
                                            }
                                        } else {
                                            // Control false: config is fetched straight away, and
                                            // loadAd will try to show the splash ad.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    checkConfig();
                                                }
                                            }).start();
                                        }
                                    } else {
                                        SDKLOG.log(TAG, "Control==null");
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                checkConfig();
                                            }
                                        }).start();
                                    }
                                } else if (UserState == 1) {
                                    // 运行环境异常
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            BannedDialog.show(SplashActivity.this, "运行环境异常", () -> {
                                                // 退出游戏
                                                finish();
                                            });
                                        }
                                    });
                                } else {
                                    throw new JSONException("UserState " + UserState);
                                }
                            } else {
                                throw new JSONException("code " + code);
                            }
                        } catch (Exception e) {
                            // A reply that cannot be used (another code or user state, or one that
                            // does not decode or parse) offers exit and retry like a network error.
                            e.printStackTrace();
                            runOnUiThread(() -> ExceptionDialog.show(SplashActivity.this, "网络连接失败", new ExceptionDialog.Listener() {
                                @Override
                                public void onExit() {
                                    // 退出游戏
                                    finish();
                                }

                                @Override
                                public void onRetry() {
                                    // 重试
                                    registered();
                                }
                            }));
                        }
                    }
                }
            }).start();
        } else {
            // With a stored user id no registration happens, and the Control value saved on an
            // earlier run decides in loadAd whether the ad is skipped.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    checkConfig();
                }
            }).start();
        }
    }

    /**
     * Runs on a worker thread. A network exception, or any decode or parse failure in the catch,
     * falls back to loadAd, so a failed config fetch never stops the launch.
     */
    private void checkConfig() {
        // Start time for the elapsed-time log printed once the config has been decoded.
        long startTime = System.currentTimeMillis();
        // 调用配置API
        SDKLOG.log(TAG, "获取配置-开始");
        Resource<String> res = API.getInstance().getConf();
        if (res.getException() != null) { // 有异常
            // 加载广告
            this.loadAd();
        } else { // 请求成功
            try {
                String data = res.getData();
                data = AcsAppAES.decodeData(data);
                JSONObject dataJson = new JSONObject(data);
                SDKLOG.log(TAG, "获取配置-结束" + (System.currentTimeMillis() - startTime));
                SDKLOG.log(TAG, "" + dataJson.toString(4));
                // getInt and getString throw when a key is missing. Control then jumps to the
                // catch, the later fields are not stored, and loadAd still runs.
                int SkipAdWarning = dataJson.getInt("SkipAdWarning");
                CommonData.getInstance().setSkipAdWarning(SkipAdWarning);
                String SkipAdTxt = dataJson.getString("SkipAdTxt");
                if (SkipAdTxt != null) {
                    CommonData.getInstance().setSkipAdTxt(SkipAdTxt);
                }
                // Only a value of 1 turns on the real-name branch; any other value goes straight
                // to loadAd.
                int RealName = dataJson.getInt("RealName");
                if (RealName == 1) { //  1：实名弹窗开启
                    // The same channel-id check as in registered(): this channel never sees the
                    // prompt here either.
                    if ("OPPO".equalsIgnoreCase(CommonData.getInstance().getChannelId().toUpperCase())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 加载广告
                                SplashActivity.this.loadAd();
                            }
                        });
                    } else {
                        // Once the user has submitted the dialog, hasRealName stays true, so later
                        // launches go straight to the ad.
                        if (!CommonData.getInstance().getHasRealName()) {
                            // 弹出实名提示对话框
                            runOnUiThread(() -> HealthTipsDialog.show(SplashActivity.this, new HealthTipsDialog.Listener() {
                                @Override
                                public void onSubmit() {
                                    // The flag is stored before loadAd so that a retry or a later
                                    // launch does not show the dialog again.
                                    CommonData.getInstance().setHasRealName(true);
                                    // 加载广告
                                    SplashActivity.this.loadAd();
                                }

                                @Override
                                public void onExit() {
                                    // 退出游戏
                                    finish();
                                }
                            }));
                        } else {
                            // 加载广告
                            this.loadAd();
                        }
                    }
                } else {
                    // 加载广告
                    this.loadAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 加载广告
                this.loadAd();
            }
        }
    }

    /**
     * When Control is true the splash ad is skipped entirely. Example: Control true on any channel
     * leads through checkConfig to loadAd and straight into goMain.
     */
    private void loadAd() {
        if (CommonData.getInstance().getControl()) {
            this.goMain();
            return;
        }

        SDKLOG.log(TAG, "loadAd");
        // post queues the Runnable on the UI thread behind the pending layout pass, so the
        // container's real size is read, and loadAd can safely be called from worker threads.
        this._FrameLayoutAd.post(new Runnable() {
            @Override
            public void run() {
                //获取当前FrameLayout的实时宽高
                int width = _FrameLayoutAd.getWidth();
                int height = _FrameLayoutAd.getHeight();
                // SPLASH_TIME_OUT (5000 ms) is the load timeout passed to the SDK. Load or show
                // failure, skip, close and timeout all go to goMain; clicks and impressions do
                // nothing.
                _SplashAd = GroMoreSdk.getInstance().loadSplash(SplashActivity.this, AdUnitIdUtils.getInstance().getAdUnitId(AdType.SPLASH, "开屏"), width, height, SPLASH_TIME_OUT, new SplashAdListener() {
                    @Override
                    public void onLoadSucc() {
                        // Reads the field assigned by this same loadSplash call and shows the ad
                        // inside the container.
                        _SplashAd.show(_FrameLayoutAd);
                    }

                    @Override
                    public void onLoadFail() {
                        goMain();
                    }

                    @Override
                    public void onShowFail() {
                        goMain();
                    }

                    @Override
                    public void onSkip() {
                        goMain();
                    }

                    @Override
                    public void onClose() {
                        goMain();
                    }

                    @Override
                    public void onTimeout() {
                        goMain();
                    }

                    @Override
                    public void onClick() {

                    }

                    @Override
                    public void onShow() {

                    }
                });
                // A null return means no ad was created, so the flow moves on to the game at once.
                if (_SplashAd == null) {
                    SDKLOG.log(TAG, "_SplashAd null");
                    goMain();
                } else {
                    // 兜底：10秒后广告仍未结束时进入主界面
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Counted from the moment loadSplash returns, so this 10 s wait is
                                // longer than the 5 s load timeout given to the SDK.
                                Thread.sleep(1000 * 10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    goMain();
                                }
                            });
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Callers include worker threads and ad SDK callbacks, so the switch is always made on the UI
     * thread. finish() follows startActivity so that Back from the game does not return to the
     * splash screen, and a later call (such as the 10 s fallback after the ad closed) finds the
     * activity finishing and does nothing, so the game starts once.
     */
    private void goMain() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                // 跳转主界面
                Intent myIntent = new Intent(SplashActivity.this, UnityPlayerActivity.class);
                startActivity(myIntent);
                finish();
            }
        });
    }
}
