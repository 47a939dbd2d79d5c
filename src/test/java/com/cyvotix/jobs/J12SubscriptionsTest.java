package com.cyvotix.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotix.Host;
import com.cyvotix.R;
import com.cyvotix.client.LiveClient;
import com.cyvotix.playvideo.LivePlayerActivity;
import com.cyvotix.ui.MainActivity;
import com.cyvotix.ui.live.LiveFragment;
import com.cyvotix.ui.live.LiveListFragment;
import com.cyvotix.ui.live.LiveNotPlayerActivity;
import com.cyvotix.ui.live.LiveSubscriptionActivity;
import com.cyvotix.ui.system.SplashActivity;
import com.cyvotix.ui.user.BindingPromptAccountActivity;
import com.cyvotix.ui.user.LoginPromptActivity;
import com.cyvotix.ui.user.SubscribeActivity;
import com.cyvotix.ui.user.UserSubscriptionActivity;
import com.cyvotix.ui.worldCup.WorldCupActivity;
import com.cyvotix.utils.ButtonUtils;
import com.cyvotix.utils.Cache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J12: a bound user subscribes to programmes from a channel's schedule; the subscription lists show them and
 * cancel them, each change reaching the server; a reminder opens the channel.
 */
@RunWith(RobolectricTestRunner.class)
public class J12SubscriptionsTest {

    private final TimeZone zone = TimeZone.getDefault();

    /** The server's World Cup matches, given back after the test. */
    private final List<Object> matches = matches();

    /** The device's network as the run found it, given back after the test. */
    private NetworkInfo network;

