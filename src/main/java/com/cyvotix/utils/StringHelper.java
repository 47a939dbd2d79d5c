package com.cyvotix.utils;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringHelper {

    /**
     * 中国大陆手机号: 1 开头的 11 位数字，第二位 3-9
     */
    private static final Pattern CHINA_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 中国电信手机号段: 133 149 153 162 173 177 180 181 189 190 191 193 199
     */
    private static final Pattern TELECOM_PHONE = Pattern.compile("^1(33|49|53|62|73|77|80|81|89|90|91|93|99)\\d{8}$");

    /**
     * 转成去掉首尾空白的字符串(输入框内容、缓存值); null 返回 ""
     */
    public static String convertToString(Object obj) {
        if (obj == null) {
            return "";
        }
        return obj.toString().trim();
    }

    /**
     * 空白判断: null、空串、全是空白，以及拼接 null 得到的 "null" 都算空白
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0 || "null".equals(str.trim());
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * 是否合法的中国大陆手机号
     */
    public static boolean isChinaPhoneLegal(String phone) {
        return phone != null && CHINA_PHONE.matcher(phone).matches();
    }

    /**
     * 是否电信手机号
     */
    public static boolean phoneCheck(String phone) {
        return phone != null && TELECOM_PHONE.matcher(phone).matches();
    }
}
