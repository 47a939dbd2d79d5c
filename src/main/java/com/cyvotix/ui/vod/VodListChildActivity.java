/*
 * Shows the video list of one child column, set by the columnId, productCode, title and searchWord
 * extras of the starting intent. onCreate reads the extras, wires the views in initView and starts
 * AsyGetChildColumnMovieList. That task fetches the list on a worker thread into the shared resMap
 * field, then on the main thread swaps in a new adapter or shows the empty view. A pull-down waits
 * one second, starts the same task again and closes the refresh animation without waiting for the
 * result. A pull-up only closes the animation after one second, since no page number is ever sent.
 */
package com.cyvotix.ui.vod;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

/**
 * Function:二级页列表
 */
public class VodListChildActivity extends BaseActivity
{
    private LinearLayout back, search;
    private TextView title_txt, search_word;
    private View no_data;

    private RecyclerView recyclerView;
    private SpringView springView;
    private VodChildListAdapter vodChildListAdapter;
    /**
     * Overwritten with the intent extras in onCreate, so each is null when its extra is absent.
     */
    private String productCode = "";
    private String columnId = "";
    private String title;
    /**
     * Replaced, not refilled, by each successful response.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    /**
     * Written by doInBackground on a worker thread and read by onPostExecute on the main thread.
     * AsyncTask makes the background write visible there.
     */
    private Map<String, Object> resMap;
    private String searchWord;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_child_list);
        Intent it = getIntent();
        columnId = it.getStringExtra("columnId");
        productCode = it.getStringExtra("productCode");
        title = it.getStringExtra("title");
        searchWord = it.getStringExtra("searchWord");
        // The views must be found before the first result can arrive, because onPostExecute uses
        // recyclerView and no_data.
        initView();
        //获取视频信息
        new AsyGetChildColumnMovieList().execute("");
    }

    private void initView()
    {
        back = (LinearLayout) findViewById(R.id.back);
        search_word = (TextView) findViewById(R.id.search_word_tetx);
        search = (LinearLayout) findViewById(R.id.search);

        // This is only a hint, so the field's own text stays empty. A tap hands the same word to
        // SearchUtils.search.
        search_word.setHint(searchWord);

        //视频列表
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        no_data = findViewById(R.id.no_data);
        title_txt = (TextView) findViewById(R.id.title_txt);
        title_txt.setText(title);

        //刷新控件
        springView = (SpringView) findViewById(R.id.pullrefreshlayout);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener()
        {
            @Override
            public void onRefresh()
            {
                // The refresh gesture is held for 1000 ms before endRefresh runs, so the header
                // stays visible at least that long.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        endRefresh();
                    }
                }, 1000);
            }

            @Override
            public void onLoadmore()
            {
                // No next page is requested here; after 1000 ms the footer animation is simply
                // closed.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        endLoading();
                    }
                }, 1000);
            }
        });
        springView.setHeader(new DefaultHeader(this));

        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        search.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                SearchUtils.search(VodListChildActivity.this, searchWord);
            }
        });
    }


    //结束加载
    private void endLoading()
    {
        springView.onFinishFreshAndLoad();
    }

    //结束下拉刷新
    private void endRefresh()
    {
        // The reload is started but not awaited: onFinishFreshAndLoad runs at once, and the list
        // changes later when onPostExecute runs. A second pull while a task is still running
        // starts another task alongside it.
        new AsyGetChildColumnMovieList().execute("");

        springView.onFinishFreshAndLoad();
    }

    /**
     * 获取子栏目视频列表
     */
    private class AsyGetChildColumnMovieList extends AsyncTask<String, Integer, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0)
        {
            // The flag becomes "0001" only when the call throws. The server's own result code is
            // checked later from resMap.
            String flag = "0000";
            try
            {
                // 获取数据
                MovieClient movieClient = new MovieClient();
                resMap = movieClient.getChildColumnMovieList(Cache.USER_ID, productCode, columnId);

            } catch (Exception e)
            {
                e.printStackTrace();
                flag = "0001";
            }
            return flag;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Runs on the main thread, so the view changes below are allowed here.
            super.onPostExecute(result);
            try
            {
                // 判断是否获取成功
                if (result.equals("0000"))
                {
                    // Success needs both the task flag and a resCode of 0000. A failed resCode or
                    // a network error before any list is shown shows the empty state; the refresh
                    // view stays, so the user can pull to try again.
                    if (resMap != null && "0000".equals(resMap.get("resCode")))
                    {
                        no_data.setVisibility(View.GONE);
                        dataList = (List<Map<String, Object>>) resMap.get("dataList");
                        // Every successful response builds a new adapter with the list from that
                        // response.
                        if (vodChildListAdapter == null)
                        {
                            vodChildListAdapter = new VodChildListAdapter(VodListChildActivity.this, dataList, 1);
                            recyclerView.setAdapter(vodChildListAdapter);
                        } else
                        {
                            vodChildListAdapter = new VodChildListAdapter(VodListChildActivity.this, dataList, 1);
                            recyclerView.setAdapter(vodChildListAdapter);
                        }

                    } else if (vodChildListAdapter == null)
                    {
                        no_data.setVisibility(View.VISIBLE);
                    }
                } else if (vodChildListAdapter == null)
                {
                    // If the call threw while a list is already shown, nothing changes and the old
                    // rows stay.
                    no_data.setVisibility(View.VISIBLE);
                }

            } catch (Exception e)
            {
                // Any exception here, such as a ClassCastException if dataList holds something
                // other than a List, is only logged.
                e.printStackTrace();
            }
        }
    }
}
