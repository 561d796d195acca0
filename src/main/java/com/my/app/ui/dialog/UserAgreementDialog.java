/*
 * Shows a consent dialog whose body text carries two tappable spans that open agreement pages
 * through ActivityManager. Agree and disagree buttons dismiss the dialog and report the choice.
 * The spans are placed by fixed character offsets into the text, and LinkMovementMethod routes
 * taps to them. Both buttons use the same shape: dismiss if showing, then call back.
 */
package com.my.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.my.app.ui.activity.ActivityManager;
import com.my.sdk.R;

public class UserAgreementDialog {

    public static void show(final Context context, final Listener listener) {
        View inflate = View.inflate(context, R.layout.dialog_user_agreement, null);

        final Dialog dialog = new Dialog(context, R.style.AppDiaLogTheme);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(inflate);
        // Set after setCanceledOnTouchOutside, so only the two buttons close the dialog.
        dialog.setCancelable(false);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        //width
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        //height
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(layoutParams);

        dialog.show();

        TextView _TextViewProtoc = inflate.findViewById(R.id._TextViewProtoc);
        TextView _TextViewAgree = inflate.findViewById(R.id._TextViewAgree);
        TextView _TextViewDisagree = inflate.findViewById(R.id._TextViewDisagree);

        // The span offsets below index into this exact string. Any edit before or inside the
        // linked titles shifts them, and an offset beyond the string's length makes setSpan throw.
        final String content = "1.我们会遵守隐私政策收集、使用信息，但不会仅因同意本隐私政策而采用强制捆绑的方式收集信息\n" +
                "2.为了识别您的设备账号、方便注册认证，我们会申请获取你的手机号码、IMEI权限；" +
                "为了您浏览咨询及缓存文件，我们会申请存储权限；" +
                "为了向您展示本地视频内容，我们可能会申请位置权限；" +
                "为了方便您编辑个人信息，我们可能会申请相机权限；" +
                "只有经过明示授权才会在实现功能或服务时使用；\n" +
                "3.您可查看完整版《隐私政策》与《用户协议》";

        SpannableString spannableString = new SpannableString(content);

        // Covers offsets 198 up to but not including 204, six characters. The flag only controls
        // whether text inserted at either edge joins the span, which never happens with this fixed
        // string.
        spannableString.setSpan(
                new ClickableSpan() {

                    @Override
                    public void onClick(View view) {

                        ActivityManager.start(context, "用户协议");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // The super call applies the default link colour and underline. The next
                        // two lines override them with the app colour and no underline.
                        super.updateDrawState(ds);
                        ds.setColor(context.getResources().getColor(R.color.main_2));
                        ds.setUnderlineText(false);//去掉下划线
                    }
                },
                198, 204,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Covers offsets 191 to 196, ending one character before the first span, and opens the
        // other page title.
        spannableString.setSpan(
                new ClickableSpan() {

                    @Override
                    public void onClick(View view) {
                        ActivityManager.start(context, "隐私政策");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(context.getResources().getColor(R.color.main_2));
                        ds.setUnderlineText(false);//去掉下划线
                    }
                },
                191, 197,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        _TextViewProtoc.setText(spannableString);

        // Without a LinkMovementMethod, the TextView does not dispatch taps to its ClickableSpans.
        _TextViewProtoc.setMovementMethod(LinkMovementMethod.getInstance());

        _TextViewAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the dismiss is guarded by the showing state; the listener call that follows
                // is not.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onAgree();
                }
            }
        });

        _TextViewDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the agree handler, differing only in the callback it fires.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onDisagree();
                }
            }
        });
    }

    public interface Listener {
        void onAgree();

        void onDisagree();
    }
}
