package com.cyvotix.view.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 辅助方法。
 */
public class ViewUtils {

    /**
     * 把第 n 项滚到列表顶部 (直播节目单定位到当前节目)。
     * 调用方传入的 manager 是新建的、没有挂到列表上, 所以滚动交给列表自己的 LinearLayoutManager。
     */
    public static void MoveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n) {
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(n, 0);
        } else {
            mRecyclerView.scrollToPosition(n);
        }
    }

    /**
     * 横向列表中中心点离列表中间最近的子项, 没有子项时为 null。
     */
    static View findCenterView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return null;
        }
        int center = recyclerView.getWidth() / 2;
        View closest = null;
        int minDistance = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int childCenter = (layoutManager.getDecoratedLeft(child) + layoutManager.getDecoratedRight(child)) / 2;
            int distance = Math.abs(childCenter - center);
            if (distance < minDistance) {
                minDistance = distance;
                closest = child;
            }
        }
        return closest;
    }
}
