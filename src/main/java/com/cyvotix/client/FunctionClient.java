/*
 * Sends bullet-comment actions, state queries and an off-screen pay order to the server. screenAct
 * and getScreenOrderInfo stamp each request with the current time t and an MD5 value m computed
 * over selected fields, then t, then a fixed suffix. getMsgState and getScreenState post plain
 * field maps. Each method posts JSON to a functionService or functionOrderService path and parses
 * the reply with the shared mapper from BaseClient.
 */
package com.cyvotix.client;

import com.cyvotix.http.HttpClient;
import com.cyvotix.utils.Configuration;
import com.cyvotix.utils.GetChannelId;
import com.cyvotix.utils.JSONUtil;
import com.cyvotix.utils.Md5Utils;
import com.cyvotix.utils.TimeHelper;

import java.util.HashMap;
import java.util.Map;

public class FunctionClient extends BaseClient{


    /**
     * 弹幕请求接口01
     * @param userId
     * @param iptvAccount
     * @param userPhone
     * @param nickName
     * @param movieId
     * @param movieName
     * @param duration
     * @param productCode
     * @param movieType
     * @param series
     * @param keyCode
     * @return
     * @throws Exception
     */
    public Map<String, Object> screenAct( String userId , String iptvAccount , String userPhone ,
                                          String nickName , String movieId , String movieName ,
                                          String duration ,String productCode ,String movieType ,
                                          String series ,String keyCode ) throws Exception {
        // Every parameter is copied into the body, including the ones left out of the signature
        // below.
        Map reqMap = new HashMap<String, Object>();
        reqMap.put("userId", userId);
        reqMap.put("iptvAccount", iptvAccount);
        reqMap.put("userPhone", userPhone);
        reqMap.put("nickName", nickName);
        reqMap.put("movieId", movieId);
        reqMap.put("movieName", movieName);
        reqMap.put("duration", duration);
        reqMap.put("productCode", productCode);
        reqMap.put("movieType", movieType);
        reqMap.put("series", series);
        reqMap.put("keyCode", keyCode);
        //时间
        String t = TimeHelper.getCurrentTime();
        // t is read once and used both as a field and inside the signature, so the sent timestamp
        // always matches the signed one; two separate reads could differ.
        reqMap.put("t", t);
        //编码
        reqMap.put("m", Md5Utils.MD5(userId + iptvAccount + movieId + movieType + series + t + "SIGN_SALT_PLACEHOLDER"));
        // This method serializes with writeMapJSON, while getScreenState and getScreenOrderInfo
        // use writeMapSJSON.
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "functionService/screenAct", JSONUtil.writeMapJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }


    /**
     * 离屏弹幕接口02
     * @param userId
     * @param iptvAccount
     * @param userPhone
     * @param msgKey
     * @return
     * @throws Exception
     */
    public Map<String, Object> getMsgState( String userId , String iptvAccount , String userPhone ,String msgKey) throws Exception {
        Map reqMap = new HashMap<String, Object>();
        reqMap.put("userId", userId);
        reqMap.put("iptvAccount", iptvAccount);
        reqMap.put("userPhone", userPhone);
        reqMap.put("msgKey", msgKey);
        // Sends userId, iptvAccount, userPhone and msgKey with no t or m field.
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "functionService/getMsgState", JSONUtil.writeMapJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }


    /**
     * 关闭请求接口03
     * @param userId
     * @param iptvAccount
     * @param userPhone
     * @return
     * @throws Exception
     */
    public Map<String, Object> getScreenState( String userId , String iptvAccount , String userPhone ) throws Exception {
        Map reqMap = new HashMap<String, String>();
        reqMap.put("userId", userId);
        reqMap.put("iptvAccount", iptvAccount);
        reqMap.put("userPhone", userPhone);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "functionService/getScreenState", JSONUtil.writeMapSJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }



    /**
     * 离屏弹幕支付接口04
     * @param userId
     * @param iptvAccount
     * @param userPhone
     * @param payType
     * @param goodsCode
     * @param money
     * @param goodsName
     * @param goodsTypes
     * @return
     * @throws Exception
     */
    public Map<String, Object> getScreenOrderInfo( String userId , String iptvAccount , String userPhone, String payType , String goodsCode , String money ,String goodsName, String goodsTypes  ) throws Exception {
        Map reqMap = new HashMap<String, String>();
        reqMap.put("userId", userId);
        reqMap.put("iptvAccount", iptvAccount);
        reqMap.put("userPhone", userPhone);
        reqMap.put("payType", payType);
        reqMap.put("goodsCode", goodsCode);
        reqMap.put("goodsName", goodsName);
        reqMap.put("goodsTypes", goodsTypes);
        reqMap.put("money", money);
        // channelId is not a parameter here; it is read from GetChannelId at call time.
        reqMap.put("channelId", GetChannelId.getChannelId());
        String t = TimeHelper.getCurrentTime();
        reqMap.put("t", t);
        // The signature order differs from the put order above: userId, goodsCode, goodsTypes,
        // payType, money, iptvAccount, userPhone, t, then the suffix. goodsName and channelId are
        // sent but not signed. Reordering this concatenation changes m even when the inputs are
        // identical.
        reqMap.put("m", Md5Utils.MD5( userId+ goodsCode + goodsTypes + payType + money + iptvAccount +  userPhone +t + "SIGN_SALT_PLACEHOLDER"));
        // The pay request goes to functionOrderService, not functionService.
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "functionOrderService/offScreenPay", JSONUtil.writeMapSJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }




}
