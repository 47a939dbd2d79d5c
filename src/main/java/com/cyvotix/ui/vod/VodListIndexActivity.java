/*
 * Lists a column's movies in a three-column grid, loading pages of pageSize from MovieClient,
 * appending them when the user pulls up and reloading from page 0 when the user pulls down. The
 * column id, title and search word come from the launching intent. Only one AsyGetMovieList runs
 * at a time: the refresh and load-more handlers set rfsflag and pageNum, start a task and keep it
 * in movieTask. onPostExecute reads those same fields to decide whether to replace or append, and
 * whether to advance the page. dataList is the adapter's backing list and is only ever changed in
 * place.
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
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.adapter.VodThreeAdapter;
import com.cyvotix.client.MovieClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.SearchUtils;
import com.cyvotix.view.PullRefresh.DefaultFooter;
import com.cyvotix.view.PullRefresh.DefaultHeader;
import com.cyvotix.view.PullRefresh.SpringView;
import com.cyvotix.view.recyclerview.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VodListIndexActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SpringView springView;
    private LinearLayout back,search;
    private TextView title_txt,search_word;
    private View no_data;
    private Map<String, Object> resMap;
    private String productCode = "";
    private String columnId = "";
    private String columnName;
    private String searchWord;
    private List<Map<String, Object>> dataList = new ArrayList<>();
    private VodThreeAdapter vodThreeAdapter;
    /**
     * The index of the next page to request.
     */
    private int pageNum = 0;
    private int pageSize = 15;
    /**
     * A value of 1 makes the next result replace dataList, and 0 appends to it; a result for page
     * 0 always replaces it.
     */
    private int rfsflag = 0;
    private String sort = "最新";
    private AsyGetMovieList movieTask;

    /**
     * True from the moment a task is created until its onPostExecute has run. The handlers use it
     * so that only one task at a time touches resMap, dataList and pageNum.
     */
    private boolean isLoading() {
        return movieTask != null && movieTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_index_list);
        Intent intent = this.getIntent();
        columnId = intent.getStringExtra("columnId");
        columnName = intent.getStringExtra("title");
        searchWord = intent.getStringExtra("searchWord");

        initView();

        // Kept in movieTask so that isLoading sees this first load and the pull handlers cannot
        // start a second one alongside it.
        movieTask = new AsyGetMovieList();
        movieTask.execute("");

    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        search_word= (TextView) findViewById(R.id.search_word_tetx);
        search = (LinearLayout) findViewById(R.id.search);
        // The same search word is used as the hint and is passed to SearchUtils when the search
        // bar is tapped.
        search_word.setHint(searchWord);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(8, 4));
        recyclerView.setNestedScrollingEnabled(false);

        no_data = findViewById(R.id.no_data);

        title_txt = (TextView) findViewById(R.id.title_txt);
        title_txt.setText(columnName);

        springView = (SpringView) findViewById(R.id.pullrefreshlayout);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // A pull made while a load is running starts nothing, but the indicator
                        // still closes after the one-second delay.
                        if (!isLoading()) {
                            rfsflag = 1;
                            pageNum = 0;
                            movieTask = new AsyGetMovieList();
                            movieTask.execute("");
                        }

                        springView.onFinishFreshAndLoad();
                    }
                }, 1 * 1000);
            }

            @Override
            public void onLoadmore() {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (!isLoading()) {
                            // pageNum is left as the last successful load set it, so the next page
                            // is appended. For example, 15 items from page 0 grow to 30 after page
                            // 1 arrives.
                            rfsflag = 0;
                            movieTask = new AsyGetMovieList();
                            movieTask.execute("");
                        }
                        springView.onFinishFreshAndLoad();
                    }
                }, 1 * 1000);
            }
        });

        springView.setHeader(new DefaultHeader(this));


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               SearchUtils.search(VodListIndexActivity.this,searchWord);
            }
        });



    }

    /**
     * Fetches page pageNum of the column's movies, then on the UI thread either replaces or
     * extends dataList, according to rfsflag and pageNum.
     */
    private class AsyGetMovieList extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String resultCode = "";
            try {
                MovieClient movieClient = new MovieClient();
                // Reads pageNum on the worker thread; isLoading keeps the handlers from changing
                // it until onPostExecute has run.
                resMap = movieClient.getMovieList(Cache.USER_ID, columnId, String.valueOf(pageNum), String.valueOf(pageSize));
                resultCode = "0000";
            } catch (Exception e) {
                e.printStackTrace();
                resultCode = "0001";
            }
            return resultCode;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            boolean loaded = false;
            try {
                if (result.equals("0000")) {
                    if (resMap != null && "0000".equals(resMap.get("resCode"))) {
                        no_data.setVisibility(View.GONE);
                        // A missing movieList makes addAll throw. The catch below then logs it,
                        // loaded stays false and pageNum does not advance.
                        List<Map<String, Object>> resultList = (List<Map<String, Object>>) resMap.get("movieList");
                        if (rfsflag == 1 || pageNum == 0) {
                            dataList.clear();
                        }
                        dataList.addAll(resultList);
                        loaded = true;
                        // A footer is set only when the list holds at least PAGE_SIZE items, so a
                        // first page of 10 items gets none.
                        if (dataList != null && dataList.size() >= PAGE_SIZE) {
                            springView.setFooter(new DefaultFooter(VodListIndexActivity.this));

                        }
                        // The adapter is created once over dataList. Because later loads clear and
                        // fill that same list, notifyDataSetChanged is enough to show them.
                        if (vodThreeAdapter == null) {
                            vodThreeAdapter = new VodThreeAdapter(VodListIndexActivity.this, dataList);
                            recyclerView.setAdapter(vodThreeAdapter);
                        } else {
                            vodThreeAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A failed page shows the empty view only when no movies have loaded;
                        // the list stays, so it can be pulled to refresh.
                        if (dataList.isEmpty()) {
                            no_data.setVisibility(View.VISIBLE);
                        }

                    }
                } else {
                    if (dataList.isEmpty()) {
                        no_data.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // pageNum advances only after a page has loaded, so a failed page is retried by
                // the next load. For example, the first load asks page 0 and leaves
                // 1, and a load-more then asks page 1 and leaves 2. A refresh resets to 0, asks
                // page 0 and leaves 1.
                if (loaded) {
                    pageNum++;
                }
            }
        }
    }
}
