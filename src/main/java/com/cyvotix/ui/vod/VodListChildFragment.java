/*
 * Fragment form of the child-column list, set up through its arguments Bundle instead of intent
 * extras. onCreate reads the arguments, and onCreateView builds the view once and starts
 * AsyGetChildColumnMovieList. That task's onPostExecute refills the shared dataList, creates the
 * adapter on the first success and notifies it afterwards. The inflated view is kept in
 * contentView and detached from its parent in onDestroyView, so it can be attached to a new
 * container. A pull-down reruns the task after one second; a pull-up only closes the animation.
 */
package com.cyvotix.ui.vod;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.adapter.VodChildListAdapter;
import com.cyvotix.client.MovieClient;
import com.cyvotix.ui.BaseFragment;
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
public class VodListChildFragment extends BaseFragment
{
    private TextView search_word;
    private LinearLayout search;
    private View no_data;
    private RecyclerView recyclerView;
    private SpringView springView;
    private VodChildListAdapter vodChildListAdapter;
    /**
     * These keep their empty defaults only when the fragment has no arguments. A key missing from
     * a present Bundle yields null instead.
     */
    private String productCode = "";
    private String columnId = "";
    private String searchWord;
    /**
     * Created once and kept; each successful response clears and refills this same list object.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private Map<String, Object> resMap;

    /**
     * Holds the root view between onCreateView calls; initView finds every child view through it.
     */
    public View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            columnId = getArguments().getString("columnId");
            productCode = getArguments().getString("productCode");
            searchWord = getArguments().getString("searchWord");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // loadCache and the base onCreateView run first. Only when the base returns null is the
        // layout inflated, wired and the first fetch started. A view the base returns is used as
        // is, with no new fetch.
        loadCache();
        contentView = super.onCreateView(inflater, container, savedInstanceState);

        if (contentView == null)
        {
            contentView = inflater.inflate(R.layout.fragment_vod_child_list,
                    container, false);
            initView();
            new AsyGetChildColumnMovieList().execute("");
        }
        return contentView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // A View that still has a parent cannot be added to another ViewGroup, so the kept view is
        // detached here.
        if (contentView != null)
        {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
    }

    private void initView()
    {
        // Looked up through contentView, which must already be inflated when initView is called.
        search_word = (TextView) contentView.findViewById(R.id.search_word_text);
        search = (LinearLayout) contentView.findViewById(R.id.search);
        //视频列表
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setNestedScrollingEnabled(false);
        no_data = contentView.findViewById(R.id.no_data);

        // The word is set as the field's text, not as a hint.
        search_word.setText(searchWord);

        //刷新控件
        springView = (SpringView) contentView.findViewById(R.id.pullrefreshlayout);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener()
        {
            @Override
            public void onRefresh()
            {
                // The gesture is held for 1000 ms, then endRefresh reloads.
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
        springView.setHeader(new DefaultHeader(getActivity()));

        search.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                SearchUtils.search(getActivity(), searchWord);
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
        // The task is started and the animation closed at once. The list updates later, when
        // onPostExecute runs.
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
            // "0001" marks a thrown call. The server's own code is checked later from resMap.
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
            super.onPostExecute(result);
            try
            {
                // 判断是否获取成功
                if (result.equals("0000"))
                {
                    // Success needs both the task flag and a resCode of 0000. A failed resCode, or
                    // a network error before any list is shown, shows the empty state; the refresh
                    // view stays, so the user can pull to try again.
                    if (resMap != null && "0000".equals(resMap.get("resCode")))
                    {
                        no_data.setVisibility(View.GONE);
                        List<Map<String, Object>> newList = (List<Map<String, Object>>) resMap.get("dataList");
                        // Clearing before adding keeps the list to a single response. If the
                        // response has no dataList, the list ends empty while no_data stays
                        // hidden.
                        dataList.clear();
                        if (newList != null)
                        {
                            dataList.addAll(newList);
                        }
                        // Only the first successful response builds the adapter, using dataList,
                        // which later responses refill. Later responses only notify the adapter
                        // that already exists.
                        if (vodChildListAdapter == null)
                        {
                            vodChildListAdapter = new VodChildListAdapter(getActivity(), dataList, 1);
                            recyclerView.setAdapter(vodChildListAdapter);
                        } else
                        {
                            vodChildListAdapter.notifyDataSetChanged();
                        }

                    } else
                    {
                        // dataList is not cleared in this branch, so the adapter still holds rows
                        // from an earlier response.
                        no_data.setVisibility(View.VISIBLE);
                    }
                } else if (vodChildListAdapter == null)
                {
                    // After a thrown call with an adapter already set, the view is left unchanged.
                    no_data.setVisibility(View.VISIBLE);
                }

            } catch (Exception e)
            {
                // Exceptions while updating the views, such as a dataList value that is not a
                // List, are only logged.
                e.printStackTrace();
            }
        }
    }
}
