package com.cyvotix.jobs;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvotix.Host;
import com.cyvotix.R;
import com.cyvotix.ui.search.FiltrateActivity;
import com.cyvotix.ui.vod.VodListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.cyvotix.jobs.J4VodTabTest.opened;
import static org.junit.Assert.assertEquals;

/** J6: the filter screen's sort, area, language and tag choices each change the films the server returns. */
@RunWith(RobolectricTestRunner.class)
public class J6FilterTest {

    @Test
    public void filterChoicesChangeTheList() {
        FiltrateActivity f = openFromColumn();
        RecyclerView films = f.findViewById(R.id.movie_recyclerView);
        assertEquals("热播剧集", ((TextView) f.findViewById(R.id.title_text)).getText().toString());
        // Newest first, then the most played, then the best rated.
        assertShows(films, "[都市侦探, 长河人家, 樱花食堂]");
        choose(f, 0, "最热");
        assertShows(films, "[长河人家, 都市侦探, 樱花食堂]");
        choose(f, 0, "好评");
        assertShows(films, "[长河人家, 樱花食堂, 都市侦探]");
        choose(f, 1, "日本");
        assertShows(films, "[樱花食堂]");
        choose(f, 1, "全部");
        choose(f, 2, "国语");
        assertShows(films, "[长河人家, 都市侦探]");
        choose(f, 3, "悬疑");
        assertShows(films, "[都市侦探]");
    }

    /** A choice that no film matches shows the empty state; a choice that matches brings the list back. */
    @Test
    public void noMatchShowsEmptyStateUntilAChoiceMatches() {
        FiltrateActivity f = openFromColumn();
        View list = f.findViewById(R.id.pullrefreshlayout);
        View empty = f.findViewById(R.id.no_data);
        choose(f, 1, "香港");
        Host.settle(() -> empty.getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.GONE, list.getVisibility());
        choose(f, 1, "内地");
        Host.settle(() -> list.getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.GONE, empty.getVisibility());
        assertShows(f.findViewById(R.id.movie_recyclerView), "[都市侦探, 长河人家]");
    }

    /** The user's way in: start-up, then a column list (home row of column 02) and its "最热" sort label. */
    private static FiltrateActivity openFromColumn() {
        J4VodTabTest.startApp();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VodListActivity.class);
        i.putExtra("columnId", "02");
        i.putExtra("title", "热播剧集");
        i.putExtra("productCode", "PRD_FREE");
        VodListActivity column = Host.launch(VodListActivity.class, i);
        Host.click(column, R.id.search_text2);
        FiltrateActivity f = (FiltrateActivity) Host.follow(opened(column, FiltrateActivity.class));
        RecyclerView rows = f.findViewById(R.id.filtrate_recyclerView);
        Host.settle(() -> rows.getChildCount() == 4 && f.<RecyclerView>findViewById(R.id.movie_recyclerView)
                .getChildCount() > 0, 5000);
        return f;
    }

    /** Taps the option with that title in the given filter row (0 sort, 1 area, 2 language, 3 tags). */
    private static void choose(FiltrateActivity f, int row, String title) {
        RecyclerView rows = f.findViewById(R.id.filtrate_recyclerView);
        RecyclerView options = rows.getChildAt(row).findViewById(R.id.filtrate_child_recyclerView);
        for (int i = 0; i < options.getAdapter().getItemCount(); i++) {
            options.scrollToPosition(i);
            Host.settle(() -> false, 50);
            for (int c = 0; c < options.getChildCount(); c++) {
                TextView t = options.getChildAt(c).findViewById(R.id.filtrate_text);
                if (t.getText().toString().equals(title)) {
                    t.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no option " + title);
    }

    /** Waits for the grid to show these film names, in this order. */
    private static void assertShows(RecyclerView films, String expected) {
        Host.settle(() -> names(films).equals(expected), 5000);
        assertEquals(expected, names(films));
    }

    private static String names(RecyclerView films) {
        List<String> l = new ArrayList<>();
        for (int c = 0; c < films.getChildCount(); c++) {
            l.add(((TextView) films.getChildAt(c).findViewById(R.id.movie_name)).getText().toString());
        }
        return l.toString();
    }
}