    @Before
    public void keep() {
        network = ((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    @After
    public void restore() {
        J13WorldCupTest.schedule().put("matches", matches);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        TimeZone.setDefault(zone);
    }

    @Test
    public void subscribeFromScheduleListAndCancel() {
        localTime(9, 5);
        startApp("3");
        MainActivity main = Host.launch(MainActivity.class);
        Host.click(main, R.id.btn_flow_market_live);
        RecyclerView news = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveFragment) {
                news = ((LiveListFragment) f.getChildFragmentManager().getFragments().get(0)).contentView
                        .findViewById(R.id.recyclerView);
            }
        }
        RecyclerView channels = news;
        assertTrue(Host.settle(() -> channels.getAdapter() != null && channels.getAdapter().getItemCount() == 2, 5000));
        LivePlayerActivity player = (LivePlayerActivity) open(main, channels.getChildAt(0));
        RecyclerView schedule = player.findViewById(R.id.recyclerView);

        // Two programmes still to come (12:00 and 13:00) are subscribed to.
        for (int row : new int[]{3, 4}) {
            waitPastDoubleTapGuard();
            ShadowDialog.reset();
            row(schedule, row).findViewById(R.id.img_subscription).performClick();
            assertTrue(Host.settle(() -> ShadowDialog.getLatestDialog() != null, 5000));
            assertEquals("订 阅 成 功", text(ShadowDialog.getLatestDialog(), R.id.subscribe_result));
        }
        assertEquals("[午间新闻 12:00, 下午剧场 13:00]", onServer().toString());
        assertTrue("the schedule knows them", Host.settle(() -> Cache.LIVE_SUBSCRIBE_LIST != null
                && Cache.LIVE_SUBSCRIBE_LIST.size() == 2, 5000));

        // "My subscriptions" lists both; cancelling one leaves the other.
        SubscribeActivity mine = Host.launch(SubscribeActivity.class);
        ListView list = mine.findViewById(R.id.subscribe_list);
        assertTrue(Host.settle(() -> list.getCount() - list.getHeaderViewsCount() == 2, 5000));
        View first = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        assertEquals("综合频道", text(first, R.id.live_name));
        assertEquals("午间新闻", text(first, R.id.program_name));
        assertEquals("12:00", text(first, R.id.live_time));
        waitPastDoubleTapGuard();
        first.findViewById(R.id.unsubscribe).performClick();
        assertTrue(Host.settle(() -> list.getCount() - list.getHeaderViewsCount() == 1, 5000));
        assertEquals("取消订阅成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("[下午剧场 13:00]", onServer().toString());

        // A World Cup match today at 12:30 is subscribed to from its list; the server keeps it with its date.
        Map<String, Object> match = new LinkedHashMap<>((Map<String, Object>) matches().get(3));
        match.put("playDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        match.put("playTime", "12:30");
        J13WorldCupTest.schedule().put("matches", new ArrayList<>(Collections.singletonList(match)));
        WorldCupActivity cup = Host.launch(WorldCupActivity.class);
        assertTrue(Host.settle(() -> cup.findViewById(R.id.world_cup_btn) != null, 5000));
        waitPastDoubleTapGuard();
        ShadowDialog.reset();
        cup.findViewById(R.id.world_cup_btn).performClick();
        assertTrue(Host.settle(() -> ShadowDialog.getLatestDialog() != null, 5000));
        assertEquals("[下午剧场 13:00, 法国 VS 英格兰 12:30]", onServer().toString());

        // The user centre's list (the valid ones) shows both; cancelling the match there (sent with no date) takes
        // it off the server, cancelling the other empties the list.
        Host.click(main, R.id.btn_mine);
        UserSubscriptionActivity valid = (UserSubscriptionActivity) open(main, main.findViewById(R.id.subscribe));
        RecyclerView rows = valid.findViewById(R.id.userSubscriptionRecyclerView);
        assertTrue(Host.settle(() -> rows.getAdapter() != null && rows.getChildCount() == 2, 5000));
        assertEquals("法国 VS 英格兰", text(rows.getChildAt(1), R.id.text_live_name));
        rows.getChildAt(1).findViewById(R.id.img_unsubscribe).performClick();
        assertTrue(Host.settle(() -> rows.getChildCount() == 1, 5000));
        assertEquals("[下午剧场 13:00]", onServer().toString());
        assertEquals("下午剧场", text(rows.getChildAt(0), R.id.text_live_name));
        rows.getChildAt(0).findViewById(R.id.img_unsubscribe).performClick();
        View noData = valid.findViewById(R.id.no_data);
        assertTrue(Host.settle(() -> noData.getVisibility() == View.VISIBLE, 5000));
        assertTrue(onServer().isEmpty());

        // A reminder (as a push message opens it) shows its text; watching opens the channel's player.
        Intent remind = new Intent(RuntimeEnvironment.getApplication(), LiveSubscriptionActivity.class)
                .putExtra("liveId", "L001").putExtra("remindMsg", "您预约的午间新闻即将开播");
        LiveSubscriptionActivity reminder = Host.launch(LiveSubscriptionActivity.class, remind);
        assertEquals("您预约的午间新闻即将开播", text(reminder.getWindow().getDecorView(), R.id.txt_subscription));
        while (Host.nextStarted(reminder) != null) {
        }
        reminder.findViewById(R.id.btn_confirm).performClick();
        Intent[] play = new Intent[1];
        assertTrue(Host.settle(() -> (play[0] = Host.nextStarted(reminder)) != null, 5000));
        assertEquals(LivePlayerActivity.class.getName(), play[0].getComponent().getClassName());
        assertEquals("lv001", play[0].getStringExtra("vid"));
        assertEquals("2", play[0].getStringExtra("liveTime"));
    }

    @Test
    public void loadingMoreOfAFullSubscriptionListAddsNoCopies() throws Exception {
        Host.server();
        Cache.USER_ID = "J12-" + System.nanoTime();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (int i = 0; i < 15; i++) {
            new LiveClient().liveSubscribe("itv-j12", Cache.USER_ID, "L001", "综合频道", String.format("%02d:00", i + 6),
                    "节目" + i, today, "1");
        }
        SubscribeActivity screen = Host.launch(SubscribeActivity.class);
        ListView list = screen.findViewById(R.id.subscribe_list);
        int full = list.getHeaderViewsCount() + 15 + 1;
        assertTrue(Host.settle(() -> list.getCount() == full, 5000));
        list.setSelection(list.getCount() - 1);
        Host.settle(() -> false, 100);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Host.settle(() -> false, 1000);
        assertEquals(full, list.getCount());
    }

    /**
     * Who may subscribe (signed-out and unbound users are sent to sign in or bind), the 10-minute cut-off, the
     * double-tap guard, the older schedule list's own subscribe and cancel, the "don't remind me" box, and a
     * reminder for a channel the server does not know.
     */
    @Test
    public void subscribeRulesAndRefusals() throws Exception {
        localTime(11, 55);
        startApp("1");
        Map<String, Object> info = (Map<String, Object>) new LiveClient().getLiveInfo("L001").get("liveInfoMap");
        Intent channel = new Intent(RuntimeEnvironment.getApplication(), LiveNotPlayerActivity.class)
                .putExtra("liveId", "L001").putExtra("liveName", "综合频道").putExtra("classCode", "01")
                .putExtra("liveTime", "2").putExtra("tvPath", "直播 > 综合频道").putExtra("billInfo", "" + info.get("billInfo"));
        com.cyvotix.playvideo.LiveNotPlayerActivity screen = Host.launch(
                com.cyvotix.playvideo.LiveNotPlayerActivity.class, intentFor(com.cyvotix.playvideo.LiveNotPlayerActivity.class, channel));
        RecyclerView schedule = screen.findViewById(R.id.recyclerView);
        // Five minutes before 12:00 that programme can no longer be subscribed to; 13:00 still can.
        assertFalse(row(schedule, 3).findViewById(R.id.img_subscription).isEnabled());
        View later = row(schedule, 4).findViewById(R.id.img_subscription);
        assertTrue(later.isEnabled());

        // The prompt about subscribing: "don't remind me" is kept, so the next screen does not ask again.
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((CheckBox) prompt.findViewById(R.id.subscribe_prompting_ck)).performClick();
        assertEquals("1", Cache.SUBSCRIBESTATE);
        ShadowDialog.reset();
        Host.launch(com.cyvotix.playvideo.LiveNotPlayerActivity.class, intentFor(com.cyvotix.playvideo.LiveNotPlayerActivity.class, channel));
        assertNull(ShadowDialog.getLatestDialog());

        waitPastDoubleTapGuard();
        assertEquals(LoginPromptActivity.class.getName(), startedBy(screen, later));
        setUserType("2");
        waitPastDoubleTapGuard();
        assertEquals(BindingPromptAccountActivity.class.getName(), startedBy(screen, later));
        later.performClick();
        assertEquals("您手太快了，请休息下再试!", ShadowToast.getTextOfLatestToast());

        // The older schedule list (ui.live) subscribes and cancels with its own messages.
        setUserType("3");
        LiveNotPlayerActivity old = Host.launch(LiveNotPlayerActivity.class, channel);
        ListView list = old.findViewById(R.id.notlivelistview);
        for (String expected : new String[]{"订阅成功!", "退订成功!"}) {
            waitPastDoubleTapGuard();
            list.getChildAt(4 + list.getHeaderViewsCount() - list.getFirstVisiblePosition())
                    .findViewById(R.id.img_subscription).performClick();
            assertTrue(Host.settle(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 5000));
            assertTrue(Host.settle(() -> Cache.LIVE_SUBSCRIBE_LIST != null
                    && Cache.LIVE_SUBSCRIBE_LIST.size() == (expected.startsWith("订") ? 1 : 0), 5000));
        }

        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), LiveSubscriptionActivity.class)
                .putExtra("liveId", "L999").putExtra("remindMsg", "节目即将开播");
        LiveSubscriptionActivity reminder = Host.launch(LiveSubscriptionActivity.class, unknown);
        reminder.findViewById(R.id.btn_confirm).performClick();
        assertTrue(Host.settle(() -> "服务器异常,请稍候重试!".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @SuppressWarnings("unchecked")
    private static List<Object> matches() {
        Host.server();
        return (List<Object>) J13WorldCupTest.schedule().get("matches");
    }

    private static Intent intentFor(Class<?> screen, Intent extras) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
    }

    /** The subscriptions the server holds for this device: programme and time. */
    private static List<String> onServer() {
        List<Map<String, Object>> all = ReflectionHelpers.callStaticMethod(Store.class, "subscriptions",
                ReflectionHelpers.ClassParameter.from(String.class, Cache.USER_ID));
        List<String> l = new ArrayList<>();
        synchronized (all) {
            for (Map<String, Object> m : all) l.add(m.get("programName") + " " + m.get("playTime"));
        }
        return l;
    }

    private static String startedBy(Activity from, View tap) {
        while (Host.nextStarted(from) != null) {
        }
        tap.performClick();
        Intent[] started = new Intent[1];
        // The start-up's splash goes on to the main screen by itself; that is not the tap's doing.
        Host.settle(() -> (started[0] = Host.nextStarted(from)) != null
                && !started[0].getComponent().getClassName().equals(MainActivity.class.getName()), 5000);
        return started[0] == null ? null : started[0].getComponent().getClassName();
    }

    /** Taps the view and starts, as Android would, the screen it opens. */
    private static Activity open(Activity from, View tap) {
        while (Host.nextStarted(from) != null) {
        }
        tap.performClick();
        Activity a = Host.follow(Host.nextStarted(from));
        Host.settle(() -> false, 300);
        return a;
    }

    private static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        Host.settle(() -> false, 50);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    private static String text(Object in, int id) {
        View v = in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** The buttons refuse a second tap within 3 s: the user waits that long between taps. */
    private static void waitPastDoubleTapGuard() {
        ReflectionHelpers.setStaticField(ButtonUtils.class, "lastClickTime", 0L);
    }

    /** The user's kind, as the app keeps it after sign-in (1 signed out, 2 signed in, 3 bound to an IPTV account). */
    private static void setUserType(String type) {
        Cache.USER_TYPE = type;
        RuntimeEnvironment.getApplication().getSharedPreferences("tap_setting_info", 0).edit()
                .putString("USER_TYPE", type).putString("user_account", "3".equals(type) ? "itv0001" : "").commit();
    }

    /** The device's zone is set so that the local time now is hh:mm: the schedules go by the time of day. */
    private static void localTime(int hour, int minute) {
        long utc = Math.floorMod(Instant.now().getEpochSecond() / 60, 24 * 60);
        long offset = Math.floorMod(hour * 60 + minute - utc, 24 * 60);
        if (offset > 12 * 60) offset -= 24 * 60;
        TimeZone.setDefault(new SimpleTimeZone((int) (offset * 60000), "local"));
    }

    /** The app's start (on WiFi), then the user's kind as the app keeps it after sign-in and binding. */
    private static void startApp(String userType) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Cache.INDEX_LIVE_PRODUCT_LIST = null;
        Cache.SUBSCRIBESTATE = null;
        Host.launch(SplashActivity.class);
        assertTrue(Host.settle(() -> Host.loaded("INDEX_LIVE_PRODUCT_LIST")
                && com.lanvezo.app.view.VideoViewShell.IsInitializedComplete(), 60000));
        setUserType(userType);
    }
}
