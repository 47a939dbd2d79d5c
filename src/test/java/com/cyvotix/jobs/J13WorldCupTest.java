package com.cyvotix.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvotix.Host;
import com.cyvotix.R;
import com.cyvotix.playvideo.LiveJiltScreenActivity;
import com.cyvotix.ui.MainActivity;
import com.cyvotix.ui.system.SplashActivity;
import com.cyvotix.ui.user.LoginPromptActivity;
import com.cyvotix.ui.worldCup.WorldCupActivity;
import com.cyvotix.utils.ButtonUtils;
import com.cyvotix.utils.Cache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J13: the World Cup schedule (a home function) lists the server's matches by day; a match about to start opens
 * the channel on the TV, a later one is subscribed to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class J13WorldCupTest {

    private List<Object> matches;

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
        if (matches != null) schedule().put("matches", matches);
    }

    @Test
    public void scheduleFromHomeOpensAndSubscribesMatches() {
        matchesFromNow(5, 180, 2 * 24 * 60);
        startApp("3");
        MainActivity main = Host.launch(MainActivity.class);
        RecyclerView functions = main.findViewById(R.id.function_recycler);
        assertTrue(Host.settle(() -> functions.getAdapter() != null && functions.getChildCount() > 0, 5000));
        int at = 0;
        while (!"世界杯".equals("" + Cache.INDEX_FUNCTION_LIST.get(at).get("showName"))) at++;
        functions.scrollToPosition(at);
        Host.settle(() -> false, 50);
        View worldCup = functions.getLayoutManager().findViewByPosition(at);
        assertEquals("世界杯", text(worldCup, R.id.function_txt));
        WorldCupActivity cup = (WorldCupActivity) open(main, worldCup.findViewById(R.id.function_img));
        TextView title = cup.findViewById(R.id.world_cup_title);
        assertTrue(Host.settle(() -> "世界杯赛程".equals(title.getText().toString()), 5000));
        RecyclerView days = cup.findViewById(R.id.world_cup_recyclerView);
        assertEquals(dates(), days.getAdapter().getItemCount());
        assertEquals("2026-06-12", text(days.getChildAt(0), R.id.world_cup_date));
        assertEquals("巴西", text(match(cup, "巴西"), R.id.world_cup_country1));
        assertEquals("塞尔维亚", text(match(cup, "巴西"), R.id.world_cup_country2));

        // The match starting in 5 minutes: watching it opens its channel on the TV.
        waitPastDoubleTapGuard();
        assertEquals(LiveJiltScreenActivity.class.getName(), startedBy(cup, match(cup, "法国")));
        Intent tv = lastStarted;
        assertEquals("L003", tv.getStringExtra("liveId"));
        assertEquals("live_L003", tv.getStringExtra("mediaCode"));
        assertEquals("体育频道", tv.getStringExtra("liveName"));

        // The match in 3 hours is subscribed to, and the server keeps it with its day.
        waitPastDoubleTapGuard();
        ShadowDialog.reset();
        match(cup, "西班牙").findViewById(R.id.world_cup_btn).performClick();
        assertTrue(Host.settle(() -> ShadowDialog.getLatestDialog() != null, 5000));
        assertEquals("订 阅 成 功", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.subscribe_result));
        List<Map<String, Object>> subs = onServer();
        assertEquals(1, subs.size());
        assertEquals("西班牙 VS 德国", subs.get(0).get("programName"));
        assertEquals(at(180).substring(0, 10), subs.get(0).get("playDate"));
        assertTrue(Host.settle(() -> Cache.LIVE_SUBSCRIBE_LIST != null && Cache.LIVE_SUBSCRIBE_LIST.size() == 1, 5000));
    }

    /**
     * Finished and far-off matches have no button; a subscribed match is cancelled; a signed-out user is sent to
     * sign in; a schedule without matches shows that the event is over.
     */
    @Test
    public void matchButtonsFollowStateTimeAndUser() {
        matchesFromNow(5, 180, 2 * 24 * 60);
        startApp("3");
        WorldCupActivity cup = Host.launch(WorldCupActivity.class);
        assertTrue(Host.settle(() -> match(cup, "巴西") != null, 5000));
        assertEquals(View.INVISIBLE, match(cup, "巴西").findViewById(R.id.world_cup_btn).getVisibility());
        assertEquals(View.INVISIBLE, match(cup, "待定").findViewById(R.id.world_cup_btn).getVisibility());

        View later = match(cup, "西班牙").findViewById(R.id.world_cup_btn);
        for (String result : new String[]{"订 阅 成 功", "退 订 成 功"}) {
            waitPastDoubleTapGuard();
            ShadowDialog.reset();
            later.performClick();
            assertTrue(Host.settle(() -> ShadowDialog.getLatestDialog() != null, 5000));
            assertEquals(result, text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.subscribe_result));
            Host.settle(() -> Cache.LIVE_SUBSCRIBE_LIST != null
                    && Cache.LIVE_SUBSCRIBE_LIST.size() == (result.startsWith("订") ? 1 : 0), 5000);
        }
        assertTrue(onServer().isEmpty());

        Cache.USER_TYPE = "1";
        waitPastDoubleTapGuard();
        assertEquals(LoginPromptActivity.class.getName(), startedBy(cup, match(cup, "西班牙")));

        schedule().put("matches", new ArrayList<>());
        WorldCupActivity over = Host.launch(WorldCupActivity.class);
        View overView = over.findViewById(R.id.over);
        assertTrue(Host.settle(() -> overView.getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, over.findViewById(R.id.world_cup_background).getVisibility());
    }

    private Intent lastStarted;

    /** Taps the match's button and names the screen it starts. */
    private String startedBy(Activity from, View row) {
        while (Host.nextStarted(from) != null) {
        }
        row.findViewById(R.id.world_cup_btn).performClick();
        Intent[] started = new Intent[1];
        // The start-up's splash goes on to the main screen by itself; that is not the tap's doing.
        Host.settle(() -> (started[0] = Host.nextStarted(from)) != null
                && !started[0].getComponent().getClassName().equals(MainActivity.class.getName()), 5000);
        lastStarted = started[0];
        return started[0] == null ? null : started[0].getComponent().getClassName();
    }

    private static Activity open(Activity from, View tap) {
        while (Host.nextStarted(from) != null) {
        }
        tap.performClick();
        return Host.follow(Host.nextStarted(from));
    }

    /** The shown row of the match whose first team is this. */
    private static View match(Activity cup, String team1) {
        Host.settle(() -> false, 50);
        return find(cup.findViewById(R.id.world_cup_recyclerView), team1);
    }

    private static View find(View v, String team1) {
        TextView t = v.findViewById(R.id.world_cup_country1);
        if (t != null && v.getId() != R.id.world_cup_country1 && v.findViewById(R.id.world_cup_btn) != null
                && !(v instanceof RecyclerView) && team1.equals(t.getText().toString())
                && v.getParent() instanceof RecyclerView) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), team1);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> schedule() {
        return (Map<String, Object>) Store.cat().get("liveSchedule");
    }

    /**
     * The server's upcoming matches (France-England, Spain-Germany, the undecided one) are moved to these minutes
     * from now; the finished ones stay as they are. Put back after the test.
     */
    @SuppressWarnings("unchecked")
    private void matchesFromNow(int... minutes) {
        Host.server();
        matches = (List<Object>) schedule().get("matches");
        List<Object> moved = new ArrayList<>();
        int k = 0;
        for (Object o : matches) {
            Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) o);
            if (!"2".equals(m.get("state"))) {
                String at = at(minutes[k++]);
                m.put("playDate", at.substring(0, 10));
                m.put("playTime", at.substring(11));
            }
            moved.add(m);
        }
        schedule().put("matches", moved);
    }

    private int dates() {
        List<String> l = new ArrayList<>();
        for (Object o : (List<?>) schedule().get("matches")) {
            String d = "" + ((Map<?, ?>) o).get("playDate");
            if (!l.contains(d)) l.add(d);
        }
        return l.size();
    }

    private static String at(int minutesFromNow) {
        return LocalDateTime.now().plusMinutes(minutesFromNow).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> onServer() {
        List<Map<String, Object>> all = ReflectionHelpers.callStaticMethod(Store.class, "subscriptions",
                ReflectionHelpers.ClassParameter.from(String.class, Cache.USER_ID));
        synchronized (all) {
            return new ArrayList<>(all);
        }
    }

    /** The buttons refuse a second tap within 3 s: the user waits that long between taps. */
    private static void waitPastDoubleTapGuard() {
        ReflectionHelpers.setStaticField(ButtonUtils.class, "lastClickTime", 0L);
    }

    /** The app's start (on WiFi), then the user's kind as the app keeps it after sign-in and binding (3: bound). */
    private static void startApp(String userType) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Cache.INDEX_LIVE_PRODUCT_LIST = null;
        Host.launch(SplashActivity.class);
        assertTrue(Host.settle(() -> Host.loaded("INDEX_LIVE_PRODUCT_LIST"), 60000));
        Cache.USER_TYPE = userType;
        Cache.USER_ACCOUNT = "itv0001";
        RuntimeEnvironment.getApplication().getSharedPreferences("tap_setting_info", 0).edit()
                .putString("USER_TYPE", userType).putString("user_account", "itv0001").commit();
    }
}
