/*
 * Shows a binding prompt page in a web view with confirm and cancel buttons, and each button
 * finishes this screen and also the player screen picked by the "type" extra. Confirm first opens
 * the next screen. That is the register/login screen when Cache.USER_TYPE is "1", and the QR-code
 * binding screen otherwise. Both are started with NEW_TASK and CLEAR_TOP flags.
 */
package com.cyvotix.ui.prompt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.playvideo.LivePlayerDemoActivity;
import com.cyvotix.playvideo.PlayerDemoActivity;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.ui.qrcode.QrcodeActivity;
import com.cyvotix.ui.user.RegisterOrLoginActivity;
import com.cyvotix.utils.Cache;

/**
 * 绑定帐号提示页
 */
public class BindingPromptActivity extends BaseActivity {
    private WebView webView;
    private String url;
    private TextView confirm;
    private TextView cancle;
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.binding_prompt);
        // The "type" extra chooses which player instance gets finished: "1" finishes
        // PlayerDemoActivity, "2" finishes LivePlayerDemoActivity, and any other value finishes
        // neither.
        type = getIntent().getStringExtra("type");
        initView();
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.web_view);
        confirm = (TextView) findViewById(R.id.btn_ok);
        cancle = (TextView) findViewById(R.id.btn_cancle);

        url = "http://portal.example:9092/xiazai/bangding.html";
        webView.loadUrl(url);
        
        confirm.setOnClickListener(new View.OnClickListener(){
        	@Override
			public void onClick(View v) {
				// Both branches follow the same order: start the next screen, finish this prompt,
				// then finish the player. The next screen is already launched by the time the
				// screens below it close.
				if (Cache.USER_TYPE.equals("1")) {
					Intent intent = new Intent();
					intent.setClass(BindingPromptActivity.this,
							RegisterOrLoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					if(type.equals("1")){
						PlayerDemoActivity._instance.finish();
					}else if(type.equals("2")){
						LivePlayerDemoActivity._instance.finish();
					}
				} else {
					Intent intent = new Intent();
					intent.setClass(BindingPromptActivity.this,
							QrcodeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					if(type.equals("1")){
						PlayerDemoActivity._instance.finish();
					}else if(type.equals("2")){
						LivePlayerDemoActivity._instance.finish();
					}
				}
			}
        });
        
        cancle.setOnClickListener(new View.OnClickListener(){
        	@Override
			public void onClick(View v) {
        		// Cancel opens nothing new; it only closes this prompt and the player that led to
        		// it.
        		finish();
        		if(type.equals("1")){
					PlayerDemoActivity._instance.finish();
				}else if(type.equals("2")){
					LivePlayerDemoActivity._instance.finish();
				}
			}
        });
    }
}
