package com.cyvotix.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotix.Host;
import com.cyvotix.R;
import com.cyvotix.client.UserClient;
import com.cyvotix.ui.integral.GoodsActivity;
import com.cyvotix.ui.integral.IntegralActivity;
import com.cyvotix.ui.integral.IntegralRecordActivity;
import com.cyvotix.ui.prompt.BindingPromptActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.DES;
import com.cyvotix.utils.GetChannelId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J29: the points mall (started by intent, as nothing in the app starts it): goods, exchange, points record. */
@RunWith(RobolectricTestRunner.class)
public class J29PointsMallTest {

    @Test
    public void goodsListExchangeAndRecord() throws Exception {
        signIn(true);
        assertEquals("500", Cache.USER_INTEGTAL);
        IntegralActivity mall = Host.launch(IntegralActivity.class);
        ListView list = mall.findViewById(R.id.integral_list);
        assertTrue("goods listed", Host.settle(() -> rows(list) == 2, 5000));
        assertEquals("500", ((TextView) mall.findViewById(R.id.integral)).getText().toString());

        // The first goods (left half of the first row) opens its detail page.
        View row = row(list, 0);
        assertEquals("1G全国流量包", ((TextView) row.findViewById(R.id.txt_traffic_left)).getText().toString());
        assertEquals("120", ((TextView) row.findViewById(R.id.txt_integral_right)).getText().toString());
        row.findViewById(R.id.layout_left).performClick();
        GoodsActivity goods = (GoodsActivity) Host.follow(Host.nextStarted(mall));
        TextView price = goods.findViewById(R.id.goods_integral);
        assertTrue("detail loaded", Host.settle(() -> "300".equals(price.getText().toString()), 5000));
        assertEquals("1G全国流量包", ((TextView) goods.findViewById(R.id.goods_name)).getText().toString());
        assertEquals(Host.server().url("img/points_flow_1g.png"), goods.findViewById(R.id.img_goods).getTag());

        assertEquals("商品兑换成功!", messageAfterClick(goods, R.id.btn_exchange));
        assertEquals("200", Cache.USER_INTEGTAL);

        // The record (the mall's top-right button) shows the exchange from the server.
        ViewGroup top = mall.findViewById(R.id.topPanel);
        top.getChildAt(top.getChildCount() - 1).performClick();
        IntegralRecordActivity record = (IntegralRecordActivity) Host.follow(Host.nextStarted(mall));
        ListView records = record.findViewById(R.id.integral_record_list);
        assertTrue("record listed", Host.settle(() -> rows(records) == 2, 5000));
        View first = row(records, 0);
        assertEquals("-300", ((TextView) first.findViewById(R.id.integral)).getText().toString());
        assertEquals("兑换1G全国流量包", ((TextView) first.findViewById(R.id.remarks)).getText().toString());
        assertEquals("+500", ((TextView) row(records, 1).findViewById(R.id.integral)).getText().toString());
    }

    /** Too few points (by the cached count, and by the server's answer), a sold-out goods, an unbound user. */
    @Test
    public void exchangeRefusals() throws Exception {
        signIn(true);
        // The cached count is too low: the screen says so without asking the server.
        Cache.USER_INTEGTAL = "100";
        GoodsActivity goods = openGoods("P003", "800");
        assertEquals("积分不足,无法兑换!", messageAfterClick(goods, R.id.btn_exchange));
        // The cached count says enough, the server (500 points) refuses: the same message, nothing taken.
        Cache.USER_INTEGTAL = "1000";
        goods = openGoods("P003", "800");
        assertEquals("积分不足,无法兑换!", messageAfterClick(goods, R.id.btn_exchange));
        assertEquals("1000", Cache.USER_INTEGTAL);
        // Sold out: the server refuses with another message, the screen reports a failed exchange.
        GoodsActivity soldOut = openGoods("P004", "150");
        assertEquals("商品兑换失败!", messageAfterClick(soldOut, R.id.btn_exchange));
        // A user without a bound TV account is sent to the binding prompt.
        signIn(false);
        GoodsActivity unbound = openGoods("P002", "120");
        Host.click(unbound, R.id.btn_exchange);
        Intent next = Host.nextStarted(unbound);
        assertNotNull(next);
        assertEquals(BindingPromptActivity.class.getName(), next.getComponent().getClassName());
    }

    private static GoodsActivity openGoods(String goodsId, String integral) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class).putExtra("goodsId", goodsId);
        GoodsActivity goods = Host.launch(GoodsActivity.class, intent);
        TextView price = goods.findViewById(R.id.goods_integral);
        assertTrue(Host.settle(() -> integral.equals(price.getText().toString()), 5000));
        return goods;
    }

    private static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a == null ? -1 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /** The message of the next alert the screen shows after the click (null if none comes). */
    private static String messageAfterClick(Activity a, int id) {
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(id).performClick();
        Host.settle(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog, 5000);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == before || !(d instanceof android.app.AlertDialog)) return null;
        CharSequence m = shadowOf((android.app.AlertDialog) d).getMessage();
        return m == null ? null : m.toString();
    }

    /** Signs a new phone in as the app's sign-in screen does (picture code, SMS code), optionally binds a TV account. */
    @SuppressWarnings("unchecked")
    private static void signIn(boolean bindTv) throws Exception {
        Host.server();
        UserClient c = new UserClient();
        String userId = "" + c.userRegister("", GetChannelId.getChannelId()).get("userId");
        String phone = String.format("139%08d", new Random().nextInt(100000000));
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
        if (bindTv) c.bindingIPTV(userId, phone, DES.encoderByDES("itv" + phone, ""), "1", "", "");
        Map<String, Object> login = c.userLogin(phone, sms.group(1));
        Map<String, Object> u = (Map<String, Object>) login.get("userInfo");
        Cache.USER_ID = "" + u.get("userId");
        Cache.USER_MDN = "" + u.get("userPhone");
        Cache.USER_TYPE = "" + u.get("userType");
        Cache.USER_ACCOUNT = "" + u.get("iptvAccount");
        Cache.USER_INTEGTAL = "" + u.get("integtal");
        Cache.AREA_CODE = "" + u.get("areaCode");
        Cache.USER_GROUP_ID = u.get("groupId") == null ? "1" : "" + u.get("groupId");
    }
}
