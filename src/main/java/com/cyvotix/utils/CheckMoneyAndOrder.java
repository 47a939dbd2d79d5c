/*
 * Answers two questions about a product code from cached data: whether the user has ordered it and
 * what it costs. checkFlag scans Cache.INDEX_PRODUCTORDER_LIST when that list is present.
 * Otherwise, for user type "3" with an account, it starts getOrderInfo, which fetches orders off
 * the UI thread and sets flag when it completes. checkMoney looks the price up in
 * Cache.INDEX_PRODUCT_LIST. Each instance keeps the last product code, context and result in
 * fields shared with its task.
 */
package com.cyvotix.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cyvotix.client.OrderClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckMoneyAndOrder {

    private double money;
    private String productCode;
    private boolean flag = false;
    private Map<String, Object> resInfoOrder;
    private List<Map<String, Object>> productList = new ArrayList<>();
    private Context context;

    /**
     * Matching uses contains, so an order whose productCode is "P10" or "P1,P2" counts as an order
     * for "P1". When the task is started, flag is returned at once with the value it already held,
     * and the task sets it only later.
     */
    public boolean checkFlag(String productCode, Context context) {
        this.productCode = productCode;
        this.context = context;
        if (Cache.INDEX_PRODUCTORDER_LIST != null) {
            flag = false;
            for (int i = 0; i < Cache.INDEX_PRODUCTORDER_LIST.size(); i++) {
                if (("" + Cache.INDEX_PRODUCTORDER_LIST.get(i).get("productCode")).contains(productCode)) {
                    flag = true;
                    break;
                }
            }
        } else {
            if (Cache.USER_TYPE.equals("3") && Cache.USER_ACCOUNT != null && !Cache.USER_ACCOUNT.isEmpty()) {
                new getOrderInfo().execute("");
            } else {
                flag = false;
            }
        }
        return flag;
    }


    /**
     * Example: with the list [{productCode A, money 5}, {productCode B, money 8}] and code B, i=0
     * misses and sets money to 0, then i=1 matches, parses 8.0 and breaks before the reset. With
     * no match the result is 0. The list must be non-null, and a non-numeric money throws
     * NumberFormatException.
     */
    public double checkMoney(String productCode) {
        for (int i = 0; i < Cache.INDEX_PRODUCT_LIST.size(); i++) {
            if (("" + Cache.INDEX_PRODUCT_LIST.get(i).get("productCode")).equals(productCode)) {
                money = Double.parseDouble("" + Cache.INDEX_PRODUCT_LIST.get(i).get("money"));
                break;
            }
            money = 0;
        }
        return money;
    }

    private class getOrderInfo extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String resultCode;
            try {
                OrderClient orderClient = new OrderClient();
                resInfoOrder = orderClient.getOredrInfo(Cache.USER_ID, Cache.USER_ACCOUNT);
                resultCode = "0000";
            } catch (Exception e) {
                e.printStackTrace();
                resultCode = "0001";
            }
            return resultCode;
        }

        @Override
        protected void onPostExecute(String resCode) {
            super.onPostExecute(resCode);
            try {
                if (resCode.equals("0000")) {
                    // Any exception here, such as a null resInfoOrder, is caught and logged, and
                    // flag keeps its old value.
                    if (resInfoOrder.get("resCode") != null && resInfoOrder.get("resCode").equals("0000")) {
                        productList = (List<Map<String, Object>>) resInfoOrder.get("productOrderList");
                        if (productList != null && productList.size() > 0) {
                            for (int i = 0; i < productList.size(); i++) {
                                // Uses the same contains rule as checkFlag; the loop breaks on the
                                // first hit, so a later entry cannot reset flag.
                                if (("" + productList.get(i).get("productCode")).contains(productCode)) {
                                    flag = true;
                                    break;
                                } else {
                                    flag = false;
                                }
                            }
                        } else {
                            flag = false;
                        }
                    } else {
                        Toast.makeText(context, "服务器请求异常,请稍候重试!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "服务器请求异常,请稍候重试!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
