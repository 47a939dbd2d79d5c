/*
 * Shows a paged list of activities with pull-to-refresh and opens a tapped activity as a web page.
 * AsyGetList fetches page pageNum from ActivityClient off the main thread, then adds the rows to
 * dataList, which ActListAdapter draws. The shared flag locked is set when a load starts and
 * cleared when it ends, so scrolling, selecting the footer and pulling to refresh cannot start a
 * second load at the same time. The list footer serves as the marker that more pages exist: it
 * stays attached only while the last page came back full. onStart starts the first load whenever
 * dataList is empty.
 */
package com.cyvotix.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.adapter.ActListAdapter;
import com.cyvotix.client.ActivityClient;
import com.cyvotix.utils.StringHelper;
import com.cyvotix.ui.BaseFragment;
import com.cyvotix.ui.web.WebActivitiesActivity;
import com.cyvotix.ui.web.WebAppActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityFragment extends BaseFragment
{
    private PullToRefreshListView listContainer;

    private Activity activity;

    private ActListAdapter adapter;

    /**
     * Rows shown by the adapter. The adapter holds this same list, so each load changes it in
     * place and then only needs notifyDataSetChanged.
     */
    List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

    private ProgressBar footProcess;

    private TextView footText;

    /**
     * Index of the next page to request. It goes back to 0 on pull-to-refresh and moves up by one
     * only after a successful page.
     */
    private int pageNum = 0;

    private int flag = 0;

    private LinearLayout list_footer;

    /**
     * True while an AsyGetList is running. It is set in onPreExecute and cleared in the finally of
     * onPostExecute, on the main thread.
     */
    private Boolean locked = false;

    private LayoutInflater mInflater;

    /**
     * Set to 1 when a load comes from pull-to-refresh, which makes onPostExecute clear the old
     * rows first. Loads from scrolling or footer selection set it to 0, so their rows are
     * appended.
     */
    private int rfsflag = 0;

    /**
     * When true, the next successful page replaces every row instead of being appended, and the
     * flag resets after one use.
     */
    private boolean replaceData = false;

    /**
     * Response map from the last getActivityList call. It is written in doInBackground and read in
     * onPostExecute.
     */
    private Map<String, Object> resInfo;

    protected LinearLayout loading;

    /**
     * Detail map filled by the getContentAndreturn worker thread and read by getContentHandler
     * when it receives message 0.
     */
    private Map<String, Object> activityInfo = new HashMap<String, Object>();

    private ActivityClient activityClient = new ActivityClient();

    private View no_data;

    /**
     * Uses the view that BaseFragment returns when there is one, and inflates fragment_act only
     * when that view is null.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null)
        {
            contentView = inflater.inflate(R.layout.fragment_act, container, false);
        }
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        mInflater = LayoutInflater.from(getActivity());
    }

    @Override
    public void afterSetContentView()
    {
        initTopPanel(R.id.topPanel, "发现", 0, 0);

        activity = getActivity();

        initView();
    }
    private void initView()
    {
        // The footer is inflated once with no parent and is added or removed as needed. Its
        // loading row is shown while a "load more" request runs.
        list_footer = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.list_footer, null);
        no_data = findViewById(R.id.no_data);
        loading = (LinearLayout) list_footer.findViewById(R.id.loading);
        footText = (TextView) list_footer.findViewById(R.id.foottext);
        footProcess = (ProgressBar) list_footer.findViewById(R.id.footprogress);

        listContainer = (PullToRefreshListView) findViewById(R.id.act_list);

        listContainer.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Loads the next page only when scrolling has stopped, the last item is visible
                // and no load is running. loadRemnantListItem still does nothing if the footer is
                // detached, so paging stops at the end of the data.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1 && !locked)
                {
                    loadRemnantListItem();
                    // This runs after execute has only queued the task, so onPostExecute sees 0
                    // and appends the page.
                    rfsflag = 0;
                }

            }
        });

        listContainer.setonRefreshListener(new PullToRefreshListView.OnRefreshListener()
        {//下拉刷新

            public void onRefresh()
            {
                // A load is already running, so the refresh ends at once rather than sending a
                // second request.
                if (locked)
                {
                    listContainer.onRefreshComplete();
                    return;
                }
                // The footer is removed and then added again by updateViews, which reattaches it
                // for the fresh first page even if an earlier short page had dropped it.
                listContainer.removeFooterView(list_footer);
                updateViews();
                rfsflag = 1;
                // pageNum goes back to 0 so the request starts from the first page, and rfsflag 1
                // makes onPostExecute clear the old rows.
                pageNum = 0;
                new AsyGetList().execute("");
            }

        });
        listContainer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                    long id)
            {
                // Selecting the footer, for example with a keypad, starts the same next-page load
                // as scrolling to the end.
                if (list_footer == view && !locked)
                {
                    loadRemnantListItem();
                    rfsflag = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        // 列表项点击事件
        listContainer.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id)
            {
                // List positions are offset by one from dataList. Position 0 and any position past
                // the last row, such as the footer, are ignored. With 10 rows, position 1 maps to
                // dataList[0] and position 11 is dropped.
                if (position < 1 || position > dataList.size())
                    return;
                final Map<String, Object> dataTemp = dataList.get(position - 1);

                if (dataTemp == null || dataTemp.get("type") == null)
                    return;
                // Rows of type "2" open their activityUrl in WebAppActivity with the row's name as
                // title. Any other type opens WebActivitiesActivity by activityId.
                if(dataTemp.get("type").equals("2")){
                	String url = dataTemp.get("activityUrl").toString();
					Intent intent = new Intent();
					intent.setClass(getActivity(), WebAppActivity.class);	
					intent.putExtra("url", url);
					intent.putExtra("title", dataTemp.get("activityName").toString());
					intent.putExtra("flag", "1");
					startActivity(intent);
                }else{
                	//内容型活动
                	Intent intent = new Intent();
    				intent.setClass(getActivity(), WebActivitiesActivity.class);		
    				intent.putExtra("activityId", ""+dataTemp.get("activityId"));
    				startActivity(intent);
                }
                // 不管是打开url，还是打开内容型活动，都记录活动日志
                new Thread()
                {
                    public void run()
                    { 
                        try
                        {
                            ActivityClient activityClient = new ActivityClient();
                            activityClient.insertActivityLog(Cache.USER_ID, Cache.USER_MDN, dataTemp.get("activityId").toString(), "1");
                        }
                        catch (Exception e)
                        {
                        }
                    };
                }.start();
            }
        });
    }

    @Override
    public void onStart()
    {
        // Loads only when there are no rows yet, so returning to the fragment keeps the list that
        // is already loaded and the current page.
        if (this.dataList == null || this.dataList.size() == 0)
        {
            new AsyGetList().execute("");
        }
        super.onStart();
    }

    /**
     * Runs on the looper of the thread that creates the fragment. Message 0 opens WebAppActivity
     * with the fetched content if that content is not blank, and message 1 shows a failure toast.
     */
    Handler getContentHandler = new Handler()
    {

        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    // The content is turned into a string by concatenation, so a missing value
                    // reaches isNotBlank as the text "null".
                    if (activityInfo != null
                            && StringHelper.isNotBlank(""
                                    + activityInfo.get("content")))
                    {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), WebAppActivity.class);
                        intent.putExtra("content", "" + activityInfo.get("content"));
                        startActivity(intent);
                    }
                    break;
                case 1:
                    showToast("获取活动详细信息失败，请稍后再试");
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Fetches one activity's details on a new thread, stores them in activityInfo, and then posts
     * what=0 on success or what=1 on any exception to getContentHandler.
     */
    private void getContentAndreturn(final String activityId)
    {
        new Thread()
        {
            public void run()
            { 
                Message msg = getContentHandler.obtainMessage();
                try
                {
                    activityInfo = (Map<String, Object>) activityClient.getActivityInfo(Cache.USER_ID, activityId).get("activityInfo");
                    msg.what = 0;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    msg.what = 1;
                }
                getContentHandler.sendMessage(msg);
            };
        }.start();
    }

    /**
     * Adds the footer only if none is attached, so calling this again never adds a second copy.
     */
    private void updateViews()
    {
        if (listContainer.getFooterViewsCount() == 0)
        {
            listContainer.addFooterView(list_footer);
        }
    }

    /**
     * The footer being attached is the only sign that more pages remain. Without it nothing is
     * requested.
     */
    private void loadRemnantListItem()
    {
        // 是否启用了footer
        if (listContainer.getFooterViewsCount() != 0)
        {
            loading.setVisibility(View.VISIBLE);
            new AsyGetList().execute("");
        }
    }
    
    private class AsyGetList extends AsyncTask<String, Integer, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the lock is already in place by
            // the time the next scroll or refresh event arrives.
            locked = true;
        }

        @Override
        protected String doInBackground(String... params)
        {
            String result = "";
            try
            {
                ActivityClient activityClient = new ActivityClient();
                resInfo = activityClient.getActivityList(Cache.USER_ID, pageNum, PAGE_SIZE);
                // Only a page the server answered with "0000" moves pageNum on, so a failed page
                // is asked for again.
                if (resInfo != null && "0000".equals(resInfo.get("resCode")))
                {
                    pageNum += 1;
                }
                // "0000" here means only that the call did not throw. onPostExecute checks resCode
                // again before it uses the data.
                result = "0000";
            }
            catch (Exception e)
            {
                e.printStackTrace();
                result = "0001";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            try
            {
                if (result.equals("0000"))
                {
                    if (resInfo != null && "0000".equals(resInfo.get("resCode")))
                    {
                        List<Map<String, Object>> resultList = (List<Map<String, Object>>) resInfo.get("activityList");
                        // On refresh, and for page 0 (pageNum is already 1 here), the old rows
                        // are dropped before the new page is added.
                        if (rfsflag == 1 || pageNum == 1)
                        {
                            dataList.clear();// 清理数据
                        }

                        // This branch also clears the list, so when replaceData is set the result
                        // is the same whether or not the clear above ran.
                        if (replaceData)
                        {
                            replaceData = false;
                            dataList.clear();
                            dataList.addAll(resultList);
                        }
                        else
                        {
                            dataList.addAll(resultList);
                        }

                        // The adapter is created on the first successful page and bound to
                        // dataList. Later pages only notify it of the change.
                        if (adapter == null)
                        {
                            adapter = new ActListAdapter(getActivity(), dataList);
                            listContainer.setAdapter(adapter);
                        }
                        else
                        {
                            adapter.notifyDataSetChanged();
                        }

                        // The empty view is shown only when there are no rows after the first
                        // page. An empty later page leaves the current list on screen.
                        if (adapter != null && adapter.getCount() != 0)
                        {
                            no_data.setVisibility(View.GONE);
                            listContainer.setVisibility(View.VISIBLE);
                        }
                        else if (pageNum == 1)
                        {
                            no_data.setVisibility(View.VISIBLE);
                            listContainer.setVisibility(View.GONE);
                        }
                        // A full page means there may be more, so the footer stays. If PAGE_SIZE
                        // were 10, a page of 10 rows keeps the footer, while a page of 7 rows or a
                        // null list removes it and ends paging.
                        if (resultList != null && resultList.size() >= PAGE_SIZE)
                        {
                            updateViews();
                        }
                        else
                        {
                            listContainer.removeFooterView(list_footer);// 如果当前返回的值达不到最大值则默认是没有下一页了。则删除脚页
                        }
                    }
                    else if (pageNum == 0 && dataList.isEmpty())
                    {
                        no_data.setVisibility(View.VISIBLE);
                        listContainer.setVisibility(View.GONE);
                    }
                }
                else if (pageNum == 0 && dataList.isEmpty())
                {
                    no_data.setVisibility(View.VISIBLE);
                    listContainer.setVisibility(View.GONE);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Runs whatever the outcome: it unlocks loading, ends the pull-to-refresh
                // animation, hides the footer spinner and dismisses any progress dialog.
                locked = false;
                listContainer.onRefreshComplete();// 下拉刷新完成
                loading.setVisibility(View.GONE);

                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Ends the pull-to-refresh animation on any message it receives, without looking at msg.what.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            listContainer.onRefreshComplete();// 下拉刷新完成
        }
    };

}
