/*
 * Initialises the SecurityDevice SDK with the app key from CommonData. Once the SDK reports code
 * 10000, it fetches a device token in the background and stores it in CommonData. get can also be
 * called directly to fetch a token through a Listener.
 */
package com.my.app.sdk;

import android.content.Context;

import com.my.common.data.CommonData;
import com.my.common.utils.SDKLOG;

import net.security.device.api.SecurityDevice;
import net.security.device.api.SecurityInitListener;
import net.security.device.api.SecurityToken;

public class SecurityDeviceSdk {

    private static final String TAG = "SecurityDeviceSdk";
    private static volatile SecurityDeviceSdk instance;
    public static synchronized SecurityDeviceSdk getInstance() {
        if (null == instance) {
            instance = new SecurityDeviceSdk();
        }
        return instance;
    }

    /**
     * Callbacks run on the worker thread started by get, not on the caller's thread.
     */
    public interface Listener {
        void onSuccess(String token);

        void onFailure();
    }

    public void init(Context context) {
        SecurityDevice.getInstance().init(context,
                CommonData.getInstance().getAliyunAppKey(), new SecurityInitListener() {
                    @Override
                    public void onInitFinish(int code) {
                        SDKLOG.log(TAG, "onInitFinish code :" + code);
                        // Any other code is only logged, so no token is fetched or stored.
                        if(code == 10000) {
                            SDKLOG.log(TAG, "初始化成功");
                            getInstance().get(new Listener() {
                                @Override
                                public void onSuccess(String token) {
                                    CommonData.getInstance().setAliDeviceToken(token);
                                }

                                // A failed fetch leaves the stored token unchanged.
                                @Override
                                public void onFailure() {

                                }
                            });
                        }
                    }
                });
    }

    /**
     * Each call starts a new thread that asks for the token and reports exactly one result.
     * listener may be null, in which case the result is dropped.
     */
    public void get(Listener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                SecurityToken securityToken = SecurityDevice.getInstance().getDeviceToken();
                // A null token object and any code other than 10000 both end in onFailure; only
                // code 10000 passes the token on.
                if(securityToken != null) {
                    if( 10000 == securityToken.code) {
                        String token = securityToken.token;
                        if(null != listener) {
                            listener.onSuccess(token);
                        }
                    } else {
                        if(null != listener) {
                            listener.onFailure();
                        }
                    }
                } else {
                    if(null != listener) {
                        listener.onFailure();
                    }
                }
            }
        });
        thread.start();
    }
}
