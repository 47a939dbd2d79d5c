package com.cyvotix.jobs;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvotix.Host;
import com.cyvotix.R;
import com.cyvotix.playvideo.VodPlayerActivity;
import com.cyvotix.ui.search.SearchActivity;
import com.cyvotix.ui.search.SearchProductListActivity;
import com.cyvotix.ui.vod.VodListIndexActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.cyvotix.jobs.J4VodTabTest.count;
import static com.cyvotix.jobs.J4VodTabTest.opened;
import static com.cyvotix.jobs.J4VodTabTest.tapFirstFilm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J7: search from a column's search bar: hot words and history, results for a word, the empty state for no match. */
@RunWith(RobolectricTestRunner.class)
public class J7SearchTest {

    @Test
    public void searchShowsHotWordsHistoryAndResults() {
        J4VodTabTest.startApp();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VodListIndexActivity.class);
        i.putExtra("columnId", "02");
        i.putExtra("title", "电视剧");
        i.putExtra("searchWord", "长河");
        VodListIndexActivity column = Host.launch(VodListIndexActivity.class, i);
        Host.click(column, R.id.search);
        Intent toSearch = opened(column, SearchActivity.class);
        SearchActivity search = (SearchActivity) Host.follow(toSearch);

        // Hot words from the start-up, no history yet, the column's word as the hint.
        RecyclerView hot = search.findViewById(R.id.serach_recycler);
        assertEquals(6, count(hot));
        assertEquals(0, ((TagFlowLayout) search.findViewById(R.id.serach_flowlayout)).getChildCount());
        assertEquals("长河", ((EditText) search.findViewById(R.id.edit_search)).getHint().toString());

        // A word shows its films, and a film opens.
        SearchProductListActivity results = searchFor(search, "星");
        RecyclerView films = results.findViewById(R.id.recyclerView);
        Host.settle(() -> count(films) == 2, 5000);
        assertEquals("[流浪星河, 星际小队]", names(films));
        assertEquals("星", ((TextView) results.findViewById(R.id.title_txt)).getText().toString());
        tapFirstFilm(films);
        assertNotNull(opened(results, VodPlayerActivity.class));

        // Back at search: the word is in the history; a hot word searches that word.
        search = (SearchActivity) Host.follow(toSearch);
        TagFlowLayout history = search.findViewById(R.id.serach_flowlayout);
        assertEquals(1, history.getChildCount());
        assertEquals("星", ((TextView) history.getChildAt(0)).getText().toString());
        RecyclerView hotWords = search.findViewById(R.id.serach_recycler);
        Host.settle(() -> hotWords.getChildCount() > 4, 2000);
        hotWords.getChildAt(4).findViewById(R.id.movie_name).performClick();
        results = (SearchProductListActivity) Host.follow(opened(search, SearchProductListActivity.class));
        RecyclerView hotFilms = results.findViewById(R.id.recyclerView);
        Host.settle(() -> count(hotFilms) == 1, 5000);
        assertEquals("[时间裂缝]", names(hotFilms));

        // A word no film has: the empty state.
        search = (SearchActivity) Host.follow(toSearch);
        results = searchFor(search, "没有这部片");
        View empty = results.findViewById(R.id.no_data);
        Host.settle(() -> empty.getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.GONE, results.findViewById(R.id.pullrefreshlayout).getVisibility());
    }

    /** History: the newest word first, no repeats, at most ten; a history tag searches again; clear empties it. */
    @Test
    public void historyKeepsTenNewestWordsAndClears() {
        J4VodTabTest.startApp();
        SearchActivity search = Host.launch(SearchActivity.class);
        for (int w = 0; w <= 10; w++) search.search("词" + w);
        search.search("词5");
        List<String> expected = new ArrayList<>();
        expected.add("词5");
        for (int w = 10; w >= 1; w--) if (w != 5) expected.add("词" + w);
        assertEquals(expected, Cache.INDEX_SEARCH_RECORD_LIST);

        search = Host.launch(SearchActivity.class);
        TagFlowLayout history = search.findViewById(R.id.serach_flowlayout);
        assertEquals(10, history.getChildCount());
        history.getChildAt(1).performClick();
        Intent again = opened(search, SearchProductListActivity.class);
        assertEquals("词10", again.getStringExtra("movieName"));

        search = Host.launch(SearchActivity.class);
        Host.click(search, R.id.clear);
        assertEquals(0, ((TagFlowLayout) search.findViewById(R.id.serach_flowlayout)).getChildCount());
        search = Host.launch(SearchActivity.class);
        assertEquals(0, ((TagFlowLayout) search.findViewById(R.id.serach_flowlayout)).getChildCount());
    }

    /** An empty search box searches the hint: the caller's word, or else the first hot word. */
    @Test
    public void emptySearchSearchesTheHint() {
        J4VodTabTest.startApp();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        i.putExtra("searchWord", "");
        SearchActivity search = Host.launch(SearchActivity.class, i);
        Host.click(search, R.id.search);
        SearchProductListActivity results = (SearchProductListActivity) Host.follow(
                opened(search, SearchProductListActivity.class));
        RecyclerView films = results.findViewById(R.id.recyclerView);
        Host.settle(() -> count(films) == 1, 5000);
        assertEquals("[流浪星河]", names(films));
        i.putExtra("searchWord", "熊猫");
        search = Host.launch(SearchActivity.class, i);
        Host.click(search, R.id.search);
        assertEquals("熊猫", opened(search, SearchProductListActivity.class).getStringExtra("movieName"));
    }

    private static SearchProductListActivity searchFor(SearchActivity search, String word) {
        ((EditText) search.findViewById(R.id.edit_search)).setText(word);
        Host.click(search, R.id.search);
        assertTrue(search.isFinishing());
        Intent i = opened(search, SearchProductListActivity.class);
        assertEquals(word, i.getStringExtra("movieName"));
        return (SearchProductListActivity) Host.follow(i);
    }

    private static String names(RecyclerView films) {
        Host.settle(() -> films.getChildCount() == films.getAdapter().getItemCount(), 2000);
        List<String> l = new ArrayList<>();
        for (int c = 0; c < films.getChildCount(); c++) {
            l.add(((TextView) films.getChildAt(c).findViewById(R.id.movie_name)).getText().toString());
        }
        return l.toString();
    }
}
