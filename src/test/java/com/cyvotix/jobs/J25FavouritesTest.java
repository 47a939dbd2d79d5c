package com.cyvotix.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cyvotix.Host;
import com.cyvotix.R;
import com.cyvotix.client.MovieClient;
import com.cyvotix.ui.MainActivity;
import com.cyvotix.ui.user.BookMarksActivity;
import com.cyvotix.ui.user.CollectionActivity;
import com.cyvotix.ui.user.CollectionMoreActivity;
import com.cyvotix.utils.Cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25: collected films show in the user centre and the "more" list; the collection and bookmark lists delete. */
@RunWith(RobolectricTestRunner.class)
public class J25FavouritesTest {

    @Test
    public void collectedFilmsShowInUserCentreAndMore() throws Exception {
        Intent toMain = J24WatchHistoryTest.startApp();
        String userId = Cache.USER_ID;
        Store.collections(userId).clear();
        collect(userId, "m004", "m005", "m006");
        List<Map<String, Object>> collections = Store.collections(userId);
        collections.get(collections.size() - 1).put("collectTime", "2000-01-01 08:00:00");

        MainActivity main = (MainActivity) Host.follow(toMain);
        Host.click(main, R.id.btn_mine);
        RecyclerView row = main.findViewById(R.id.collection_recyclerView);
        assertTrue(Host.settle(() -> row.getAdapter() != null, 5000));
        assertEquals(3, row.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row.getVisibility());

        J28AddressTest.allowNextClick();
        main.findViewById(R.id.user_collection_more).performClick();
        Intent more = Host.nextStarted(main);
        assertEquals(CollectionMoreActivity.class.getName(), more.getComponent().getClassName());
        Activity moreScreen = Host.follow(more);
        RecyclerView today = moreScreen.findViewById(R.id.todayRecyclerView);
        RecyclerView older = moreScreen.findViewById(R.id.moreRecyclerView);
        assertTrue(Host.settle(() -> today.getAdapter() != null && older.getAdapter() != null, 5000));
        assertEquals(2, today.getAdapter().getItemCount());
        assertEquals(1, older.getAdapter().getItemCount());
        assertEquals(View.GONE, moreScreen.findViewById(R.id.weekLayout).getVisibility());
    }

    @Test
    public void collectionAndBookmarkListsDeleteWhatIsSelected() throws Exception {
        Host.server();
        Cache.USER_ID = "J25-" + System.nanoTime();
        collect(Cache.USER_ID, "m001", "m002");
        MovieClient movies = new MovieClient();
        for (String id : new String[]{"m003", "m007"}) {
            movies.addUserMoviePlayLog(Cache.USER_ID, id, "", "", "5400", "", "", "", "60", "1", "wifi", "");
        }

        deleteAll(Host.launch(CollectionActivity.class), R.id.collection_list);
        assertEquals(0, Store.collections(Cache.USER_ID).size());
        deleteAll(Host.launch(BookMarksActivity.class), R.id.bookmarks_list);
        assertEquals(0, Store.plays(Cache.USER_ID).size());
    }

