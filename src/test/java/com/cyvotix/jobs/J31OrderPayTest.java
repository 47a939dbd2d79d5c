package com.cyvotix.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvotix.Host;
import com.cyvotix.R;
import com.cyvotix.client.MovieClient;
import com.cyvotix.client.OrderClient;
import com.cyvotix.client.UserClient;
import com.cyvotix.order.OrderInfoActivity;
import com.cyvotix.order.OrderResultActivity;
import com.cyvotix.order.OrderSelectActivity;
import com.cyvotix.order.PayCountDownActivity;
import com.cyvotix.order.PayWebActivitiesActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.CheckMoneyAndOrder;
import com.cyvotix.utils.DES;
import com.cyvotix.utils.GetChannelId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.AccountApi;
import stubserver.Billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J31: order and pay. The products for a film, the pay page, the result (billing answers unpaid); only this test
 * marks the order paid on the stub server, and then the purchase check lets the film play.
 */
@RunWith(RobolectricTestRunner.class)
public class J31OrderPayTest {

    @Test
    public void productsPayPageUnpaidThenPaidFilmPlays() throws Exception {
        String phone = signIn();
        CheckMoneyAndOrder check = new CheckMoneyAndOrder();
        // The film's product, as the player passes it on when it asks the user to order.
        String productCode = "" + filmInfo("m001").get("productCode");
        assertFalse("not yet ordered", check.checkFlag(productCode, RuntimeEnvironment.getApplication()));

        Intent order = new Intent(RuntimeEnvironment.getApplication(), OrderSelectActivity.class)
                .putExtra("productCode", productCode);
        OrderSelectActivity select = Host.launch(OrderSelectActivity.class, order);
        assertTrue("products listed", Host.settle(() -> "39元".equals(text(select, R.id.price_02)), 5000));
        assertEquals("15元", text(select, R.id.price_01));
        assertEquals("128元", text(select, R.id.price_03));
        assertEquals("电影频道全部影片90天畅看", text(select, R.id.synopsis_02));
        assertEquals("您的iTV账号：itv" + phone, text(select, R.id.user_account));

        Host.click(select, R.id.rel_product_02);
        assertEquals(View.VISIBLE, select.findViewById(R.id.order_check_02).getVisibility());
        Host.click(select, R.id.btn_pay);
        Intent[] pay = new Intent[1];
        assertTrue("pay page asked for", Host.settle(() -> (pay[0] = Host.nextStarted(select)) != null, 5000));
        assertEquals(PayWebActivitiesActivity.class.getName(), pay[0].getComponent().getClassName());
        String seq = pay[0].getStringExtra("orderReqtranSeq");
        PayWebActivitiesActivity web = (PayWebActivitiesActivity) Host.follow(pay[0]);
        assertEquals(pay[0].getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        // Billing's stand-in answers unpaid: the result says the order failed, the film stays locked.
        assertEquals("订购失败", text(resultOf(web), R.id.txt_order_result));
        Cache.INDEX_PRODUCTORDER_LIST = ordersAtSignIn(phone);
        assertFalse(new CheckMoneyAndOrder().checkFlag(productCode, RuntimeEnvironment.getApplication()));

        // Test code alone pays the order; then the result says ordered and the purchase check lets the film play.
        assertTrue(Billing.markPaid(seq));
        assertEquals("订购成功", text(resultOf((Activity) Host.follow(pay[0])), R.id.txt_order_result));
        Cache.INDEX_PRODUCTORDER_LIST = ordersAtSignIn(phone);
        assertTrue(new CheckMoneyAndOrder().checkFlag(productCode, RuntimeEnvironment.getApplication()));
    }

    /**
     * Paying when no products loaded, a price in jiao, the order check without a cached order list (it asks the
     * server), the pay SDK's answer on the order info screen, and the pay count-down.
     */
    @Test
    public void noProductsUncachedCheckSdkResultAndCountDown() throws Exception {
        signIn();
        // A free film's product has nothing to order: paying anyway says the pay page failed.
        Intent free = new Intent(RuntimeEnvironment.getApplication(), OrderSelectActivity.class)
                .putExtra("productCode", "" + filmInfo("m007").get("productCode"));
        OrderSelectActivity select = Host.launch(OrderSelectActivity.class, free);
        Host.click(select, R.id.btn_pay);
        assertTrue(Host.settle(() -> "请求支付页面失败,请稍候重试!".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(Host.nextStarted(select));

        // A price in jiao shows them: the kids' month at 1990 fen is 19.9 yuan.
        Map<String, Object> month = ReflectionHelpers.callStaticMethod(AccountApi.class, "orderProduct",
                ReflectionHelpers.ClassParameter.from(String.class, "PRD_KIDS"));
        Object price = month.put("price", "1990");
        try {
            Intent kidsOrder = new Intent(RuntimeEnvironment.getApplication(), OrderSelectActivity.class)
                    .putExtra("productCode", "PRD_KIDS");
            OrderSelectActivity kids = Host.launch(OrderSelectActivity.class, kidsOrder);
            assertTrue(Host.settle(() -> "19.9元".equals(text(kids, R.id.price_01)), 5000));
        } finally {
            month.put("price", price);
        }

        // Without a cached order list the check asks the server and answers on the next call.
        Map<String, Object> page = new OrderClient().getPayPage(Cache.USER_ID, "PRD_KIDS", Cache.USER_ACCOUNT,
                Cache.USER_MDN, "1000", Cache.AREA_CODE);
        assertTrue(Billing.markPaid("" + page.get("orderReqtranSeq")));
        Cache.INDEX_PRODUCTORDER_LIST = null;
        CheckMoneyAndOrder check = new CheckMoneyAndOrder();
        assertFalse(check.checkFlag("PRD_KIDS", RuntimeEnvironment.getApplication()));
        assertTrue(Host.settle(() -> check.checkFlag("PRD_KIDS", RuntimeEnvironment.getApplication()), 3000));
        assertFalse(new CheckMoneyAndOrder().checkFlag("PRD_VIP", RuntimeEnvironment.getApplication()));

        // The pay SDK's answer: only "9000" counts as paid.
        assertEquals("1", sdkResult("6001"));
        assertEquals("0", sdkResult("9000"));

        // The count-down ticks down, then asks the server and closes.
        PayCountDownActivity countDown = Host.launch(PayCountDownActivity.class);
        assertTrue(Host.settle(countDown::isFinishing, 8000));
        assertTrue(Integer.parseInt(text(countDown, R.id.txt_count)) <= 1);
    }

    /** Hands the order info screen a pay SDK result, as the SDK does; returns the state the result screen gets. */
    private static String sdkResult(String status) throws Exception {
        OrderInfoActivity info = Host.launch(OrderInfoActivity.class);
        assertEquals("3、本产品可在我的-我的订购中查询，查询有效期三个月！", text(info, R.id.order_introduce_3));
        Host.click(info, R.id.btn_pay);
        assertNull("no pay SDK here: paying starts nothing", Host.nextStarted(info));
        Field f = OrderInfoActivity.class.getDeclaredField("mHandler");
        f.setAccessible(true);
        Map<String, String> raw = new HashMap<>();
        raw.put("resultStatus", status);
        ((Handler) f.get(info)).obtainMessage(1, raw).sendToTarget();
        Host.settle(() -> false, 100);
        Intent result = Host.nextStarted(info);
        assertEquals(OrderResultActivity.class.getName(), result.getComponent().getClassName());
        return result.getStringExtra("state");
    }

    /** Leaves the pay page (its back button asks billing) and opens the result screen it starts. */
    private static Activity resultOf(Activity web) {
        Host.click(web, R.id.back);
        Intent[] result = new Intent[1];
        assertTrue(Host.settle(() -> (result[0] = Host.nextStarted(web)) != null, 5000));
        assertEquals(OrderResultActivity.class.getName(), result[0].getComponent().getClassName());
        return Host.follow(result[0]);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> filmInfo(String movieId) throws Exception {
        return (Map<String, Object>) new MovieClient().getMovieInfo(Cache.USER_ACCOUNT, Cache.USER_ID, movieId)
                .get("movieInfo");
    }

    /** The paid product orders the sign-in reply gives (the app caches them as INDEX_PRODUCTORDER_LIST). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> ordersAtSignIn(String phone) throws Exception {
        return (List<Map<String, Object>>) new UserClient().userLogin(phone, smsCode).get("productOrderList");
    }

    /** The SMS code the last sign-in used; it signs the phone in again. */
    private static String smsCode;

    /** Signs a new phone in as the app's sign-in screen does and binds its TV account; returns the phone. */
    @SuppressWarnings("unchecked")
    private static String signIn() throws Exception {
        Host.server();
        UserClient c = new UserClient();
        String userId = "" + c.userRegister("", GetChannelId.getChannelId()).get("userId");
        String phone = String.format("138%08d", new Random().nextInt(100000000));
        String vCode = "" + c.getImageCode(userId).get("vCode");
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            c.getSMS(userId, phone, vCode);
        } finally {
            System.setOut(out);
        }
        Matcher sms = Pattern.compile("SMS code for " + phone + ": (\\d+)").matcher(log.toString());
        assertTrue(sms.find());
        c.userRegisterBind(userId, phone, sms.group(1), vCode);
        c.bindingIPTV(userId, phone, DES.encoderByDES("itv" + phone, ""), "1", "", "");
        smsCode = sms.group(1);
        Map<String, Object> login = c.userLogin(phone, smsCode);
        Map<String, Object> u = (Map<String, Object>) login.get("userInfo");
        Cache.USER_ID = "" + u.get("userId");
        Cache.USER_MDN = "" + u.get("userPhone");
        Cache.USER_TYPE = "" + u.get("userType");
        Cache.USER_ACCOUNT = "" + u.get("iptvAccount");
        Cache.AREA_CODE = "" + u.get("areaCode");
        Cache.USER_GROUP_ID = u.get("groupId") == null ? "1" : "" + u.get("groupId");
        Cache.INDEX_PRODUCTORDER_LIST = (List<Map<String, Object>>) login.get("productOrderList");
        return phone;
    }
}
