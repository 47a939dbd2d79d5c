package com.cyvotix.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 横向列表停止滚动时, 把离中间最近的一项平滑滚到正中。
 */
public class CenterScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        View center = ViewUtils.findCenterView(recyclerView);
        if (center == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int childCenter = (layoutManager.getDecoratedLeft(center) + layoutManager.getDecoratedRight(center)) / 2;
        int dx = childCenter - recyclerView.getWidth() / 2;
        if (dx != 0) {
            recyclerView.smoothScrollBy(dx, 0);
        }
    }
}
