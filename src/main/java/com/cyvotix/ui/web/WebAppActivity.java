package com.cyvotix.ui.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.ui.MainActivity;

/**
 * 网页页面：在WebView中打开传入的"url"，或显示传入的"content"(HTML)。标题取"title"。
 * 从启动页广告打开时("guide"为"guide")，关闭网页后进入首页。
 */
public class WebAppActivity extends BaseActivity {

    private WebView webView;
    private TextView title;
    private LinearLayout back;
    private String url;
    private String content;
    private String guide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_app);
        url = getIntent().getStringExtra("url");
        content = getIntent().getStringExtra("content");
        guide = getIntent().getStringExtra("guide");
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        back = (LinearLayout) findViewById(R.id.back);
        webView = (WebView) findViewById(R.id.web_view);

        title.setText(getIntent().getStringExtra("title"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 页面内的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient());
        if (content != null) {
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        } else if (url != null) {
            webView.loadUrl(url.trim());
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            close();
        }
    }

    private void close() {
        // 启动页已结束倒计时，由这里进入首页
        if ("guide".equals(guide)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }
}
