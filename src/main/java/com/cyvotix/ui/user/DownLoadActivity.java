/*
 * Screen with a back button and a share image. Tapping the share image builds a fixed invitation
 * message that ends with the app's download address and hands it, with a logo image address, to
 * `showShare` from `BaseActivity`.
 */
package com.cyvotix.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvotix.R;
import com.cyvotix.ui.BaseActivity;

public class DownLoadActivity extends BaseActivity {

	private LinearLayout back;
	private ImageView downLoadShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_down_load);
		initView();
	}

	private void initView() {
		back = (LinearLayout) findViewById(R.id.back);
		downLoadShare = (ImageView) findViewById(R.id.down_load_share);
		back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		downLoadShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String downLoadUrl = "http://itv.example:9092/xiazai/";
				// The message text is the fixed invitation followed directly by the download
				// address.
				String downLoadText = "我在享看电视APP中观看最新大片,还等什么,一起来吧!下载"+downLoadUrl;
				String downLoadComment = "http://itv.example:9092/xiazai/";
				String imageUrl = "http://itv.example:9092/xiazai/images/logo.png";
				// The same message text goes in as both the first and third arguments. The
				// download address goes in as both the second and fourth.
				showShare(downLoadText, downLoadUrl, downLoadText, downLoadComment, imageUrl);
			}
		});
	}
}
