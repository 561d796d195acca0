/*
 * WeChat login through the WeChat OpenSDK. login asks WeChat for an authorisation (scope
 * snsapi_userinfo); WeChat answers by starting this activity (through the <package>.wxapi alias),
 * which hands the reply to the SDK, reports the code or the failure to the stored listener and
 * finishes.
 */
package com.my.sdk.wechat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.my.common.data.CommonData;
import com.my.common.exception.MyAppException;
import com.my.common.utils.SDKLOG;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";

    private static IWXAPI api;
    /**
     * The listener of the last login; cleared once a reply has been reported.
     */
    private static LoginListener listener;

    private static IWXAPI createApi(Context context) {
        String appId = CommonData.getInstance().getWeChatAppId();
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, false);
        wxapi.registerApp(appId);
        return wxapi;
    }

    public static void login(Context context, LoginListener loginListener) {
        listener = loginListener;
        api = createApi(context);
        if (!api.isWXAppInstalled()) {
            SDKLOG.log(TAG, "WeChat not installed");
            listener = null;
            if (loginListener != null) {
                loginListener.onFailure(new MyAppException("未安装微信"));
            }
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login_" + System.currentTimeMillis();
        SDKLOG.log(TAG, "sendReq:" + api.sendReq(req));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (api == null) {
            api = createApi(this);
        }
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        SDKLOG.log(TAG, "onResp errCode:" + resp.errCode);
        LoginListener loginListener = listener;
        listener = null;
        if (loginListener != null) {
            if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
                loginListener.onSuccess(((SendAuth.Resp) resp).code);
            } else {
                loginListener.onFailure(new MyAppException("微信登录失败:" + resp.errCode));
            }
        }
        finish();
    }
}
