/*
 * Shows the search results for one movie name in a three-column grid, with pull-to-refresh and
 * load-more. Each fetch is an AsyGetList task that calls MovieClient.searchMovieList with pageNum,
 * PAGE_SIZE, the user's account and id, and the name. Only the task that is currentTask applies
 * its result. That result clears dataList on a refresh or page 0, appends to it otherwise, and
 * shows no_data when the first page is empty. pageNum advances in a finally block after every
 * successful response.
 */
package com.cyvotix.ui.search;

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
import com.cyvotix.view.PullRefresh.DefaultFooter;
import com.cyvotix.view.PullRefresh.DefaultHeader;
import com.cyvotix.view.PullRefresh.SpringView;
import com.cyvotix.view.recyclerview.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchProductListActivity extends BaseActivity {

    private LinearLayout back;
    private TextView titleName;
    /**
     * Set from the intent with + "", so a missing extra becomes the text "null" instead of null;
     * it is both the title and the search word.
     */
    private String movieName;
    private RecyclerView recyclerView;
    private VodThreeAdapter vodThreeAdapter;
    private SpringView springView;
    /**
     * rfsflag: 1 replaces the list on the next result, 0 appends to it; a result for page 0
     * always replaces it. pageNum is the next page to request.
     */
    private int pageNum = 0, rfsflag = 0;
    /**
     * Backing list given to VodThreeAdapter; it is cleared and refilled in place.
     */
    List<Map<String, Object>> dataList = new ArrayList<>();
    private Map<String, Object> resMap;
    // Only the most recently started fetch may apply its result.
    private AsyGetList currentTask;
    private View no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_product_list);
        Intent intent = getIntent();
        movieName = intent.getStringExtra("movieName") + "";
        initView();
        // Started after initView because onPostExecute uses the views and springView that initView
        // sets up.
        new AsyGetList().execute("");
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        no_data = findViewById(R.id.no_data);
        titleName = (TextView) findViewById(R.id.title_txt);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(8, 4));
        recyclerView.setNestedScrollingEnabled(false);
        springView = (SpringView) findViewById(R.id.pullrefreshlayout);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh waits 1000 ms, then restarts from page 0 with rfsflag 1 so the
                        // result replaces the grid.
                        rfsflag = 1;
                        pageNum = 0;
                        new AsyGetList().execute("");
                        springView.onFinishFreshAndLoad();
                    }
                }, 1000);
            }

            @Override
            public void onLoadmore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Load-more keeps pageNum, already advanced by the last success, so the
                        // next page is requested.
                        rfsflag = 0;
                        new AsyGetList().execute("");
                        springView.onFinishFreshAndLoad();
                    }
                }, 1000);
            }
        });
        springView.setHeader(new DefaultHeader(this));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleName.setText(movieName);
    }

    private class AsyGetList extends AsyncTask<String, Integer, String> {
        private Map<String, Object> result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread during execute(), so the task started last owns currentTask.
            currentTask = this;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                MovieClient client = new MovieClient();
                // pageNum and movieName are read here, when the background call runs, not when the
                // task was created.
                result = client.searchMovieList(pageNum, PAGE_SIZE, Cache.USER_ACCOUNT, Cache.USER_ID, movieName);
                return "0000";
            } catch (Exception e) {
                e.printStackTrace();
                return "0001";
            }
        }

        @Override
        protected void onPostExecute(String resCode) {
            super.onPostExecute(resCode);
            // This return is outside the try, so a stale task does not reach the finally and does
            // not advance pageNum.
            if (this != currentTask) {
                return;
            }
            resMap = result;
            try {
                if (resCode.equals("0000")) {
                    if (resMap != null && "0000".equals(resMap.get("resCode"))) {
                        // no_data is hidden first, then shown again below if the first page comes
                        // back empty.
                        no_data.setVisibility(View.GONE);
                        // Results are read from the "dataList" key of the response.
                        List<Map<String, Object>> resultList = (List<Map<String, Object>>) resMap.get("dataList");
                        if (resultList == null || resultList.size() == 0) {
                            if (pageNum == 0) {
                                no_data.setVisibility(View.VISIBLE);
                                springView.setVisibility(View.GONE);
                            }
                        }
                        // A later empty page falls through to here, keeps the rows already shown
                        // and changes no visibility.
                        if (rfsflag == 1 || pageNum == 0) {
                            dataList.clear();
                        }
                        if (resultList != null) {
                            dataList.addAll(resultList);
                        }
                        // Unlike the column screen, this checks the gathered list, so once
                        // dataList holds PAGE_SIZE items the footer is set again on every later
                        // success.
                        if (dataList != null && dataList.size() >= PAGE_SIZE) {
                            springView.setFooter(new DefaultFooter(SearchProductListActivity.this));
                        }
                        if (vodThreeAdapter == null) {
                            vodThreeAdapter = new VodThreeAdapter(SearchProductListActivity.this, dataList);
                            recyclerView.setAdapter(vodThreeAdapter);
                        } else {
                            vodThreeAdapter.notifyDataSetChanged();
                        }

                        // pageNum is still the requested page here, so 0 means the first page
                        // produced no rows.
                        if (vodThreeAdapter == null || vodThreeAdapter.getItemCount() == 0) {
                            if (pageNum == 0) {
                                springView.setVisibility(View.GONE);
                                no_data.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // On a failed response only the first page shows no_data; the grid stays
                        // as it was.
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
                // Because the increment sits in finally, a successful response still advances
                // pageNum even if applying it threw here.
                e.printStackTrace();
            } finally {
                // The page moves on only after a successful result, including empty pages.
                if ("0000".equals(resCode) && resMap != null && "0000".equals(resMap.get("resCode"))) {
                    pageNum++;
                }
            }
        }

    }

}
