/*
 * Shows the movie list of one child column, chosen by the columnId, productCode and title extras,
 * and lets the user pull to refresh it. onCreate reads the extras, builds the views, then starts
 * AsyGetChildColumnMovieList, and each refresh starts another run. The task fetches into the
 * shared resMap off the UI thread. Back on the UI thread, it copies the returned dataList into the
 * one list the adapter holds, creating the adapter on the first success and only notifying it
 * afterwards.
 */
package com.cyvotix.ui.vod;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.adapter.VodChildListAdapter;
import com.cyvotix.client.MovieClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.SearchUtils;
import com.cyvotix.view.PullRefresh.DefaultHeader;
import com.cyvotix.view.PullRefresh.SpringView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VodListTwoChildMoreActivity extends BaseActivity {
    private TextView title_txt;
    private LinearLayout back;
    private ImageView search_img;

    private RecyclerView recyclerView;
    private SpringView springView;
    private View no_data;
    private VodChildListAdapter vodChildListAdapter;

    /**
     * Owned by this activity and handed once to VodChildListAdapter; it is refilled in place,
     * never replaced, so the adapter keeps seeing the same list object.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    /**
     * Written by doInBackground and read by onPostExecute of each task run.
     */
    private Map<String, Object> resMap;
    /**
     * Set from intent extras in onCreate; getStringExtra gives null for an absent extra, replacing
     * these empty defaults.
     */
    private String columnId = "", productCode = "";

    private String columnName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_vod_two_child_more_list);
        Intent intent = getIntent();
        columnId = intent.getStringExtra("columnId");
        productCode = intent.getStringExtra("productCode");
        columnName = intent.getStringExtra("title");

        // Must run after columnName is read, because initView sets the title from it.
        initView();

        // The string argument is ignored by doInBackground.
        new AsyGetChildColumnMovieList().execute("");
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        search_img = (ImageView) findViewById(R.id.search_img);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));    // 布局管理器
        recyclerView.setNestedScrollingEnabled(false);
        no_data = findViewById(R.id.no_data);

        title_txt = (TextView) findViewById(R.id.title_txt);
        title_txt.setText(columnName);


        //下拉刷新对象
        springView = (SpringView) findViewById(R.id.pullrefreshlayout);
        springView.setType(SpringView.Type.FOLLOW);
        //设置监听
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // After a one-second delay a new task starts and the refresh header is closed
                // straight away, without waiting for that task to finish.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new VodListTwoChildMoreActivity.AsyGetChildColumnMovieList().execute("");
                        //关闭刷新
                        springView.onFinishFreshAndLoad();
                    }
                }, 1000);
            }

            @Override
            public void onLoadmore() {
                // Load-more fetches nothing; it only closes the footer after one second.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        springView.onFinishFreshAndLoad();
                    }
                }, 1000);
            }
        });

        //初始化头布局
        springView.setHeader(new DefaultHeader(this));

        //返回事件
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        search_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchUtils.search(VodListTwoChildMoreActivity.this, "");
            }
        });

    }

    /**
     * "0000" from doInBackground only means no exception was thrown; the server's own outcome is
     * the resCode inside resMap.
     */
    private class AsyGetChildColumnMovieList extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String resultCode;
            try {
                MovieClient movieClient = new MovieClient();
                resMap = movieClient.getChildColumnMovieList(Cache.USER_ID, productCode, columnId);
                resultCode = "0000";
            } catch (Exception e) {
                e.printStackTrace();
                resultCode = "0001";
            }
            return resultCode;
        }

        @Override
        protected void onPostExecute(String resCode) {
            super.onPostExecute(resCode);
            try {
                if (resCode.equals("0000")) {
                    if (resMap != null && "0000".equals(resMap.get("resCode"))) {
                        no_data.setVisibility(View.GONE);
                        // If dataList is missing from the response, addAll throws after the clear,
                        // and the catch below logs it.
                        List<Map<String, Object>> newList = (List<Map<String, Object>>) resMap.get("dataList");
                        dataList.clear();
                        dataList.addAll(newList);
                        // The adapter is built once around the shared list; later successes only
                        // notify it.
                        if (vodChildListAdapter == null) {
                            //创建并设置Adapter
                            vodChildListAdapter = new VodChildListAdapter(VodListTwoChildMoreActivity.this, dataList, 1);
                            recyclerView.setAdapter(vodChildListAdapter);
                        } else {
                            vodChildListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // The SpringView stays, so the user can pull to refresh from the empty view.
                        no_data.setVisibility(View.VISIBLE);
                    }
                } else if (vodChildListAdapter == null) {
                    no_data.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
