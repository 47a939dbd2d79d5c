/*
 * Shows one catalogue column's movies in a three-column grid, filtered by four choices (sort,
 * area, language, tags) whose options come from Cache.SEARCH_FILTER_LIST. A filter change through
 * getColumnFilter, a pull-to-refresh or a load-more each start an AsyGetColumnFilter task that
 * asks MovieClient for page pageNum with the current choices. Only the task registered last as
 * currentTask applies its result. That result is written into dataList, which is cleared on a
 * refresh or on page 0 and appended to otherwise, and pageNum then advances. The fields pageNum,
 * rfsflag and the four filter strings are shared by the UI handlers and the background request.
 */
package com.cyvotix.ui.search;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.adapter.VodFiltrateListAdapter;
import com.cyvotix.adapter.VodThreeAdapter;
import com.cyvotix.client.MovieClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.view.PullRefresh.DefaultFooter;
import com.cyvotix.view.PullRefresh.DefaultHeader;
import com.cyvotix.view.PullRefresh.SpringView;
import com.cyvotix.view.recyclerview.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 分类筛选界面
 */

public class FiltrateActivity extends BaseActivity {
    private TextView titleText;
    private LinearLayout back;
    private RecyclerView filtrateRecyclerView;
    private RecyclerView movieRecyclerView;
    private VodFiltrateListAdapter vodFiltrateListAdapter;
    private VodThreeAdapter vodThreeAdapter;
    /**
     * Holds only the page from the latest applied response; dataList below gathers all pages and
     * is the list given to VodThreeAdapter, so it is cleared and refilled in place and never
     * reassigned.
     */
    private List<Map<String, Object>> movieList = new ArrayList<>();
    // rfsflag: 1 = replace the list on the next result, 0 = append to it; a page-0 result always replaces it
    private int pageNum = 0, pageSize = 15, rfsflag = 0;
    private List<Map<String, Object>> dataList = new ArrayList<>();
    private SpringView springView;
    /**
     * columnName is only shown as the title; columnId is sent with every request.
     */
    private String columnName = "", columnId = "";
    private Map<String, Object> resMap;
    // Only the most recently started fetch may apply its result.
    private AsyGetColumnFilter currentTask;
    private View no_data;
    /**
     * Each list is the "showList" of one entry of Cache.SEARCH_FILTER_LIST, taken by position 0 to
     * 3, and each string is the current choice for that group.
     */
    private List<Map<String, Object>> sortList,areaList,languageList,movieTagsList;
    private String sort,area,language,movieTags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_filtrate_list);
        Intent intent = getIntent();
        // Both extras are read before initView, because initView shows the title and starts the
        // first fetch with columnId.
        columnName = intent.getStringExtra("columnName");
        columnId = intent.getStringExtra("columnId");
        loadCache();
        initView();
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title_text);
        springView = (SpringView) findViewById(R.id.pullrefreshlayout);
        no_data = findViewById(R.id.no_data);
        filtrateRecyclerView = (RecyclerView) findViewById(R.id.filtrate_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FiltrateActivity.this);
        filtrateRecyclerView.setLayoutManager(linearLayoutManager);
        filtrateRecyclerView.setNestedScrollingEnabled(false);
        vodFiltrateListAdapter = new VodFiltrateListAdapter(FiltrateActivity.this, Cache.SEARCH_FILTER_LIST);
        filtrateRecyclerView.setAdapter(vodFiltrateListAdapter);

        movieRecyclerView = (RecyclerView) findViewById(R.id.movie_recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        movieRecyclerView.setLayoutManager(gridLayoutManager);
        movieRecyclerView.addItemDecoration(new SpaceItemDecoration(8,4));
        movieRecyclerView.setNestedScrollingEnabled(false);

        // Requires at least four filter groups, each with a non-empty showList; the first entry's
        // showTitle of each group is the starting choice.
        sortList = (List<Map<String, Object>>) Cache.SEARCH_FILTER_LIST.get(0).get("showList");
        sort = sortList.get(0).get("showTitle").toString();

        areaList = (List<Map<String, Object>>) Cache.SEARCH_FILTER_LIST.get(1).get("showList");
        area = areaList.get(0).get("showTitle").toString();

        languageList = (List<Map<String, Object>>) Cache.SEARCH_FILTER_LIST.get(2).get("showList");
        language = languageList.get(0).get("showTitle").toString();

        movieTagsList = (List<Map<String, Object>>) Cache.SEARCH_FILTER_LIST.get(3).get("showList");
        movieTags = movieTagsList.get(0).get("showTitle").toString();

        titleText.setText(columnName);

        // The first fetch runs with pageNum 0 and rfsflag 0; because the page is 0, its result
        // still replaces the list.
        new AsyGetColumnFilter().execute();
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Refresh waits 1000 ms on the UI thread, then restarts from page 0 with rfsflag
                // 1; onFinishFreshAndLoad is called straight after execute, without waiting for
                // the result.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rfsflag = 1;
                        pageNum = 0;
                        new AsyGetColumnFilter().execute();
                        springView.onFinishFreshAndLoad();
                    }
                }, 1000);
            }

            @Override
            public void onLoadmore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Load-more keeps pageNum, which the last applied success already moved
                        // past the last page shown, so it requests the next page.
                        rfsflag = 0;
                        new AsyGetColumnFilter().execute();
                        springView.onFinishFreshAndLoad();
                    }
                }, 1000);
            }
        });
        springView.setHeader(new DefaultHeader(FiltrateActivity.this));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    /**
     * "sort", "area" and "language" set their field; any other code sets movieTags. For example
     * getColumnFilter("area", x) sets area to x and refetches page 0 with rfsflag 1, so the grid
     * is replaced, not extended.
     */
    public void getColumnFilter(String classifyCode, String classification) {
        if (classifyCode.equals("sort")){
            sort = classification;
        }else if (classifyCode.equals("area")){
            area = classification;
        }else if (classifyCode.equals("language")){
            language = classification;
        }else {
            movieTags = classification;
        }
        pageNum = 0;
        rfsflag = 1;
        // If an older fetch is still running, this task becomes currentTask and the older result
        // is dropped.
        new AsyGetColumnFilter().execute();
    }

    private class AsyGetColumnFilter extends AsyncTask<String, Integer, String> {
        /**
         * Kept per task so that overlapping tasks never overwrite each other's response before the
         * currentTask check.
         */
        private Map<String, Object> result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread during execute(), so the task started last is the
            // one that wins.
            currentTask = this;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                MovieClient client = new MovieClient();
                // The result is kept in this task and copied to resMap in onPostExecute. "0000"
                // means the call returned and "0001" means it threw.
                result = client.getColumnFilter(Cache.USER_ID,columnId,String.valueOf(pageNum),String.valueOf(pageSize)
                ,sort,area,language,movieTags);
                return "0000";
            } catch (Exception e) {
                e.printStackTrace();
                return "0001";
            }
        }

        @Override
        protected void onPostExecute(String resCode) {
            super.onPostExecute(resCode);
            // A stale task returns here without touching dataList or pageNum.
            if (this != currentTask) {
                return;
            }
            resMap = result;
            try {
                // Two checks: the code doInBackground returned, then the "resCode" entry inside
                // the response itself.
                if (resCode.equals("0000")) {
                    if (resMap != null && "0000".equals(resMap.get("resCode"))) {
                        movieList = (List<Map<String, Object>>) resMap.get("movieList");
                        if (rfsflag == 1 || pageNum == 0) {
                            dataList.clear();
                        }
                        // The footer is set only when this single page has at least PAGE_SIZE
                        // items; a shorter page adds none and none is removed here.
                        if (movieList != null && movieList.size() >= PAGE_SIZE) {
                            springView.setFooter(new DefaultFooter(FiltrateActivity.this));
                        }
                        if (movieList != null) {
                            dataList.addAll(movieList);
                        }
                        // The adapter is built once, on the first successful result, over
                        // dataList; later results only notify it.
                        if (vodThreeAdapter == null) {
                            vodThreeAdapter = new VodThreeAdapter(FiltrateActivity.this, dataList);
                            movieRecyclerView.setAdapter(vodThreeAdapter);
                        } else {
                            vodThreeAdapter.notifyDataSetChanged();
                        }
                        if (vodThreeAdapter != null && vodThreeAdapter.getItemCount() != 0) {
                            springView.setVisibility(View.VISIBLE);
                            no_data.setVisibility(View.GONE);
                        } else {
                            // pageNum has not been advanced yet, so 0 means this was the first
                            // page; an empty later page leaves the views as they were.
                            if (pageNum == 0) {
                                springView.setVisibility(View.GONE);
                                no_data.setVisibility(View.VISIBLE);
                            }
                        }
                        // Advances on every applied success, even an empty page: page 0 succeeds,
                        // pageNum becomes 1, and the next load-more asks for page 1.
                        pageNum++;
                    } else {
                        // On a failed response pageNum stays the same, so the next load-more asks
                        // for the same page again.
                        if (pageNum == 0) {
                            no_data.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (pageNum == 0) {
                        no_data.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                // An exception here is printed and dropped; if it happens before the increment,
                // pageNum does not move.
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
