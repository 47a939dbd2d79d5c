package com.cyvotix.jobs;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvotix.Host;
import com.cyvotix.R;
import com.cyvotix.playvideo.PlayerDemoActivity;
import com.cyvotix.playvideo.VodPlayerActivity;
import com.cyvotix.ui.search.FiltrateActivity;
import com.cyvotix.ui.vod.VodListActivity;
import com.cyvotix.ui.vod.VodListChildActivity;
import com.cyvotix.ui.vod.VodListChildMoreActivity;
import com.cyvotix.ui.vod.VodListIndexActivity;
import com.cyvotix.ui.vod.VodListTwoChildActivity;
import com.cyvotix.ui.vod.VodListTwoChildMoreActivity;
import com.cyvotix.ui.vod.VodProductListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.Outage;

import static com.cyvotix.jobs.J4VodTabTest.count;
import static com.cyvotix.jobs.J4VodTabTest.opened;
import static com.cyvotix.jobs.J4VodTabTest.tapFirstFilm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5: each column list shows the server's films and opens the film page on a tap. */
@RunWith(RobolectricTestRunner.class)
public class J5ColumnListsTest {

    @Test
    public void columnListsShowFilmsAndOpenThem() {
        J4VodTabTest.startApp();

        // Home row "热播剧集" (column 02, no children): hot, new and selected films; a sort label opens the filter.
        VodListActivity hotNew = open(VodListActivity.class, "02", "热播剧集", "PRD_FREE", null);
        RecyclerView select = hotNew.findViewById(R.id.select_recyclerView);
        RecyclerView hot = hotNew.findViewById(R.id.hot_recyclerView);
        RecyclerView fresh = hotNew.findViewById(R.id.new_recyclerView);
        Host.settle(() -> count(select) == 3 && count(hot) == 3 && count(fresh) == 3, 5000);
        assertEquals(3, count(select));
        assertEquals(3, count(hot));
        assertEquals("热播榜", ((TextView) hotNew.findViewById(R.id.hot_text)).getText().toString());
        assertEquals("长河", ((TextView) hotNew.findViewById(R.id.search_word_tetx)).getText().toString());
        tapFirstFilm(hot);
        assertNotNull(opened(hotNew, VodPlayerActivity.class));
        Host.click(hotNew, R.id.search_text2);
        assertNotNull(opened(hotNew, FiltrateActivity.class));

        // Function icon "电影" (column 01 with child columns): one block per child column; "more" opens its list.
        VodListChildActivity child = open(VodListChildActivity.class, "01", "电影", "PRD_MOVIE", "流浪");
        RecyclerView blocks = child.findViewById(R.id.recyclerView);
        Host.settle(() -> count(blocks) == 3 && blocks.getChildCount() > 0, 5000);
        assertEquals(3, count(blocks));
        assertEquals("动作片", ((TextView) blocks.getChildAt(0).findViewById(R.id.title_text)).getText().toString());
        tapFirstFilm(blocks.getChildAt(0).findViewById(R.id.child_recyclerView));
        assertNotNull(opened(child, VodPlayerActivity.class));
        blocks.getChildAt(0).findViewById(R.id.more_layout).performClick();
        Intent more = opened(child, VodListChildMoreActivity.class);
        assertEquals("0101", more.getStringExtra("columnId"));
        VodListChildMoreActivity childMore = (VodListChildMoreActivity) Host.follow(more);
        RecyclerView moreFilms = childMore.findViewById(R.id.recyclerView);
        Host.settle(() -> count(moreFilms) == 2, 5000);
        assertEquals(2, count(moreFilms));
        tapFirstFilm(moreFilms);
        assertNotNull(opened(childMore, VodPlayerActivity.class));

        // Function icon "电视剧" (column 02): the flat list.
        VodListIndexActivity index = open(VodListIndexActivity.class, "02", "电视剧", "PRD_FREE", "长河");
        RecyclerView indexFilms = index.findViewById(R.id.recyclerView);
        Host.settle(() -> count(indexFilms) == 3, 5000);
        assertEquals(3, count(indexFilms));
        tapFirstFilm(indexFilms);
        assertNotNull(opened(index, VodPlayerActivity.class));

        // Function icon "少儿" (column 03, two levels): one tab per child column, each page with its blocks.
        VodListTwoChildActivity two = open(VodListTwoChildActivity.class, "03", "少儿", "PRD_KIDS", "熊猫");
        RadioGroup tabs = two.findViewById(R.id.rgChannel);
        Host.settle(() -> tabs.getChildCount() == 2, 5000);
        assertEquals(2, tabs.getChildCount());
        ViewPager pager = two.findViewById(R.id.vpNewsList);
        RecyclerView twoBlocks = ((FragmentActivity) two).getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.recyclerView);
        Host.settle(() -> count(twoBlocks) == 2 && twoBlocks.getChildCount() > 0, 5000);
        assertEquals(2, count(twoBlocks));
        tapFirstFilm(twoBlocks.getChildAt(0).findViewById(R.id.child_recyclerView));
        assertNotNull(opened(two, VodPlayerActivity.class));
        pager.setCurrentItem(1);
        assertEquals(1, tabs.getCheckedRadioButtonId());

