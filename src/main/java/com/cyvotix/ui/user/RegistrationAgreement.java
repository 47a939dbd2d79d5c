package com.cyvotix.ui.user;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.cyvotix.R;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;

/**
 * 用户注册协议：在WebView中打开系统下发的协议地址(Cache.AGREEMENTURL)。
 */
public class RegistrationAgreement extends BaseActivity {

    private WebView webView;
    private LinearLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_agreement);
        if (Cache.AGREEMENTURL == null) {
            loadCache();
        }
        webView = (WebView) findViewById(R.id.web_view);
        back = (LinearLayout) findViewById(R.id.back);
        webView.setWebViewClient(new WebViewClient());
        if (Cache.AGREEMENTURL != null) {
            webView.loadUrl(Cache.AGREEMENTURL);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
