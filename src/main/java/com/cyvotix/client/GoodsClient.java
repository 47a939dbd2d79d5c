/*
 * Wraps the points-goods endpoints under goodsService. It offers a paged goods list filtered by
 * user group, a goods detail lookup by id, and an exchange of one item for a user. Each method
 * sends its arguments as string fields in a JSON body and returns the server's reply parsed into a
 * map, without examining its status.
 */
package com.cyvotix.client;

import com.cyvotix.http.HttpClient;
import com.cyvotix.utils.Configuration;
import com.cyvotix.utils.JSONUtil;

import java.util.HashMap;
import java.util.Map;

public class GoodsClient extends BaseClient {


    /**
     * 积分商品列表接口01
     * @param pageNum 页码
     * @param pageSize 每页条数
     * @param userGroupId
     * @return   Map dataList
     * @throws Exception
     */
    public Map<String, Object> getGoodsList( String pageNum , String pageSize , String userGroupId ) throws Exception {
        Map reqMap = new HashMap<String, String>();
        // pageNum and pageSize are passed on as strings exactly as the caller gives them, so no
        // paging range is checked or defaulted here.
        reqMap.put("pageNum", pageNum);
        reqMap.put("pageSize", pageSize);
        reqMap.put("userGroupId", userGroupId);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "goodsService/getGoodsList", JSONUtil.writeMapSJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }


    /**
     * 积分商品详情接口02
     * @param goodsId
     * @return   Map goodsInfo
     * @throws Exception
     */
    public Map<String, Object> getGoodsInfo( String goodsId ) throws Exception {
        Map reqMap = new HashMap<String, String>();
        reqMap.put("goodsId", goodsId);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "goodsService/getGoodsInfo", JSONUtil.writeMapSJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }


    /**
     * 积分兑换商品接口03
     * @param userId
     * @param userPhone
     * @param goodsId
     * @return   Map (积分不足时 resMsg 为 "积分不足")
     * @throws Exception
     */
    public Map<String, Object> goodsExchange( String userId , String userPhone , String goodsId ) throws Exception {
        Map reqMap = new HashMap<String, String>();
        reqMap.put("userId", userId);
        reqMap.put("userPhone", userPhone);
        reqMap.put("goodsId", goodsId);
        // The reply map is returned as-is, so a failed exchange appears only in the map's fields,
        // never as an exception from this method.
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "goodsService/goodsExchange", JSONUtil.writeMapSJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

}
