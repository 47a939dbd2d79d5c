/*
 * Queries card-coupon goods. One call sends userId, channelId and userPhone to
 * goodsCardService/getGoodsClass, and the other sends a single goodsId to
 * goodsCardService/getGoodsById. Each builds a string-valued map, posts it as JSON and parses the
 * reply with the shared mapper.
 */
package com.cyvotix.client;

import com.cyvotix.http.HttpClient;
import com.cyvotix.utils.Configuration;
import com.cyvotix.utils.JSONUtil;

import java.util.HashMap;
import java.util.Map;

public class CardClient  extends BaseClient{




    /**
     * 卡券商品查询接口01
     * @return   Map
     * @throws Exception
     */
    public Map<String, Object> getGoodsCardList( String userId , String channelId , String userPhone) throws Exception {
        Map reqMap = new HashMap<String, String>();
        reqMap.put("userId", userId);
        reqMap.put("channelId", channelId);
        reqMap.put("userPhone", userPhone);
        // channelId comes from the caller here, not from GetChannelId as in FunctionClient.
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "goodsCardService/getGoodsClass", JSONUtil.writeMapSJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }


    /**
     * 卡券商品查询接口02
     * @return   Map
     * @throws Exception
     */
    public Map<String, Object> getGoodsCardInfo( String goodsId ) throws Exception {
        Map reqMap = new HashMap<String, String>();
        reqMap.put("goodsId", goodsId);
        // The posted map has exactly one key, goodsId, so the server receives only the id passed
        // in.
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "goodsCardService/getGoodsById", JSONUtil.writeMapSJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

}
