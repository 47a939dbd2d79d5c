package com.cyvotix.jobs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.cyvotix.Host;
import com.cyvotix.R;
import com.cyvotix.client.OrderClient;
import com.cyvotix.client.UserClient;
import com.cyvotix.ui.user.OrderActivity;
import com.cyvotix.ui.user.UserOrderActivity;
import com.cyvotix.utils.Cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import cn.com.chinatelecom.account.lib.model.AuthResultModel;
import stubserver.Billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J26: the user's paid orders, grouped by type in "my orders" and listed in the older order screen. */
@RunWith(RobolectricTestRunner.class)
public class J26OrdersTest {

    @Test
    public void paidOrdersAreListedByTypeAndInOrderScreen() throws Exception {
        signIn("J26");
        for (String product : new String[]{"PRD_MOVIE", "PRD_KIDS", "PRD_VIP_Y"}) {
            Map<String, Object> page = new OrderClient().getPayPage(Cache.USER_ID, product, Cache.USER_ACCOUNT,
                    Cache.USER_MDN, "0", "");
            assertTrue(Billing.markPaid("" + page.get("orderReqtranSeq")));
        }
        // One unpaid order, which no list shows.
        new OrderClient().getPayPage(Cache.USER_ID, "PRD_VIP", Cache.USER_ACCOUNT, Cache.USER_MDN, "0", "");

        UserOrderActivity orders = Host.launch(UserOrderActivity.class);
        RecyclerView groups = orders.findViewById(R.id.recyclerView);
        assertTrue(Host.settle(() -> groups.getAdapter() != null, 5000));
        assertEquals(2, groups.getAdapter().getItemCount());
        Host.settle(() -> groups.getChildCount() == 2, 2000);
        RecyclerView monthly = groups.getChildAt(1).findViewById(R.id.recyclerView_order);
        assertEquals(2, monthly.getAdapter().getItemCount());

        OrderActivity old = Host.launch(OrderActivity.class);
        ListView list = old.findViewById(R.id.order_list);
        assertTrue(Host.settle(() -> list.getAdapter() != null, 5000));
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        Host.click(old, R.id.layout_movie);
        assertEquals(View.VISIBLE, old.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void unpaidOrdersAreNotListed() throws Exception {
        signIn("J26");
        new OrderClient().getPayPage(Cache.USER_ID, "PRD_MOVIE", Cache.USER_ACCOUNT, Cache.USER_MDN, "0", "");
        UserOrderActivity orders = Host.launch(UserOrderActivity.class);
        assertTrue(Host.settle(() -> orders.findViewById(R.id.no_data).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, orders.findViewById(R.id.recyclerView).getVisibility());
        OrderActivity old = Host.launch(OrderActivity.class);
        assertTrue(Host.settle(() -> old.findViewById(R.id.no_data).getVisibility() == View.VISIBLE, 5000));
    }

    /** Signs a new phone in (Tianyi sign-in) on a new device and keeps the login as the user centre keeps it. */
    static void signIn(String device) throws Exception {
        Host.server();
        String userId = device + "-" + System.nanoTime();
        AuthResultModel auth = new AuthResultModel();
        auth.openId = userId;
        auth.accessToken = "token";
        Map<String, Object> res = new UserClient().userRegisterBindTianyi(userId, auth);
        assertEquals("0000", res.get("resCode"));
        @SuppressWarnings("unchecked")
        Map<String, Object> user = (Map<String, Object>) res.get("userInfo");
        Cache.USER_ID = "" + user.get("userId");
        Cache.USER_MDN = "" + user.get("userPhone");
        Cache.USER_ACCOUNT = "" + user.get("iptvAccount");
        Cache.USER_TYPE = "" + user.get("userType");
        Cache.USER_GROUP_ID = "1";
        RuntimeEnvironment.getApplication().getSharedPreferences("tap_setting_info", Context.MODE_PRIVATE).edit()
                .putString("USER_ID", Cache.USER_ID).putString("USER_MDN", Cache.USER_MDN)
                .putString("user_account", Cache.USER_ACCOUNT).putString("USER_TYPE", Cache.USER_TYPE)
                .putString("USER_GROUP_ID", Cache.USER_GROUP_ID).commit();
    }
}
