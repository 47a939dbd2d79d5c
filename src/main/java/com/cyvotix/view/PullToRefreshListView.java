package com.cyvotix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvotix.R;

/**
 * 下拉刷新的 ListView: 第 0 项是一个隐藏的提示头 (所以数据从 position 1 开始),
 * 列表在顶部时下拉露出提示头, 拉过提示头高度后松手即回调 OnRefreshListener.onRefresh(),
 * 数据加载完由调用方 onRefreshComplete() 收起。
 */
public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** 手指移动距离与提示头露出高度之比 */
    private static final int RATIO = 3;

    private static final int DONE = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;

    private View headView;
    private ProgressBar headProgress;
    private TextView headText;
    private int headHeight;
    private int state = DONE;
    private boolean recording;
    private float startY;
    private OnRefreshListener refreshListener;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        headView = LayoutInflater.from(context).inflate(R.layout.view_refresh_indicator, this, false);
        headProgress = (ProgressBar) headView.findViewById(R.id.view_refresh_progress);
        headText = (TextView) headView.findViewById(R.id.view_refresh_text);
        headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headHeight = headView.getMeasuredHeight();
        addHeaderView(headView, null, false);
        changeHeaderView();
    }

    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * 刷新结束, 收起提示头。
     */
    public void onRefreshComplete() {
        state = DONE;
        changeHeaderView();
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (atTop()) {
                    recording = true;
                    startY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                if (!recording && atTop()) {
                    recording = true;
                    startY = y;
                }
                if (recording && state != REFRESHING) {
                    int pull = (int) ((y - startY) / RATIO);
                    if (pull > 0) {
                        state = pull >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
                        changeHeaderView();
                        headView.setPadding(0, pull - headHeight, 0, 0);
                        setSelection(0);
                    } else if (state != DONE) {
                        state = DONE;
                        changeHeaderView();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (state != REFRESHING) {
                    state = DONE;
                    changeHeaderView();
                }
                recording = false;
                break;
            case MotionEvent.ACTION_UP:
                if (state == RELEASE_TO_REFRESH) {
                    state = REFRESHING;
                    changeHeaderView();
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                } else if (state == PULL_TO_REFRESH) {
                    state = DONE;
                    changeHeaderView();
                }
                recording = false;
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void changeHeaderView() {
        switch (state) {
            case PULL_TO_REFRESH:
                headProgress.setVisibility(View.GONE);
                headText.setText("下拉刷新");
                break;
            case RELEASE_TO_REFRESH:
                headProgress.setVisibility(View.GONE);
                headText.setText("松开刷新");
                break;
            case REFRESHING:
                headProgress.setVisibility(View.VISIBLE);
                headText.setText("正在刷新...");
                headView.setPadding(0, 0, 0, 0);
                break;
            default:
                headProgress.setVisibility(View.GONE);
                headText.setText("下拉刷新");
                headView.setPadding(0, -headHeight, 0, 0);
                break;
        }
    }
}
