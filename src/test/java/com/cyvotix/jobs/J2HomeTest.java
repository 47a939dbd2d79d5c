package com.cyvotix.jobs;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyvotix.Host;
import com.cyvotix.R;
import com.cyvotix.adapter.IndexFunctionAdapter;
import com.cyvotix.playvideo.LivePlayerActivity;
import com.cyvotix.playvideo.VodNotPlayerActivity;
import com.cyvotix.playvideo.VodPlayerActivity;
import com.cyvotix.ui.MainActivity;
import com.cyvotix.ui.goodsCard.GoodsCardListActivity;
import com.cyvotix.ui.subject.SubjectMoreActivity;
import com.cyvotix.ui.system.SplashActivity;
import com.cyvotix.ui.vod.VodListActivity;
import com.cyvotix.ui.vod.VodListChildActivity;
import com.cyvotix.ui.vod.VodListIndexActivity;
import com.cyvotix.ui.vod.VodListTwoChildActivity;
import com.cyvotix.ui.web.WebActivitiesActivity;
import com.cyvotix.ui.web.WebAppActivity;
import com.cyvotix.ui.worldCup.WorldCupActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.view.recyclerview.RecyclerViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J2 home tab: banners, function icons, the recommended films and the column rows come from the server; a tap opens
 * the screen the item names; pull to refresh loads the tab again.
 */
@RunWith(RobolectricTestRunner.class)
public class J2HomeTest {

    @Test
    public void homeTabShowsServerRowsAndTapsOpenWhatTheyName() {
        MainActivity main = startToHomeTab();
        RecyclerView banners = main.findViewById(R.id.banner_recycler);
        RecyclerView functions = main.findViewById(R.id.function_recycler);
        RecyclerView recommend = main.findViewById(R.id.recommend_recycler);
        RecyclerView rows = main.findViewById(R.id.product_recycler);

        // What the server sent: 5 banners (shown as an endless strip), 8 icons, 6 films, 6 rows.
        assertEquals(5 * 10000, banners.getAdapter().getItemCount());
        assertEquals(8, functions.getAdapter().getItemCount());
        assertEquals("电影", text(holder(functions, 0).itemView, R.id.function_txt));
        assertEquals("电视剧", text(holder(functions, 1).itemView, R.id.function_txt));
        assertEquals(6, recommend.getAdapter().getItemCount());
        assertEquals("长河人家", text(holder(recommend, 0).itemView, R.id.movie_name));
        assertEquals("流浪星河", text(holder(recommend, 1).itemView, R.id.movie_name));
        assertEquals(6, rows.getAdapter().getItemCount());
        View films = holder(rows, 0).itemView;
        assertEquals("热门电影", text(films, R.id.show_name_txt));
        // The column row's films show their names (the server sends movieName).
        View cells = holder(films.findViewById(R.id.index_child_recyclerView), 0).itemView;
        String first = text(cells, R.id.movie_name_left);
        assertTrue(first, first.length() > 0 && !first.equals("null"));
        assertNotEquals(first, text(cells, R.id.movie_name_center));

        // Banner 0 names film m001: its film page. Banner 2 a subject, banner 4 a web page, banner 3 a live channel.
        assertOpens(main, VodPlayerActivity.class, () -> click(holder(banners, 5), R.id.image));
        assertEquals("m001", last.getStringExtra("movieId"));
        assertOpens(main, SubjectMoreActivity.class, () -> click(holder(banners, 7), R.id.image));
        assertEquals("S01", last.getStringExtra("subjectId"));
        assertOpens(main, WebAppActivity.class, () -> click(holder(banners, 9), R.id.image));
        assertTrue(last.getStringExtra("url").endsWith("/page/vip_rights.html"));
        assertOpens(main, LivePlayerActivity.class, () -> click(holder(banners, 8), R.id.image));
        assertEquals("体育频道", last.getStringExtra("liveName"));

        // A recommended film opens its film page; icons open a column list, goods cards and the World Cup.
        assertOpens(main, VodPlayerActivity.class, () -> click(holder(recommend, 1), R.id.movie_img));
        assertEquals("m001", last.getStringExtra("movieId"));
        assertOpens(main, VodListChildActivity.class, () -> click(holder(functions, 0), R.id.function_img));
        assertEquals("01", last.getStringExtra("columnId"));
        assertOpens(main, GoodsCardListActivity.class, () -> click(holder(functions, 4), R.id.function_img));
        assertOpens(main, WorldCupActivity.class, () -> click(holder(functions, 5), R.id.function_img));
        // A row's film and its "more".
        assertOpens(main, VodPlayerActivity.class, () -> click(holder(films.findViewById(R.id.index_child_recyclerView), 0),
                R.id.movie_img_left));
        assertOpens(main, VodListChildActivity.class, () -> films.findViewById(R.id.more_layout).performClick());
        assertEquals("热门电影", last.getStringExtra("title"));

        // Pull to refresh: the tab asks the server again and shows a fresh banner strip.
        RecyclerView.Adapter<?> before = banners.getAdapter();
        pullDown(main.findViewById(R.id.pullrefreshlayout));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(Host.settle(() -> banners.getAdapter() != before, 5000));
        assertEquals(5 * 10000, banners.getAdapter().getItemCount());
    }

