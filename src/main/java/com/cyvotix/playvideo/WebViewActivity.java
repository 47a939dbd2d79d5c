/*
 * Shows a page in a WebView under a title bar, and lets that page's JavaScript call a "jcvd"
 * bridge that places a native video player over it and switches the player to fullscreen. The
 * intent extras are read once in onCreate, and the page falls back to a fixed address when
 * "imageUrl" is absent. The Back button first offers the key to the video player, then walks the
 * WebView history, then closes the screen. onPause releases all players.
 */
package com.cyvotix.playvideo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotix.R;
import com.squareup.picasso.Picasso;

import fm.jiecao.jcvideoplayer_lib.JCUtils;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class WebViewActivity extends AppCompatActivity {

    WebView mWebView;
    /**
     * Video stream address given to the player, taken from the "url" extra.
     */
    private String voidUrl = "";
    /**
     * Optional thumbnail address, loaded into the player only when it is non-null and non-empty.
     */
    private String voidImage = "";
    private String title = "";
    /**
     * Address actually loaded into the WebView, taken from the "imageUrl" extra.
     */
    private String imageUrl = "";
    private TextView tvTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        voidUrl = getIntent().getStringExtra("url");
        voidImage = getIntent().getStringExtra("voidImage");
        imageUrl = getIntent().getStringExtra("imageUrl");
        title = getIntent().getStringExtra("title");


        mWebView = (WebView) findViewById(R.id.webview);
        tvTitle=(TextView) findViewById(R.id.tvTitle);
        // JavaScript must be enabled for the page to reach the "jcvd" bridge registered next.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new JCCallBack(), "jcvd");

        tvTitle.setText(title);
        // Only a missing extra (null) selects the fixed page; an empty string is passed to loadUrl
        // as is.
        if(imageUrl == null){
            mWebView.loadUrl("http://video.example:9092/xiazai/jcvd.htm");
        }else{
            mWebView.loadUrl(imageUrl);
        }


        ImageView goback = (ImageView) findViewById(R.id.tv_back);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap moves on to WebView history, and then to finish, only when
                // JCVideoPlayer.backPress returns false.
                if (!JCVideoPlayer.backPress()) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    }else {
                        finish();
                    }

                }

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The hardware back key steps through page history first; with no history left it goes to
        // super, which leads on to onBackPressed.
        if(keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (!JCVideoPlayer.backPress()) {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any playing video is released whenever the activity leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public class JCCallBack {
        /**
         * Exposed to page JavaScript as jcvd.adViewJieCaoVideoPlayer. The page passes the player's
         * size and position, which are converted with JCUtils.dip2px before use as AbsoluteLayout
         * coordinates inside the WebView.
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void adViewJieCaoVideoPlayer(final int width, final int height, final int top,
                                            final int left, final int index) {
            // JavaScript bridge calls do not arrive on the UI thread, so creating and attaching
            // the player is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int widthDp = width;
                    int heightDp = height;
                    JCVideoPlayerStandard webVieo = new JCVideoPlayerStandard(WebViewActivity.this);
                    webVieo.setUp(voidUrl,0,"");
                    if (voidImage != null && !voidImage.isEmpty()) {
                        Picasso.with(WebViewActivity.this)
                                .load(voidImage)
                                .into(webVieo.thumbImageView);
                    }
                    ViewGroup.LayoutParams wrapParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(wrapParams);
                    layoutParams.y = JCUtils.dip2px(WebViewActivity.this, top);
                    layoutParams.x = JCUtils.dip2px(WebViewActivity.this, left);
                    layoutParams.height = JCUtils.dip2px(WebViewActivity.this, heightDp);
                    layoutParams.width = JCUtils.dip2px(WebViewActivity.this, widthDp);
                    // Playback starts and the player goes fullscreen before it is added to the
                    // WebView at the computed position.
                    webVieo.startVideo();
                    webVieo.startWindowFullscreen();
                    mWebView.addView(webVieo, layoutParams);

                }
            });
        }
    }
}
