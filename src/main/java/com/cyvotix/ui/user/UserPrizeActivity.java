/*
 * Shows the user's prize list in a RecyclerView, fetched once when the screen opens. initView
 * first loads user data from the cache if the user id is missing, then wires the back button and
 * starts AsyGetList. Its background step calls UserClient.userPrize with cached user fields and
 * the last query time, and keeps the reply in resInfo. onPostExecute then runs on the UI thread
 * and either fills the list or shows the empty view. Whatever the outcome, it stamps the current
 * time into Cache.QUERY_PRIZE_TIME and saves it, so the next request sends the time of this one.
 */
package com.cyvotix.ui.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvotix.R;
import com.cyvotix.adapter.UserPrizeAdapter;
import com.cyvotix.client.UserClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.TimeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserPrizeActivity extends BaseActivity {

    private LinearLayout back;
    /**
     * Reply map from the request; written in doInBackground and read only in onPostExecute, which
     * AsyncTask runs after the background step has finished.
     */
    private Map<String, Object> resInfo;

    private RecyclerView recyclerView;
    private UserPrizeAdapter adapter;
    /**
     * Replaced by the reply's columnList reference on a successful reply, so it can become null
     * when that key is absent.
     */
    private List<Map<String, Object>> prizeList = new ArrayList<>();

    private View no_data;

    private int flag = 0;
    private int rfsflag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_prize_list);
        activity = this;
        initView();
    }

    private void initView() {

        // 如果用户信息为空则加载到内存
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }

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
                resInfo = userClient.userPrize(Cache.USER_ID, Cache.USER_MDN, Cache.USER_ACCOUNT, Cache.QUERY_PRIZE_TIME);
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

                // Three cases show no_data and hide the list: the call threw, resCode is missing
                // or not "0000", or columnList is missing or empty; for example {resCode:"0000",
                // columnList:[]} has size 0 and lands on the empty view.
                if (result.equals("0000")) {

                    // resCode is compared with the String "0000", so a non-String value such as
                    // the number 0 counts as failure.
                    if (resInfo.get("resCode") != null && resInfo.get("resCode").equals("0000")) {

                        prizeList = (List<Map<String, Object>>) resInfo.get("columnList");

                        if ((prizeList != null && prizeList.size() > 0)) {

                            // 初始化适配器
                            if (adapter == null) {
                                adapter = new UserPrizeAdapter(UserPrizeActivity.this, prizeList);
                                recyclerView.setAdapter(adapter);

                            } else {
                                adapter.notifyDataSetChanged();
                            }


                        } else {
                            no_data.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }

                    } else {
                        no_data.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }


                } else {
                    no_data.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The query time is stamped even when the request failed, and it is persisted
                // under the key QUERY_PRIZE_TIME through savaInitParams.
                Map<String, Object> mapInitSetting = new HashMap<String, Object>();
                Cache.QUERY_PRIZE_TIME = TimeHelper.getCurrentTime();
                mapInitSetting.put("QUERY_PRIZE_TIME", TimeHelper.getCurrentTime());
                savaInitParams(mapInitSetting);
            }

        }
    }

}
