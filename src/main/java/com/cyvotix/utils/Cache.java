/*
 * Holds process-wide mutable state as public static fields: server address, screen metrics, device
 * and app identifiers, the signed-in user's profile, and lists cached from home, order, live and
 * search responses. Nothing here loads or guards these fields. Other classes read and assign them
 * directly, and they live as long as the process. Most lists stay null until assigned, and callers
 * such as CheckMoneyAndOrder test for null before iterating.
 */
package com.cyvotix.utils;

import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//存放全局变量的地方
public class Cache {
    public static String serverUrl;

    public static DisplayMetrics DISPLAY;

    public static int screenWidth;

    public static int screenHeight;

    public static String ISSCREEN = "1";

    public static String AUDIT_STATE = "0";

    public static String HELPER_URL = "0";

    public static String GOODGS_WATCHCODE;

    public static String IMEI;

    public static String IMSI;

    //APP的id
    public static String APP_ID;

    //app客户端的版本
    public static String CLIENT_VER;

    //app操作系统的版本
    public static String OS_VER;

    //手机型号
    public static String PHONE_MODEL;

    //首页免费的lockCode的list(专题)
    public static List<Map<String, Object>> FREELOCK_LIST;

    public static String AREA_CODE;

    public static String AREA_NAME;

    public static String USER_NICK_NAME;

    public static String USER_SEX;

    public static String USER_BIRTHDAY;

    public static String USER_INTEGTAL;

    /**
     * CheckMoneyAndOrder.checkFlag requires this to be non-null and non-empty before it starts an
     * order lookup.
     */
    public static String USER_ACCOUNT;

    /**
     * Passed as the user id to client calls such as getChildColumnMovieList, getLiveSchedule and
     * getOredrInfo.
     */
    public static String USER_ID;

    public static String USER_GROUP_ID;

    public static String USER_MDN;

    /**
     * CheckMoneyAndOrder.checkFlag compares this with "3" when the product order list is null, so
     * it must be set before that call.
     */
    public static String USER_TYPE;

    public static String HEAD_IMAGE;

    public static String AGREEMENTURL;//协议的具体连接地址

    public static Map<String, Object> LASTPLAYLOG;

    //播放记录上传时视频的开始时间
    public static Long VIDEO_START_TIME;

    public static String LOGCOMMIT;

    public static String SCANPAGE;

    //（订单入口）首页lockCode在订单中存在的list(专题)
    public static List<Map<String, Object>> FREEORDERLOCK_LIST;

    //（订单入口）显示Checkbox按钮
    public static boolean CHECKBOX_VISIBLE = false;

    //收藏的电影的ID
    public static String MOVIEBOOKMARKID = "";

    //储存收藏的电影信息
    public static String MOVIECOLLECTION = "";

    //删除类型
    public static String DELETETYPE = "0";

    public static String DIALOGTYPE = "0"; //弹出框类别信息

    /**
     * Starts as an empty list, unlike the other lists, which stay null until assigned.
     */
    public static List<String> INDEX_SEARCH_RECORD_LIST = new ArrayList<>();

    //订阅的状态
    public static String SUBSCRIBESTATE = "0";

    //是否刷新webview界面
    public static boolean REFRESH_WEBVIEW = false;

    public static String QUERY_PRIZE_TIME = "0";

    //本地缓存的订阅产品集合
    public static List<Map<String, Object>> LIVE_SUBSCRIBE_LIST;

    //首页产品信息的列表
    public static List<Map<String, Object>> INDEX_PRODUCT_LIST;

    //首页订单信息的列表
    public static List<Map<String, Object>> INDEX_PRODUCTORDER_LIST;

    //首页获取的moviecode订单信息列表
    public static List<Map<String, Object>> INDEX_MOVIEORDER_LIST;

    //直播里面的产品
    public static List<Map<String, Object>> INDEX_LIVE_PRODUCT_LIST;

    //首页专题的全部信息
    public static List<Map<String, Object>> INDEX_PROGRAM_LIST;

    //首页影片信息的列表
    public static List<Map<String, Object>> INDEX_MOVIE_LIST;

    public static List<Map<String, Object>> INDEX_EXCHANGE_MOVIE_LIST;

    public static List<Map<String, Object>> INDEX_FUNCTION_LIST;

    public static List<Map<String, Object>> INDEX_FIND_LIST;

    public static List<Map<String, Object>> SEARCH_FILTER_LIST;

    public static List<Map<String, Object>> INDEX_SEARCH_LIST;

    //首页广告列表（登录时返回的adventList）
    public static List<Map<String, Object>> INDEX_ADVENT_LIST;

    //用户是否订购了投屏功能，null、空或"0"为未订购
    public static String JILTSCREEN;
}
