package com.cyvotix.view.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 横向卡片布局 (首页轮播图): 离中间越远的卡片缩得越小;
 * leftCardWidth (px) 大于 0 时左右各留出这么宽, 让相邻卡片露出一截。
 */
public class ScaleLayoutManager extends LinearLayoutManager {

    private static final float MIN_SCALE = 0.85f;

    private final int leftCardWidth;

    public ScaleLayoutManager(int leftCardWidth) {
        // LinearLayoutManager 不使用 context
        super(null, HORIZONTAL, false);
        this.leftCardWidth = leftCardWidth;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        if (leftCardWidth > 0) {
            view.setClipToPadding(false);
            view.setPadding(leftCardWidth, view.getPaddingTop(), leftCardWidth, view.getPaddingBottom());
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        scaleChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        scaleChildren();
        return scrolled;
    }

    private void scaleChildren() {
        if (getWidth() == 0) {
            return;
        }
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCenter = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
            float fraction = Math.min(1f, Math.abs(childCenter - center) / getWidth());
            float scale = 1f - (1f - MIN_SCALE) * fraction;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
