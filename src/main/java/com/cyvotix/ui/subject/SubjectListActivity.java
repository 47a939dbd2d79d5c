/*
 * Shows a paged list of subjects inside a pull-to-refresh view, loading each page with AsyGetList.
 * onPreExecute shows a progress dialog and sets locked, doInBackground fetches page pageNum of
 * PAGE_SIZE rows into resInfo, and onPostExecute merges the rows into temp, the list the adapter
 * shares, then advances pageNum. A refresh resets pageNum to 0 and sets rfsflag so the next result
 * replaces the rows. A load-more keeps rfsflag at 0 so the result is appended. resInfo is written
 * on the background thread and read afterwards on the UI thread.
 */
package com.cyvotix.ui.subject;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvotix.R;
import com.cyvotix.adapter.SubjectListAdapter;
import com.cyvotix.client.SubjectClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.view.CustomProgressDialog;
import com.cyvotix.view.PullRefresh.DefaultFooter;
import com.cyvotix.view.PullRefresh.DefaultHeader;
import com.cyvotix.view.PullRefresh.SpringView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SubjectListActivity extends BaseActivity {
    /**
     * True from onPreExecute until the finally block of onPostExecute. Only the refresh handler
     * checks it.
     */
    private Boolean locked = false;
    private RecyclerView data_list;
    /**
     * The adapter is built on this same list instance, and later pages go into it followed by
     * notifyDataSetChanged. Reassigning the field would leave the adapter showing the old list.
     */
    private List<Map<String, Object>> temp = new ArrayList<>();
    private Map<String, Object> resInfo;
    /**
     * Index of the next page to request. It only advances after a response whose resCode is
     * "0000", so a failed request asks for the same page again.
     */
    private int pageNum = 0;
    private SubjectListAdapter adapter;
    private View no_data;
    private SpringView springView;
    private ArrayList<Map<String, Object>> resList;
    /**
     * 1 marks a pull-to-refresh, whose result must clear the rows. Load-more sets it back to 0 so
     * pages are appended.
     */
    private int rfsflag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_list);
        activity = this;
        initView();
    }

    private void initView() {
        // Runs only when Cache holds no user id, before the first request sends Cache.USER_ID.
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }

        LinearLayout back = (LinearLayout) findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        springView = (SpringView) findViewById(R.id.scroll_view);
        springView.setType(SpringView.Type.FOLLOW);
        data_list = (RecyclerView) findViewById(R.id.data_list);
        LinearLayoutManager guessLinearLayoutManager = new LinearLayoutManager(activity);
        data_list.setLayoutManager(guessLinearLayoutManager);
        no_data = findViewById(R.id.no_data);

        resList = new ArrayList<>();
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh requested while a load is running only closes the header and
                        // starts nothing.
                        if (locked) {
                            springView.onFinishFreshAndLoad();
                            return;
                        }
                        pageNum = 0;
                        rfsflag = 1;
                        new AsyGetList().execute("");
                        // The header closes as soon as the task is started, not when data arrives.
                        // The progress dialog covers the wait.
                        springView.onFinishFreshAndLoad();
                    }
                }, 1000);
            }

            @Override
            public void onLoadmore() {
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rfsflag = 0;
                        new AsyGetList().execute("");
                        springView.onFinishFreshAndLoad();
                    }
                }, 1000);
            }
        });
        // 设置listview的头部
        springView.setHeader(new DefaultHeader(activity));
        // The first load runs with pageNum 0 and rfsflag 0. The rows are still cleared because the
        // clearing rule also accepts pageNum == 0.
        new AsyGetList().execute("");
    }

    /**
     * Executed anew for every load, because an AsyncTask instance can run only once.
     */
    private class AsyGetList extends AsyncTask<String, Integer, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            // progressDialog is a single field, so any earlier dialog is dismissed before the new
            // one replaces it.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = CustomProgressDialog.show(activity, "", "正在加载专题信息,请稍候...", true);
            locked = true;
        }

        @Override
        protected String doInBackground(String... params) {
            String resCode;
            try {
                SubjectClient httpClient = new SubjectClient();
                resInfo = httpClient.getSubjectList(pageNum, PAGE_SIZE, Cache.USER_ID);
                // "0000" here only means the call did not throw. The server's own resCode is
                // checked in onPostExecute.
                resCode = "0000";
            } catch (Exception e) {
                e.printStackTrace();
                resCode = "0001";
            }
            return resCode;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equals("0000")) {
                    if (resInfo != null && "0000".equals(resInfo.get("resCode"))) {
                        List<Map<String, Object>> resultList = (List<Map<String, Object>>) resInfo.get("subjectList");

                        // A result for page 0 always replaces the rows, also after a failed
                        // refresh left them in place.
                        if (rfsflag == 1 || pageNum == 0) {
                            temp.clear();
                        }

                        if (resultList != null) {
                            temp.addAll(resultList);
                        }

                        // The footer is only set once the collected rows reach PAGE_SIZE. If the
                        // first page returns fewer rows than that, no footer is set.
                        if (temp != null && temp.size() >= PAGE_SIZE) {
                            springView.setFooter(new DefaultFooter(activity));
                        }

                        // The adapter is created once, on the first successful response. After
                        // that, only a change notification is needed.
                        if (adapter == null) {
                            adapter = new SubjectListAdapter(activity, temp);
                            data_list.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                        // With no rows, the list is hidden behind no_data only for page 0. An
                        // empty later page leaves the current display as it is.
                        if (adapter == null || adapter.getItemCount() == 0) {
                            if (pageNum == 0) {
                                springView.setVisibility(View.GONE);
                                no_data.setVisibility(View.VISIBLE);
                            }
                        } else {
                            springView.setVisibility(View.VISIBLE);
                            no_data.setVisibility(View.GONE);
                        }
                        // For example, the first load leaves pageNum at 1, each load-more then
                        // asks for page 1, page 2 and so on, and a refresh starts again at 0.
                        pageNum++;
                    } else {
                        // A server error shows no_data only while nothing has been loaded yet, so
                        // rows that are already shown stay visible.
                        if (pageNum == 0 && temp.isEmpty()) {
                            no_data.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (pageNum == 0 && temp.isEmpty()) {
                        no_data.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block unlocks and dismisses the dialog even if reading the response
                // throws, for example on a failed cast of subjectList.
                locked = false;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        }
    }
}
