package com.cyvotix.view.PullRefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvotix.R;

/**
 * SpringView 头部/底部提示条的共同部分: 一个转圈进度条加一行提示文字。
 */
class DragIndicator extends FrameLayout {

    private final ProgressBar progress;
    private final TextView text;
    private final String pullText;
    private final String releaseText;
    private final String runningText;

    DragIndicator(Context context, String pullText, String releaseText, String runningText) {
        super(context);
        this.pullText = pullText;
        this.releaseText = releaseText;
        this.runningText = runningText;
        LayoutInflater.from(context).inflate(R.layout.view_refresh_indicator, this, true);
        progress = (ProgressBar) findViewById(R.id.view_refresh_progress);
        text = (TextView) findViewById(R.id.view_refresh_text);
        onPull(false);
    }

    /**
     * 拖动中 (或复位): overLimit 为 true 表示已拉过提示条高度, 松手即触发。
     */
    void onPull(boolean overLimit) {
        progress.setVisibility(View.GONE);
        text.setText(overLimit ? releaseText : pullText);
    }

    /**
     * 正在刷新/加载。
     */
    void onRunning() {
        progress.setVisibility(View.VISIBLE);
        text.setText(runningText);
    }
}
