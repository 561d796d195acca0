/*
 * Shows a web page under a title bar. The title and URL come from the launching Intent's extras
 * under the TITLE and URL keys. JavaScript is enabled, and plain WebViewClient and WebChromeClient
 * instances are installed. The back row or icon finishes the activity.
 */
package com.my.app.ui.activity.h5;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.app.ui.base.BaseActivity;
import com.my.sdk.R;
import com.wxfggzs.sdk.statusbar.utils.StatusBarUtils;

import java.lang.reflect.Field;

public class H5Activity extends BaseActivity implements View.OnClickListener{

    private LinearLayout _LinearLayoutBack;
    private ImageView _ImageViewBack;
    private TextView _TextViewTitle;
    private WebView _WebView;

    /**
     * Extra keys that onCreate reads; ActivityManager stores its title and URL under these names.
     */
    public static final String URL="_url";
    public static final String TITLE="_title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The cutout setting has its own try, so a system without those fields (before Android 9)
        // still gets the fullscreen flags. Setup then continues normally.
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

        setContentView(R.layout.activity_h5);

        _LinearLayoutBack = findViewById(R.id._LinearLayoutBack);
        _ImageViewBack = findViewById(R.id._ImageViewBack);
        _TextViewTitle = findViewById(R.id._TextViewTitle);
        _WebView = findViewById(R.id._WebView);
        // Both back views are routed through a method reference to onClick, which tells them apart
        // by id.
        _LinearLayoutBack.setOnClickListener(this::onClick);
        _ImageViewBack.setOnClickListener(this::onClick);
        // Either extra is null if the launching Intent did not set it.
        String title = getIntent().getStringExtra(TITLE);
        String url = getIntent().getStringExtra(URL);
        _WebView.getSettings().setJavaScriptEnabled(true);
        // Concatenating with an empty string shows the text null rather than throwing when TITLE
        // is absent.
        _TextViewTitle.setText(""+title);
        // Installing a WebViewClient keeps link navigation inside this WebView instead of handing
        // it to another app.
        _WebView.setWebViewClient(new WebViewClient());
        _WebView.setWebChromeClient(new WebChromeClient());
        _WebView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id._LinearLayoutBack || id ==  R.id._ImageViewBack){
            finish();
        }
    }
}
