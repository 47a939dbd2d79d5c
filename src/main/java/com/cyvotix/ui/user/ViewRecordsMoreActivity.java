/*
 * Shows viewing history in three sections, today, this week and earlier, each with its own
 * RecyclerView, adapter and container layout. initView loads cached user data when the user id is
 * empty, finds the views, gives each list a LinearLayoutManager and starts one AsyGetList. That
 * task sends the user id to UserClient.getViewRecordsMore. onPostExecute reads todayList, weekList
 * and moreList from the reply. It binds each non-empty list to its adapter and hides the container
 * of each empty one. When all three are empty, or the request or its resCode fails, it hides the
 * outer viewRecordsLayout and shows no_data.
 */
package com.cyvotix.ui.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvotix.R;
import com.cyvotix.adapter.MoreAdapter;
import com.cyvotix.adapter.TodayAdapter;
import com.cyvotix.adapter.WeekAdapter;
import com.cyvotix.client.UserClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ViewRecordsMoreActivity extends BaseActivity {

    /**
     * Each of todayLayout, weekLayout and moreLayout wraps one section and is hidden on its own
     * when its list is empty; viewRecordsLayout wraps all three and is hidden only when nothing at
     * all can be shown.
     */
    private LinearLayout back, todayLayout, weekLayout, moreLayout, viewRecordsLayout;
    private Map<String, Object> resInfo;

    /**
     * 影片列表
     **/
    private RecyclerView recyclerViewToday, recyclerViewWeek, recyclerViewMore;
    private TodayAdapter adapterToday;
    private MoreAdapter adapterMore;
    private WeekAdapter adapterWeek;
    private List<Map<String, Object>> temp = new ArrayList<>();
    /**
     * These three lists are replaced by the reply's references on success and become null when the
     * matching key is absent, which every later check allows for.
     */
    private List<Map<String, Object>> viewRecordsMoreList = new ArrayList<>();
    private List<Map<String, Object>> viewRecordsTodayList = new ArrayList<>();
    private List<Map<String, Object>> viewRecordsWeekList = new ArrayList<>();

    private View no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_view_records_more_list);
        initView();
    }

    private void initView() {

        // 如果用户信息为空则加载到内存
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }

        no_data = (View) findViewById(R.id.no_data);

        back = (LinearLayout) findViewById(R.id.back);
        todayLayout = (LinearLayout) findViewById(R.id.todayLayout);
        weekLayout = (LinearLayout) findViewById(R.id.weekLayout);
        moreLayout = (LinearLayout) findViewById(R.id.moreLayout);
        viewRecordsLayout = (LinearLayout) findViewById(R.id.viewRecordsLayout);

        recyclerViewToday = (RecyclerView) findViewById(R.id.todayRecyclerView);
        // The layout managers are built from the inherited activity field, which onCreate does not
        // assign before calling initView.
        recyclerViewToday.setLayoutManager(new LinearLayoutManager(activity));

        recyclerViewWeek = (RecyclerView) findViewById(R.id.weekRecyclerView);
        recyclerViewWeek.setLayoutManager(new LinearLayoutManager(activity));

        recyclerViewMore = (RecyclerView) findViewById(R.id.moreRecyclerView);
        recyclerViewMore.setLayoutManager(new LinearLayoutManager(activity));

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
                // Only the user id is sent; the reply carries all three sections at once.
                resInfo = userClient.getViewRecordsMore(Cache.USER_ID);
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

                // A thrown call returns "0001" and goes straight to the no_data branch without
                // touching any section.
                if (result.equals("0000")) {

                    if (resInfo.get("resCode") != null && resInfo.get("resCode").equals("0000")) {

                        // A missing key yields null, and casting null does not throw, so absent
                        // sections fall through to their else branches.
                        viewRecordsTodayList = (List<Map<String, Object>>) resInfo.get("todayList");
                        viewRecordsWeekList = (List<Map<String, Object>>) resInfo.get("weekList");
                        viewRecordsMoreList = (List<Map<String, Object>>) resInfo.get("moreList");

                        // 初始化适配器
                        if ((viewRecordsTodayList != null && viewRecordsTodayList.size() > 0)) {

                            // Each adapter is created on its first non-empty list; on later
                            // results it is only notified.
                            if (adapterToday == null) {
                                adapterToday = new TodayAdapter(ViewRecordsMoreActivity.this, viewRecordsTodayList);
                                recyclerViewToday.setAdapter(adapterToday);
                            } else {
                                adapterToday.notifyDataSetChanged();
                            }
                        } else {
                            todayLayout.setVisibility(View.GONE);
                        }

                        if ((viewRecordsWeekList != null && viewRecordsWeekList.size() > 0)) {

                            if (adapterWeek == null) {
                                adapterWeek = new WeekAdapter(ViewRecordsMoreActivity.this, viewRecordsWeekList);
                                recyclerViewWeek.setAdapter(adapterWeek);
                            } else {
                                adapterWeek.notifyDataSetChanged();
                            }
                        } else {
                            weekLayout.setVisibility(View.GONE);
                        }

                        if ((viewRecordsMoreList != null && viewRecordsMoreList.size() > 0)) {

                            if (adapterMore == null) {
                                adapterMore = new MoreAdapter(ViewRecordsMoreActivity.this, viewRecordsMoreList);
                                recyclerViewMore.setAdapter(adapterMore);
                            } else {
                                adapterMore.notifyDataSetChanged();
                            }
                        } else {
                            moreLayout.setVisibility(View.GONE);
                        }

                        // Repeats the three emptiness tests. The sections are already hidden one
                        // by one above; this additionally swaps the whole container for the
                        // no_data view.
                        if ((viewRecordsTodayList == null || viewRecordsTodayList.size() <= 0) && (viewRecordsWeekList == null || viewRecordsWeekList.size() <= 0) && (viewRecordsMoreList == null || viewRecordsMoreList.size() <= 0)) {
                            no_data.setVisibility(View.VISIBLE);
                            viewRecordsLayout.setVisibility(View.GONE);
                        }

                    } else {
                        no_data.setVisibility(View.VISIBLE);
                        viewRecordsLayout.setVisibility(View.GONE);
                    }


                } else {
                    no_data.setVisibility(View.VISIBLE);
                    viewRecordsLayout.setVisibility(View.GONE);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