        // A child column's "more" of a two-level page (column 0301): its blocks.
        VodListTwoChildMoreActivity twoMore = open(VodListTwoChildMoreActivity.class, "0301", "动画", "PRD_KIDS", null);
        RecyclerView twoMoreBlocks = twoMore.findViewById(R.id.recyclerView);
        Host.settle(() -> count(twoMoreBlocks) == 2 && twoMoreBlocks.getChildCount() > 0, 5000);
        assertEquals(2, count(twoMoreBlocks));
        RecyclerView firstBlock = twoMoreBlocks.getChildAt(0).findViewById(R.id.child_recyclerView);
        Host.settle(() -> count(firstBlock) == 2, 2000);
        tapFirstFilm(firstBlock);
        assertNotNull(opened(twoMore, VodPlayerActivity.class));

        // The product list (its host starts it with productCode and productName): that product's films only.
        Intent kids = new Intent(RuntimeEnvironment.getApplication(), VodProductListActivity.class);
        kids.putExtra("productCode", "PRD_KIDS");
        kids.putExtra("productName", "少儿包");
        ListView kidsList = Host.launch(VodProductListActivity.class, kids).findViewById(R.id.news_list);
        Host.settle(() -> rows(kidsList) == 2, 5000);
        assertEquals("6 kids' films in rows of three", 2, rows(kidsList));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            View row = ((HeaderViewListAdapter) kidsList.getAdapter()).getWrappedAdapter().getView(i, null, kidsList);
            for (int id : new int[]{R.id.move_name_left, R.id.move_name_middle, R.id.move_name_right}) {
                names.add(((TextView) row.findViewById(id)).getText().toString());
            }
        }
        names.sort(null);
        assertEquals("[小鲸鱼的旅行, 星际小队, 熊猫滚滚, 经典儿歌100首, 英文儿歌, 魔法森林]", names.toString());

        // With no product code every online film is listed, page by page.
        Intent products = new Intent(RuntimeEnvironment.getApplication(), VodProductListActivity.class);
        VodProductListActivity product = Host.launch(VodProductListActivity.class, products);
        ListView list = product.findViewById(R.id.news_list);
        Host.settle(() -> rows(list) == 5, 5000);
        assertEquals("15 films in rows of three", 5, rows(list));
        // Scrolling to the end loads the next page: the 16th film, not the first page again.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Host.settle(() -> rows(list) != 5, 5000);
        assertEquals(6, rows(list));
        // That short page was the last: the footer goes and reaching the end again fetches nothing.
        assertEquals(0, list.getFooterViewsCount());
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Host.settle(() -> false, 500);
        assertEquals(6, rows(list));
        ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list)
                .findViewById(R.id.left_layout).performClick();
        assertNotNull(opened(product, PlayerDemoActivity.class));
    }

    @Test
    public void aFailedChildColumnListKeepsItsPullToRefresh() {
        VodListChildActivity child;
        try (Outage down = new Outage(Host.server(), "movie/childColumnMovieList")) {
            child = open(VodListChildActivity.class, "01", "电影", "PRD_MOVIE", "流浪");
            VodListChildActivity failed = child;
            assertTrue(Host.settle(() -> failed.findViewById(R.id.no_data).getVisibility() == View.VISIBLE, 5000));
        }
        assertEquals(View.VISIBLE, child.findViewById(R.id.pullrefreshlayout).getVisibility());
    }

    private static int rows(ListView list) {
        return list.getAdapter() == null ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Opens a column list with the extras its callers put (columnId, title, productCode, searchWord). */
    private static <T extends android.app.Activity> T open(Class<T> cls, String columnId, String title,
                                                           String productCode, String searchWord) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        i.putExtra("columnId", columnId);
        i.putExtra("title", title);
        i.putExtra("productCode", productCode);
        if (searchWord != null) i.putExtra("searchWord", searchWord);
        return Host.launch(cls, i);
    }
}
