/*
 * Covers live programs through liveService endpoints: a paged list by class code, a user's
 * reservations, a reservation request carrying an act field, a playback log, a lookup by liveId,
 * and two further per-user queries. Each method fills a request map, serializes it with a JSONUtil
 * helper, posts it and parses the reply with the shared mapper. No method reads or writes instance
 * fields, so the calls can be made in any order.
 */
package com.cyvotix.client;

import com.cyvotix.http.HttpClient;
import com.cyvotix.utils.Configuration;
import com.cyvotix.utils.JSONUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The methods touch no instance state, so one instance can serve every call.
 */
public class LiveClient  extends BaseClient{


    /**
     * 获取直播列表------直播列表展示页面 00
     * @param pageNum
     * @param pageSize
     * @param classCode
     * @return
     * @throws Exception
     */
    public Map<String, Object> getLiveList(  int pageNum , int pageSize , String classCode ) throws Exception {
        // pageNum and pageSize are stored as autoboxed Integers, not strings, and this map goes
        // through writeMapJSON rather than writeMapSJSON.
        Map reqMap = new HashMap<String, Object>();
        reqMap.put("pageNum", pageNum);
        reqMap.put("pageSize", pageSize);
        reqMap.put("classCode", classCode);
        // Transport or parse failures propagate as the declared Exception; no error map is built
        // here.
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "liveService/getLiveInfoList", JSONUtil.writeMapJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }


    /**
     * 获取预约节目信息---获取用户预约的节目信息 01
     * @param userId
     * @return
     * @throws Exception
     */
    public Map<String, Object> getLiveSubscribe(  String userId  ) throws Exception {
        Map reqMap = new HashMap<String, String>();
        reqMap.put("userId", userId);
        // This has the same single-field body as getLiveSubscribeValid and getLiveSchedule, but it
        // is serialized with writeMapSJSON instead of writeMapJSON.
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "liveService/getLiveSubscribe", JSONUtil.writeMapSJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }


    /**
     * 用户预约直播节目---- 用户使用接口预约直播的节目 02
     * @param iptvAccount
     * @param userId
     * @param liveId
     * @param liveName
     * @param playTime
     * @param programName
     * @param playDate
     * @param act
     * @return
     * @throws Exception
     */
    public Map<String, Object> liveSubscribe(  String iptvAccount  , String userId , String liveId ,String liveName , String playTime ,String programName ,String playDate ,String act) throws Exception {
        Map reqMap = new HashMap<String, String>();
        reqMap.put("iptvAccount", iptvAccount);
        reqMap.put("userId", userId);
        reqMap.put("liveId", liveId);
        reqMap.put("liveName", liveName);
        reqMap.put("playTime", playTime);
        reqMap.put("programName", programName);
        reqMap.put("playDate", playDate);
        // act is forwarded verbatim with the other fields; nothing here checks its value.
        reqMap.put("act", act);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "liveService/liveSubscribe", JSONUtil.writeMapSJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }


    /**
     *  直播播放日志接口 03
     * @param liveId
     * @param liveName
     * @param liveClass
     * @param isFree
     * @param userId
     * @param userPhone
     * @param startTime
     * @param endTime
     * @param duration
     * @param openTypes
     * @param networkType
     * @param channelId
     * @return
     * @throws Exception
     */
    public Map<String, Object> addUserLivePlayLog(  String liveId  , String liveName , String liveClass ,String isFree , String userId ,String userPhone ,String startTime ,String endTime ,String duration ,String openTypes ,String networkType ,String channelId) throws Exception {
        // Every value, including startTime, endTime and duration, is a caller-supplied string. No
        // time is read or computed here, and unlike MovieClient's play log, no t or m field is
        // added.
        Map reqMap = new HashMap<String, String>();
        reqMap.put("userPhone", userPhone);
        reqMap.put("userId", userId);
        reqMap.put("liveId", liveId);
        reqMap.put("liveName", liveName);
        reqMap.put("duration", duration);
        reqMap.put("liveClass", liveClass);
        reqMap.put("startTime", startTime);
        reqMap.put("endTime", endTime);
        reqMap.put("isFree", isFree);
        reqMap.put("openTypes", openTypes);
        reqMap.put("networkType", networkType);
        // channelId comes from the caller, whereas FunctionClient's pay order reads it from
        // GetChannelId.
        reqMap.put("channelId", channelId);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "liveService/livePlayLog", JSONUtil.writeMapSJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 通过直播节目Id获取直播节目信息 04
     * @return
     * @throws Exception
     */
    public Map<String, Object> getLiveInfo( String liveId ) throws Exception {
        // Sends only liveId; the reply map is returned without any status code being inspected.
        Map reqMap = new HashMap<String, Object>();
        reqMap.put("liveId", liveId);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "liveService/getLiveInfoById", JSONUtil.writeMapJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }



    /**
     * 获取有效且即将开播的节目预约信息接口05
     * @param userId
     * @return
     * @throws Exception
     */
    public Map<String, Object> getLiveSubscribeValid(  String userId  ) throws Exception {
        // The body holds only userId. No date or time is sent, so this client applies no time
        // cut-off of its own.
        Map reqMap = new HashMap<String, Object>();
        reqMap.put("userId", userId);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "liveService/getLiveSubscribeValid", JSONUtil.writeMapJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }


    /**
     * 获取最新直播播放列表----首页直播入口 06
     * @param userId
     * @return
     * @throws Exception
     */
    public Map<String, Object> getLiveSchedule(  String userId  ) throws Exception {
        Map reqMap = new HashMap<String, Object>();
        reqMap.put("userId", userId);
        // Posts the same single userId body as the previous method, but to
        // liveService/getLiveSchedule.
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "liveService/getLiveSchedule", JSONUtil.writeMapJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }




}
