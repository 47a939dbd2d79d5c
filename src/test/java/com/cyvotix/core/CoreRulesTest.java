package com.cyvotix.core;

import com.cyvotix.Host;
import com.cyvotix.http.HttpClient;
import com.cyvotix.utils.ButtonUtils;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.CheckMoneyAndOrder;
import com.cyvotix.utils.Configuration;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rules of the non-UI core that the jobs rest on: order and price look-ups, the fast-click window, HTTP errors. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    private static Map<String, Object> product(String code, String money) {
        Map<String, Object> m = new HashMap<>();
        m.put("productCode", code);
        m.put("money", money);
        return m;
    }

    @Test
    public void orderAndPriceLookups() {
        Cache.INDEX_PRODUCTORDER_LIST = Arrays.asList(product("PRD_VIP_MONTH", "0"));
        CheckMoneyAndOrder check = new CheckMoneyAndOrder();
        assertTrue("an ordered code that holds the product's code counts", check.checkFlag("PRD_VIP", RuntimeEnvironment.getApplication()));
        assertFalse(check.checkFlag("PRD_KIDS", RuntimeEnvironment.getApplication()));

        Cache.INDEX_PRODUCT_LIST = Arrays.asList(product("PRD_MOVIE", "15.0"), product("PRD_KIDS", "9.9"));
        assertEquals(9.9, check.checkMoney("PRD_KIDS"), 0.001);
        assertEquals("only an exact code has a price", 0, check.checkMoney("PRD_KID"), 0.001);
    }

    @Test
    public void fastClicksInsideTheWindowAreRefused() {
        assertFalse(ButtonUtils.isFastClick(RuntimeEnvironment.getApplication()));
        assertTrue(ButtonUtils.isFastClick(RuntimeEnvironment.getApplication()));
        assertEquals("您手太快了，请休息下再试!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void httpErrorsReachTheCallerAsTheirMessages() throws Exception {
        Host.server();
        assertTrue(HttpClient.getResPostJson(Configuration.getServerUrl() + "client/getClient", "{}").contains("0000"));
        try {
            HttpClient.getResPostJson(Configuration.getServerUrl() + "no/such/path", "{}");
            fail();
        } catch (Exception e) {
            assertEquals("亲,网络不给力！", e.getMessage());
        }
        List<BasicNameValuePair> params = new ArrayList<>();
        try {
            HttpClient.post(Configuration.getServerUrl() + "no/such/path", params);
            fail();
        } catch (Exception e) {
            assertEquals("服务响应错误: （未找到） 服务器找不到请求的网页.", e.getMessage());
        }
        try {
            HttpClient.post("http://127.0.0.1:1/", params);
            fail();
        } catch (Exception e) {
            assertEquals("网络连接错误，请检查您的网络！", e.getMessage());
        }
    }
}
