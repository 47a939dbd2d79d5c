/*
 * Fetches adverts for a user and location by posting both as JSON to the server's
 * advent/getAdventList endpoint, then returns the reply parsed into a map.
 */
package com.cyvotix.client;

import com.cyvotix.http.HttpClient;
import com.cyvotix.utils.Configuration;
import com.cyvotix.utils.JSONUtil;

import java.util.HashMap;
import java.util.Map;

public class AdvertClient extends BaseClient{




    /**
     * 广告请求接口01
     * @return   Map
     * @throws Exception
     */
    public Map<String, Object> getAdvertList( String userId , String location) throws Exception {
        Map reqMap = new HashMap<String, String>();
        reqMap.put("location", location);
        reqMap.put("userId", userId);
        // The endpoint path is appended with no separator added here, so the configured base URL
        // must supply any trailing slash.
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "advent/getAdventList", JSONUtil.writeMapSJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }


}