    @Test
    public void bannersTurnRowsRouteByTypeAndChangeBatchPagesRound() {
        MainActivity main = startToHomeTab();
        RecyclerView rows = main.findViewById(R.id.product_recycler);
        // The banner strip opens on its third position and turns one banner on by itself (after 3 + 5 s).
        RecyclerViewPager banners = main.findViewById(R.id.banner_recycler);
        assertEquals(2, banners.mSmoothScrollTargetPosition);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8100));
        assertEquals(3, banners.mSmoothScrollTargetPosition);
        // haveChild 0 opens the flat column list; openType 3/8/2 picture rows: subject, live, activity.
        assertOpens(main, VodListActivity.class, () -> holder(rows, 2).itemView.findViewById(R.id.more_layout).performClick());
        assertEquals("02", last.getStringExtra("columnId"));
        assertOpens(main, SubjectMoreActivity.class, () -> click(holder(rows, 1), R.id.img));
        assertEquals("S01", last.getStringExtra("subjectId"));
        assertOpens(main, LivePlayerActivity.class, () -> click(holder(rows, 3), R.id.img));
        assertEquals("L003", last.getStringExtra("liveId"));
        assertOpens(main, WebActivitiesActivity.class, () -> click(holder(rows, 5), R.id.img));
        assertEquals("A01", last.getStringExtra("activityId"));

        // "换一换" shows the column's next page of films, and the first page again after the last (6 films, 3 a page).
        String page1 = firstFilm(rows);
        String kids = firstFilm(rows, 4);
        holder(rows, 0).itemView.findViewById(R.id.change_layout).performClick();
        assertTrue(Host.settle(() -> !page1.equals(firstFilm(rows)), 5000));
        // Only the changed row: another column's row, drawn again, keeps its own films.
        rows.getAdapter().notifyItemChanged(4);
        assertEquals(kids, firstFilm(rows, 4));
        RecyclerView.ViewHolder cells = holder(holder(rows, 0).itemView.findViewById(R.id.index_child_recyclerView), 0);
        // The film of copyType 1 on it (not played on the phone) opens the film detail screen.
        assertEquals("乌龙特工", text(cells.itemView, R.id.movie_name_center));
        assertOpens(main, VodNotPlayerActivity.class, () -> click(cells, R.id.movie_img_center));
        assertEquals("m005", last.getStringExtra("movieId"));
        holder(rows, 0).itemView.findViewById(R.id.change_layout).performClick();
        assertTrue(Host.settle(() -> page1.equals(firstFilm(rows)), 5000));
        Cache.INDEX_EXCHANGE_MOVIE_LIST = null;

        // Icons by haveChild: 0 the flat list, 2 the third-level list; an icon of a type this version lacks asks to
        // upgrade.
        RecyclerView functions = main.findViewById(R.id.function_recycler);
        assertOpens(main, VodListIndexActivity.class, () -> click(holder(functions, 1), R.id.function_img));
        assertOpens(main, VodListTwoChildActivity.class, () -> click(holder(functions, 2), R.id.function_img));
        Map<String, Object> icon = new HashMap<>(Cache.INDEX_FUNCTION_LIST.get(0));
        icon.put("openType", "9");
        IndexFunctionAdapter unknown = new IndexFunctionAdapter(main, Collections.singletonList(icon));
        IndexFunctionAdapter.ViewHolder h = unknown.createViewHolder(functions, 0);
        unknown.bindViewHolder(h, 0);
        Host.settle(() -> Host.nextStarted(main) == null, 1000);
        click(h, R.id.function_img);
        for (Intent i; (i = Host.nextStarted(main)) != null; ) {
            assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        }
        assertEquals("请升级到最新版本!", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ helpers

    private Intent last;

    /** Splash loads the start-up data; the user skips the welcome picture and lands on the home tab. */
    private static MainActivity startToHomeTab() {
        SplashActivity splash = Host.launch(SplashActivity.class);
        Host.settle(() -> Host.loaded("INDEX_FUNCTION_LIST") && Host.loaded("INDEX_SEARCH_LIST"), 60000);
        Host.click(splash, R.id.splash_skipbtn);
        Intent toMain = null;
        for (Intent i; (i = Host.nextStarted(splash)) != null; ) {
            if (i.getComponent().getClassName().equals(MainActivity.class.getName())) toMain = i;
        }
        assertNotNull("skip opens the main screen", toMain);
        MainActivity main = (MainActivity) Host.follow(toMain);
        RecyclerView b = main.findViewById(R.id.banner_recycler);
        RecyclerView r = main.findViewById(R.id.recommend_recycler);
        RecyclerView p = main.findViewById(R.id.product_recycler);
        assertTrue(Host.settle(() -> b.getAdapter() != null && r.getAdapter() != null && p.getAdapter() != null, 8000));
        return main;
    }

    private void assertOpens(MainActivity main, Class<?> screen, Runnable tap) {
        Host.settle(() -> Host.nextStarted(main) == null, 1000);
        tap.run();
        Intent[] got = new Intent[1];
        // The splash's count-down thread (the splash is finished but not torn down here) may still start the main
        // screen: those intents are not the tap's.
        Host.settle(() -> (got[0] = Host.nextStarted(main)) != null
                && !got[0].getComponent().getClassName().equals(MainActivity.class.getName()), 5000);
        assertNotNull(screen.getSimpleName() + " not started", got[0]);
        assertEquals(screen.getName(), got[0].getComponent().getClassName());
        last = got[0];
    }

    private static RecyclerView.ViewHolder holder(View list, int position) {
        RecyclerView rv = (RecyclerView) list;
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no item at " + position, h);
        return h;
    }

    private static void click(RecyclerView.ViewHolder h, int id) {
        h.itemView.findViewById(id).performClick();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String firstFilm(RecyclerView rows) {
        return firstFilm(rows, 0);
    }

    private static String firstFilm(RecyclerView rows, int row) {
        return text(holder(holder(rows, row).itemView.findViewById(R.id.index_child_recyclerView), 0).itemView,
                R.id.movie_name_left);
    }

    /** A finger drags the list down past the refresh header and lets go. */
    private static void pullDown(View spring) {
        long t = SystemClock.uptimeMillis();
        float x = spring.getWidth() / 2f;
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            spring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 600, 0));
    }
}
