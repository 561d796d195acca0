/*
 * Shows an error message with retry and exit buttons. The dialog cannot be cancelled; either
 * button dismisses it and then calls onRetry or onExit. Call it on the UI thread.
 */
package com.my.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.my.sdk.R;

/**
 * Builds and shows a new dialog on every call and keeps no reference to it, so nothing is shared
 * between calls.
 */
public class ExceptionDialog {

    /**
     * The listener may be null; both buttons then only dismiss the dialog.
     */
    public static void show(Context context, String message, final Listener listener) {
        View inflate = View.inflate(context, R.layout.dialog_exception, null);

        final Dialog dialog = new Dialog(context, R.style.AppDiaLogTheme);
        dialog.setContentView(inflate);
        // With cancel switched off, the back key and taps outside do nothing, so the two buttons
        // are the only ways to close the dialog.
        dialog.setCancelable(false);

        // The width is set to fill the screen and the height follows the content. setAttributes
        // writes the changed values back so they take effect on the window.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        ((TextView) inflate.findViewById(R.id._TextViewContent)).setText(message);

        inflate.findViewById(R.id._TextViewRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling back, so the dialog is already gone when onRetry runs.
                dialog.dismiss();
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });

        inflate.findViewById(R.id._TextViewExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as retry: dismiss first, then onExit.
                dialog.dismiss();
                if (listener != null) {
                    listener.onExit();
                }
            }
        });

        // Shown only after the message and both click handlers are in place.
        dialog.show();
    }

    public interface Listener {
        void onExit();

        void onRetry();
    }
}
