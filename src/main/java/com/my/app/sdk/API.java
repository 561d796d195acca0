/*
 * The game's backend calls. Each call posts JSON with one OkHttp client (TrackIntercept reports
 * failed calls), blocks on the caller's thread and returns a Resource: data is the reply body, or
 * the exception when there was no answer or the answer had an HTTP error status. The six gateway
 * operations go through ApiClient, made here with a Proxy that posts an ApiRequestPostReq to
 * <base>/<operation type>; the other calls post {user_id, ts} to <base>/<short path>.
 * track(...) sends the adevent call from a background thread, because its callers are on the
 * main thread.
 */
package com.my.app.sdk;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.my.app.sdk.gateway.ApiClient;
import com.my.app.sdk.gateway.request.ApiRequestPostReq;
import com.my.app.utils.AppConfigUtils;
import com.my.common.data.CommonData;
import com.my.common.exception.MyAppException;
import com.my.common.resource.Resource;
import com.my.common.utils.GsonUtils;
import com.my.common.utils.SDKLOG;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class API {

    private static final String TAG = "API";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private static volatile API instance;
    public static API getInstance() {
        if (null == instance) {
            synchronized (API.class) {
                if (null == instance) {
                    instance = new API();
                }
            }
        }
        return instance;
    }

    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new TrackIntercept())
            .build();

    /**
     * Posts the request object to <base>/<@OperationType value> and returns the reply body. An
     * IOException reaches the caller wrapped in UndeclaredThrowableException (ApiClient declares
     * none); call() unwraps it.
     */
    private final ApiClient apiClient = (ApiClient) Proxy.newProxyInstance(
            ApiClient.class.getClassLoader(), new Class<?>[]{ApiClient.class},
            new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    String operation = method.getAnnotation(OperationType.class).value();
                    return post(operation, GsonUtils.getInstance().getGson().toJson(args[0]));
                }
            });

    private interface Operation {
        String call(ApiRequestPostReq request);
    }

    public Resource<String> registered() {
        Map<String, Object> params = new HashMap<>();
        params.put("device_token", CommonData.getInstance().getAliDeviceToken());
        params.put("oaid", CommonData.getInstance().getUmengOaid());
        params.put("android_id", CommonData.getInstance().getAndroidId());
        params.put("channel", AppConfigUtils.getChannelId());
        params.put("ab", CommonData.getInstance().getAb());
        params.put("mobinfo", CommonData.getInstance().getMobinfo());
        return gateway(apiClient::apiRegisterPost, params);
    }

    /**
     * The reply's whole body is AcsAppAES text, with no {code, data} envelope.
     */
    public Resource<String> getConf() {
        return call("getConf");
    }

    public Resource<String> apiAdeventPost(String event, String errorMsg, String adKind, String ecpm,
                                           String platform, String ritId, int biddingType) {
        return gateway(apiClient::apiAdeventPost,
                adEvent(event, errorMsg, adKind, ecpm, platform, ritId, biddingType));
    }

    public Resource<String> wechatLogin(String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        return gateway(apiClient::apiWxloginPost, params);
    }

    public Resource<String> getSgSignLog() {
        return call("getSgSignLog");
    }

    public Resource<String> getSigninReward() {
        return call("getSigninReward");
    }

    public Resource<String> RewardExplainShuiguo() {
        return call("RewardExplainShuiguo");
    }

    public Resource<String> report() {
        return call("report");
    }

    public Resource<String> reward() {
        return call("reward");
    }

    public Resource<String> SyncIncome() {
        return call("SyncIncome");
    }

    public Resource<String> task(String taskEvent) {
        Map<String, Object> params = new HashMap<>();
        params.put("event", taskEvent);
        params.put("user_id", CommonData.getInstance().getUserId());
        return gateway(apiClient::apiTaskeventPost, params);
    }

    /**
     * The map comes from Unity's JSON and may be null (sent as JSON null).
     */
    public Resource<String> transfer(Map<String, Object> params) {
        return gateway(apiClient::apiWithdrawPost, params);
    }

    public Resource<String> updateLevel(int level) {
        Map<String, Object> params = new HashMap<>();
        params.put("level", level);
        params.put("user_id", CommonData.getInstance().getUserId());
        return gateway(apiClient::apiUpgradePost, params);
    }

    public void track(String event, String errorMsg, String adKind, String ecpm, String platform,
                      String ritId, int biddingType) {
        trackAsync(adEvent(event, errorMsg, adKind, ecpm, platform, ritId, biddingType));
    }

    public void track(String event, String errorMsg, String adKind, String ecpm, String platform,
                      String ritId, int biddingType, long customAdId, int rewardType) {
        Map<String, Object> params = adEvent(event, errorMsg, adKind, ecpm, platform, ritId, biddingType);
        params.put("custom_ad_id", customAdId);
        params.put("reward_type", rewardType);
        trackAsync(params);
    }

    private void trackAsync(final Map<String, Object> params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                gateway(apiClient::apiAdeventPost, params);
            }
        }).start();
    }

    /**
     * ecpm, platform and ritId may be null; null values are left out of the JSON.
     */
    private Map<String, Object> adEvent(String event, String errorMsg, String adKind, String ecpm,
                                        String platform, String ritId, int biddingType) {
        Map<String, Object> params = new HashMap<>();
        params.put("event", event);
        params.put("error_msg", errorMsg);
        params.put("ad_kind", adKind);
        params.put("ecpm", ecpm);
        params.put("platform", platform);
        params.put("rit_id", ritId);
        params.put("bidding_type", biddingType);
        params.put("user_id", CommonData.getInstance().getUserId());
        return params;
    }

    private Resource<String> gateway(Operation operation, Object params) {
        ApiRequestPostReq request = new ApiRequestPostReq();
        request._requestBody = GsonUtils.getInstance().getGson().toJson(params);
        request.ts = System.currentTimeMillis();
        try {
            return result(operation.call(request), null);
        } catch (Exception e) {
            return failure(e instanceof UndeclaredThrowableException ? e.getCause() : e);
        }
    }

    private Resource<String> call(String path) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", CommonData.getInstance().getUserId());
        params.put("ts", System.currentTimeMillis());
        try {
            return result(post(path, GsonUtils.getInstance().getGson().toJson(params)), null);
        } catch (Exception e) {
            return failure(e);
        }
    }

    /**
     * Blocks until the reply is read; a status other than 2xx throws like a lost connection.
     */
    private String post(String path, String json) throws IOException {
        String url = AppConfigUtils.getApiBaseUrl() + "/" + path;
        SDKLOG.log(TAG, "post " + url + " : " + json);
        Request request = new Request.Builder().url(url).post(RequestBody.create(json, JSON)).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            return response.body().string();
        }
    }

    private Resource<String> failure(Throwable e) {
        SDKLOG.log(TAG, "failed: " + e);
        return result(null, new MyAppException(e));
    }

    private Resource<String> result(String data, MyAppException exception) {
        return new Resource<>(data, exception);
    }
}
