/*
 * Shows one column's landing screen: a "new" grid, a "hot" grid, a paged "selected" grid and three
 * sort shortcuts. onCreate reads the column id, product code and title from the intent, and
 * initView binds the views and listeners. Two AsyncTasks then start: one fetches the new and hot
 * lists with a search hint, and the other fetches the selected list. Each task stores the server
 * map in a field from its background thread and reads it back in onPostExecute on the UI thread.
 * Pull-to-refresh reruns only the selected-list load. The sort labels open FiltrateActivity, and
 * the "more" areas open VodListChildMoreActivity.
 */
package com.cyvotix.ui.vod;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.adapter.VodOneTwoAdapter;
import com.cyvotix.adapter.VodThreeAdapter;
import com.cyvotix.adapter.VodTwoAdapter;
import com.cyvotix.client.MovieClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.ui.search.FiltrateActivity;
import com.cyvotix.ui.search.SearchActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.view.PullRefresh.DefaultHeader;
import com.cyvotix.view.PullRefresh.SpringView;
import com.cyvotix.view.recyclerview.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VodListActivity extends BaseActivity {
    private LinearLayout back;
    private RecyclerView newRecyclerView;
    private RecyclerView hotRecyclerView;
    private RecyclerView selectRecyclerView;
    /**
     * pageNum is never changed in this class, so every selected-list request asks for page "0" of
     * size "15".
     */
    private int pageNum = 0;
    private int pageSize = 15;
    private VodTwoAdapter vodHotAdapter;
    private VodOneTwoAdapter vodNewAdapter;
    private VodThreeAdapter vodSelectAdapter;
    private List<Map<String, Object>> sortList;
    private TextView searchWord;
    private TextView searchText1;
    private TextView searchText2;
    private TextView searchText3;
    private LinearLayout search_word;
    private String productCode = "";
    private String columnId = "";
    private TextView selectText;
    private Map<String, Object> newDataList = new HashMap<>();
    private List<Map<String, Object>> movieNewList = new ArrayList<>();
    private Map<String, Object> hotDataList = new HashMap<>();
    private List<Map<String, Object>> movieHotList = new ArrayList<>();
    private List<Map<String, Object>> selectList = new ArrayList<>();
    private Map<String, Object> resMapNewHot;
    private Map<String, Object> resMapSelect;
    private TextView newText;
    private TextView hotText;
    private View no_data;
    private TextView title_txt;
    private String title;
    private RelativeLayout select_more_layout;
    private RelativeLayout hot_more_layout;
    private RelativeLayout new_more_layout;
    private SpringView springView;
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_list);
        Intent intent = getIntent();
        // These values replace the empty-string defaults, and getStringExtra gives null for a
        // missing extra.
        columnId = intent.getStringExtra("columnId");
        productCode = intent.getStringExtra("productCode");
        title = intent.getStringExtra("title");
        initView();
        // The two loads run independently, and a failure of either shows no_data; the pull-to-refresh
        // view stays, so the user can try again.
        new AsyGetHotNewList().execute("");
        new AsyGetSelectList().execute("");
    }

    private void initView() {
        // Takes the labels from the first filter group's "showList". That list must hold at least
        // three entries, because indexes 0 to 2 are read below.
        sortList = (List<Map<String, Object>>) Cache.SEARCH_FILTER_LIST.get(0).get("showList");
        back = (LinearLayout) findViewById(R.id.back);
        newRecyclerView = (RecyclerView) findViewById(R.id.new_recyclerView);
        final GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // This reads vodNewAdapter, which is set only after the hot/new load succeeds.
            // RecyclerView asks for span sizes only once it has an adapter, so the lookup does not
            // run before then.
            @Override
            public int getSpanSize(int position) {
                // view type 0 spans the full row
                return vodNewAdapter.getItemViewType(position) == 0 ? 2 : 1;
            }
        });
        newRecyclerView.addItemDecoration(new SpaceItemDecoration(8, 1));
        newRecyclerView.setLayoutManager(manager);
        // Turning off nested scrolling on each grid leaves scrolling to the enclosing container.
        newRecyclerView.setNestedScrollingEnabled(false);
        hotRecyclerView = (RecyclerView) findViewById(R.id.hot_recyclerView);
        hotRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        hotRecyclerView.addItemDecoration(new SpaceItemDecoration(8, 3));
        hotRecyclerView.setNestedScrollingEnabled(false);
        selectRecyclerView = (RecyclerView) findViewById(R.id.select_recyclerView);
        selectRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        selectRecyclerView.addItemDecoration(new SpaceItemDecoration(8, 4));
        selectRecyclerView.setNestedScrollingEnabled(false);
        searchWord = (TextView) findViewById(R.id.search_word_tetx);
        searchText1 = (TextView) findViewById(R.id.search_text1);
        searchText2 = (TextView) findViewById(R.id.search_text2);
        searchText3 = (TextView) findViewById(R.id.search_text3);
        newText = (TextView) findViewById(R.id.new_text);
        hotText = (TextView) findViewById(R.id.hot_text);
        selectText = (TextView) findViewById(R.id.select_text);
        title_txt = (TextView) findViewById(R.id.title_txt);
        select_more_layout = (RelativeLayout) findViewById(R.id.select_more_layout);
        hot_more_layout = (RelativeLayout) findViewById(R.id.hot_more_layout);
        new_more_layout = (RelativeLayout) findViewById(R.id.new_more_layout);
        title_txt.setText(title);
        no_data = (View) findViewById(R.id.no_data);
        springView = (SpringView) findViewById(R.id.pullrefreshlayout);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {

            @Override
            public void onRefresh() {
                // After one second, this starts a new selected-list load and ends the refresh
                // animation at once, without waiting for the load to finish.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        new AsyGetSelectList().execute("");
                        springView.onFinishFreshAndLoad();
                    }

                }, 1000);
            }

            @Override
            public void onLoadmore() {
                // Load-more fetches nothing; it only closes the indicator after one second.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        springView.onFinishFreshAndLoad();
                    }

                }, 1000);
            }
        });
        springView.setHeader(new DefaultHeader(this));
        // A missing showTitle shows as the text "null".
        searchText1.setText(sortList.get(0).get("showTitle") + "");
        searchText2.setText(sortList.get(1).get("showTitle") + "");
        searchText3.setText(sortList.get(2).get("showTitle") + "");
        // Each label sends its own displayed text as the "sort" extra.
        searchText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(searchText1.getText() + "");
            }
        });
        searchText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(searchText2.getText() + "");
            }
        });
        searchText3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(searchText3.getText() + "");
            }
        });
        // All three "more" areas open the same screen with the same title and column id.
        select_more_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreList();
            }
        });
        hot_more_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreList();
            }
        });
        new_more_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreList();
            }
        });
        searchWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(VodListActivity.this, SearchActivity.class);
                VodListActivity.this.startActivity(intent);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VodListActivity.this.finish();
            }
        });
    }

    private void search(String text) {
        Intent intent = new Intent();
        intent.putExtra("sort", text);
        intent.putExtra("columnName", title);
        intent.putExtra("columnId", columnId);
        intent.setClass(VodListActivity.this, FiltrateActivity.class);
        // With CLEAR_TOP, if FiltrateActivity is already in the task, the activities above it are
        // closed and it receives this intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        VodListActivity.this.startActivity(intent);
    }

    private void moreList() {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("columnId", columnId);
        intent.setClass(VodListActivity.this, VodListChildMoreActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        VodListActivity.this.startActivity(intent);
    }

    /**
     * Loads the selected list. doInBackground returns "0000" when the call completes and "0001"
     * when it throws, and onPostExecute then also checks the server's own resCode.
     */
    private class AsyGetSelectList extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                MovieClient movieClient = new MovieClient();
                // Both numbers are sent as text, so the request carries "0" and "15".
                resMapSelect = movieClient.getSelectList(Cache.USER_ID, productCode, columnId, pageNum + "", pageSize + "");
                return "0000";
            } catch (Exception e) {
                e.printStackTrace();
                return "0001";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Success needs both the task marker and a server resCode of "0000".
                if (result.equals("0000")) {
                    if (resMapSelect != null && "0000".equals(resMapSelect.get("resCode"))) {
                        no_data.setVisibility(View.GONE);
                        // The adapter is built from the list of each successful load.
                        selectList = (List<Map<String, Object>>) resMapSelect.get("dataList");
                        if (vodSelectAdapter == null) {
                            vodSelectAdapter = new VodThreeAdapter(VodListActivity.this, selectList);
                            selectRecyclerView.setAdapter(vodSelectAdapter);
                        } else {
                            vodSelectAdapter = new VodThreeAdapter(VodListActivity.this, selectList);
                            selectRecyclerView.setAdapter(vodSelectAdapter);
                        }
                    } else {
                        // A non-"0000" resCode shows no_data even when a list from an earlier load
                        // is still set. The thrown-call branch below shows it only before any
                        // adapter exists, so a refresh that throws keeps the old list.
                        if (pageNum == 0) {
                            no_data.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (pageNum == 0 && vodSelectAdapter == null) {
                        no_data.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the new and hot lists, their titles and the search hint in one call. Unlike the
     * selected-list call, it passes the user's number and no paging.
     */
    private class AsyGetHotNewList extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                MovieClient movieClient = new MovieClient();
                resMapNewHot = movieClient.getColumnHotNew(Cache.USER_ID, Cache.USER_MDN, columnId);
                return "0000";
            } catch (Exception e) {
                e.printStackTrace();
                return "0001";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equals("0000")) {
                    if (resMapNewHot != null && "0000".equals(resMapNewHot.get("resCode"))) {
                        no_data.setVisibility(View.GONE);
                        // Expects newData and hotData maps holding movieNewList, movieHotList and
                        // title, plus a searchWord map. If either of the first two maps is
                        // missing, a NullPointerException follows; the outer catch handles it
                        // after no_data has already been hidden.
                        newDataList = (Map<String, Object>) resMapNewHot.get("newData");
                        movieNewList = (List<Map<String, Object>>) newDataList.get("movieNewList");
                        hotDataList = (Map<String, Object>) resMapNewHot.get("hotData");
                        movieHotList = (List<Map<String, Object>>) hotDataList.get("movieHotList");
                        searchWord.setText("" + ((Map<String, Object>) resMapNewHot.get("searchWord")).get("searchWord"));
                        newText.setText("" + newDataList.get("title"));
                        hotText.setText("" + hotDataList.get("title"));
                        if (movieNewList != null) {
                            // This task is started only from onCreate, so in the shown flow the
                            // adapter is built here.
                            if (vodNewAdapter == null) {
                                vodNewAdapter = new VodOneTwoAdapter(VodListActivity.this, movieNewList);
                                newRecyclerView.setAdapter(vodNewAdapter);
                            } else {
                                vodNewAdapter.notifyDataSetChanged();
                            }
                        }
                        if (movieHotList != null) {
                            if (vodHotAdapter == null) {
                                vodHotAdapter = new VodTwoAdapter(VodListActivity.this, movieHotList);
                                hotRecyclerView.setAdapter(vodHotAdapter);
                            } else {
                                vodHotAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // Unlike the select load, this shows the empty view on any failure, without
                        // checking pageNum.
                        no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Reached when the network call threw.
                    no_data.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
