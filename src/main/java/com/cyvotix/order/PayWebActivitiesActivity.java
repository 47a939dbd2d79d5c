package com.cyvotix.order;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.cyvotix.R;
import com.cyvotix.client.OrderClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;

import java.util.Map;

/**
 * 订购支付页：在WebView中打开支付页面("url")。离开支付页时按订单号("orderReqtranSeq")查询支付结果，
 * 结果("state"为"0"才算支付成功)交给订购结果页显示。
 */
public class PayWebActivitiesActivity extends BaseActivity {

    private WebView webView;
    private LinearLayout back;
    private String url;
    private String orderReqtranSeq;
    private Map<String, Object> resInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_web_activities);
        url = getIntent().getStringExtra("url");
        orderReqtranSeq = getIntent().getStringExtra("orderReqtranSeq");
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }
        webView = (WebView) findViewById(R.id.web_view);
        back = (LinearLayout) findViewById(R.id.back);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AsyGetPayResult().execute("");
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            new AsyGetPayResult().execute("");
        }
    }

    /**
     * 查询支付结果
     */
    private class AsyGetPayResult extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                OrderClient orderClient = new OrderClient();
                resInfo = orderClient.getPayResult(Cache.USER_ID, Cache.USER_ACCOUNT, Cache.USER_MDN, orderReqtranSeq);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Intent intent = new Intent();
            // 查询失败或未支付都按失败显示
            if (result && resInfo != null && "0000".equals(resInfo.get("resCode")) && "0".equals("" + resInfo.get("state"))) {
                intent.putExtra("state", "0");
            } else {
                intent.putExtra("state", "1");
            }
            intent.setClass(PayWebActivitiesActivity.this, OrderResultActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
