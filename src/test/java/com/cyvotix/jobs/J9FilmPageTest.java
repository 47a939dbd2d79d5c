package com.cyvotix.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyvotix.Host;
import com.cyvotix.R;
import com.cyvotix.client.MovieClient;
import com.cyvotix.order.OrderSelectActivity;
import com.cyvotix.playvideo.OnlineVodPlayerActivity;
import com.cyvotix.playvideo.PlayerDemoActivity;
import com.cyvotix.playvideo.VodNotPlayerActivity;
import com.cyvotix.playvideo.VodPlayerActivity;
import com.cyvotix.ui.system.SplashActivity;
import com.cyvotix.ui.user.LoginPromptActivity;
import com.cyvotix.ui.user.RegisterOrLoginActivity;
import com.cyvotix.utils.ButtonUtils;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.Constants;
import com.cyvotix.utils.MoviePlayUtils;
import com.lanvezo.app.view.IVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9: the film page shows a film, plays it, collects, praises, shares and logs the play; unpaid films are gated. */
@RunWith(RobolectricTestRunner.class)
public class J9FilmPageTest {

    private SplashActivity splash;

    @Before
    public void startApp() {
        splash = startedApp();
    }

    /** On WiFi, the splash registers the device and keeps the start-up data (user, products, settings). */
    static SplashActivity startedApp() {
        network(ConnectivityManager.TYPE_WIFI);
        SplashActivity splash = Host.launch(SplashActivity.class);
        SharedPreferences prefs = splash.getSharedPreferences("tap_setting_info", Context.MODE_PRIVATE);
        Host.settle(() -> prefs.contains("LOGCOMMIT") && prefs.contains("FREELOCK_LIST"), 60000);
        return splash;
    }

    @Test
    public void filmPageShowsPlaysCollectsPraisesSharesAndLogsThePlay() throws Exception {
        MoviePlayUtils.vodPlay(splash, "m007");
        VodPlayerActivity a = (VodPlayerActivity) Host.follow(started(splash, VodPlayerActivity.class));
        run(1000);
        assertEquals("长河人家", text(a, R.id.movie_name));
        assertEquals("导演：刘长安", text(a, R.id.profile_director));
        assertEquals(40, items(a, R.id.selection_recyclerView));
        assertTrue(items(a, R.id.gusse_like_recyclerView) > 1);

        VideoView video = prepared(a, 2700000);
        assertEquals(Host.server().url("media/v00701"), ReflectionHelpers.getField(a.findViewById(R.id.vlc), "currentUrl"));
        assertEquals("连接成功", text(a, R.id.progressTxt));
        assertEquals(" 0:45:00", text(a, R.id.text_time2));

        Host.click(a, R.id.collect);
        assertEquals("影片收藏成功", ShadowToast.getTextOfLatestToast());
        Host.click(a, R.id.profile_praise);
        Host.click(a, R.id.share);
        run(1000);
        assertFalse(a.findViewById(R.id.profile_praise).isEnabled());
        Map<String, Object> info = (Map<String, Object>) new MovieClient().getMovieInfo("", Cache.USER_ID, "m007").get("movieInfo");
        assertEquals("1", info.get("isFav"));
        assertEquals("1", info.get("isFabulous"));

        // Picking episode 2 logs the part of episode 1 watched and plays episode 2.
        video.seekTo(600000);
        ((RecyclerView) a.findViewById(R.id.selection_recyclerView)).getChildAt(1).performClick();
        run(1000);
        assertEquals(Host.server().url("media/v00702"), ReflectionHelpers.getField(a.findViewById(R.id.vlc), "currentUrl"));
        List<Map<String, Object>> plays = Store.plays(Cache.USER_ID);
        assertEquals("m007_e01", plays.get(0).get("movieEpisodesId"));
        assertEquals(600, plays.get(0).get("playDuration"));

        prepared(a, 2700000).seekTo(300000);
        // A recommended film plays in the same screen; the episode left is logged first.
        RecyclerView likes = a.findViewById(R.id.gusse_like_recyclerView);
        String next = ((TextView) likes.getChildAt(0).findViewById(R.id.movie_name)).getText().toString();
        likes.getChildAt(0).findViewById(R.id.movie_img).performClick();
        run(1500);
        assertEquals("m007_e02", plays.get(0).get("movieEpisodesId"));
        assertEquals(300, plays.get(0).get("playDuration"));
        assertEquals(next, text(a, R.id.movie_name));
        assertEquals(Host.server().url("media/v00901"), ReflectionHelpers.getField(a.findViewById(R.id.vlc), "currentUrl"));

        Host.click(a, R.id.player_back);
        run(1000);
        assertTrue(a.isFinishing());
        assertEquals("m009_e01", plays.get(0).get("movieEpisodesId"));

        // Opened again, the film shows as collected: one tap takes it off.
        MoviePlayUtils.vodPlay(splash, "m007");
        VodPlayerActivity again = (VodPlayerActivity) Host.follow(started(splash, VodPlayerActivity.class));
        run(1000);
        ReflectionHelpers.setStaticField(ButtonUtils.class, "lastClickTime", 0L);
        Host.click(again, R.id.collect);
        assertEquals("影片取消收藏成功", ShadowToast.getTextOfLatestToast());
        run(1000);
        info = (Map<String, Object>) new MovieClient().getMovieInfo("", Cache.USER_ID, "m007").get("movieInfo");
        assertEquals("0", info.get("isFav"));
    }

