/*
 * Lists the user's valid live subscriptions, fetched once when the screen opens. initView loads
 * cached user data when the user id is empty, wires the back button and starts AsyGetList.
 * AsyGetList sends only the user id to LiveClient.getLiveSubscribeValid and reads the
 * liveSubscribe list from the reply. onPostExecute binds that list to the adapter or shows
 * no_data. Two public helpers work on the shared Cache.LIVE_SUBSCRIBE_LIST rather than on
 * subscriptionList. show() hides the list when that cache is empty, and updateCache replaces the
 * cached list and persists it as JSON. The fetch itself never writes that cache.
 */
package com.cyvotix.ui.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvotix.R;
import com.cyvotix.adapter.UserSubscriptionAdapter;
import com.cyvotix.client.LiveClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserSubscriptionActivity extends BaseActivity {

    private LinearLayout back;
    private Map<String, Object> resInfo;

    private RecyclerView recyclerView;
    private UserSubscriptionAdapter adapter;
    /**
     * Replaced by the reply's liveSubscribe reference on success; it can become null when the key
     * is absent, which the size check handles.
     */
    private List<Map<String, Object>> subscriptionList = new ArrayList<>();

    private View no_data;

    private int flag = 0;
    private int rfsflag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_subscription_list);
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

        recyclerView = (RecyclerView) findViewById(R.id.userSubscriptionRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        new AsyGetList().execute("");
    }

    /**
     * Looks only at the shared cache, not at the adapter's data. It hides the list when the cached
     * list is null or has size 0, and nothing here makes the list visible again.
     */
    public void show() {
        if (Cache.LIVE_SUBSCRIBE_LIST == null || Cache.LIVE_SUBSCRIBE_LIST.size() <= 0) {
            no_data.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * The Cache field must be set before the JSON is built, because the JSON is written from
     * Cache.LIVE_SUBSCRIBE_LIST, not from the argument directly. The map entry under
     * LIVE_SUBSCRIBE_LIST is what savaInitParams persists.
     */
    public void updateCache(List<Map<String, Object>> list) {
        //缓存
        Map<String, Object> userBasicInfo = new HashMap<String, Object>();

        Cache.LIVE_SUBSCRIBE_LIST = list;

        userBasicInfo.put("LIVE_SUBSCRIBE_LIST", JSONUtil.writeListMapJSONObject(Cache.LIVE_SUBSCRIBE_LIST));

        savaInitParams(userBasicInfo);
    }

    private class AsyGetList extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {

            String flagRes = "";
            // "0000" only means the call did not throw; the service's own result code is checked
            // in onPostExecute.
            try {
                LiveClient liveClient = new LiveClient();
                resInfo = liveClient.getLiveSubscribeValid(Cache.USER_ID);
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
            // Unlike a persisting fetch, nothing is saved afterwards: there is no finally block,
            // and Cache.LIVE_SUBSCRIBE_LIST is left untouched.
            try {

                // Any failure leaves no_data shown and the list hidden: a thrown call, a resCode
                // that is missing or not the String "0000", or a missing or empty liveSubscribe.
                // For example, {resCode:"0001"} takes the middle branch.
                if (result.equals("0000")) {

                    if (resInfo.get("resCode") != null && resInfo.get("resCode").equals("0000")) {

                        subscriptionList = (List<Map<String, Object>>) resInfo.get("liveSubscribe");

                        if ((subscriptionList != null && subscriptionList.size() > 0)) {

                            // 初始化适配器
                            if (adapter == null) {
                                adapter = new UserSubscriptionAdapter(UserSubscriptionActivity.this, subscriptionList);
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
            }

        }
    }

}
