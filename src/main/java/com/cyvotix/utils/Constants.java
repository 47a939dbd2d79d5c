package com.cyvotix.utils;

/**
 * 全局常量
 */
public class Constants {

    /**
     * 调试日志开关: "1" 打印日志，其它值不打印
     */
    public static final String DEBUG_LOG = "0";

    /**
     * 未订购用户可试看的时长(毫秒)，到达后暂停播放并提示订购
     */
    public static final int FIXEDLENGTH = 6 * 60 * 1000;

    /**
     * 其它页面要求主页切换到的标签下标("0"-"4")，主页切换后置为null
     */
    public static String indexStr = null;
}
