package com.cyvotix.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvotix.Host;
import com.cyvotix.R;
import com.cyvotix.client.GoodsClient;
import com.cyvotix.client.OrderClient;
import com.cyvotix.ui.user.CardActivity;
import com.cyvotix.ui.user.RealPrizeActivity;
import com.cyvotix.ui.user.UserPrizeActivity;
import com.cyvotix.ui.user.WatchCodeActivity;
import com.cyvotix.utils.Cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import stubserver.AccountApi;
import stubserver.Billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J27: the prize classes, and behind them the user's cards, watch codes and real prizes. */
@RunWith(RobolectricTestRunner.class)
public class J27PrizesTest {

    @Test
    public void prizeClassesOpenCardsWatchCodesAndRealPrizes() throws Exception {
        J26OrdersTest.signIn("J27");
        givePoints(Cache.USER_MDN, 2000);
        for (String goods : new String[]{"P002", "P002", "P003", "P003"}) {
            assertEquals("0000", new GoodsClient().goodsExchange(Cache.USER_ID, Cache.USER_MDN, goods).get("resCode"));
        }
        Map<String, Object> page = new OrderClient().getPayPageByGoodsCard(Cache.USER_ID, "G201", "少儿会员月卡", "9.9",
                "2", Cache.USER_ACCOUNT, Cache.USER_MDN, "");
        assertTrue(Billing.markPaid("" + page.get("orderReqtranSeq")));
        Cache.QUERY_PRIZE_TIME = "0";

        UserPrizeActivity prizes = Host.launch(UserPrizeActivity.class);
        RecyclerView classes = prizes.findViewById(R.id.recyclerView);
        assertTrue(Host.settle(() -> classes.getAdapter() != null && classes.getChildCount() == 3, 5000));
        Class<?>[] screens = {CardActivity.class, WatchCodeActivity.class, RealPrizeActivity.class};
        String[] firstLines = {"卡密：", "观看码：", "定制保温杯"};
        for (int i = 0; i < 3; i++) {
            View row = classes.getChildAt(i);
            assertEquals(View.VISIBLE, row.findViewById(R.id.img_dot).getVisibility());
            row.findViewById(R.id.prize).performClick();
            Intent open = Host.nextStarted(prizes);
            assertEquals(screens[i].getName(), open.getComponent().getClassName());
            Activity screen = Host.follow(open);
            assertEquals(((TextView) row.findViewById(R.id.title)).getText().toString(),
                    ((TextView) screen.findViewById(R.id.title)).getText().toString());
            RecyclerView list = screen.findViewById(R.id.recyclerView);
            assertTrue(Host.settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2
                    && list.getChildCount() == 2, 5000));
            View first = list.getChildAt(0);
            String text = ((TextView) first.findViewById(i == 0 ? R.id.camilo : R.id.title)).getText().toString();
            assertTrue(text, text.startsWith(firstLines[i]));
            if (i == 1) {
                // A code shows its redeem deadline and its days of use, each in its own line.
                Map<?, ?> code = lookCode(text.substring("观看码：".length()));
                assertEquals("兑换有效期：" + code.get("exchangeTime"),
                        ((TextView) first.findViewById(R.id.conversion_period)).getText().toString());
                assertEquals("使用有效期：" + code.get("userDay"),
                        ((TextView) first.findViewById(R.id.use_period)).getText().toString());
                // A pull to refresh shows a code got since.
                new GoodsClient().goodsExchange(Cache.USER_ID, Cache.USER_MDN, "P002");
                J4VodTabTest.pull(screen.findViewById(R.id.pullrefreshlayout), true);
                assertTrue(Host.settle(() -> list.getAdapter().getItemCount() == 3, 5000));
            }
        }
    }

    @Test
    public void dotsMarkOnlyPrizesNewSinceTheLastVisitAndASignedOutDeviceSeesNoData() throws Exception {
        J26OrdersTest.signIn("J27");
        new GoodsClient().goodsExchange(Cache.USER_ID, Cache.USER_MDN, "P002");
        Cache.QUERY_PRIZE_TIME = "0";
        int[] dots = {View.GONE, View.VISIBLE, View.GONE};
        for (int visit = 0; visit < 2; visit++) {
            UserPrizeActivity prizes = Host.launch(UserPrizeActivity.class);
            RecyclerView classes = prizes.findViewById(R.id.recyclerView);
            assertTrue(Host.settle(() -> classes.getChildCount() == 3, 5000));
            for (int i = 0; i < 3; i++) {
                assertEquals(visit == 0 ? dots[i] : View.GONE,
                        classes.getChildAt(i).findViewById(R.id.img_dot).getVisibility());
            }
        }

        Cache.USER_ID = "J27-" + System.nanoTime();
        Cache.USER_MDN = "";
        UserPrizeActivity prizes = Host.launch(UserPrizeActivity.class);
        assertTrue(Host.settle(() -> prizes.findViewById(R.id.no_data).getVisibility() == View.VISIBLE, 5000));
        Activity codes = Host.launch(WatchCodeActivity.class);
        assertTrue(Host.settle(() -> codes.findViewById(R.id.no_data).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, codes.findViewById(R.id.pullrefreshlayout).getVisibility());
    }

    /** The watch code of that number the server gave the signed-in user. */
    private static Map<?, ?> lookCode(String number) throws Exception {
        Field accounts = AccountApi.class.getDeclaredField("ACCOUNTS");
        accounts.setAccessible(true);
        Object account = ((Map<?, ?>) accounts.get(null)).get(Cache.USER_MDN);
        Field f = account.getClass().getDeclaredField("lookCodes");
        f.setAccessible(true);
        for (Object c : (List<?>) f.get(account)) {
            if (number.equals(((Map<?, ?>) c).get("code"))) return (Map<?, ?>) c;
        }
        throw new AssertionError("no code " + number);
    }

    /** Points the user earned (test data: the server gives them only at sign-up). */
    private static void givePoints(String phone, int points) throws Exception {
        Field accounts = AccountApi.class.getDeclaredField("ACCOUNTS");
        accounts.setAccessible(true);
        Object account = ((Map<?, ?>) accounts.get(null)).get(phone);
        Field f = account.getClass().getDeclaredField("points");
        f.setAccessible(true);
        f.setInt(account, f.getInt(account) + points);
    }
}
