package com.cyvotix.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.ui.BaseActivity;

/**
 * 登录提示页：未登录用户使用投屏、预约等功能时弹出，确定进入登录页，取消关闭。
 */
public class LoginPromptActivity extends BaseActivity {

    private TextView confirm;
    private TextView cancle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_prompt);
        initView();
    }

    private void initView() {
        confirm = (TextView) findViewById(R.id.btn_ok);
        cancle = (TextView) findViewById(R.id.btn_cancle);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginPromptActivity.this, RegisterOrLoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
