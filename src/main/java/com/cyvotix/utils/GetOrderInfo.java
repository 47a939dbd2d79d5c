package com.cyvotix.utils;

/**
 * 从缓存的订单列表(Cache.INDEX_PRODUCTORDER_LIST)中读取订单信息
 */
public class GetOrderInfo {

    /**
     * 产品的订购到期时间(订单的 expiredTime); 未订购或没有订单缓存时返回 ""。
     * 与 CheckMoneyAndOrder 一样，订单的 productCode 包含该产品编码即算匹配。
     */
    public static String getExpire_Date(String productCode) {
        if (Cache.INDEX_PRODUCTORDER_LIST != null) {
            for (int i = 0; i < Cache.INDEX_PRODUCTORDER_LIST.size(); i++) {
                if (("" + Cache.INDEX_PRODUCTORDER_LIST.get(i).get("productCode")).contains(productCode)) {
                    return "" + Cache.INDEX_PRODUCTORDER_LIST.get(i).get("expiredTime");
                }
            }
        }
        return "";
    }
}
