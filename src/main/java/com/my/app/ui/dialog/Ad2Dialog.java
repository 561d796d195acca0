/*
 * Shows a full-width confirmation dialog with a fixed message and two buttons, and reports which
 * button was pressed through Listener. Both buttons dismiss the dialog held in the static field
 * before calling back, and a null listener is allowed.
 */
package com.my.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.my.sdk.R;

public class Ad2Dialog {

    /**
     * Holds the most recent dialog. Each show call overwrites it, and the click handlers read this
     * field, so they dismiss whichever dialog was shown last.
     */
    private static Dialog dialog;

    /**
     * The time argument is never read, because the message text is fixed.
     */
    public static void show(Context context, int time, final Listener listener) {
        View inflate = View.inflate(context, R.layout.dialog_ad_2, null);

        dialog = new Dialog(context, R.style.AppDiaLogTheme);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(inflate);
        // Called after setCanceledOnTouchOutside, so the dialog stays non-cancelable and neither
        // back presses nor outside touches close it.
        dialog.setCancelable(false);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        //width
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        //height
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(layoutParams);

        dialog.show();

        ((TextView) inflate.findViewById(R.id._TextViewMessage)).setText("观看视频满15秒即可获得奖励确认要离开吗？");

        TextView _TextViewCancel = inflate.findViewById(R.id._TextViewCancel);
        TextView _TextViewConfirm = inflate.findViewById(R.id._TextViewConfirm);

        _TextViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onExit();
                }
            }
        });

        // The confirm button reports onCancel and the cancel button reports onExit, so callers
        // must rely on this pairing rather than on the button names.
        _TextViewConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public interface Listener {
        void onExit();

        void onCancel();
    }

}