    @Test
    public void unpaidFilmStopsAtTheFreeMinutesAndOffersTheOrder() {
        signedIn(splash, "itv13800000002");
        MoviePlayUtils.vodPlay(splash, "m001");
        VodPlayerActivity a = (VodPlayerActivity) Host.follow(started(splash, VodPlayerActivity.class));
        run(1000);
        VideoView video = prepared(a, 5400000);
        video.seekTo(Constants.FIXEDLENGTH + 1000);
        run(2500);
        assertEquals("0:06:00", text(a, R.id.text_time1));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该产品在订购后才可观看，\n是否订购？", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(500);
        assertEquals("PRD_MOVIE", started(a, OrderSelectActivity.class).getStringExtra("productCode"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void paidUserWatchesPastTheFreeMinutesInBothPlayers() {
        signedIn(splash, "itv13800000004");
        // The paid order the sign-in reply lists (productOrderList), as the app keeps it.
        splash.getSharedPreferences("tap_setting_info", Context.MODE_PRIVATE).edit().putString("INDEX_PRODUCTORDER_LIST",
                "[{\"orderReqtranSeq\":\"OR1\",\"productCode\":\"PRD_MOVIE\",\"productName\":\"电影包\"}]").commit();
        for (Class<? extends Activity> screen : new Class[]{VodPlayerActivity.class, PlayerDemoActivity.class}) {
            Activity a = Host.launch(screen, film(screen, "m004"));
            run(1000);
            VideoView video = prepared(a, 5400000);
            video.seekTo(Constants.FIXEDLENGTH + 60000);
            run(2500);
            assertEquals(screen.getSimpleName(), "0:07:00", text(a, R.id.text_time1));
            assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    @Test
    public void filmNotForPhonesAsksSignedOutUsersToSignInAndOthersToOrder() throws Exception {
        MoviePlayUtils.vodNotPlay(splash, "m005");
        VodNotPlayerActivity page = (VodNotPlayerActivity) Host.follow(started(splash, VodNotPlayerActivity.class));
        run(1000);
        assertEquals("乌龙特工", text(page, R.id.movie_name));
        assertTrue(items(page, R.id.gusse_like_recyclerView) > 1);
        Host.click(page, R.id.screen);
        LoginPromptActivity prompt = (LoginPromptActivity) Host.follow(started(page, LoginPromptActivity.class));
        Host.click(prompt, R.id.btn_ok);
        assertNotNull(started(prompt, RegisterOrLoginActivity.class));

        signedIn(splash, "itv13800000003");
        new MovieClient().setMovieCollection(Cache.USER_ID, "m005", "", "", "5400", "1");
        MoviePlayUtils.vodNotPlay(splash, "m005");
        VodNotPlayerActivity signed = (VodNotPlayerActivity) Host.follow(started(splash, VodNotPlayerActivity.class));
        run(1000);
        // The film is among the user's favourites: a tap on collect takes it out.
        J18SignInTest.resetFastClick();
        Host.click(signed, R.id.collect);
        assertTrue(Host.settle(() -> "影片取消收藏成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        Host.click(signed, R.id.screen);
        // A second tap within three seconds of the first is refused.
        assertEquals("您手太快了，请休息下再试!", ShadowToast.getTextOfLatestToast());
        Host.settle(() -> false, 3000);
        Host.click(signed, R.id.screen);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该产品在订购后才可观看，\n是否订购！", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        run(200);
        assertTrue(signed.isFinishing());
    }

    @Test
    public void mobileNetworkAsksFirstWhileNoNetworkAndAMissingFilmCloseThePage() {
        network(ConnectivityManager.TYPE_MOBILE);
        VodPlayerActivity a = Host.launch(VodPlayerActivity.class, film(VodPlayerActivity.class, "m007"));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前非WiFi网络，继续观看会产生流量消耗！", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(1000);
        assertEquals("长河人家", text(a, R.id.movie_name));

        network(-1);
        VodPlayerActivity none = Host.launch(VodPlayerActivity.class, film(VodPlayerActivity.class, "m007"));
        assertEquals("亲,您的网络未连接,请先连接网络！", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());

        network(ConnectivityManager.TYPE_WIFI);
        VodPlayerActivity gone = Host.launch(VodPlayerActivity.class, film(VodPlayerActivity.class, "m999"));
        run(1000);
        assertEquals("该影片已下线！", ShadowToast.getTextOfLatestToast());
        assertTrue(gone.isFinishing());
    }

    @Test
    public void otherPlayerVersionsShowPlayAndLogTheFilm() {
        List<Map<String, Object>> plays = Store.plays(Cache.USER_ID);
        OnlineVodPlayerActivity online = Host.launch(OnlineVodPlayerActivity.class, film(OnlineVodPlayerActivity.class, "m007"));
        run(1000);
        assertEquals("长河人家", text(online, R.id.movie_name));
        prepared(online, 2700000).seekTo(120000);
        assertEquals("连接成功", text(online, R.id.progressTxt));
        Host.click(online, R.id.player_back);
        run(1000);
        assertEquals("m007_e01", plays.get(0).get("movieEpisodesId"));
        assertEquals(120, plays.get(0).get("playDuration"));

        PlayerDemoActivity demo = Host.launch(PlayerDemoActivity.class, film(PlayerDemoActivity.class, "m004").putExtra("openTypes", "1"));
        run(1000);
        assertEquals("开心小卖部", text(demo, R.id.player_progname));
        prepared(demo, 5400000).seekTo(60000);
        assertEquals("连接成功", text(demo, R.id.progressTxt));
        Host.click(demo, R.id.player_back);
        run(1000);
        assertEquals("m004_e01", plays.get(0).get("movieEpisodesId"));
        assertEquals(60, plays.get(0).get("playDuration"));
    }

    private static Intent film(Class<?> screen, String movieId) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("movieId", movieId);
    }

    /** As the app keeps a user signed in with a phone, with a bound TV (IPTV account) or without one (""). */
    static void signedIn(Activity any, String iptvAccount) {
        any.getSharedPreferences("tap_setting_info", Context.MODE_PRIVATE).edit()
                .putString("USER_MDN", "13800000001").putString("user_account", iptvAccount)
                .putString("USER_TYPE", iptvAccount.isEmpty() ? "2" : "3").commit();
    }

    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper with its clock for about ms, letting background requests finish. */
    static void run(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The media engine's part: the URL the player opened is prepared with this length. */
    static VideoView prepared(Activity a, int durationMs) {
        VideoView v = (VideoView) ((IVideoView) ReflectionHelpers.getField(a.findViewById(R.id.vlc), "player")).getView();
        shadowOf(v).setDuration(durationMs);
        shadowOf(v).getOnPreparedListener().onPrepared(new MediaPlayer());
        run(300);
        return v;
    }

    /** The intent of the latest started screen of this class (screens started meanwhile by others are passed over). */
    static Intent started(Activity from, Class<?> cls) {
        Intent found = null;
        for (Intent i; (i = Host.nextStarted(from)) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found = i;
        }
        return found;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int items(Activity a, int id) {
        RecyclerView.Adapter<?> ad = ((RecyclerView) a.findViewById(id)).getAdapter();
        return ad == null ? 0 : ad.getItemCount();
    }
}
