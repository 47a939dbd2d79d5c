package com.cyvotix.jobs;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvotix.Host;
import com.cyvotix.R;
import com.cyvotix.client.UserClient;
import com.cyvotix.order.OrderResultActivity;
import com.cyvotix.ui.MainActivity;
import com.cyvotix.ui.system.SplashActivity;
import com.cyvotix.ui.goodsCard.GoodsCardActivity;
import com.cyvotix.ui.goodsCard.GoodsCardListActivity;
import com.cyvotix.ui.goodsCard.PayWebActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.GetChannelId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J30: goods cards: the list from the server, one card, the pay page; the billing stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class J30GoodsCardTest {

    @Test
    public void listCardPayPageAndUnpaidResult() throws Exception {
        // From the start: the splash loads the start-up data and opens the main screen, whose find tab has the cards.
        SplashActivity splash = Host.launch(SplashActivity.class);
        Intent[] start = new Intent[1];
        assertTrue(Host.settle(() -> {
            for (Intent i; (i = Host.nextStarted(splash)) != null; ) {
                if (i.getComponent().getClassName().equals(MainActivity.class.getName())) start[0] = i;
            }
            return start[0] != null && Host.loaded("INDEX_FIND_LIST");
        }, 60000));
        MainActivity main = (MainActivity) Host.follow(start[0]);
        Host.click(main, R.id.btn_find);
        RecyclerView finds = main.findViewById(R.id.data_list);
        int entry = -1;
        for (int i = 0; i < Cache.INDEX_FIND_LIST.size(); i++) {
            if ("3".equals("" + Cache.INDEX_FIND_LIST.get(i).get("types"))) entry = i;
        }
        RecyclerView.ViewHolder row = finds.getAdapter().createViewHolder(finds, 0);
        finds.getAdapter().bindViewHolder(row, entry);
        row.itemView.findViewById(R.id.layout_item).performClick();
        GoodsCardListActivity list = (GoodsCardListActivity) Host.follow(Host.nextStarted(main));
        RecyclerView groups = list.findViewById(R.id.data_list);
        assertTrue("card classes listed", Host.settle(() -> groups.getChildCount() == 2, 5000));
        View group = groups.getChildAt(0);
        assertEquals("视频会员卡", text(group, R.id.group_title));
        assertEquals("视频会员月卡", text(group, R.id.goods_name_left));
        assertEquals("¥9.9", text(group, R.id.goods_price_right));
        assertEquals("生活服务卡", text(groups.getChildAt(1), R.id.group_title));

        group.findViewById(R.id.left_layout).performClick();
        GoodsCardActivity card = (GoodsCardActivity) Host.follow(Host.nextStarted(list));
        assertEquals("视频会员月卡", text(card, R.id.goods_name));
        assertEquals("¥19.80", text(card, R.id.goods_price));
        assertEquals(3, ((GridView) card.findViewById(R.id.goodsGridView)).getAdapter().getCount());
        // One card is the least: minus at one keeps it.
        String sum = text(card, R.id.goods_sum);
        Host.click(card, R.id.button_minus);
        assertEquals("1", text(card, R.id.goods_num));
        assertEquals(sum, text(card, R.id.goods_sum));
        Host.click(card, R.id.button_add);
        assertEquals("2", text(card, R.id.goods_num));
        assertEquals("39.60", text(card, R.id.goods_sum));

        Host.click(card, R.id.btn_buy);
        Intent[] pay = new Intent[1];
        assertTrue("pay page asked for", Host.settle(() -> (pay[0] = Host.nextStarted(card)) != null, 5000));
        assertEquals(PayWebActivity.class.getName(), pay[0].getComponent().getClassName());
        String url = pay[0].getStringExtra("url");
        assertTrue(url, url.contains("/page/pay.html?order=" + pay[0].getStringExtra("orderReqtranSeq")));
        PayWebActivity web = (PayWebActivity) Host.follow(pay[0]);
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        // Leaving the pay page asks billing; the stand-in answers unpaid.
        Host.click(web, R.id.back);
        Intent[] result = new Intent[1];
        assertTrue(Host.settle(() -> (result[0] = Host.nextStarted(web)) != null, 5000));
        assertEquals(OrderResultActivity.class.getName(), result[0].getComponent().getClassName());
        assertEquals("订购失败", text(Host.follow(result[0]), R.id.txt_order_result));
    }

    /** A card opened by its id (banner path), a child card chosen in the grid, a sold-out card. */
    @Test
    public void cardByIdChildChoiceAndSoldOut() throws Exception {
        register();
        Intent byId = new Intent(RuntimeEnvironment.getApplication(), GoodsCardActivity.class).putExtra("goodsId", "G101");
        GoodsCardActivity card = Host.launch(GoodsCardActivity.class, byId);
        assertTrue("card read from the server", Host.settle(() -> card.findViewById(R.id.goods_name) != null
                && "视频会员月卡".equals(text(card, R.id.goods_name)), 5000));
        GridView grid = card.findViewById(R.id.goodsGridView);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertEquals("视频会员季卡", text(card, R.id.goods_name));
        assertEquals("¥58", text(card, R.id.goods_price));

        // The year card has none left: adding says so, buying asks for nothing.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        assertEquals("视频会员年卡", text(card, R.id.goods_name));
        Host.click(card, R.id.button_add);
        assertEquals("已经被你全买了哦！", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(card, R.id.goods_num));
        Host.click(card, R.id.btn_buy);
        Host.settle(() -> false, 500);
        assertNull(Host.nextStarted(card));
    }

    private static String text(Object in, int id) {
        View v = in instanceof View ? ((View) in).findViewById(id) : ((android.app.Activity) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** The device registers with the server as the splash screen does. */
    private static void register() throws Exception {
        Host.server();
        Cache.USER_ID = "" + new UserClient().userRegister("", GetChannelId.getChannelId()).get("userId");
        Cache.USER_MDN = "";
        Cache.USER_ACCOUNT = "";
        Cache.AREA_CODE = "";
    }
}
