/*
 * Forwards analytics events and page and lifecycle callbacks to UmengSdk. Events are dropped until
 * the user agreement is accepted, and each accepted event runs on a shared thread pool so callers
 * never wait on it.
 */
package com.my.app.sdk;

import android.content.Context;

import com.my.common.data.CommonData;
import com.my.common.utils.SDKLOG;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class EventTrackSdk {

    private static final String TAG = "EventTrackSdk";
    private static volatile EventTrackSdk instance;
    public static EventTrackSdk getInstance() {
        if (null == instance) {
            synchronized (EventTrackSdk.class) {
                if (null == instance) {
                    instance = new EventTrackSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Holds eight core threads. Because this LinkedBlockingQueue is unbounded, further tasks wait
     * in the queue instead of starting threads beyond eight, so events may run in parallel and
     * finish out of submission order.
     */
    private static ExecutorService executor = new ThreadPoolExecutor(8, 32,
            60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    private boolean enabled = false;

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The map is read later on a pool thread, so the caller must not change it after passing it
     * in.
     */
    public void track(final Map<String, Object> input) {
        if (!CommonData.getInstance().isUserAgreement()) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The JSON form is built only for logging; a conversion failure is caught so
                    // the event is still forwarded.
                    JSONObject jsonObject = new JSONObject(input);
                    SDKLOG.log(TAG, "" + jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                UmengSdk.getInstance().onEvent(input);

                try {
                    // An event whose category is agree_user_agreement also reports the policy
                    // grant as accepted.
                    if ("agree_user_agreement".equals(input.get("category"))) {
                        UmengSdk.getInstance().submitPolicyGrantResult(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        executor.execute(runnable);


    }

    public void onResume(Context context) {
        UmengSdk.getInstance().onResume(context);
    }

    public void onPause(Context context) {
        UmengSdk.getInstance().onPause(context);
    }

    public void onPageStart(String pageName) {
        UmengSdk.getInstance().onPageStart(pageName);
    }

    public void onPageEnd(String pageName) {
        UmengSdk.getInstance().onPageEnd(pageName);
    }
}
