package com.cyvotix.ui.web;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotix.R;
import com.cyvotix.client.SysClient;
import com.cyvotix.ui.BaseActivity;

import java.util.Map;

/**
 * 帮助详情页：标题取"title"，按"helpId"取帮助内容(HTML)显示。
 */
public class WebHelpActivity extends BaseActivity {

    private WebView webView;
    private TextView title;
    private LinearLayout back;
    private String helpId;
    private Map<String, Object> resInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_help);
        helpId = getIntent().getStringExtra("helpId");
        initView();
        new AsyGetHelpInfo().execute("");
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        back = (LinearLayout) findViewById(R.id.back);
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        title.setText(getIntent().getStringExtra("title"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取帮助内容
     */
    private class AsyGetHelpInfo extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                SysClient sysClient = new SysClient();
                resInfo = sysClient.getHelpInfotById(helpId);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result && resInfo != null && "0000".equals(resInfo.get("resCode"))) {
                Map<String, Object> helpInfo = (Map<String, Object>) resInfo.get("helpInfo");
                webView.loadDataWithBaseURL(null, "" + helpInfo.get("content"), "text/html", "utf-8", null);
            } else {
                Toast.makeText(context, "获取帮助信息失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
