package com.cyvotix.view.PullRefresh;

import android.content.Context;

/**
 * SpringView 的下拉刷新头部。
 */
public class DefaultHeader extends DragIndicator {

    public DefaultHeader(Context context) {
        super(context, "下拉刷新", "松开刷新", "正在刷新...");
    }
}
