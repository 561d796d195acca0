/*
 * Collects feedback text and a contact, then checks the network and both fields. On success it
 * shows a loading dialog that cannot be cancelled, waits 2.5 seconds on a worker thread, and back
 * on the UI thread dismisses the dialog, toasts success and finishes. onCreate must run first,
 * because it builds the dialog and the views that onClick uses.
 */
package com.my.app.ui.activity.feedback;

import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.toast.Toaster;
import com.ms.view.dialog.loading.LoadingDialog;
import com.my.app.ui.base.BaseActivity;
import com.my.common.utils.NetworkUtils;
import com.my.sdk.R;
import com.wxfggzs.sdk.statusbar.utils.StatusBarUtils;

import java.lang.reflect.Field;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout linearLayoutBack;
    private ImageView imageViewBack;
    private TextView textViewSubmit;

    private EditText editTextContent,editTextContact;

    private ImageView imageViewSelect;

    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The cutout mode and the immersive flag are looked up by name, so a missing field throws
        // into a catch. The cutout setting has its own try, so a system without it (before
        // Android 9) still gets the fullscreen flags. The layout is still set afterwards.
        try {
            Class cls = lp.getClass();
            try {
                Field f = cls.getField("layoutInDisplayCutoutMode"); //刘海屏
                f.setInt(lp, cls.getDeclaredField("LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES").getInt(null));
            } catch (Exception x) {
                x.printStackTrace();
            }
            //全屏并隐藏虚拟按键
            int uiOption = View.class.getDeclaredField("SYSTEM_UI_FLAG_IMMERSIVE_STICKY").getInt(null);
            // The reflected immersive-sticky value is merged with the hide-navigation and
            // fullscreen flags into one visibility mask.
            uiOption |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(uiOption);
        } catch (Exception x) {
            x.printStackTrace();
        }

        StatusBarUtils.setColor(this, Color.parseColor("#ffffff"), 0);

        setContentView(R.layout.activity_feedback);

        // Back presses and outside touches cannot close the dialog, so it stays until the delayed
        // callback dismisses it.
        dialog = new LoadingDialog(this,"加载中...");
        dialog.setmCancelable(false);
        dialog.setmCanceledOnTouchOutside(false);
        dialog.setImageColor(Color.parseColor("#ffffff"));
        dialog.setTextColor(Color.parseColor("#ffffff"));

        linearLayoutBack = findViewById(R.id.linearLayoutBack);
        imageViewBack = findViewById(R.id.imageViewBack);

        textViewSubmit = findViewById(R.id.textViewSubmit);

        editTextContent = findViewById(R.id.editTextContent);
        editTextContact = findViewById(R.id.editTextContact);
        // The back row and its icon both route to onClick, which finishes the activity. The submit
        // view starts validation there.
        linearLayoutBack.setOnClickListener(this);
        imageViewBack.setOnClickListener(this);
        textViewSubmit.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        // Checks run in order: network, then content, then contact. The first failure shows a
        // toast and returns, so one tap gives at most one message. trim makes whitespace-only
        // input count as empty.
        if(view.getId() == R.id.textViewSubmit){
            if(!NetworkUtils.getInstance().isAvailable()){
                Toaster.show("网络未连接");
                return;
            }
            if(editTextContent.getText().toString().trim().isEmpty()){
                Toaster.show("请输入内容");
                return;
            }
            if(editTextContact.getText().toString().trim().isEmpty()){
                Toaster.show("请输入联系方式");
                return;
            }
            dialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {

                    //当前线程睡眠2.5秒
                    // SystemClock.sleep ignores interrupts, so the wait always lasts the full 2500
                    // ms.
                    SystemClock.sleep(2500);
                    //响应主线程
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 取消显示
                            dialog.dismiss();
                            Toaster.show("反馈成功");
                            finish();
                        }
                    });



                }
            }).start();


        }else if(view.getId() == R.id.linearLayoutBack || view.getId() == R.id.imageViewBack){
            finish();
        }
    }
}
