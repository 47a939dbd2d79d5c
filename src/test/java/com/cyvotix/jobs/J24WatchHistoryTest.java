package com.cyvotix.jobs;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.cyvotix.Host;
import com.cyvotix.R;
import com.cyvotix.client.MovieClient;
import com.cyvotix.playvideo.VodNotPlayerActivity;
import com.cyvotix.playvideo.VodPlayerActivity;
import com.cyvotix.ui.MainActivity;
import com.cyvotix.ui.system.SplashActivity;
import com.cyvotix.ui.user.ViewRecordsActivity;
import com.cyvotix.ui.user.ViewRecordsMoreActivity;
import com.cyvotix.utils.Cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J24: films played (the play log) show in the user centre, in the "more" list by today and week, and in the list. */
@RunWith(RobolectricTestRunner.class)
public class J24WatchHistoryTest {

    @Test
    public void playedFilmsShowInUserCentreMoreAndList() throws Exception {
        Intent toMain = startApp();
        String userId = Cache.USER_ID;
        Store.plays(userId).clear();
        MovieClient movies = new MovieClient();
        for (String id : new String[]{"m001", "m002", "m003"}) {
            movies.addUserMoviePlayLog(userId, id, "", "", "5400", "", "", "", "60", "1", "wifi", "");
        }
        // One film was played four days ago.
        List<Map<String, Object>> plays = Store.plays(userId);
        plays.get(plays.size() - 1).put("playTime", daysAgo(4));

        MainActivity main = (MainActivity) Host.follow(toMain);
        Host.click(main, R.id.btn_mine);
        RecyclerView row = main.findViewById(R.id.view_records_recyclerView);
        assertTrue(Host.settle(() -> row.getAdapter() != null, 5000));
        assertEquals(3, row.getAdapter().getItemCount());

        J28AddressTest.allowNextClick();
        main.findViewById(R.id.user_view_records_more).performClick();
        Intent more = Host.nextStarted(main);
        assertEquals(ViewRecordsMoreActivity.class.getName(), more.getComponent().getClassName());
        ViewRecordsMoreActivity moreScreen = (ViewRecordsMoreActivity) Host.follow(more);
        RecyclerView today = moreScreen.findViewById(R.id.todayRecyclerView);
        RecyclerView week = moreScreen.findViewById(R.id.weekRecyclerView);
        assertTrue(Host.settle(() -> today.getAdapter() != null && week.getAdapter() != null, 5000));
        assertEquals(2, today.getAdapter().getItemCount());
        assertEquals(1, week.getAdapter().getItemCount());
        assertEquals(View.GONE, moreScreen.findViewById(R.id.moreLayout).getVisibility());

        ViewRecordsActivity list = Host.launch(ViewRecordsActivity.class);
        ListView lv = list.findViewById(R.id.view_records_list);
        assertTrue(Host.settle(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 3, 5000));
        assertEquals(View.GONE, list.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void noHistoryShowsNoDataAndATileOpensTheFilmPageItsCopyTypeAllows() throws Exception {
        Host.server();
        Cache.USER_ID = "J24-" + System.nanoTime();
        ViewRecordsMoreActivity empty = Host.launch(ViewRecordsMoreActivity.class);
        assertTrue(Host.settle(() -> empty.findViewById(R.id.no_data).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, empty.findViewById(R.id.viewRecordsLayout).getVisibility());
        ViewRecordsActivity emptyList = Host.launch(ViewRecordsActivity.class);
        assertTrue(Host.settle(() -> emptyList.findViewById(R.id.no_data).getVisibility() == View.VISIBLE, 5000));

        // m005 may not be played on a phone (copyType 1), m004 may; the newest is first.
        for (String id : new String[]{"m004", "m005"}) {
            new MovieClient().addUserMoviePlayLog(Cache.USER_ID, id, "", "", "5400", "", "", "", "60", "1", "wifi", "");
        }
        ViewRecordsMoreActivity more = Host.launch(ViewRecordsMoreActivity.class);
        RecyclerView today = more.findViewById(R.id.todayRecyclerView);
        assertTrue(Host.settle(() -> today.getChildCount() == 2, 5000));
        Class<?>[] pages = {VodNotPlayerActivity.class, VodPlayerActivity.class};
        String[] films = {"m005", "m004"};
        for (int i = 0; i < 2; i++) {
            today.getChildAt(i).findViewById(R.id.more_item_image).performClick();
            Intent film = Host.nextStarted(more);
            assertEquals(pages[i].getName(), film.getComponent().getClassName());
            assertEquals(films[i], film.getStringExtra("movieId"));
        }
    }

    /** Runs the splash for a new device: it registers it and loads the start-up data; returns its intent to main. */
    static Intent startApp() {
        SplashActivity splash = Host.launch(SplashActivity.class);
        Intent[] main = new Intent[1];
        assertTrue(Host.settle(() -> {
            for (Intent i; (i = Host.nextStarted(splash)) != null; ) {
                if (i.getComponent().getClassName().equals(MainActivity.class.getName())) main[0] = i;
            }
            return main[0] != null && Host.loaded("INDEX_LIVE_PRODUCT_LIST");
        }, 60000));
        return main[0];
    }

    private static String daysAgo(int days) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new java.util.Date(System.currentTimeMillis() - days * 86400000L));
    }
}
