package com.cyvotix.jobs;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvotix.Host;
import com.cyvotix.R;
import com.cyvotix.playvideo.LiveNotPlayerActivity;
import com.cyvotix.playvideo.LivePlayerActivity;
import com.cyvotix.ui.MainActivity;
import com.cyvotix.ui.live.LiveFragment;
import com.cyvotix.ui.live.LiveListActivity;
import com.cyvotix.ui.live.LiveListFragment;
import com.cyvotix.ui.system.SplashActivity;
import com.cyvotix.utils.Cache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10: the live tab shows the server's live classes and each class's channels; pull to refresh and more. */
@RunWith(RobolectricTestRunner.class)
public class J10LiveTabTest {

    private final TimeZone zone = TimeZone.getDefault();
    private final List<Map<String, Object>> added = new ArrayList<>();

    /** The device's network as the run found it, given back after the test. */
    private NetworkInfo network;

    @Before
    public void keep() {
        network = ((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    @After
    public void restore() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        TimeZone.setDefault(zone);
        if (!added.isEmpty()) Store.list("lives").removeAll(added);
    }

    @Test
    public void liveTabShowsClassesChannelsRefreshAndMore() {
        localTime(9, 5);
        addChannels("03", 16);
        startApp();
        MainActivity main = Host.launch(MainActivity.class);
        Host.click(main, R.id.btn_flow_market_live);
        LiveFragment live = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveFragment) live = (LiveFragment) f;
        }
        RadioGroup tabs = live.getView().findViewById(R.id.rgChannel);
        ViewPager pager = live.getView().findViewById(R.id.vpNewsListLive);
        assertEquals(3, tabs.getChildCount());
        assertEquals("体育", ((TextView) tabs.getChildAt(1)).getText().toString());

        // Each class's page lists its channels with the programme airing now (09:05).
        RecyclerView news = page(live, 0);
        assertTrue(Host.settle(() -> rows(news) == 2, 5000));
        assertEquals("[综合频道 上午剧场, 新闻频道 上午剧场]", shown(news).toString());
        tabs.getChildAt(1).performClick();
        Host.settle(() -> false, 100);
        assertEquals(1, pager.getCurrentItem());
        RecyclerView sport = page(live, 1);
        assertTrue(Host.settle(() -> rows(sport) == 2, 5000));
        assertEquals("[体育频道 体育晨报, 足球频道 体育晨报]", shown(sport).toString());
        // A tap on a channel opens its player with the channel and its schedule.
        lastStarted(main);
        sport.getChildAt(0).performClick();
        Intent play = lastStarted(main);
        assertEquals(LivePlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("L003", play.getStringExtra("liveId"));
        assertEquals("1", play.getStringExtra("liveTime"));
        sport.getChildAt(1).performClick();
        assertEquals(LiveNotPlayerActivity.class.getName(), lastStarted(main).getComponent().getClassName());

        // A channel the server adds shows after a pull to refresh, which reloads the page in place.
        addChannels("02", 1);
        drag(sport, 300);
        assertTrue(Host.settle(() -> rows(sport) == 3, 5000));
        sport.scrollToPosition(2);
        assertTrue(shown(sport).toString(), shown(sport).contains("体育频道1 体育晨报"));

        // A full page (15 of the 17 kids' channels) gets a footer; pulling it up appends the next page.
        tabs.getChildAt(2).performClick();
        RecyclerView kids = page(live, 2);
        assertTrue(Host.settle(() -> rows(kids) == 15, 5000));
        String firstPage = shown(kids).toString();
        kids.scrollToPosition(14);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        drag(kids, -300);
        assertTrue(Host.settle(() -> rows(kids) > 15, 5000));
        kids.scrollToPosition(0);
        assertEquals("the first page stays on top", firstPage, shown(kids).toString());
    }

    /**
     * LiveListActivity (by intent): every class's channels, at the minute the last programme starts; paging by
     * scrolling to the footer; a class without channels; leaving it.
     */
    @Test
    public void channelListScreenPagesShowsEmptyClassAndAsksBeforeLeaving() {
        startApp();
        localTime(22, 0);
        LiveListActivity all = Host.launch(LiveListActivity.class);
        ListView list = all.findViewById(R.id.news_list);
        assertTrue(Host.settle(() -> list.getCount() == 6, 5000));
        // From the last programme's start on, the last programme is the one airing, and a tap opens it so.
        View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        assertEquals("综合频道", ((TextView) row.findViewById(R.id.live_title)).getText().toString());
        assertEquals("晚间新闻", ((TextView) row.findViewById(R.id.live_play_name)).getText().toString());
        lastStarted(all);
        row.performClick();
        assertEquals("8", lastStarted(all).getStringExtra("liveTime"));
        assertEquals("a short page is the last one: no footer", 0, list.getFooterViewsCount());

        // A full page keeps the footer; scrolling to it loads the next page after the rows.
        addChannels("03", 16);
        Intent kidsClass = new Intent(RuntimeEnvironment.getApplication(), LiveListActivity.class).putExtra("classCode", "03");
        ListView kids = Host.launch(LiveListActivity.class, kidsClass).findViewById(R.id.news_list);
        assertTrue(Host.settle(() -> kids.getCount() == 1 + 15 + 1, 5000));
        kids.setSelection(kids.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(kids, "mOnScrollListener");
        scroll.onScrollStateChanged(kids, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(Host.settle(() -> kids.getCount() - kids.getHeaderViewsCount() - kids.getFooterViewsCount() > 15, 5000));

        Intent none = new Intent(RuntimeEnvironment.getApplication(), LiveListActivity.class).putExtra("classCode", "99");
        LiveListActivity empty = Host.launch(LiveListActivity.class, none);
        View noData = empty.findViewById(R.id.no_data);
        assertTrue(Host.settle(() -> noData.getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, empty.findViewById(R.id.news_list).getVisibility());
        empty.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(!empty.isFinishing());
    }

    private static RecyclerView page(LiveFragment live, int page) {
        LiveListFragment f = (LiveListFragment) live.getChildFragmentManager().getFragments().get(page);
        return f.contentView.findViewById(R.id.recyclerView);
    }

    private static int rows(RecyclerView rv) {
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    private static List<String> shown(RecyclerView rv) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            l.add(((TextView) v.findViewById(R.id.live_title)).getText() + " "
                    + ((TextView) v.findViewById(R.id.live_play_name)).getText());
        }
        return l;
    }

    /** A finger drag down (dy > 0) or up on the view's pull-to-refresh container, then the 1 s the screen waits. */
    private static void drag(View content, int dy) {
        View spring = (View) content.getParent();
        long t = SystemClock.uptimeMillis();
        float x = spring.getWidth() / 2f, y = spring.getHeight() / 2f;
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            spring.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private static Intent lastStarted(android.app.Activity a) {
        Intent last = null;
        for (Intent i; (i = Host.nextStarted(a)) != null; ) last = i;
        return last;
    }

    /** Puts n more channels of a class on the server (taken off again after the test). */
    private void addChannels(String classCode, int n) {
        Host.server();
        Map<String, Object> model = Store.find("lives", "classCode", classCode);
        for (int i = 1; i <= n; i++) {
            Map<String, Object> c = new LinkedHashMap<>(model);
            c.put("liveId", "LX" + classCode + i);
            c.put("liveName", model.get("liveName") + "" + i);
            added.add(c);
            Store.list("lives").add(c);
        }
    }

    /** The device's zone is set so that the local time now is hh:mm: the schedules go by the time of day. */
    private static void localTime(int hour, int minute) {
        long utc = Math.floorMod(Instant.now().getEpochSecond() / 60, 24 * 60);
        long offset = Math.floorMod(hour * 60 + minute - utc, 24 * 60);
        if (offset > 12 * 60) offset -= 24 * 60;
        TimeZone.setDefault(new SimpleTimeZone((int) (offset * 60000), "local"));
    }

    /** The app's start (on WiFi): the splash registers the device and loads the classes (and starts the player SDK). */
    private static void startApp() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Cache.INDEX_LIVE_PRODUCT_LIST = null;
        Host.launch(SplashActivity.class);
        assertTrue(Host.settle(() -> Host.loaded("INDEX_LIVE_PRODUCT_LIST"), 60000));
    }
}
