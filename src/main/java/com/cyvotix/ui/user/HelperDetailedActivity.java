/*
 * Lists the help questions of one category in pages of 15 behind a pull-to-refresh layout; the
 * category's id and name arrive as Intent extras. initView shows the name as the title and starts
 * the first page. The SpringView listener starts further runs of the same task after a one-second
 * delay, resetting to page 0 for a refresh or advancing pageNum for load-more. Each run fetches
 * one page through SysClient into resInfo. onPostExecute then uses rfsflag to replace or extend
 * helpList, which the single adapter shows.
 */
package com.cyvotix.ui.user;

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
import com.cyvotix.adapter.HelperAdapter;
import com.cyvotix.client.SysClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.view.PullRefresh.DefaultHeader;
import com.cyvotix.view.PullRefresh.SpringView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description:帮助中心详细界面
 */
public class HelperDetailedActivity extends BaseActivity {
    private LinearLayout back;
    private SpringView springView;
    private int flag = 0;
    /**
     * Set to 1 by a refresh and 0 by a load-more, and read only in onPostExecute, so a page is
     * handled by whichever value was set last when it arrives.
     */
    private int rfsflag = 0;
    private RecyclerView recyclerViewHelp;
    private HelperAdapter adapter;
    private Map<String, Object> resInfo;//分类列表信息
    /**
     * One list object serves the whole screen. The adapter keeps this reference, so pages are
     * cleared out of it and added into it rather than replacing it.
     */
    private List<Map<String, Object>> helpList = new ArrayList<>();//分类列表信息
    private String classId;//分类id
    private String className;//分类名称
    private TextView title;
    private View no_data;//暂无数据


    /** list分页数据参数 */
    private int pageNum = 0;
    private int pageSize = 15;

    /**
     * @Description:创建帮助中心分类详细界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helper_detailed_list);
        activity = this;
        Intent intent = getIntent();
        // Either extra is null when the caller left it out; classId is sent unchanged to the
        // server with every page request.
        classId = intent.getStringExtra("classId");
        className = intent.getStringExtra("className");
        initView();
    }

    /**
     * @Description:初始化控件
     */
    private void initView() {
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }
        no_data = findViewById(R.id.no_data);
        title = (TextView) findViewById(R.id.title);
        back = (LinearLayout) findViewById(R.id.back);
        recyclerViewHelp = (RecyclerView) findViewById(R.id.recyclerView_help);
        recyclerViewHelp.setLayoutManager(new LinearLayoutManager(activity));
        /** 返回按钮点击事件 */
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText(className);
        //下拉刷新及加载更多
        springView = (SpringView) findViewById(R.id.pullrefreshlayout);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // new Handler() posts to the looper of the thread that calls onRefresh, and the
                // one-second delay passes before the flags change and the request starts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rfsflag = 1;
                        pageNum = 0;
                        new AsyGetHelpListByClassID().execute("");
                        // The pull indicator is closed as soon as the task is started, not when
                        // its result arrives.
                        springView.onFinishFreshAndLoad();
                    }
                }, 1000);
            }

            @Override
            public void onLoadmore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rfsflag = 0;
                        // pageNum advances before the request, whatever the previous page
                        // returned.
                        pageNum++;
                        new AsyGetHelpListByClassID().execute("");
                        springView.onFinishFreshAndLoad();
                    }
                }, 1000);
            }
        });
        springView.setHeader(new DefaultHeader(this));
        // The first page uses the initial pageNum 0 and rfsflag 0, so it is appended to the
        // still-empty list.
        new AsyGetHelpListByClassID().execute("");
    }

    /** 分类帮助列表查询 */
    private class AsyGetHelpListByClassID extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Any exception from the request becomes "0001"; the server's resCode is checked
            // separately in onPostExecute.
            String result = null;
            try {
                SysClient sysClient = new SysClient();
                resInfo = sysClient.getHelpListByClassId(String.valueOf(pageNum), String.valueOf(pageSize), classId);
                result = "0000";
            } catch (Exception e) {
                e.printStackTrace();
                result = "0001";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equals("0000")) {
                    if (resInfo.get("resCode") != null && resInfo.get("resCode").equals("0000")) {
                        // A refresh replaces the contents of helpList and a load-more appends to
                        // it. An empty list shows no_data; the pull layout stays, so the user can
                        // refresh again.
                        List<Map<String, Object>> pageList = (List<Map<String, Object>>) resInfo.get("helpList");
                        if (rfsflag == 1) {
                            helpList.clear();
                        }
                        if (pageList != null) {
                            helpList.addAll(pageList);
                        }
                        if (helpList.size() > 0) {
                            no_data.setVisibility(View.GONE);
                            if (adapter == null) {
                                adapter = new HelperAdapter(HelperDetailedActivity.this, helpList);
                                recyclerViewHelp.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            no_data.setVisibility(View.VISIBLE);
                        }
                    } else if (helpList.isEmpty()) {
                        no_data.setVisibility(View.VISIBLE);
                    }
                } else if (helpList.isEmpty()) {
                    // A transport failure shows the same empty state as an empty or rejected
                    // response, and keeps the questions already listed.
                    no_data.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
