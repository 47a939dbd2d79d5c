package com.cyvotix.jobs;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvotix.Host;
import com.cyvotix.R;
import com.cyvotix.playvideo.JZVideoPlayerActivity;
import com.cyvotix.playvideo.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J16: a web page with its JieCao video player, and the JieCao video screen. */
@RunWith(RobolectricTestRunner.class)
public class J16WebVideoTest {

    @Test
    public void webPageOpensItsVideoPlayerAndTheVideoScreenPlays() {
        String page = Host.server().url("page/video_news.html");
        String media = Host.server().url("media/v00101");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", media).putExtra("imageUrl", page).putExtra("title", "视频新闻")
                .putExtra("voidImage", Host.server().url("img/poster_m001.png"));
        WebViewActivity web = Host.launch(WebViewActivity.class, in);
        WebView view = web.findViewById(R.id.webview);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        assertEquals("视频新闻", ((TextView) web.findViewById(R.id.tvTitle)).getText().toString());
        // The page's script asks for the player through the "jcvd" interface.
        ((WebViewActivity.JCCallBack) shadowOf(view).getJavascriptInterface("jcvd")).adViewJieCaoVideoPlayer(320, 180, 10, 0, 0);
        Host.settle(() -> false, 500);
        JCVideoPlayerStandard inPage = (JCVideoPlayerStandard) view.getChildAt(0);
        assertEquals(media, inPage.url);
        assertEquals(JCVideoPlayer.CURRENT_STATE_PREPARING, inPage.currentState);
        assertEquals(media, JCMediaManager.CURRENT_PLAYING_URL);

        Intent jz = new Intent(RuntimeEnvironment.getApplication(), JZVideoPlayerActivity.class)
                .putExtra("url", media).putExtra("title", "精彩片段");
        JZVideoPlayerActivity video = Host.launch(JZVideoPlayerActivity.class, jz);
        Host.settle(() -> false, 500);
        JCVideoPlayerStandard player = video.findViewById(R.id.videoplayer);
        assertEquals(media, player.url);
        assertEquals(JCVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
        assertEquals("精彩片段", ((TextView) video.findViewById(R.id.title)).getText().toString());
    }
}
