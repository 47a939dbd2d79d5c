/*
 * Loads home-page data. It fetches index info and other recommendation slots for a user, and a
 * paged movie waterfall for a column. Each call posts a string-valued JSON map to an index/
 * endpoint and parses the reply with the shared mapper.
 */
package com.cyvotix.client;

import com.cyvotix.http.HttpClient;
import com.cyvotix.utils.Configuration;
import com.cyvotix.utils.JSONUtil;

import java.util.HashMap;
import java.util.Map;

public class IndexClient  extends BaseClient{


    /**
     * 首页信息请求接口01
     * @return   Map
     * @throws Exception
     */
    public Map<String, Object> getIndexInfo( String userId ) throws Exception {
        Map reqMap = new HashMap<String, String>();
        reqMap.put("userId", userId);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "index/getIndexInfoNew", JSONUtil.writeMapSJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 其他首页推荐位接口02
     * @return   Map
     * @throws Exception
     */
    public Map<String, Object> getIndexRecomment( String userId ) throws Exception {
        Map reqMap = new HashMap<String, String>();
        reqMap.put("userId", userId);
        // Same body as getIndexInfo, a single userId field, but sent to a different endpoint.
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "index/getIndexRecomment", JSONUtil.writeMapSJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 首页影片瀑布流03
     * @return   Map
     * @throws Exception
     */
    public Map<String, Object> getIndexMovie( String columnId , String haveChild ,String showType  ,String pageNum ,String recommendId ) throws Exception {
        // columnId, haveChild, showType, pageNum and recommendId are forwarded unchanged. pageNum
        // is a string and no page size is sent from here.
        Map reqMap = new HashMap<String, String>();
        reqMap.put("columnId", columnId);
        reqMap.put("haveChild", haveChild);
        reqMap.put("showType", showType);
        reqMap.put("pageNum", pageNum);
        reqMap.put("recommendId", recommendId);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "index/getIndexMovie", JSONUtil.writeMapSJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }


}
