/*
 * Stands in for an ad with a dialog whose buttons fire the IAdListener callbacks by hand: load
 * failure, show and close. Each callback gets a JSON string built from a map through the shared
 * Gson instance. The ad type argument is only displayed. Close and load failure dismiss the
 * dialog, while show leaves it open, so OnShow can fire several times before a close.
 */
package com.my.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.common.utils.GsonUtils;
import com.my.sdk.R;
import com.my.sdk.adapter.unity.inter.IAdListener;

import java.util.HashMap;
import java.util.Map;

public class MockAdDialog {

    public static void show(Context context, final IAdListener listener, String adType) {
        View inflate = View.inflate(context, R.layout.dialog_mockad, null);

        final Dialog dialog = new Dialog(context, R.style.AppDiaLogTheme);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(inflate);
        // Applied after setCanceledOnTouchOutside, so only the buttons and the close icon dismiss
        // the dialog.
        dialog.setCancelable(false);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        //width
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        //height
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(layoutParams);

        dialog.show();

        ImageView _ImageViewClose = inflate.findViewById(R.id._ImageViewClose);
        Button _ButtonLoadFailure = inflate.findViewById(R.id._ButtonLoadFailure);
        Button _ButtonShow = inflate.findViewById(R.id._ButtonShow);
        Button _ButtonClose = inflate.findViewById(R.id._ButtonClose);

        ((TextView) inflate.findViewById(R.id._TextViewAdType)).setText("广告类型：" + adType);

        // The close icon only dismisses and never notifies the listener, unlike the close button.
        _ImageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        _ButtonLoadFailure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (listener != null) {
                    Map<String, String> map = new HashMap<>();
                    // The map is empty, so the payload is an empty JSON object, {}.
                    listener.OnLoadFailure(GsonUtils.getInstance().getGson().toJson(map));
                }
            }
        });
        _ButtonShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not dismiss, so every click sends another OnShow.
                if (listener != null) {
                    Map<String, String> map = new HashMap<>();
                    listener.OnShow(GsonUtils.getInstance().getGson().toJson(map));
                }
            }
        });
        _ButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (listener != null) {
                    Map<String, String> map = new HashMap<>();
                    // Serializes to {"CurrentIncome":"0.11"}, with the value as a JSON string
                    // rather than a number.
                    map.put("CurrentIncome", "0.11");
                    listener.OnClose(GsonUtils.getInstance().getGson().toJson(map));
                }
            }
        });

    }

}
