package com.cyvotix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvotix.playvideo.VodNotPlayerActivity;
import com.cyvotix.playvideo.VodPlayerActivity;

/**
 * 打开影片详情页: 可在手机上播放的影片进 VodPlayerActivity，
 * 版权类型 copyType 为 "1"(手机端不能播放)的影片进 VodNotPlayerActivity。两个页面都读 "movieId"。
 */
public class MoviePlayUtils {

    /**
     * 打开影片播放详情页
     */
    public static void vodPlay(Context context, String movieId) {
        start(context, VodPlayerActivity.class, movieId);
    }

    /**
     * 打开不可播放影片的详情页
     */
    public static void vodNotPlay(Context context, String movieId) {
        start(context, VodNotPlayerActivity.class, movieId);
    }

    private static void start(Context context, Class<?> cls, String movieId) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        intent.putExtra("movieId", movieId);
        // 适配器拿到的可能不是 Activity 的 Context
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
