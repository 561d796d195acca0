/*
 * Drives a manual test screen where each button triggers one backend, login, device-token or ad
 * call and reports the outcome through logs and toasts. onCreate binds every button to the single
 * onClick dispatcher, which branches on view id. Network calls run on new threads and mostly share
 * one pattern: check the Resource for an exception, parse the JSON reply, and on code 0 pass its
 * data string through AcsAppAES.decodeData before parsing the inner JSON. Registration first
 * obtains a device token from SecurityDeviceSdk and stores it, then the returned user id and
 * register time, in CommonData.
 */
package com.my.app.ui.activity.test;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.mtesttools.api.TTMediationTestTool;
import com.hjq.toast.Toaster;
import com.my.app.MyApplication;
import com.my.app.sdk.API;
import com.my.app.sdk.AdUnitIdUtils;
import com.my.app.sdk.GroMoreSdk;
import com.my.app.sdk.SecurityDeviceSdk;
import com.my.app.ui.dialog.BannedDialog;
import com.my.app.ui.view.NativeAdView;
import com.my.app.utils.AcsAppAES;
import com.my.common.data.CommonData;
import com.my.common.exception.MyAppException;
import com.my.common.resource.Resource;
import com.my.common.utils.MacUtils;
import com.my.common.utils.SDKLOG;
import com.my.common.utils.UIUtils;
import com.my.sdk.R;
import com.my.sdk.ad.AdType;
import com.my.sdk.ad.InterstitialFullAd;
import com.my.sdk.ad.RewardVideoAd;
import com.my.sdk.ad.listener.InterstitialFullAdListenerAdapter;
import com.my.sdk.ad.listener.RewardVideoAdListenerAdapter;
import com.my.sdk.wechat.LoginListener;
import com.my.sdk.wechat.WXEntryActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TestActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "TestActivity";

    private Button _ButtonRegistered;
    private Button _ButtonInit;
    private Button _ButtonWeChatLogin;
    private Button _ButtonLoadRewardVideo;
    private Button _ButtonLoadInterstitialFull;
    private Button _ButtonReward;
    private Button _ButtonSM_INIT;
    private Button _ButtonSM_GET;

    private Button _ButtonSigninGet;
    private Button _ButtonSigninPost;
    private Button _ButtonTransferConfig;
    private Button _Buttonreport;
    private Button _Buttonreward;

    private Button _ButtonTask;

    private Button _ButtonSyncIncome;

    private Button _ButtonBan;

    private Button _ButtonAdTestTool;

    /**
     * Kept in fields, not locals, because the load-success callbacks run later and must call show
     * on the same instance that was loaded.
     */
    private RewardVideoAd rewardVideoAd;
    private InterstitialFullAd interstitialFullAd;

    /**
     * The native ad container most recently added by showNative, kept so the next call can clear
     * its children first.
     */
    private NativeAdView nativeAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        // Every id looked up here must exist in activity_test, because findViewById returns null
        // for a missing id and the setOnClickListener call after it would then throw.
        _ButtonRegistered = findViewById(R.id._ButtonRegistered);
        _ButtonInit = findViewById(R.id._ButtonInit);

        _ButtonRegistered.setOnClickListener(this);
        _ButtonInit.setOnClickListener(this);

        _ButtonWeChatLogin = findViewById(R.id._ButtonWeChatLogin);
        _ButtonWeChatLogin.setOnClickListener(this);

        _ButtonLoadRewardVideo = findViewById(R.id._ButtonLoadRewardVideo);
        _ButtonLoadRewardVideo.setOnClickListener(this);

        _ButtonSM_INIT = findViewById(R.id._ButtonSM_INIT);
        _ButtonSM_GET = findViewById(R.id._ButtonSM_GET);

        _ButtonSM_INIT.setOnClickListener(this);
        _ButtonSM_GET.setOnClickListener(this);

        _ButtonLoadInterstitialFull = findViewById(R.id._ButtonLoadInterstitialFull);
        _ButtonLoadInterstitialFull.setOnClickListener(this);

        // _ButtonAddNative is declared at the end of the class, and field order does not affect
        // its use inside methods.
        _ButtonAddNative = findViewById(R.id._ButtonAddNative);
        _ButtonAddNative.setOnClickListener(this);

        _ButtonReward = findViewById(R.id._ButtonReward);
        _ButtonReward.setOnClickListener(this);

        _ButtonBan = findViewById(R.id._ButtonBan);
        _ButtonBan.setOnClickListener(this);

        _ButtonSigninGet = findViewById(R.id._ButtonSigninGet);
        _ButtonSigninPost = findViewById(R.id._ButtonSigninPost);

        _ButtonSigninGet.setOnClickListener(this);
        _ButtonSigninPost.setOnClickListener(this);

        _ButtonTransferConfig = findViewById(R.id._ButtonTransferConfig);
        _ButtonTransferConfig.setOnClickListener(this);

        _Buttonreport = findViewById(R.id._Buttonreport);
        _Buttonreward = findViewById(R.id._Buttonreward);

        _Buttonreport.setOnClickListener(this);
        _Buttonreward.setOnClickListener(this);
        _ButtonSyncIncome = findViewById(R.id._ButtonSyncIncome);
        _ButtonSyncIncome.setOnClickListener(this);

        _ButtonTask = findViewById(R.id._ButtonTask);
        _ButtonTask.setOnClickListener(this);


        _ButtonAdTestTool = findViewById(R.id._ButtonAdTestTool);
        _ButtonAdTestTool.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        /*获取id*/
        int vId = view.getId();
        // Registration has two stages: the registered request is only issued inside the token
        // success callback, after the token has been stored in CommonData.
        if (vId == R.id._ButtonRegistered) {
            Toaster.show("注册");
            SecurityDeviceSdk.getInstance().get(new SecurityDeviceSdk.Listener() {
                @Override
                public void onSuccess(String token) {
                    SDKLOG.log(TAG, "阿里云TOKEN:" + token);
                    CommonData.getInstance().setAliDeviceToken(token);
                    SDKLOG.log(TAG, "mac:" + MacUtils.getMacAddress(TestActivity.this));
                    // A new thread keeps the blocking API call off whichever thread delivered the
                    // token.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Resource<String> registered = API.getInstance().registered();
                            // A non-null exception means the call failed and its message is
                            // toasted; the empty-string prefix turns a null message into the text
                            // null instead of throwing.
                            if (registered.getException() != null) {
                                Toaster.show("" + registered.getException().getMessage());
                            } else {
                                String data = registered.getData();
                                SDKLOG.log(TAG, "data:" + data);
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    // Only code 0 counts as success and any other code is dropped
                                    // silently; a missing code key makes getInt throw a
                                    // JSONException, which is caught below.
                                    if (jsonObject.getInt("code") == 0) {
                                        String jsonData = jsonObject.getString("data");
                                        SDKLOG.log(TAG, "data1:" + jsonData);
                                        // decodeData turns the data string into the JSON text
                                        // parsed on the next line, which must hold UserState,
                                        // UserId and RegisterTime, or getInt and getString throw.
                                        String decodedData = AcsAppAES.decodeData(jsonData);
                                        SDKLOG.log(TAG, "s:" + decodedData);
                                        JSONObject decodedJson = new JSONObject(decodedData);
                                        int userState = decodedJson.getInt("UserState");
                                        String userId = decodedJson.getString("UserId");
                                        String registerTime = decodedJson.getString("RegisterTime");

                                        // User id and register time go into the shared CommonData
                                        // instance, where other code can read them.
                                        CommonData.getInstance().setUserId(userId);
                                        CommonData.getInstance().setRegisterTime(registerTime);

                                        Toaster.show(decodedData);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                }

                @Override
                public void onFailure() {
                    Toaster.show("阿里云TOKEN获取失败");
                    SDKLOG.log(TAG, "阿里云TOKEN获取失败");
                }
            });
        } else if (vId == R.id._ButtonReward) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Sends an ad_play_complete event for a reward with fixed test arguments, then
                    // decodes the reply the same way as registration.
                    Resource<String> stringResource = API.getInstance().apiAdeventPost(
                            "ad_play_complete","","reward","100","","",1);
                    if (stringResource.getException() == null) {
                        String data = stringResource.getData();
                        SDKLOG.log(TAG, "data:" + data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject.getInt("code") == 0) {
                                String jsonData = jsonObject.getString("data");
                                SDKLOG.log(TAG, "data1:" + jsonData);
                                String decodedData = AcsAppAES.decodeData(jsonData);
                                SDKLOG.log(TAG, "s:" + decodedData);
                                new JSONObject(decodedData);

                                Toaster.show(decodedData);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        } else if (vId == R.id._ButtonInit) {
            Toaster.show("初始化");
            MyApplication.getInstance().init3Sdk();
        } else if (vId == R.id._ButtonWeChatLogin) {
            // A successful WeChat login delivers an authorization code, which is passed to
            // wechatLogin on a worker thread.
            WXEntryActivity.login(TestActivity.this, new LoginListener() {
                @Override
                public void onSuccess(String code) {

                    SDKLOG.log(TAG, "onSuccess code:" + code);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Resource<String> stringResource = API.getInstance().wechatLogin(code);
                            if (stringResource.getException() == null) {
                                String data = stringResource.getData();
                                SDKLOG.log(TAG, "data:" + data);
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    if (jsonObject.getInt("code") == 0) {
                                        String jsonData = jsonObject.getString("data");
                                        SDKLOG.log(TAG, "data1:" + jsonData);
                                        String decodedData = AcsAppAES.decodeData(jsonData);
                                        SDKLOG.log(TAG, "s:" + decodedData);
                                        Toaster.show(decodedData);
                                        JSONObject decodedJson = new JSONObject(decodedData);
                                        // The decoded reply must carry the keys Access_token and
                                        // Openid with this exact case; getString throws if either
                                        // is missing.
                                        String access_token = decodedJson.getString("Access_token");
                                        String openid = decodedJson.getString("Openid");



                                        // The token and openid go into a query map and into the
                                        // user-info request URL written to the log.
                                        Map<String, String> params = new HashMap<>();
                                        params.put("access_token", access_token);
                                        params.put("openid", openid);
                                        SDKLOG.log(TAG, "url : " + String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", access_token, openid));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                }

                @Override
                public void onFailure(MyAppException e) {

                }
            });
        } else if (vId == R.id._ButtonLoadRewardVideo) {
            // On load success the listener shows the ad held in the rewardVideoAd field, which the
            // loadReward call below assigns.
            RewardVideoAdListenerAdapter rewardListener = new RewardVideoAdListenerAdapter() {
                @Override
                public void onLoadSucc() {
                    rewardVideoAd.show(TestActivity.this);
                }

                @Override
                public void onLoadFail() {
                }
            };

            // The ad unit id comes from AdUnitIdUtils for the rewarded-video type, with an empty
            // string as the second argument.
            rewardVideoAd = GroMoreSdk.getInstance().loadReward(TestActivity.this,
                    AdUnitIdUtils.getInstance().getAdUnitId(AdType.REWARDED_VIDEO,""), rewardListener);
            // If loadReward returns an ad that is already ready, the listener is set again and the
            // ad is shown at once; otherwise showing waits for onLoadSucc.
            if (rewardVideoAd != null) {
                if (rewardVideoAd.isReady()) {
                    rewardVideoAd.setListener(rewardListener);
                    rewardVideoAd.show(TestActivity.this);
                }
            }

        } else if (vId == R.id._ButtonSM_INIT
                || vId == R.id._ButtonSM_GET) {



        } else if (vId == R.id._ButtonLoadInterstitialFull) {
            // Same flow as the reward video: the listener shows the ad held in the field, or the
            // ad is shown at once if it is already ready after loading.
            InterstitialFullAdListenerAdapter interstitialListener = new InterstitialFullAdListenerAdapter() {
                @Override
                public void onLoadSucc() {
                    interstitialFullAd.show(TestActivity.this);
                }

                @Override
                public void onLoadFail() {
                }
            };

            interstitialFullAd = GroMoreSdk.getInstance().loadInterstitialFull(TestActivity.this,
                    AdUnitIdUtils.getInstance().getAdUnitId(AdType.INTERSTITIALFULL,""), interstitialListener);
            if (interstitialFullAd != null) {
                if (interstitialFullAd.isReady()) {
                    interstitialFullAd.setListener(interstitialListener);
                    interstitialFullAd.show(TestActivity.this);
                }
            }
        }else if (vId == R.id._ButtonAddNative) {
            int screenWidth = UIUtils.getScreenWidth(TestActivity.this);
            int width = screenWidth-200;
            // Width leaves 200 pixels of screen unused, and the height aims for 16:9; for example
            // a 1280-pixel screen gives width 1080 and height 1080 / 16 * 9 = 67 * 9 = 603, a
            // little under the exact 607 because the division truncates first.
            int height = width / 16 * 9;
            // The ad is placed with a y of 600 pixels; the horizontal position comes from
            // centering inside showNative.
            showNative(0, 600, width, height);
        }else if (vId == R.id._ButtonBan){
            // Shows the banned dialog with a fixed message; confirming it closes this screen.
            BannedDialog.show(TestActivity.this, "运行环境异常", new BannedDialog.Listener() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
        }
        else if (vId == R.id._ButtonSigninGet){


            new Thread(new Runnable() {
                @Override
                public void run() {

                    // The signin-log request runs on a new thread because API calls block, and its
                    // result is not read here.
                    API.getInstance().getSgSignLog();
                }
            }).start();

        }
        else if (vId == R.id._ButtonSigninPost){

            new Thread(new Runnable() {
                @Override
                public void run() {

                    // Fetches the signin reward on a worker thread; the data is read only when no
                    // exception occurred.
                    Resource<String> signinReward = API.getInstance().getSigninReward();
                    if (signinReward.getException() == null){
                        String data = signinReward.getData();
                    }

                }
            }).start();

        }
        else if (vId == R.id._ButtonTransferConfig){


            new Thread(new Runnable() {
                @Override
                public void run() {

                    // Like the buttons below, this one fires a single API call on a new thread and
                    // leaves all handling of the result to the API method.
                    API.getInstance().RewardExplainShuiguo();

                }
            }).start();

        }
        else if (vId == R.id._Buttonreport){


            new Thread(new Runnable() {
                @Override
                public void run() {

                    API.getInstance().report();

                }
            }).start();

        }
        else if (vId == R.id._Buttonreward){


            new Thread(new Runnable() {
                @Override
                public void run() {

                    API.getInstance().reward();

                }
            }).start();

        }else if (vId == R.id._ButtonSyncIncome){


            new Thread(new Runnable() {
                @Override
                public void run() {

                    API.getInstance().SyncIncome();

                }
            }).start();

        }
        else if (vId == R.id._ButtonTask){


            new Thread(new Runnable() {
                @Override
                public void run() {


                    // Submits the task identifier task_hc_100_sg, then on code 0 toasts the
                    // decoded JSON, using the same decode steps as the reward handler.
                    Resource<String> stringResource = API.getInstance().task("task_hc_100_sg");
                    if (stringResource.getException() == null) {
                        String data = stringResource.getData();
                        SDKLOG.log(TAG, "data:" + data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject.getInt("code") == 0) {
                                String jsonData = jsonObject.getString("data");
                                SDKLOG.log(TAG, "data1:" + jsonData);
                                String decodedData = AcsAppAES.decodeData(jsonData);
                                SDKLOG.log(TAG, "s:" + decodedData);
                                new JSONObject(decodedData);

                                Toaster.show(decodedData);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
        else if (vId == R.id._ButtonAdTestTool){
            // Opens the mediation test tool and passes it an image-loading callback from this
            // screen.
            TTMediationTestTool.launchTestTools(this, new TTMediationTestTool.ImageCallBack() {
                @Override
                public void loadImage(ImageView imageView, String imageUrl) {
                }

            });
        }
    }

    /**
     * Places a new NativeAdView of the given size over the content, centered horizontally, with
     * its top near vertical position y.
     */
    public void showNative(int x,int y,int width,int height)
    {
        SDKLOG.log(TAG, "x : " +x + " y : " + y + " width : " + width + " height : " + height);

        // Layout work is posted to the UI thread, so showNative can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                int screenWidth = UIUtils.getScreenWidth(TestActivity.this);
                int screenHeight = UIUtils.getScreenHeight(TestActivity.this);
                // Equal left and right margins also center the view; for example a 1280 screen and
                // a width of 1080 give 100 on each side.
                int marginLeft = (screenWidth - width) / 2;
                // The top margin moves the view up from y by 25 dp, converted to pixels by dip2px.
                params.setMargins(marginLeft, y - UIUtils.dip2px(TestActivity.this, 25.0F), marginLeft, 0);
                // The previous container is emptied and taken out of the content view, so only the
                // new one stays.
                if (nativeAdView != null) {
                    nativeAdView.removeAllViews();
                    ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
                }

                nativeAdView = new NativeAdView(TestActivity.this);
                addContentView(nativeAdView, params);
            }
        });

    }

    private Button _ButtonAddNative;

}
