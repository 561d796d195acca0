/*
 * OkHttp interceptor that times each call, logs the full response body and reports failed API
 * calls as api_info events through EventTrackSdk. A call counts as failed when the HTTP status is
 * not 200, or when it is 200 but the body's JSON code is anything other than 0. The response
 * itself is always returned unchanged.
 */
package com.my.app.sdk;

import com.my.common.utils.SDKLOG;
import com.my.common.utils.StringUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackIntercept implements Interceptor {

    private static final String TAG = "TrackIntercept";

    /**
     * Fallback charset used when the response has no content type or names an unsupported charset.
     */
    private final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * True only for text that starts and ends with matching braces or brackets and also parses;
     * leading whitespace or "{bad}" gives false.
     */
    public boolean isJson(String content) {
        if (StringUtils.isNull(content)) {
            return false;
        }
        if (content.startsWith("{") && content.endsWith("}")) {
            try {
                new JSONObject(content);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (content.startsWith("[") && content.endsWith("]")) {
            try {
                new JSONArray(content);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        // Elapsed time covers the whole chain.proceed call, including the network exchange.
        long elapsed = System.currentTimeMillis() - start;
        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        // Reads the whole body into the source's buffer. Reading a clone below leaves those bytes
        // in place, so the caller can still consume the returned body.
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();
        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            try {
                charset = contentType.charset(UTF8);
            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
            }
        }
        String rBody = buffer.clone().readString(charset);
        SDKLOG.log(TAG, "rBody : " + rBody);

        try {
            HttpUrl httpUrl = response.request().url();
            int responseCode = response.code();
            String responseMessage = response.message();
            // r_code stays -1 when the body is not JSON or has no code field, and r_msg stays null
            // without a msg field.
            int r_code = -1;
            String r_msg = null;
            boolean isJson = isJson(rBody);
            if (isJson) {
                JSONObject jsonObject = new JSONObject(rBody);
                if (jsonObject.has("code")) {
                    // A non-numeric code makes getInt throw; the outer catch then skips reporting
                    // for this call.
                    r_code = jsonObject.getInt("code");
                }

                if (jsonObject.has("msg")) {
                    r_msg = jsonObject.getString("msg");
                }
            }

            Map<String, Object> params = new HashMap<>();
            params.put("category", "api_info");
            params.put("url", httpUrl.toString());
            // Examples: 200 with code 0 is not reported; 200 with no code reports r_code "-1"; 500
            // is reported whatever the body holds.
            if (responseCode == 200) {
                if (r_code != 0) {
                    params.put("response_code",responseCode);
                    params.put("response_message",responseMessage);
                    params.put("r_msg",r_msg);
                    params.put("r_code","" + r_code);
                    params.put("time",elapsed);
                    SDKLOG.log(TAG,new JSONObject(params).toString());
                    EventTrackSdk.getInstance().track(params);
                }
            } else {
                params.put("response_code",responseCode);
                params.put("response_message",responseMessage);
                params.put("r_msg",r_msg);
                params.put("r_code","" + r_code);
                params.put("time",elapsed);
                SDKLOG.log(TAG, new JSONObject(params).toString());
                EventTrackSdk.getInstance().track(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }
}
