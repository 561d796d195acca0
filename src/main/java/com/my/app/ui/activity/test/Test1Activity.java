/*
 * Shows a two-button entry screen: one button opens TestActivity to try the API calls, the other
 * shows a toast, starts SplashActivity and finishes this screen.
 */
package com.my.app.ui.activity.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.hjq.toast.Toaster;
import com.my.app.ui.activity.splash.SplashActivity;
import com.my.sdk.R;

public class Test1Activity extends AppCompatActivity implements View.OnClickListener{


    private Button _ButtonTestApi;
    private Button _ButtonEnterApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test1);

        _ButtonTestApi = findViewById(R.id._ButtonTestApi);
        _ButtonEnterApp = findViewById(R.id._ButtonEnterApp);

        // Both buttons share the one onClick dispatcher, which tells them apart by view id.
        _ButtonTestApi.setOnClickListener(this::onClick);
        _ButtonEnterApp.setOnClickListener(this::onClick);

    }

    @Override
    public void onClick(View view) {
        /*获取id*/
        int vId = view.getId();
        if (vId == R.id._ButtonTestApi) {
            Intent intent = new Intent(Test1Activity.this, TestActivity.class);
            startActivity(intent);
        }else if (vId == R.id._ButtonEnterApp) {
            Toaster.show("进入APP");
            Intent intent = new Intent(Test1Activity.this,SplashActivity.class);
            startActivity(intent);
            // finish() takes this screen off the back stack, so pressing back from the splash flow
            // does not come back to this menu.
            finish();
        }
    }
}