    @Test
    public void noCollectionShowsNoDataAndDeleteWithNothingSelectedOnlyPrompts() throws Exception {
        Host.server();
        Cache.USER_ID = "J25-" + System.nanoTime();
        Activity more = Host.launch(CollectionMoreActivity.class);
        assertTrue(Host.settle(() -> more.findViewById(R.id.no_data).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, more.findViewById(R.id.collectionsLayout).getVisibility());
        Activity list = Host.launch(CollectionActivity.class);
        assertTrue(Host.settle(() -> list.findViewById(R.id.no_data).getVisibility() == View.VISIBLE, 5000));

        new MovieClient().addUserMoviePlayLog(Cache.USER_ID, "m001", "", "", "5400", "", "", "", "60", "1", "wifi", "");
        Activity marks = Host.launch(BookMarksActivity.class);
        ListView rows = marks.findViewById(R.id.bookmarks_list);
        assertTrue(Host.settle(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1 + 1, 5000));
        ViewGroup top = marks.findViewById(R.id.topPanel);
        top.getChildAt(top.getChildCount() - 1).performClick();
        Host.click(marks, R.id.txt_delete);
        assertEquals("您未选中书签信息，请选择后删除！",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, Store.plays(Cache.USER_ID).size());
    }

    @Test
    public void aFullPageOfBookmarksStaysWhenTheNextPageIsEmpty() throws Exception {
        bookmarks(15);
        // Reaching the footer of the one full page asks for the next page, which is empty.
        ListView rows = Host.launch(BookMarksActivity.class).findViewById(R.id.bookmarks_list);
        assertTrue(Host.settle(() -> rows.getCount() == 1 + 15 + 1, 5000));
        scrollToEnd(rows);
        assertTrue(Host.settle(() -> rows.getFooterViewsCount() == 0, 5000));
        assertEquals("the 15 bookmarks stay", 1 + 15, rows.getCount());
    }

    @Test
    public void deletingOneBookmarkKeepsTheNextPageInReach() throws Exception {
        bookmarks(16);
        List<Map<String, Object>> plays = Store.plays(Cache.USER_ID);
        for (int i = 0; i < 3; i++) {
            Map<String, Object> again = new LinkedHashMap<>(plays.get(i));
            again.put("movieId", "again" + i);
            plays.add(again);
        }
        // 19 bookmarks: a full page of 15, then 4. The user ticks one and deletes it.
        Activity marks = Host.launch(BookMarksActivity.class);
        ListView rows = marks.findViewById(R.id.bookmarks_list);
        assertTrue(Host.settle(() -> rows.getCount() == 1 + 15 + 1, 5000));
        ViewGroup top = marks.findViewById(R.id.topPanel);
        top.getChildAt(top.getChildCount() - 1).performClick();
        ((CheckBox) rows.getAdapter().getView(1, null, rows).findViewById(R.id.check)).setChecked(true);
        Host.click(marks, R.id.txt_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.settle(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        Host.settle(() -> false, 1500);
        assertEquals("page 0 again", 1 + 15 + 1, rows.getCount());

        // The next page follows: the other 3 bookmarks.
        scrollToEnd(rows);
        assertTrue(Host.settle(() -> rows.getFooterViewsCount() == 0, 5000));
        assertEquals(1 + 18, rows.getCount());
    }

    /** A new user with a bookmark (a play record) for each of the first n films. */
    private static void bookmarks(int n) throws Exception {
        Host.server();
        Cache.USER_ID = "J25-" + System.nanoTime();
        MovieClient movies = new MovieClient();
        for (int i = 1; i <= n; i++) {
            movies.addUserMoviePlayLog(Cache.USER_ID, String.format("m%03d", i), "", "", "5400", "", "", "", "60", "1", "wifi", "");
        }
    }

    /** Scrolls to the end of the list and lets it rest there, which asks for the next page. */
    private static void scrollToEnd(ListView rows) {
        rows.setSelection(rows.getCount() - 1);
        Host.settle(() -> false, 100);
        shadowOf(rows).getOnScrollListener().onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Lists two rows, then: the delete switch, select all, delete, confirm; the list comes back empty. */
    private static void deleteAll(Activity a, int listId) {
        ShadowToast.reset();
        ListView list = a.findViewById(listId);
        assertTrue(Host.settle(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + 1, 5000));
        ViewGroup top = a.findViewById(R.id.topPanel);
        top.getChildAt(top.getChildCount() - 1).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.relativeLayout_all_delete).getVisibility());
        Host.click(a, R.id.txt_all);
        Host.click(a, R.id.txt_delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.settle(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(Host.settle(() -> a.findViewById(R.id.no_data).getVisibility() == View.VISIBLE, 5000));
    }

    private static void collect(String userId, String... movieIds) throws Exception {
        for (String id : movieIds) new MovieClient().setMovieCollection(userId, id, "", "", "5400", "1");
    }
}
