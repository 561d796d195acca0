/*
 * Collects a name and an ID number in a full-width dialog and validates both on submit; it
 * dismisses and calls onSubmit only when both pass. Exit dismisses without any checks and calls
 * onExit. The static pattern validates the name and IdentificationCodeUtils validates the number;
 * only the first failing field gets a toast. The entered values are never passed to the listener.
 */
package com.my.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.toast.Toaster;
import com.my.common.utils.IdentificationCodeUtils;
import com.my.sdk.R;

import java.util.regex.Pattern;

public class HealthTipsDialog {

    public static void show(Context context, final Listener listener) {
        View inflate = View.inflate(context, R.layout.dialog_health_tips, null);

        final Dialog dialog = new Dialog(context, R.style.AppDiaLogTheme);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(inflate);
        // Set after setCanceledOnTouchOutside, so back presses and outside touches leave the
        // dialog open until a button is used.
        dialog.setCancelable(false);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        //width
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        //height
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(layoutParams);

        dialog.show();

        final EditText _EditTextName = inflate.findViewById(R.id._EditTextName);
        final EditText _EditTextIDNumber = inflate.findViewById(R.id._EditTextIDNumber);

        TextView _TextViewSubmit = inflate.findViewById(R.id._TextViewSubmit);

        _TextViewSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = _EditTextName.getText().toString();

                // matches() requires the whole input to fit the pattern, so leading or trailing
                // spaces make an otherwise valid name fail.
                if (! PATTERN_ID_CARD_NAME_REGEX.matcher(name).matches()) {
                    Toaster.show("请输入正确的姓名");
                    return;
                }

                String idNumber = _EditTextIDNumber.getText().toString();

                // Reached only when the name passed, so each click shows at most one toast.
                if (! IdentificationCodeUtils.isIdentityCode(idNumber)) {
                    Toaster.show("请输入正确的身份证号码");
                    return;
                }

                // A failed check returns before this line, so the dialog stays open and the user
                // can correct the fields.
                dialog.dismiss();

                if (listener != null) {
                    listener.onSubmit();
                }
            }
        });

        TextView _TextViewExit = inflate.findViewById(R.id._TextViewExit);

        _TextViewExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (listener != null) {
                    listener.onExit();
                }
            }
        });
    }

    /**
     * Each group is two to five characters in the range U+4E00 to U+9FA5, and groups may be joined
     * by a middle dot. A group of 2+3 joined by the dot passes, while a single character or a run
     * of six fails.
     */
    private static final String ID_CARD_NAME_REGEX = "[\\u4E00-\\u9FA5]{2,5}(?:·[\\u4E00-\\u9FA5]{2,5})*";
    /**
     * Compiled once at class initialisation, which runs before any show call even though this
     * appears later in the source.
     */
    private static Pattern PATTERN_ID_CARD_NAME_REGEX = Pattern.compile(ID_CARD_NAME_REGEX);

    public interface Listener {
        void onSubmit();

        void onExit();
    }
}
