package com.cyvotix.view.glideview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 用 Glide 加载图片的 ImageView: 网络图片 (load / loadImage) 和本地资源图片 (loadLocalImage)。
 */
public class GlideImageView extends ImageView {

    public GlideImageView(Context context) {
        super(context);
    }

    public GlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GlideImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 加载网络图片, 占位图/错误图等由 options 指定。
     */
    public void load(String url, RequestOptions options) {
        Glide.with(getContext()).load(url).apply(options).into(this);
    }

    /**
     * 加载网络图片, 加载中和失败时显示 placeholderResId。
     */
    public void loadImage(String url, int placeholderResId) {
        load(url, new RequestOptions().placeholder(placeholderResId).error(placeholderResId));
    }

    /**
     * 加载本地资源图片, 加载中显示 placeholderResId。
     */
    public void loadLocalImage(int resId, int placeholderResId) {
        Glide.with(getContext()).load(resId).apply(new RequestOptions().placeholder(placeholderResId)).into(this);
    }
}
