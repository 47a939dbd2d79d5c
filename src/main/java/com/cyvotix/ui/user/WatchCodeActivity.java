/*
 * Lists the user's watch-code records, with the title taken from the intent extra "className" and
 * a pull-to-refresh layout around the list. initView loads cached user data when the user id is
 * empty, wires back, refresh and load-more, then starts the first AsyGetList. Each fetch asks
 * UserClient.geUserLookCodeRecord for page pageNum of size pageSize, using the cached MDN and
 * account. On success it copies the records into watchCodeList, the same list object the adapter
 * holds, so a refresh replaces the rows in place. Load-more closes its animation after one second
 * and requests nothing.
 */
package com.cyvotix.ui.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.adapter.WatchCodeAdapter;
import com.cyvotix.client.UserClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.view.PullRefresh.DefaultHeader;
import com.cyvotix.view.PullRefresh.SpringView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WatchCodeActivity extends BaseActivity {

    private LinearLayout back;
    private Map<String, Object> resInfo;

    private RecyclerView recyclerView;
    private WatchCodeAdapter adapter;
    private List<Map<String, Object>> watchCodeList = new ArrayList<>();

    private View no_data;
    private TextView title;

    /**
     * Sent as the strings "0" and "15". Nothing in this class changes either value, so the initial
     * fetch and every refresh ask for the same page.
     */
    private int pageNum = 0;
    private int pageSize = 15;
    private String className;
    /**
     * 下拉刷新布局
     **/
    private SpringView springView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watch_code_list);
        // Read before initView, because initView puts this value into the title view.
        className = getIntent().getStringExtra("className");
        activity = this;
        initView();
    }

    private void initView() {

        // 如果用户信息为空则加载到内存
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }

        title = (TextView) findViewById(R.id.title);
        title.setText(className);

        no_data = (View) findViewById(R.id.no_data);

        back = (LinearLayout) findViewById(R.id.back);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //下拉刷新
        springView = (SpringView) findViewById(R.id.pullrefreshlayout);
        springView.setType(SpringView.Type.FOLLOW);

        springView.setListener(new SpringView.OnFreshListener() {

            @Override
            public void onRefresh() {

                // The Handler is bound to the looper of the thread that calls onRefresh, and run()
                // starts the fetch one second later on that same looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new AsyGetList().execute("");
                        // Ends the refresh animation as soon as the fetch starts, not when it
                        // finishes; the rows change later, when onPostExecute runs.
                        springView.onFinishFreshAndLoad();
                    }
                }, 1000);
            }

            @Override
            public void onLoadmore() {
                // Only closes the load-more animation after one second; no further page is fetched
                // and pageNum is left as it is.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        springView.onFinishFreshAndLoad();
                    }
                }, 1000);
            }
        });

        // 默认下拉刷新样式
        springView.setHeader(new DefaultHeader(this));

        // This initial fetch and any refresh write the same resInfo field; each onPostExecute
        // reads it after its own background step has completed.
        new AsyGetList().execute("");
    }

    private class AsyGetList extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {

            String flagRes = "";
            try {
                UserClient userClient = new UserClient();
                // "0000" only means the call did not throw; the service's result code is checked
                // in onPostExecute.
                resInfo = userClient.geUserLookCodeRecord(Cache.USER_MDN, Cache.USER_ACCOUNT, String.valueOf(pageNum), String.valueOf(pageSize));

                flagRes = "0000";
            } catch (Exception e) {
                flagRes = "0001";
                e.printStackTrace();
            }
            return flagRes;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                if (result.equals("0000")) {

                    if (resInfo.get("resCode") != null && resInfo.get("resCode").equals("0000")) {

                        List<Map<String, Object>> lookcodeList = (List<Map<String, Object>>) resInfo.get("lookcodeList");

                        if ((lookcodeList != null && lookcodeList.size() > 0)) {

                            // Clearing and then refilling keeps the list object the adapter was
                            // built with, so notifyDataSetChanged shows the new rows. For example,
                            // 15 old rows followed by a refresh that returns 10 leaves exactly 10.
                            watchCodeList.clear();
                            watchCodeList.addAll(lookcodeList);

                            // 初始化适配器
                            if (adapter == null) {
                                adapter = new WatchCodeAdapter(WatchCodeActivity.this, watchCodeList);
                                recyclerView.setAdapter(adapter);

                            } else {
                                adapter.notifyDataSetChanged();
                            }


                        } else {
                            no_data.setVisibility(View.VISIBLE);
                            springView.setVisibility(View.GONE);
                        }

                    } else {
                        no_data.setVisibility(View.VISIBLE);
                        springView.setVisibility(View.GONE);
                    }


                } else {
                    no_data.setVisibility(View.VISIBLE);
                    springView.setVisibility(View.GONE);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
