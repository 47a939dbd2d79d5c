package com.cyvotix.view.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表的间距: 同一行的项之间留 space (px), 每项下方留 space; 两侧边缘不留。
 * 列数和每项占几列 (通栏的首项) 从 GridLayoutManager 读取, 其他布局按一列处理。
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    /** 列表样式: 1 首项通栏+两列, 2 首项通栏+三列, 3 两列, 4 三列 (列数以 GridLayoutManager 为准) */
    private final int type;

    public SpaceItemDecoration(int space, int type) {
        this.space = space;
        this.type = type;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = 1;
        int spanIndex = 0;
        int spanSize = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            spanIndex = lp.getSpanIndex();
            spanSize = lp.getSpanSize();
        }
        outRect.left = space * spanIndex / spanCount;
        outRect.right = space - space * (spanIndex + spanSize) / spanCount;
        outRect.bottom = space;
    }
}
