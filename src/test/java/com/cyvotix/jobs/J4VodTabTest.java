package com.cyvotix.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyvotix.Host;
import com.cyvotix.R;
import com.cyvotix.playvideo.VodPlayerActivity;
import com.cyvotix.ui.MainActivity;
import com.cyvotix.ui.WebAppFragment;
import com.cyvotix.ui.system.SplashActivity;
import com.cyvotix.ui.vod.VodListChildFragment;
import com.cyvotix.ui.vod.VodListFragment;
import com.cyvotix.ui.vod.VodListTwoChildFragment;
import com.cyvotix.utils.Cache;
import com.cyvotix.view.PullRefresh.SpringView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4: the VOD tab shows one page per start-up column; pages switch, pull to refresh reloads, load more pages on. */
@RunWith(RobolectricTestRunner.class)
public class J4VodTabTest {

    @Test
    public void vodTabPagesSwitchRefreshAndLoadMore() {
        Host.server();
        List<Map<String, Object>> films = Store.list("films");
        int before = films.size();
        // The run's own data: 17 more series in the flat column 02, so that it has two pages (15 + 5).
        for (int i = 0; i < 17; i++) {
            Map<String, Object> f = new LinkedHashMap<>(Store.film("m007"));
            f.put("movieId", "j4_" + i);
            f.put("movieName", "J4剧集" + i);
            films.add(f);
        }
        try {
            MainActivity main = startApp();
            Host.click(main, R.id.btn_flow_market);
            RadioGroup tabs = main.findViewById(R.id.rgChannel);
            ViewPager pager = main.findViewById(R.id.vpNewsListVod);
            assertEquals(4, tabs.getChildCount());
            assertEquals("电影", ((RadioButton) tabs.getChildAt(0)).getText().toString());
            Fragment[] pages = new Fragment[4];
            for (int i = 0; i < 4; i++) pages[i] = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            assertTrue(pages[0] instanceof VodListChildFragment);
            assertTrue(pages[1] instanceof VodListFragment);
            assertTrue(pages[2] instanceof VodListTwoChildFragment);
            assertTrue(pages[3] instanceof WebAppFragment);

            // Each list page shows its films (the child pages: one block per child column).
            RecyclerView movies = pages[1].getView().findViewById(R.id.recyclerView);
            RecyclerView blocks0 = pages[0].getView().findViewById(R.id.recyclerView);
            RecyclerView blocks2 = pages[2].getView().findViewById(R.id.recyclerView);
            Host.settle(() -> count(movies) == 15 && count(blocks0) == 3 && count(blocks2) == 2, 8000);
            assertEquals(15, count(movies));
            assertEquals(3, count(blocks0));
            assertEquals(2, count(blocks2));
            String web = shadowOf((WebView) pages[3].getView().findViewById(R.id.web_view)).getLastLoadedUrl();
            assertTrue(web, web.startsWith(Host.server().url("page/vip_zone.html?phoneNumber=")));

            // Tapping a tab turns the pager; swiping the pager checks the tab.
            ((RadioButton) tabs.getChildAt(1)).performClick();
            assertEquals(1, pager.getCurrentItem());
            pager.setCurrentItem(2);
            assertEquals(2, tabs.getCheckedRadioButtonId());
            pager.setCurrentItem(1);
            Host.settle(() -> false, 200);

            // Load more adds the second page; pull to refresh goes back to the first.
            SpringView spring = pages[1].getView().findViewById(R.id.pullrefreshlayout);
            pull(spring, false);
            Host.settle(() -> count(movies) == 20, 5000);
            assertEquals(20, count(movies));
            pull(spring, true);
            Host.settle(() -> count(movies) == 15, 5000);
            assertEquals(15, count(movies));
            // After a refresh, load more asks for the second page again.
            pull(spring, false);
            Host.settle(() -> count(movies) == 20, 5000);
            assertEquals(20, count(movies));

            // A poster opens the film page.
            opened(main, VodPlayerActivity.class);
            tapFirstFilm(movies);
            assertNotNull(opened(main, VodPlayerActivity.class));
        } finally {
            while (films.size() > before) films.remove(films.size() - 1);
        }
    }

    /** Runs the start-up as a user does: once its data is in, taps the welcome picture's skip button. */
    static MainActivity startApp() {
        Cache.INDEX_PRODUCT_LIST = null;
        Cache.SEARCH_FILTER_LIST = null;
        SplashActivity splash = Host.launch(SplashActivity.class);
        View skip = splash.findViewById(R.id.splash_skipbtn);
        Host.settle(() -> Host.loaded("INDEX_PRODUCT_LIST") && Host.loaded("SEARCH_FILTER_LIST")
                && skip.getVisibility() == View.VISIBLE, 60000);
        skip.performClick();
        // (A first run also opens the guide pages, in either order.)
        boolean main = false;
        for (Intent i; (i = Host.nextStarted(splash)) != null; ) {
            main |= i.getComponent().getClassName().equals(MainActivity.class.getName());
        }
        assertTrue("the skip button opens the main screen", main);
        return Host.launch(MainActivity.class);
    }

    /**
     * The latest start of a screen of the class since the last look, or null (the start-up's count-down may start
     * others). Robolectric hands out the latest start first.
     */
    static Intent opened(Activity a, Class<?> cls) {
        Intent found = null;
        for (Intent i; (i = Host.nextStarted(a)) != null; ) {
            if (found == null && i.getComponent().getClassName().equals(cls.getName())) found = i;
        }
        return found;
    }

    /** Waits for a poster list to show its items and taps the first poster. */
    static void tapFirstFilm(RecyclerView list) {
        Host.settle(() -> list.getChildCount() > 0, 3000);
        list.getChildAt(0).findViewById(R.id.movie_img).performClick();
    }

    static int count(RecyclerView r) {
        return r.getAdapter() == null ? -1 : r.getAdapter().getItemCount();
    }

    /** Drags the list down (refresh) or up (load more) past its header or footer and lets go. */
    static void pull(SpringView spring, boolean down) {
        View content = spring.getChildAt(0);
        content.scrollTo(0, down ? 0 : 100000);
        long t = SystemClock.uptimeMillis();
        float x = spring.getWidth() / 2f, y = spring.getHeight() / 2f, dy = down ? 1200 : -1200;
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            spring.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 20, 0));
        }
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }
}
