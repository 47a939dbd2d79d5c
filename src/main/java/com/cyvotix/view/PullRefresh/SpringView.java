package com.cyvotix.view.PullRefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 下拉刷新 / 上拉加载更多的容器, 在布局里包住一个内容控件 (列表或滚动视图)。
 * 内容已在顶部时下拉露出头部 (setHeader), 拉过头部高度松手回调 OnFreshListener.onRefresh();
 * 设置了底部 (setFooter) 且内容已到底时上拉露出底部, 拉过底部高度松手回调 onLoadmore()。
 * 刷新/加载期间头部或底部保持露出, 直到调用方 onFinishFreshAndLoad() 收起。
 */
public class SpringView extends FrameLayout {

    /** 拖动时头部/底部的跟随方式, 只有 FOLLOW: 头部/底部紧跟内容一起移动 */
    public enum Type {
        FOLLOW
    }

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    /** 手指移动距离折算成内容位移的比例 */
    private static final float DRAG_RATE = 0.5f;
    /** 最多拉出提示条高度的倍数 */
    private static final int MAX_DRAG_TIMES = 2;
    private static final int ANIM_DURATION = 250;

    private static final int STATE_IDLE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private Type type = Type.FOLLOW;
    private boolean enable = true;
    private OnFreshListener listener;
    private DefaultHeader header;
    private DefaultFooter footer;
    private View contentView;

    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean dragDown;
    /** 内容的纵向位移: 大于 0 露出头部, 小于 0 露出底部 */
    private int offset;
    private int state = STATE_IDLE;
    private ValueAnimator animator;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildAt(0);
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    /**
     * 是否允许拖动刷新/加载。
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setHeader(DefaultHeader header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFooter(DefaultFooter footer) {
        if (this.footer != null) {
            removeView(this.footer);
        }
        this.footer = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 刷新或加载结束: 收起头部/底部。
     */
    public void onFinishFreshAndLoad() {
        state = STATE_IDLE;
        animateTo(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        // 头部放在内容上方、底部放在内容下方, 平时都在可见区域之外
        if (header != null) {
            header.layout(0, -header.getMeasuredHeight(), width, 0);
        }
        if (footer != null) {
            footer.layout(0, height, width, height + footer.getMeasuredHeight());
        }
        applyOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enable || contentView == null || state != STATE_IDLE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                if (offset != 0) {
                    // 回弹途中再次按下: 接着拖
                    stopAnimation();
                    dragging = true;
                    dragDown = offset > 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 已开始的拖动即使中途被 setEnable(false) 也要走完松手的处理
        if (!dragging && (!enable || contentView == null || state != STATE_IDLE)) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkStartDrag(ev);
                    return true;
                }
                float y = ev.getY();
                int newOffset = offset + (int) ((y - lastY) * DRAG_RATE);
                lastY = y;
                if (dragDown) {
                    newOffset = Math.max(0, Math.min(newOffset, header.getHeight() * MAX_DRAG_TIMES));
                    header.onPull(newOffset >= header.getHeight());
                } else {
                    newOffset = Math.min(0, Math.max(newOffset, -footer.getHeight() * MAX_DRAG_TIMES));
                    footer.onPull(-newOffset >= footer.getHeight());
                }
                offset = newOffset;
                applyOffset();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
        }
        return true;
    }

    /**
     * 竖向移动超过 touchSlop 时: 下拉且内容已在顶部 (有头部), 或上拉且内容已到底 (有底部), 开始拖动。
     */
    private void checkStartDrag(MotionEvent ev) {
        float dy = ev.getY() - downY;
        float dx = ev.getX() - downX;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        if (dy > 0 && header != null && !contentView.canScrollVertically(-1)) {
            dragging = true;
            dragDown = true;
        } else if (dy < 0 && footer != null && !contentView.canScrollVertically(1)) {
            dragging = true;
            dragDown = false;
        }
        if (dragging) {
            lastY = ev.getY();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /**
     * 松手: 拉过提示条高度就停在提示条高度并回调监听, 否则回弹。
     */
    private void release() {
        if (offset > 0 && header != null && offset >= header.getHeight()) {
            state = STATE_REFRESHING;
            header.onRunning();
            animateTo(header.getHeight());
            if (listener != null) {
                listener.onRefresh();
            }
        } else if (offset < 0 && footer != null && -offset >= footer.getHeight()) {
            state = STATE_LOADING;
            footer.onRunning();
            animateTo(-footer.getHeight());
            if (listener != null) {
                listener.onLoadmore();
            }
        } else {
            animateTo(0);
        }
    }

    private void animateTo(int target) {
        stopAnimation();
        if (offset == target) {
            resetIndicators();
            return;
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Integer) animation.getAnimatedValue();
                applyOffset();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                resetIndicators();
            }
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * 收起后把提示文字恢复成初始的 "下拉/上拉" 状态。
     */
    private void resetIndicators() {
        if (offset != 0 || state != STATE_IDLE) {
            return;
        }
        if (header != null) {
            header.onPull(false);
        }
        if (footer != null) {
            footer.onPull(false);
        }
    }

    private void applyOffset() {
        if (contentView != null) {
            contentView.setTranslationY(offset);
        }
        if (header != null) {
            header.setTranslationY(offset);
        }
        if (footer != null) {
            footer.setTranslationY(offset);
        }
    }
}
