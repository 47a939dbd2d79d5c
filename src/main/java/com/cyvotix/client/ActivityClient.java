package com.cyvotix.client;

import com.cyvotix.http.HttpClient;
import com.cyvotix.utils.Configuration;
import com.cyvotix.utils.JSONUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 活动推广
 */
public class ActivityClient extends BaseClient {


    /**
     * 活动列表接口01
     * @param userId
     * @param pageNum 页码(从0开始)
     * @param pageSize 每页条数
     * @return   Map activityList
     * @throws Exception
     */
    public Map<String, Object> getActivityList( String userId , int pageNum , int pageSize ) throws Exception {
        Map reqMap = new HashMap<String, Object>();
        reqMap.put("userId", userId);
        reqMap.put("pageNum", pageNum);
        reqMap.put("pageSize", pageSize);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "activityService/getActivityList", JSONUtil.writeMapJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }


    /**
     * 活动详情接口02
     * @param userId
     * @param activityId
     * @return   Map content , activityInfo
     * @throws Exception
     */
    public Map<String, Object> getActivityInfo( String userId , String activityId ) throws Exception {
        Map reqMap = new HashMap<String, String>();
        reqMap.put("userId", userId);
        reqMap.put("activityId", activityId);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "activityService/getActivityInfo", JSONUtil.writeMapSJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }


    /**
     * 活动推广日志接口03
     * @param userId
     * @param userPhone
     * @param activityId
     * @param openTypes 打开方式("1" 活动列表, "8" 推送消息)
     * @return   Map
     * @throws Exception
     */
    public Map<String, Object> insertActivityLog( String userId , String userPhone , String activityId , String openTypes ) throws Exception {
        Map reqMap = new HashMap<String, String>();
        reqMap.put("userId", userId);
        reqMap.put("userPhone", userPhone);
        reqMap.put("activityId", activityId);
        reqMap.put("openTypes", openTypes);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "activityService/insertActivityLog", JSONUtil.writeMapSJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

}
