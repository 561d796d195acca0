/*
 * Maps a display name to a screen. Three names open H5Activity with a fixed title and a URL read
 * from CommonData. One name opens FeedbackActivity. Any other name does nothing.
 */
package com.my.app.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.my.app.ui.activity.feedback.FeedbackActivity;
import com.my.app.ui.activity.h5.H5Activity;
import com.my.common.data.CommonData;
import com.my.common.utils.SDKLOG;

public class ActivityManager {

    private static final String TAG = "ActivityManager";
    public static void start(Context context, String name){
        // equalsIgnoreCase returns false for a null argument, so a null name falls through every
        // branch without error.
        if("用户协议".equalsIgnoreCase(name)) {
            Intent i= new Intent(context, H5Activity.class);
            i.putExtra(H5Activity.TITLE,"用户协议");
            i.putExtra(H5Activity.URL, CommonData.getInstance().getUserAgreement());
            context.startActivity(i);
        }else if("隐私政策".equalsIgnoreCase(name)){
            Intent i= new Intent(context, H5Activity.class);
            i.putExtra(H5Activity.TITLE,"隐私政策");
            i.putExtra(H5Activity.URL, CommonData.getInstance().getPrivacyPolicy());
            context.startActivity(i);
        }else if("问题反馈".equalsIgnoreCase(name)){
            context.startActivity(new Intent(context, FeedbackActivity.class));
        }else if("提现规则".equalsIgnoreCase(name)){
            // The empty-string prefix makes a null rule URL log as the text null instead of
            // throwing.
            SDKLOG.log(TAG,""+CommonData.getInstance().getTransferRule());
            Intent i= new Intent(context, H5Activity.class);
            i.putExtra(H5Activity.TITLE,"提现规则");
            i.putExtra(H5Activity.URL, CommonData.getInstance().getTransferRule());
            context.startActivity(i);
        }
    }
}
