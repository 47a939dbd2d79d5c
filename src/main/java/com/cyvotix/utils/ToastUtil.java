package com.cyvotix.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 可指定显示时长的 Toast: setText 设置内容，showToast(毫秒) 显示，到时关闭
 */
public class ToastUtil {

    private Context context;
    private String text;

    public ToastUtil(Context context) {
        this.context = context;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * 显示 duration 毫秒后关闭
     */
    public void showToast(long duration) {
        final Toast toast = Toast.makeText(context, text,
                duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, duration);
    }
}
