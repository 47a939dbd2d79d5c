package com.cyvotix.view.PullRefresh;

import android.content.Context;

/**
 * SpringView 的上拉加载更多底部。
 */
public class DefaultFooter extends DragIndicator {

    public DefaultFooter(Context context) {
        super(context, "上拉加载更多", "松开加载更多", "正在加载...");
    }
}
