package com.cyvotix.utils;

/**
 * 客户端渠道号(注册、使用日志、播放日志、下单时上报)
 */
public class GetChannelId {

    private static final String CHANNEL_ID = "10000";

    public static String getChannelId() {
        return CHANNEL_ID;
    }
}
