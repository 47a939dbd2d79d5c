/*
 * Fragment that lists a column's videos in a three-column grid, with pull-down refresh and pull-up
 * paging. It takes columnId, productCode, columnName and searchWord from its arguments. The view
 * is built once in onCreateView, where initView wires it and starts the first AsyGetMovieList.
 * That task fetches page pageNum of size pageSize on a worker thread into resMap; onPostExecute
 * then replaces or extends dataList according to rfsflag and pageNum and advances pageNum.
 * movieTask always refers to the latest task, so the handlers start a new fetch only after the
 * previous one has finished.
 */
package com.cyvotix.ui.vod;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.adapter.VodThreeAdapter;
import com.cyvotix.client.MovieClient;
import com.cyvotix.ui.BaseFragment;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.SearchUtils;
import com.cyvotix.view.PullRefresh.DefaultFooter;
import com.cyvotix.view.PullRefresh.DefaultHeader;
import com.cyvotix.view.PullRefresh.SpringView;
import com.cyvotix.view.recyclerview.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Function:视频列表页面
 */
public class VodListFragment extends BaseFragment
{
    private TextView title_txt,search_word;

    private LinearLayout search;

    private View no_data;

    private RecyclerView recyclerView;
    private SpringView springView;
    private VodThreeAdapter vodThreeAdapter;
    private String productCode = "";
    /**
     * These keep their empty defaults only when there are no arguments; a missing key yields null.
     */
    private String columnId = "";
    private String columnName;
    private String searchWord;
    /**
     * One list object, which a refresh clears and a load-more appends to.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String,Object>>();
    private Map<String, Object> resMap;
    /**
     * Next page to request: 0 before the first load and after each refresh.
     */
    private int pageNum = 0;
    private int pageSize = 15;
    /**
     * Set to 1 by a refresh and to 0 by a load-more. onPostExecute clears dataList when it is 1 or
     * when pageNum is 0.
     */
    private int rfsflag = 0;        //刷新或加载更多的标志（0加载更多，1刷新）
    /**
     * Kept so the handlers can check whether a fetch is still running.
     */
    private AsyGetMovieList movieTask;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            columnId = getArguments().getString("columnId");
            productCode = getArguments().getString("productCode");
            columnName = getArguments().getString("columnName");
            searchWord = getArguments().getString("searchWord");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Only when the base onCreateView returns null is a new layout inflated and initView run.
        // A view the base returns is used as is, with no new fetch.
        loadCache();
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null)
        {
            contentView = inflater.inflate(R.layout.fragment_vod_list, container, false);
            initView();
        }
        return contentView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // A View may have only one parent, so the kept view must leave its old parent before it
        // can be added to a new container.
        if (contentView != null) 
        {
        	((ViewGroup) contentView.getParent()).removeView(contentView);
        }
    }

    private void initView()
    {
        search_word=(TextView)findViewById(R.id.search_word_text);
        search=(LinearLayout)findViewById(R.id.search);

        // The search box shows the word as text, and tapping it passes the same word to
        // SearchUtils.search.
        search_word.setText(searchWord);
        //视频列表
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(8, 4));
        recyclerView.setNestedScrollingEnabled(false);
        no_data = findViewById(R.id.no_data);

        //刷新控件
        springView = (SpringView) findViewById(R.id.pullrefreshlayout);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener()
        {
            /**
             * 下拉刷新
             * */
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A task that is PENDING or RUNNING blocks a new one, and the pull just
                        // ends its animation.
                        if (movieTask != null && movieTask.getStatus() != AsyncTask.Status.FINISHED)
                        {
                            springView.onFinishFreshAndLoad();
                            return;
                        }
                        // Both are reset before execute, because doInBackground reads pageNum for
                        // the request and onPostExecute checks rfsflag to drop the old rows.
                        rfsflag = 1;
                        pageNum = 0;
                        movieTask = new AsyGetMovieList();
                        movieTask.execute("");
                        // Ends the header animation without waiting; the new rows appear when
                        // onPostExecute runs.
                        springView.onFinishFreshAndLoad();
                    }
                }, 1000);
            }

            /**
             * 上拉加载更多
             * */
            @Override
            public void onLoadmore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // rfsflag 0 appends rows. pageNum already points past the last page that
                        // loaded.
                        if (movieTask != null && movieTask.getStatus() != AsyncTask.Status.FINISHED)
                        {
                            springView.onFinishFreshAndLoad();
                            return;
                        }
                        rfsflag = 0;
                        movieTask = new AsyGetMovieList();
                        movieTask.execute("");
                        springView.onFinishFreshAndLoad();
                    }
                }, 1000);
            }
        });
        springView.setHeader(new DefaultHeader(getActivity()));

        search.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                SearchUtils.search(getActivity(), searchWord);
            }
        });

        // The first page is requested as the last step of initView, after no_data, springView and
        // recyclerView exist, because onPostExecute uses all three.
        movieTask = new AsyGetMovieList();
        movieTask.execute("");
    }

    /**
     * 获取列表视频
     */
    private class AsyGetMovieList extends AsyncTask<String, Integer, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0)
        {
            String flag = "0000";
            try {
                // 获取数据
                MovieClient movieClient = new MovieClient();
                // For example, pageNum 1 and pageSize 15 send "1" and "15" to getMovieList.
                resMap = movieClient.getMovieList(Cache.USER_ID,columnId,String.valueOf(pageNum),String.valueOf(pageSize));

            } catch (Exception e) {
                e.printStackTrace();
                flag = "0001";
            }
            return flag;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Turned true only after the rows are merged; the finally block reads it.
            boolean loaded = false;
            try
            {
                // 判断是否获取成功
                if (result.equals("0000")) {
                    if (resMap!=null && "0000".equals(resMap.get("resCode"))) {
                        no_data.setVisibility(View.GONE);
                        List<Map<String, Object>> resultList = (List<Map<String, Object>>) resMap.get("movieList");

                        // Example: after a refresh, rfsflag is 1 and pageNum 0, so the old rows
                        // are dropped and page 0 fills the list. A following load-more with
                        // rfsflag 0 and pageNum 1 appends page 1.
                        if (rfsflag == 1 || pageNum == 0)
                        {
                            dataList.clear();
                        }
                        if (resultList != null)
                        {
                            dataList.addAll(resultList);
                        }
                        // Even a null or empty movieList counts as loaded, so pageNum still
                        // advances.
                        loaded = true;

                        // A new DefaultFooter is set on each response once the merged list reaches
                        // PAGE_SIZE rows. Below that, no footer is set here.
                        if (dataList != null && dataList.size() >= PAGE_SIZE)
                        {
                            springView.setFooter(new DefaultFooter(getActivity()));
                        }

                        // Built once over dataList; later loads change that same list and only
                        // notify.
                        if (vodThreeAdapter == null)
                        {
                            vodThreeAdapter = new VodThreeAdapter(getActivity(), dataList);
                            recyclerView.setAdapter(vodThreeAdapter);
                        } else
                        {
                            vodThreeAdapter.notifyDataSetChanged();
                        }
                    } else
                    {
                        // A non-0000 resCode or a failed call, with no rows shown yet, shows the
                        // empty state. The refresh view stays, so the user can pull to try again.
                        if (dataList.isEmpty())
                        {
                            no_data.setVisibility(View.VISIBLE);
                        }
                    }
                }else {
                    // After a thrown call, rows already listed stay and the empty view stays
                    // hidden.
                    if (dataList.isEmpty())
                    {
                        no_data.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                // Exceptions while updating the views are only logged, and the finally block still
                // runs.
                e.printStackTrace();
            } finally {
                // pageNum advances only after a page has loaded, so a failed page is asked for
                // again by the next load. For example, a refresh sets it to 0, fetches page 0 and
                // leaves it at 1, so the next load-more asks for page 1.
                if (loaded)
                {
                    pageNum++;
                }
            }
        }
    }
}
