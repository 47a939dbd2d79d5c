package com.cyvotix.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotix.Host;
import com.cyvotix.R;
import com.cyvotix.client.SysClient;
import com.cyvotix.ui.MainActivity;
import com.cyvotix.ui.activity.ActivityFragment;
import com.cyvotix.ui.find.FindFragment;
import com.cyvotix.ui.find.ActivityListActivity;
import com.cyvotix.ui.goodsCard.GoodsCardListActivity;
import com.cyvotix.ui.subject.SubjectListActivity;
import com.cyvotix.ui.subject.SubjectMoreActivity;
import com.cyvotix.ui.system.SplashActivity;
import com.cyvotix.ui.web.WebActivitiesActivity;
import com.cyvotix.ui.web.WebAppActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.JSONUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15: the find tab lists what start-up loaded; the activity lists come from the server; a tap opens the page. */
@RunWith(RobolectricTestRunner.class)
public class J15FindTest {

    private final List<Map<String, Object>> added = new ArrayList<>();

    @After
    public void restore() {
        Store.list("activities").removeAll(added);
    }

    @Test
    public void findTabAndActivityListOpenActivityPagesAndLogReachesServer() {
        Cache.INDEX_FIND_LIST = null;
        Host.launch(SplashActivity.class);
        assertTrue("start-up loaded the find list", Host.settle(() -> Host.loaded("INDEX_FIND_LIST"), 60000));

        MainActivity main = Host.launch(MainActivity.class);
        drain(main);
        Host.click(main, R.id.btn_find);
        RecyclerView list = main.findViewById(R.id.data_list);
        assertEquals(View.GONE, main.findViewById(R.id.no_data).getVisibility());
        assertEquals(4, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("活动", ((TextView) first.findViewById(R.id.show_name_txt)).getText().toString());

        // A content activity opens its page, which shows what the server holds for it.
        first.findViewById(R.id.layout_item).performClick();
        Intent page = Host.nextStarted(main);
        assertEquals(WebActivitiesActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("A01", page.getStringExtra("activityId"));
        Activity act = Host.follow(page);
        Host.settle(() -> "观影打卡赢好礼".equals(text(act, R.id.title)), 5000);
        assertEquals("观影打卡赢好礼", text(act, R.id.title));
        assertTrue(shadowOf((WebView) act.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains("连续7天"));

        // "more" opens the activity list; a link activity opens its page and its log reaches the server.
        first.findViewById(R.id.more_layout).performClick();
        ActivityListActivity acts = (ActivityListActivity) Host.follow(Host.nextStarted(main));
        RecyclerView rv = acts.findViewById(R.id.recyclerView);
        Host.settle(() -> rv.getAdapter() != null, 5000);
        assertEquals(3, rv.getAdapter().getItemCount());
        View second = row(rv, 1);
        assertEquals("新用户专享", ((TextView) second.findViewById(R.id.activity_name)).getText().toString());
        second.findViewById(R.id.layout_item).performClick();
        Intent web = Host.nextStarted(acts);
        assertEquals(WebAppActivity.class.getName(), web.getComponent().getClassName());
        String url = Host.server().url("page/activity_A02.html");
        assertEquals(url, web.getStringExtra("url"));
        WebAppActivity shown = (WebAppActivity) Host.follow(web);
        assertEquals(url, shadowOf((WebView) shown.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(Host.settle(() -> logged("A02", "1"), 5000));
    }

    @Test
    public void activityFragmentListsServerActivitiesAndOpensEachKind() {
        Host.server();
        Cache.USER_ID = "u-j15";
        FragmentActivity host = host(new ActivityFragment());
        ListView list = host.findViewById(R.id.act_list);
        Host.settle(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3, 5000);
        // One header row above the three activities (and the footer only after a full page).
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(View.GONE, host.findViewById(R.id.no_data).getVisibility());

        list.performItemClick(null, 1, 1);
        Intent content = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivitiesActivity.class.getName(), content.getComponent().getClassName());
        assertEquals("A01", content.getStringExtra("activityId"));
        list.performItemClick(null, 2, 2);
        Intent link = shadowOf(host).getNextStartedActivity();
        assertEquals(WebAppActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(Host.server().url("page/activity_A02.html"), link.getStringExtra("url"));
        assertEquals("新用户专享", link.getStringExtra("title"));
        assertTrue(Host.settle(() -> logged("A01", "1") && logged("A02", "1"), 5000));

        // A full page gets a footer: a tap on it opens nothing, and reaching it loads the next page.
        for (int i = 1; i <= 15; i++) {
            Map<String, Object> a = new LinkedHashMap<>(Store.find("activities", "activityId", "A01"));
            a.put("activityId", "AX" + i);
            added.add(a);
        }
        Store.list("activities").addAll(added);
        FragmentActivity paged = host(new ActivityFragment());
        ListView rows = paged.findViewById(R.id.act_list);
        assertTrue(Host.settle(() -> rows.getCount() == 1 + 15 + 1, 5000));
        rows.performItemClick(null, 16, 16);
        assertNull(shadowOf(paged).getNextStartedActivity());
        rows.setSelection(rows.getCount() - 1);
        Host.settle(() -> false, 100);
        shadowOf(rows).getOnScrollListener().onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(Host.settle(() -> rows.getFooterViewsCount() == 0, 5000));
        assertEquals("all 18 activities, none skipped", 1 + 18, rows.getCount());
    }

    @Test
    public void findRowsOpenByTypeAndMistakesShowTheCodesMessage() {
        // Start-up loaded no find list: the find tab says there is nothing.
        FragmentActivity empty = host(new FindFragment());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_data).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.data_list).getVisibility());

        // A subject row opens the subject, a card row the card list; "more" is hidden for cards.
        startedUp();
        FragmentActivity main = host(new FindFragment());
        RecyclerView list = main.findViewById(R.id.data_list);
        row(list, 1).findViewById(R.id.layout_item).performClick();
        Intent subject = Host.nextStarted(main);
        assertEquals(SubjectMoreActivity.class.getName(), subject.getComponent().getClassName());
        assertEquals("S03", subject.getStringExtra("subjectId"));
        row(list, 1).findViewById(R.id.more_layout).performClick();
        assertEquals(SubjectListActivity.class.getName(), Host.nextStarted(main).getComponent().getClassName());
        View card = row(list, 2);
        assertEquals(View.GONE, card.findViewById(R.id.more_layout).getVisibility());
        card.findViewById(R.id.layout_item).performClick();
        assertEquals(GoodsCardListActivity.class.getName(), Host.nextStarted(main).getComponent().getClassName());
        // An activity row whose openType is "2" opens its own link.
        row(list, 3).findViewById(R.id.layout_item).performClick();
        Intent link = Host.nextStarted(main);
        assertEquals(WebAppActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(Host.server().url("page/activity_A02.html"), link.getStringExtra("url"));

        // An activity the server does not know: the page says so.
        Intent unknown = new Intent(main, WebActivitiesActivity.class).putExtra("activityId", "A99");
        Host.launch(WebActivitiesActivity.class, unknown);
        Host.settle(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals("获取活动详细信息失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    /** Saves the user and the find list as start-up does after loading them from the server. */
    private static void startedUp() {
        try {
            Object findList = new SysClient().getSysClass("u-j15").get("findList");
            RuntimeEnvironment.getApplication().getSharedPreferences("tap_setting_info", 0).edit()
                    .putString("USER_ID", "u-j15")
                    .putString("INDEX_FIND_LIST", JSONUtil.writeListMapJSONObject((List) findList)).commit();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A screen holding the fragment, as its host activity would. */
    private static FragmentActivity host(Fragment fragment) {
        Host.server();
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Host.settle(() -> false, 100);
        return a;
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        if (h != null) return h.itemView;
        RecyclerView.ViewHolder made = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(made, position);
        return made.itemView;
    }

    private static void drain(Activity a) {
        Host.settle(() -> false, 200);
        while (Host.nextStarted(a) != null) {
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Whether the stub server got an activity log for the activity with these open types. */
    @SuppressWarnings("unchecked")
    static boolean logged(String activityId, String openTypes) {
        try {
            java.lang.reflect.Field f = Class.forName("stubserver.Store").getDeclaredField("LOGS");
            f.setAccessible(true);
            List<Map<String, Object>> logs = (List<Map<String, Object>>) f.get(null);
            synchronized (logs) {
                for (Map<String, Object> m : new ArrayList<>(logs)) {
                    if ("activityService/insertActivityLog".equals(m.get("path")) && activityId.equals(m.get("activityId"))
                            && openTypes.equals(m.get("openTypes")) && Cache.USER_ID.equals(m.get("userId"))) {
                        return true;
                    }
                }
            }
            return false;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
