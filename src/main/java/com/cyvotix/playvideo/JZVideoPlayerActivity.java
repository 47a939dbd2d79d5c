package com.cyvotix.playvideo;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.ui.BaseActivity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * 网络视频播放页：用节操播放器播放传入的"url"，标题取"title"。
 */
public class JZVideoPlayerActivity extends BaseActivity {

    private JCVideoPlayerStandard videoPlayer;
    private TextView title;
    private LinearLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jz_video_player);
        String url = getIntent().getStringExtra("url");
        String name = getIntent().getStringExtra("title");

        title = (TextView) findViewById(R.id.title);
        back = (LinearLayout) findViewById(R.id.back);
        videoPlayer = (JCVideoPlayerStandard) findViewById(R.id.videoplayer);

        title.setText(name);
        videoPlayer.setUp(url, JCVideoPlayer.SCREEN_LAYOUT_NORMAL, name);
        videoPlayer.startVideo();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 全屏时先退出全屏
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }
}
