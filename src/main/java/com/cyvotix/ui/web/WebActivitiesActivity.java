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
import com.cyvotix.client.ActivityClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;

import java.util.Map;

/**
 * 内容型活动页：按"activityId"取活动详情，显示活动名称和活动内容(HTML)。
 */
public class WebActivitiesActivity extends BaseActivity {

    private WebView webView;
    private TextView title;
    private LinearLayout back;
    private String activityId;
    private Map<String, Object> activityInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_activities);
        activityId = getIntent().getStringExtra("activityId");
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }
        initView();
        new AsyGetActivityInfo().execute("");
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

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * 获取活动详情
     */
    private class AsyGetActivityInfo extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                ActivityClient activityClient = new ActivityClient();
                activityInfo = activityClient.getActivityInfo(Cache.USER_ID, activityId);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result && activityInfo != null && "0000".equals(activityInfo.get("resCode"))) {
                Map<String, Object> info = (Map<String, Object>) activityInfo.get("activityInfo");
                title.setText("" + info.get("activityName"));
                webView.loadDataWithBaseURL(null, "" + info.get("content"), "text/html", "utf-8", null);
            } else {
                Toast.makeText(context, "获取活动详细信息失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
