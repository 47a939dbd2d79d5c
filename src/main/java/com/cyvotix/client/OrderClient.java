/*
 * Wraps order, payment and a few display lookups as calls to the configured server. Each method
 * fills a map with its arguments, turns it into JSON, and posts it to a path appended to
 * Configuration.getServerUrl(). It then parses the reply into a Map with the objectMapper
 * inherited from BaseClient. The two payment-page requests also add a timestamp and an MD5 digest
 * over a fixed sequence of fields plus a constant string. No state is kept between calls. A reply
 * that is not a JSON object makes readValue throw, and that exception passes straight to the
 * caller.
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

public class OrderClient extends BaseClient {

    /**
     * 获取用户订单信息
     *
     * @param userId     用户ID
     * @param iptvAccount IPTV通行证
     * @return 订单信息
     * @throws Exception 异常信息
     */
    public Map<String, Object> getOredrInfo(String userId, String iptvAccount) throws Exception {
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("userId", userId);
        reqMap.put("iptvAccount", iptvAccount);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "userOrder/getOrderInfoNew",
                JSONUtil.writeMapSJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 获取用户订单信息
     *
     * @param userId     用户ID
     * @param iptvAccount IPTV通行证
     * @return 订单信息
     * @throws Exception 异常信息
     */
    public Map<String, Object> getUserOredrInfo(String userId, String iptvAccount) throws Exception {
        // Sends the same two fields as getOredrInfo; the only difference is the server path,
        // getOrderInfoAll instead of getOrderInfoNew.
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("userId", userId);
        reqMap.put("iptvAccount", iptvAccount);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "userOrder/getOrderInfoAll",
                JSONUtil.writeMapSJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 卡密支付获取页面
     *
     * @param userId       用户ID
     * @param goodsId      商品ID
     * @param goodsName    商品名称
     * @param goodsPrice   商品价格
     * @param goodsNum     商品数量
     * @param iptvAccount   iptv通行证
     * @param userPhone    手机号码
     * @param areaCode     区域编码
     * @return 支付页面
     * @throws Exception 异常信息
     */
    public Map<String, Object> getPayPageByGoodsCard(String userId, String goodsId, String goodsName,
                                                     String goodsPrice, String goodsNum, String iptvAccount, String userPhone,
                                                     String areaCode) throws Exception {
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("userId", userId);
        reqMap.put("goodsId", goodsId);
        reqMap.put("goodsName", goodsName);
        reqMap.put("goodsPrice", goodsPrice);
        reqMap.put("goodsNum", goodsNum);
        reqMap.put("iptvAccount", iptvAccount);
        reqMap.put("userPhone", userPhone);
        reqMap.put("areaCode", areaCode);
        // channelId is sent in the request but is not part of the digest in "m".
        reqMap.put("channelId", GetChannelId.getChannelId());
        // The time is read only once, so the "t" field and the string hashed for "m" carry the
        // same value; a second read could differ.
        String t = TimeHelper.getCurrentTime();
        reqMap.put("t", t);

        // The digest covers only userId, goodsId, goodsPrice, goodsNum, iptvAccount, userPhone and
        // t, in that order, followed by the constant. With "u1", "g2", "10", "1", "a", "p" and
        // "T", the hashed text is "u1g2101apT" plus the constant. goodsName, areaCode and
        // channelId are left out. A null argument is concatenated as the text "null" here, while
        // the map holds a real null.
        reqMap.put("m", Md5Utils.MD5(userId + goodsId + goodsPrice + goodsNum + iptvAccount + userPhone + t + "SIGN_SALT_PLACEHOLDER"));
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "pay/cardPayPageRequest",
                JSONUtil.writeMapSJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 获取支付页面
     *
     * @param userId        用户ID
     * @param productId     产品ID
     * @param iptvAccount    iptv通行证
     * @param userPhone     用户手机
     * @param productPrice  价格
     * @param areaCode      区域编码
     * @return 返回支付页面
     * @throws Exception 异常信息
     */
    public Map<String, Object> getPayPage(String userId, String productId, String iptvAccount, String userPhone,
                                          String productPrice, String areaCode) throws Exception {
        Map<String, String> reqMap = new HashMap<>();
        // The timestamp is taken before the map is filled, and the same value is used for both "t"
        // and the digest.
        String t = TimeHelper.getCurrentTime();
        reqMap.put("userId", userId);
        reqMap.put("productId", productId);
        reqMap.put("iptvAccount", iptvAccount);
        reqMap.put("userPhone", userPhone);
        reqMap.put("productPrice", productPrice);
        reqMap.put("areaCode", areaCode);
        // The quantity is fixed at "1" and, unlike in the card request, it is not signed.
        reqMap.put("goodsNum", "1");
        reqMap.put("t", t);
        // The field order differs from the card request: productPrice comes before iptvAccount
        // here. areaCode and goodsNum are not hashed.
        reqMap.put("m", Md5Utils.MD5(userId + productId + productPrice + iptvAccount + userPhone + t+ "SIGN_SALT_PLACEHOLDER"));
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "pay/payPageRequestNew",
                JSONUtil.writeMapSJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 根据订单ID获取支付结果
     *
     * @param userId        用户ID
     * @param iptvAccount    iptv通行证
     * @param userPhone     用户手机
     * @param orderReqtranSeq 订单ID
     * @return 返回支付结果
     * @throws Exception 异常信息
     */
    public Map<String, Object> getPayResult(String userId, String iptvAccount, String userPhone, String orderReqtranSeq) throws Exception {
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("userId", userId);
        reqMap.put("iptvAccount", iptvAccount);
        reqMap.put("userPhone", userPhone);
        // orderReqtranSeq identifies the order whose result is queried. This request carries no
        // timestamp or digest.
        reqMap.put("orderReqtranSeq", orderReqtranSeq);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "pay/getPayResult",
                JSONUtil.writeMapSJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 根据产品Code获取产品信息
     *
     * @param ProductCode 产品Code
     * @return 产品信息
     * @throws Exception 异常
     */
    public Map<String, Object> getOrderProductInfo(String ProductCode) throws Exception {
        Map<String, String> reqMap = new HashMap<>();
        // The product code is sent under the key "pGroupCode", not under the parameter's name.
        reqMap.put("pGroupCode", ProductCode);
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "system/getOrderProductInfo",
                JSONUtil.writeMapSJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }

    /**
     * 获取引导图
     *
     * @param userId 用户ID
     * @return 引导图信息
     * @throws Exception 异常
     */
    public Map<String, Object> getGuidePic(String userId) throws Exception {
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("userId", userId);
        // The path is system/getWelcomeInfo, and only the user ID is sent.
        String result = HttpClient.getResPostJson(Configuration.getServerUrl() + "system/getWelcomeInfo",
                JSONUtil.writeMapSJSON(reqMap));
        Map<String, Object> res = objectMapper.readValue(result, Map.class);
        return res;
    }
}
