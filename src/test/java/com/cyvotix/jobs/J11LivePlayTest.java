package com.cyvotix.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyvotix.Host;
import com.cyvotix.R;
import com.cyvotix.playvideo.LiveNotPlayerActivity;
import com.cyvotix.playvideo.LivePlayerActivity;
import com.cyvotix.playvideo.LivePlayerDemoActivity;
import com.cyvotix.ui.MainActivity;
import com.cyvotix.ui.live.LiveFragment;
import com.cyvotix.ui.live.LiveListFragment;
import com.cyvotix.ui.system.SplashActivity;
import com.cyvotix.utils.Cache;
import com.lanvezo.app.view.VideoViewShell;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J11: a channel of the live tab plays through VideoViewShell with its schedule, another channel replaces it, and
 * leaving sends the play log; the TV-only channel screens and the older player do their part.
 */
@RunWith(RobolectricTestRunner.class)
public class J11LivePlayTest {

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
    public void channelPlaysWithScheduleSwitchesAndLogs() {
        localTime(9, 5);
        unscheduled("2", "少儿动画");
        unscheduled("1", "少儿剧场");
        startApp();
        network(ConnectivityManager.TYPE_WIFI);
        MainActivity main = Host.launch(MainActivity.class);
        Host.click(main, R.id.btn_flow_market_live);
        RecyclerView news = page(main, 0);
        assertTrue(Host.settle(() -> news.getAdapter() != null && news.getAdapter().getItemCount() == 2, 5000));

        LivePlayerActivity first = (LivePlayerActivity) open(main, news.getChildAt(0));
        assertTrue("plays " + Host.server().url("media/lv001"), Host.settle(() -> Host.server().url("media/lv001").equals(playing(first)), 3000));
        assertEquals("综合频道", ((TextView) first.findViewById(R.id.txtLiveName)).getText().toString());
        RecyclerView schedule = first.findViewById(R.id.recyclerView);
        assertEquals(9, schedule.getAdapter().getItemCount());
        View now = row(schedule, 2);
        assertEquals("上午剧场", ((TextView) now.findViewById(R.id.live_name)).getText().toString());
        assertEquals("the programme airing now is marked", View.VISIBLE, now.findViewById(R.id.img_live).getVisibility());
        assertEquals(View.VISIBLE, row(schedule, 3).findViewById(R.id.img_subscription).getVisibility());

        int logged = logs("L001").size();
        first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(first.isFinishing());
        assertTrue("the play log reaches the server", Host.settle(() -> logs("L001").size() == logged + 1, 5000));
        Map<String, Object> log = logs("L001").get(logged);
        assertEquals("综合频道", log.get("liveName"));
        assertEquals("01", log.get("liveClass"));

        // The other channel of the class plays in its place.
        LivePlayerActivity second = (LivePlayerActivity) open(main, news.getChildAt(1));
        assertTrue("plays " + Host.server().url("media/lv002"), Host.settle(() -> Host.server().url("media/lv002").equals(playing(second)), 3000));
        assertEquals("新闻频道", ((TextView) second.findViewById(R.id.txtLiveName)).getText().toString());
        // Once the player has stopped, the play button starts the channel again.
        VideoViewShell shell = second.findViewById(R.id.vlc);
        shell.reset();
        assertTrue(shell.IsStop());
        second.findViewById(R.id.btn_playandpause).performClick();
        assertTrue(Host.settle(() -> !shell.IsStop() && Host.server().url("media/lv002").equals(playing(second)), 3000));

        // A channel watched on the TV only: its path and its schedule; leaving logs it.
        main.findViewById(R.id.rgChannel).findViewById(1).performClick();
        RecyclerView sport = page(main, 1);
        assertTrue(Host.settle(() -> sport.getAdapter() != null && sport.getAdapter().getItemCount() == 2, 5000));
        LiveNotPlayerActivity tv = (LiveNotPlayerActivity) open(main, sport.getChildAt(1));
        assertEquals("直播 > 足球频道（电视端）", ((TextView) tv.findViewById(R.id.txt_prompt)).getText().toString());
        assertEquals(7, ((RecyclerView) tv.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        int tvLogged = logs("L004").size();
        tv.findViewById(R.id.player_back).performClick();
        assertTrue(Host.settle(() -> logs("L004").size() == tvLogged + 1, 5000));

        // Channels with no programme today open their screens with an empty schedule.
        main.findViewById(R.id.rgChannel).findViewById(2).performClick();
        RecyclerView kids = page(main, 2);
        assertTrue(Host.settle(() -> kids.getAdapter() != null && kids.getAdapter().getItemCount() == 3, 5000));
        LivePlayerActivity bare = (LivePlayerActivity) open(main, row(kids, 1));
        assertTrue(!bare.isFinishing());
        assertEquals("少儿动画", ((TextView) bare.findViewById(R.id.txtLiveName)).getText().toString());
        assertEquals(0, ((RecyclerView) bare.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        LiveNotPlayerActivity bareTv = (LiveNotPlayerActivity) open(main, row(kids, 2));
        assertTrue(!bareTv.isFinishing());
        assertEquals("少儿剧场", ((TextView) bareTv.findViewById(R.id.txtLiveName)).getText().toString());
        assertEquals(0, ((RecyclerView) bareTv.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // The same channel's intent, as a host would send it, to the older screens.
        Intent tvIntent = intentFor(com.cyvotix.ui.live.LiveNotPlayerActivity.class, tv.getIntent());
        com.cyvotix.ui.live.LiveNotPlayerActivity old = Host.launch(com.cyvotix.ui.live.LiveNotPlayerActivity.class, tvIntent);
        ListView oldSchedule = old.findViewById(R.id.notlivelistview);
        assertEquals(7, oldSchedule.getAdapter().getCount() - oldSchedule.getHeaderViewsCount());
        assertEquals("直播 > 足球频道（电视端）", ((TextView) old.findViewById(R.id.txt_prompt)).getText().toString());
        old.findViewById(R.id.player_back).performClick();
        assertTrue(Host.settle(() -> logs("L004").size() == tvLogged + 2, 5000));

        LivePlayerDemoActivity demo = Host.launch(LivePlayerDemoActivity.class,
                intentFor(LivePlayerDemoActivity.class, second.getIntent()));
        assertTrue("plays " + Host.server().url("media/lv002"), Host.settle(() -> Host.server().url("media/lv002").equals(playing(demo)), 3000));
        ListView demoSchedule = demo.findViewById(R.id.livelistview);
        assertEquals(9, demoSchedule.getAdapter().getCount() - demoSchedule.getHeaderViewsCount());
        int demoLogged = logs("L002").size();
        demo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(Host.settle(() -> logs("L002").size() == demoLogged + 1, 5000));
    }

    /** Not on WiFi the player asks first; stopping closes it, going on plays. Without a network it closes. */
    @Test
    public void playerAsksOnMobileDataAndClosesWithoutNetwork() {
        localTime(9, 5);
        startApp();
        Intent channel = new Intent(RuntimeEnvironment.getApplication(), LivePlayerActivity.class)
                .putExtra("liveId", "L003").putExtra("liveName", "体育频道").putExtra("classCode", "02")
                .putExtra("vid", "lv003").putExtra("liveTime", "1")
                .putExtra("billInfo", "[{\"time\":\"00:00\",\"title\":\"赛事重播\"},{\"time\":\"08:00\",\"title\":\"体育晨报\"}]");
        network(ConnectivityManager.TYPE_MOBILE);
        LivePlayerActivity stopped = Host.launch(LivePlayerActivity.class, channel);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前非WiFi网络，继续观看会产生流量消耗！", shadowOf(ask).getMessage().toString());
        assertNull("nothing plays before the answer", playing(stopped));
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.settle(() -> false, 100);
        assertTrue(stopped.isFinishing());

        LivePlayerActivity goOn = Host.launch(LivePlayerActivity.class, channel);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(() -> false, 300);
        assertTrue("plays " + Host.server().url("media/lv003"), Host.settle(() -> Host.server().url("media/lv003").equals(playing(goOn)), 3000));

        network(-1);
        LivePlayerActivity none = Host.launch(LivePlayerActivity.class, channel);
        assertEquals("亲,您的网络未连接,请先连接网络！", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    private static RecyclerView page(MainActivity main, int page) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveFragment) {
                LiveListFragment l = (LiveListFragment) f.getChildFragmentManager().getFragments().get(page);
                return l.contentView.findViewById(R.id.recyclerView);
            }
        }
        return null;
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

    private static Intent intentFor(Class<?> screen, Intent extras) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
    }

    private static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        Host.settle(() -> false, 50);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    /** The address the screen's video view was given. */
    private static String playing(Activity player) {
        VideoView v = find(player.findViewById(R.id.vlc));
        Object uri = v == null ? null : ReflectionHelpers.getField(v, "mUri");
        return uri == null ? null : uri.toString();
    }

    private static VideoView find(View v) {
        if (v instanceof VideoView) return (VideoView) v;
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                VideoView f = find(((ViewGroup) v).getChildAt(k));
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The play logs the server holds from this device for a channel, oldest first. */
    private static List<Map<String, Object>> logs(String liveId) {
        List<Map<String, Object>> all = ReflectionHelpers.getStaticField(Store.class, "LOGS");
        List<Map<String, Object>> l = new ArrayList<>();
        synchronized (all) {
            for (Map<String, Object> m : all) {
                if ("liveService/livePlayLog".equals(m.get("path")) && liveId.equals(m.get("liveId"))
                        && Cache.USER_ID.equals(m.get("userId"))) {
                    l.add(m);
                }
            }
        }
        return l;
    }

    /** Puts on the server a kids' channel (liveType 1: TV only) with no programme today, taken off after the test. */
    private void unscheduled(String liveType, String name) {
        Host.server();
        Map<String, Object> c = new LinkedHashMap<>(Store.find("lives", "classCode", "03"));
        c.put("liveId", "LX" + liveType);
        c.put("liveName", name);
        c.put("liveType", liveType);
        c.put("billInfo", new ArrayList<>());
        added.add(c);
        Store.list("lives").add(c);
    }

    /** The device's network: WiFi, mobile data or (-1) none. */
    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The device's zone is set so that the local time now is hh:mm: the schedules go by the time of day. */
    private static void localTime(int hour, int minute) {
        long utc = Math.floorMod(Instant.now().getEpochSecond() / 60, 24 * 60);
        long offset = Math.floorMod(hour * 60 + minute - utc, 24 * 60);
        if (offset > 12 * 60) offset -= 24 * 60;
        TimeZone.setDefault(new SimpleTimeZone((int) (offset * 60000), "local"));
    }

    /** The app's start: the splash registers the device, loads the classes and starts the player SDK. */
    private static void startApp() {
        Cache.INDEX_LIVE_PRODUCT_LIST = null;
        Host.launch(SplashActivity.class);
        assertTrue(Host.settle(() -> Host.loaded("INDEX_LIVE_PRODUCT_LIST")
                && com.lanvezo.app.view.VideoViewShell.IsInitializedComplete(), 60000));
    }
}
