/*
 * Tells the user the device may not use the app, with one confirm button. The dialog cannot be
 * cancelled; confirm dismisses it and calls onConfirm (callers then close the screen).
 */
package com.my.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.my.sdk.R;

public class BannedDialog {

    public static void show(Context context, String message, final Listener listener) {
        View inflate = View.inflate(context, R.layout.dialog_banned, null);

        final Dialog dialog = new Dialog(context, R.style.AppDiaLogTheme);
        dialog.setContentView(inflate);
        dialog.setCancelable(false);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        ((TextView) inflate.findViewById(R.id._TextViewContent)).setText(message);

        inflate.findViewById(R.id._ButtonConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        dialog.show();
    }

    public interface Listener {
        void onConfirm();
    }
}
