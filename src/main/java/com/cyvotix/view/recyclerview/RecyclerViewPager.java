package com.cyvotix.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 按页滑动的 RecyclerView (首页轮播图): 一次快速滑动只翻到相邻的一页,
 * 并记下最近一次请求滚动到的位置 mSmoothScrollTargetPosition (自动轮播从它往后翻)。
 * 停下后由 CenterScrollListener 把最近的一页居中。
 */
public class RecyclerViewPager extends RecyclerView {

    /** 最近一次 scrollToPosition / smoothScrollToPosition 的目标位置 */
    public int mSmoothScrollTargetPosition = -1;

    public RecyclerViewPager(Context context) {
        super(context);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        mSmoothScrollTargetPosition = position;
        super.smoothScrollToPosition(position);
    }

    @Override
    public void scrollToPosition(int position) {
        mSmoothScrollTargetPosition = position;
        super.scrollToPosition(position);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        LayoutManager layoutManager = getLayoutManager();
        View center = ViewUtils.findCenterView(this);
        if (layoutManager == null || center == null || getAdapter() == null) {
            return super.fling(velocityX, velocityY);
        }
        int velocity = layoutManager.canScrollHorizontally() ? velocityX : velocityY;
        int target = getChildAdapterPosition(center) + (velocity > 0 ? 1 : -1);
        if (target >= 0 && target < getAdapter().getItemCount()) {
            smoothScrollToPosition(target);
        } else {
            return false;
        }
        return true;
    }
}
