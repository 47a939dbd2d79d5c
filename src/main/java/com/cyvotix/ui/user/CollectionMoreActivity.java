/*
 * Shows the signed-in user's collections in three sections: today, this week and more. Each
 * section is a three-column grid of items loaded from one `UserClient.getCollectionMore` call.
 * `initView` binds the views first and then starts `AsyGetList`. The task fills `resInfo` on a
 * background thread; `onPostExecute` on the main thread splits it into the three lists, fills the
 * grids and hides every empty section. When the request fails, the server code is not a success,
 * or all three lists are empty, the `no_data` view replaces the scroll area.
 */
package com.cyvotix.ui.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvotix.R;
import com.cyvotix.adapter.CollectionMoreAdapter;
import com.cyvotix.adapter.CollectionTodayAdapter;
import com.cyvotix.adapter.CollectionWeekAdapter;
import com.cyvotix.client.UserClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.view.recyclerview.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectionMoreActivity extends BaseActivity {
    private LinearLayout back;
    private LinearLayout todayLayout;
    private LinearLayout weekLayout;
    private LinearLayout moreLayout;
    private NestedScrollView collectionsLayout;
    private RecyclerView recyclerViewToday;
    private CollectionTodayAdapter adapterToday;
    private RecyclerView recyclerViewWeek;
    private CollectionWeekAdapter adapterWeek;
    private RecyclerView recyclerViewMore;
    private CollectionMoreAdapter adapterMore;
    private View no_data;

    /**
     * Written by `doInBackground` on the worker thread and read only in `onPostExecute`, which
     * `AsyncTask` runs after the background step ends.
     */
    private Map<String, Object> resInfo;
    private List<Map<String, Object>> temp = new ArrayList<>();
    /**
     * These start empty and are replaced by whatever list objects the response holds, which may be
     * null if a key is missing.
     */
    private List<Map<String, Object>> collectionMoreList = new ArrayList<>();
    private List<Map<String, Object>> collectionTodayList = new ArrayList<>();
    private List<Map<String, Object>> collectionWeekList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_collection_more_list);
        initView();
    }

    private void initView() {
        // The background task passes `Cache.USER_ID` to the server, so an empty id is filled from
        // the stored cache before the task starts at the end of this method.
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }
        no_data = findViewById(R.id.no_data);
        back = (LinearLayout) findViewById(R.id.back);
        todayLayout = (LinearLayout) findViewById(R.id.todayLayout);
        weekLayout = (LinearLayout) findViewById(R.id.weekLayout);
        moreLayout = (LinearLayout) findViewById(R.id.moreLayout);
        collectionsLayout = (NestedScrollView) findViewById(R.id.collectionsLayout);
        recyclerViewToday = (RecyclerView) findViewById(R.id.todayRecyclerView);
        // Nested scrolling is turned off for all three grids so the outer `NestedScrollView`
        // scrolls them as one page instead of each grid scrolling on its own.
        recyclerViewToday.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerViewToday.addItemDecoration(new SpaceItemDecoration(29,4));
        recyclerViewToday.setNestedScrollingEnabled(false);
        recyclerViewWeek = (RecyclerView) findViewById(R.id.weekRecyclerView);
        recyclerViewWeek.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerViewWeek.addItemDecoration(new SpaceItemDecoration(29,4));
        recyclerViewWeek.setNestedScrollingEnabled(false);
        recyclerViewMore = (RecyclerView) findViewById(R.id.moreRecyclerView);
        recyclerViewMore.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerViewMore.addItemDecoration(new SpaceItemDecoration(29,4));
        recyclerViewMore.setNestedScrollingEnabled(false);
        // The back row simply closes this screen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Started only after every view field is bound, because `onPostExecute` uses them; the
        // string argument is not read by `doInBackground`.
        new AsyGetList().execute("");
    }


    /**
     * Loads all three collection lists in one request and then updates the three sections and the
     * empty view.
     */
    private class AsyGetList extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The result only says whether the client call threw: "0000" if it returned and "0001"
            // if it threw. The server's own result code is checked later, in `onPostExecute`.
            String res;
            try {
                UserClient userClient = new UserClient();
                resInfo = userClient.getCollectionMore(Cache.USER_ID);
                res = "0000";
            } catch (Exception e) {
                e.printStackTrace();
                res = "0001";
            }
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // There are two checks. The first is whether the call completed at all; the second
                // is whether the response map carries resCode "0000".
                if (result.equals("0000")) {
                    if (resInfo.get("resCode") != null && resInfo.get("resCode").equals("0000")) {
                        // Unchecked casts: a missing key gives null, which the checks below treat
                        // like an empty list. An entry of another type throws here and lands in
                        // the catch at the end.
                        collectionTodayList = (List<Map<String,Object>>)resInfo.get("todayList");
                        collectionWeekList = (List<Map<String,Object>>)resInfo.get("weekList");
                        collectionMoreList = (List<Map<String,Object>>)resInfo.get("moreList");
                        // A section with items gets its adapter the first time; a null or empty
                        // list hides that whole section instead, so only sections with content
                        // stay on the page.
                        if (collectionTodayList != null && collectionTodayList.size() > 0) {
                            if (adapterToday == null) {
                                adapterToday = new CollectionTodayAdapter(CollectionMoreActivity.this, collectionTodayList);
                                recyclerViewToday.setAdapter(adapterToday);
                            } else {
                                adapterToday.notifyDataSetChanged();
                            }
                        } else {
                            todayLayout.setVisibility(View.GONE);
                        }
                        if (collectionWeekList != null && collectionWeekList.size() > 0) {
                            if (adapterWeek == null) {
                                adapterWeek = new CollectionWeekAdapter(CollectionMoreActivity.this, collectionWeekList);
                                recyclerViewWeek.setAdapter(adapterWeek);
                            } else {
                                adapterWeek.notifyDataSetChanged();
                            }
                        } else {
                            weekLayout.setVisibility(View.GONE);
                        }
                        if (collectionMoreList != null && collectionMoreList.size() > 0) {
                            if (adapterMore == null) {
                                adapterMore = new CollectionMoreAdapter(CollectionMoreActivity.this, collectionMoreList);
                                recyclerViewMore.setAdapter(adapterMore);
                            } else {
                                adapterMore.notifyDataSetChanged();
                            }
                        } else {
                            moreLayout.setVisibility(View.GONE);
                        }
                        // Only when all three lists are null or empty does the page switch to
                        // `no_data`. For example, one item in "week" alone keeps the scroll area
                        // visible, with just that section showing.
                        if ((collectionTodayList == null || collectionTodayList.size() <= 0) && (collectionWeekList == null || collectionWeekList.size() <= 0) && (collectionMoreList == null || collectionMoreList.size() <= 0)) {
                            no_data.setVisibility(View.VISIBLE);
                            collectionsLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // The server answered, but with a code other than "0000", so it is shown
                        // the same way as no data.
                        no_data.setVisibility(View.VISIBLE);
                        collectionsLayout.setVisibility(View.GONE);
                    }
                } else {
                    // The client call threw in the background.
                    no_data.setVisibility(View.VISIBLE);
                    collectionsLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
