package com.cyvotix.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具。时间文本一律为 "yyyy-MM-dd HH:mm:ss"，日期为 "yyyy-MM-dd"，节目单时间为 "HH:mm"。
 * 解析失败时不抛异常(比较返回 0，差值返回 0)。
 */
public class TimeHelper {

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat(TIME_FORMAT).format(new Date());
    }

    /**
     * 当前日期 yyyy-MM-dd
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat(DATE_FORMAT).format(new Date());
    }

    /**
     * 按 format 比较两个时间: date1 早于 date2 返回 -1，相等返回 0，晚于返回 1
     */
    public static int compareToDate(String date1, String date2, String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            long t1 = sdf.parse(date1).getTime();
            long t2 = sdf.parse(date2).getTime();
            if (t1 < t2) {
                return -1;
            } else if (t1 > t2) {
                return 1;
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 比较两个 yyyy-MM-dd HH:mm:ss 时间: time 早于 other 返回 -1，相等返回 0，晚于返回 1
     */
    public static int CompareDate(String time, String other) {
        return compareToDate(time, other, TIME_FORMAT);
    }

    /**
     * now 到 startTime 不超过 minutes 分钟(含 startTime 已过)时返回 true。
     * 时间格式 yyyy-MM-dd HH:mm:ss
     */
    public static boolean compare(String now, String startTime, int minutes) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
            long diff = sdf.parse(startTime).getTime() - sdf.parse(now).getTime();
            return diff <= minutes * 60L * 1000L;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 两个 yyyy-MM-dd HH:mm:ss 时间相差的整分钟数(end - start)
     */
    public static long getDateMinune(String start, String end) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
            return (sdf.parse(end).getTime() - sdf.parse(start).getTime()) / (60 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 两个 yyyy-MM-dd HH:mm:ss 时间相差的秒数(end - start)
     */
    public static long getDateSecond(String start, String end) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
            return (sdf.parse(end).getTime() - sdf.parse(start).getTime()) / 1000;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 现在到今天的 time(HH:mm) 还有多少分钟; time 已过时为负数
     */
    public static int getDateDifferenceMinune(String time) {
        try {
            Date date = new SimpleDateFormat("HH:mm").parse(time);
            Calendar target = Calendar.getInstance();
            target.setTime(date);
            Calendar now = Calendar.getInstance();
            int targetMinute = target.get(Calendar.HOUR_OF_DAY) * 60 + target.get(Calendar.MINUTE);
            int nowMinute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
            return targetMinute - nowMinute;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 从 currentTime 到 endTime 还剩多少天(按日期 yyyy-MM-dd 计算，时分秒不计)
     */
    public static int getDay(String endTime, String currentTime) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
            long diff = sdf.parse(endTime).getTime() - sdf.parse(currentTime).getTime();
            return (int) (diff / (24L * 60 * 60 * 1000));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
