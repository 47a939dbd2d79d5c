package com.cyvotix.utils;

import java.io.InputStream;
import java.util.Properties;

/**
 * 应用配置: 服务端地址、超时时间、分页大小等。
 * 读取随应用发布的 configuration.properties (类路径上的资源)，运行和测试时它指向本地的服务端。
 */
public class Configuration {

    private static final Properties PROPS = new Properties();

    static {
        try {
            InputStream in = Configuration.class.getResourceAsStream("/configuration.properties");
            PROPS.load(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 服务端接口地址，以 "/" 结尾，调用处直接拼接接口路径
     */
    public static String getServerUrl() {
        return PROPS.getProperty("server_url");
    }

    /**
     * 连接超时(毫秒)
     */
    public static int getTimeout() {
        return Integer.parseInt(PROPS.getProperty("connect_timeout").trim());
    }

    /**
     * 读取(socket)超时(毫秒)
     */
    public static int getSockeout() {
        return Integer.parseInt(PROPS.getProperty("socket_timeout").trim());
    }

    /**
     * 列表每页条数
     */
    public static int getPageSize() {
        return Integer.parseInt(PROPS.getProperty("page_size").trim());
    }

    /**
     * 下发短信验证码的号码
     */
    public static String getSMSNum() {
        return PROPS.getProperty("sms_num");
    }
}
