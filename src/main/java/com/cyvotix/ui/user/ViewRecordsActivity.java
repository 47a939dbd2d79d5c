/*
 * Shows the viewing records for the user in Cache.USER_ID as a pull-to-refresh list that loads one
 * page at a time. Each load runs AsyGetList, which fetches a page through UserClient on a
 * background thread and then, on the main thread, appends the rows to temp, the list the adapter
 * holds. The locked flag is set before a fetch starts and cleared when it ends, so scrolling,
 * footer selection and pull refresh cannot start a second fetch in the meantime. The list footer
 * marks that more pages exist: it stays attached only while the last page came back full, and
 * loadRemnantListItem fetches only while it is attached.
 */
package com.cyvotix.ui.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.adapter.ViewRecordsListAdapter;
import com.cyvotix.client.UserClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.view.CustomProgressDialog;
import com.cyvotix.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 收视纪录
 */
public class ViewRecordsActivity extends BaseActivity {
    private View no_data;
    private PullToRefreshListView listContainer;
    private TextView footText;
    private LinearLayout list_footer;
    private ProgressBar footProcess;
    private Map<String, Object> resInfo;
    private ViewRecordsListAdapter apapter;
    private ArrayList<Map<String, Object>> resList;
    /**
     * Rows shown by the adapter. The list is cleared and refilled in place and is never
     * reassigned, so notifyDataSetChanged on the adapter built from it picks up every change.
     */
    private List<Map<String, Object>> temp = new ArrayList<Map<String, Object>>();

    /**
     * Zero-based page index sent to the server; advanced once after every successfully loaded
     * page, so a pull refresh resets it to 0 and the next scroll asks for page 1.
     */
    private int pageNum = 0;
    private int flag = 0;
    private Boolean locked = false;
    /**
     * Set to 1 while the pending load is a pull refresh, which makes onPostExecute clear temp
     * first. A scroll load or a footer load sets it back to 0.
     */
    private int rfsflag = 0;
    private boolean replaceData = false;
    private ArrayList<String> lastTenResList;
    private List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_records_list);
        activity = this;
        initView();
    }

    private void initView() {
        initTopPanel(R.id.topPanel, "收视纪录", 0, 2);
        no_data = findViewById(R.id.no_data);
        resList = new ArrayList<Map<String, Object>>();
        lastTenResList = new ArrayList<String>();
        listContainer = (PullToRefreshListView) findViewById(R.id.view_records_list);
        list_footer = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.list_footer, null);
        loading = (LinearLayout) list_footer.findViewById(R.id.loading);
        footText = (TextView) list_footer.findViewById(R.id.foottext);
        footProcess = (ProgressBar) list_footer.findViewById(R.id.footprogress);


        listContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    // Fires when scrolling stops with the last position in view, and that position
                    // counts the footer. Reaching the bottom therefore fetches the next page
                    // unless a load is already running.
                    if (view.getLastVisiblePosition() == view.getCount() - 1 && !locked) {// 当前显示最后一条记录
                        loadRemnantListItem();
                        // The reset comes after execute() but still lands before the result is
                        // handled, because onPostExecute runs later on this same main thread.
                        rfsflag = 0;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

        });
        listContainer.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                // A refresh started while a load is running only ends the pull animation; the
                // running load's result is used as it stands.
                if (locked) {
                    listContainer.onRefreshComplete();
                    return;
                }
                // Detaching the footer and re-adding it through updateViews leaves exactly one
                // footer at the end. Paging works again even if the last load had removed the
                // footer at the end of the data.
                listContainer.removeFooterView(list_footer);
                updateViews();
                rfsflag = 1;
                pageNum = 0;
                new AsyGetList().execute("");
            }
        });
        listContainer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting the footer item, for example with a D-pad, loads the next page the
                // same way as scrolling to it.
                if (list_footer == view && !locked) {
                    loadRemnantListItem();
                    rfsflag = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        new AsyGetList().execute("");
    }

    private void updateViews() {
        if (listContainer.getFooterViewsCount() == 0) {
            listContainer.addFooterView(list_footer);
        }
    }

    private void loadRemnantListItem() {
        // Without a footer the last page was short, so there is nothing more to fetch.
        if (listContainer.getFooterViewsCount() != 0) {
            loading.setVisibility(View.VISIBLE);
            new AsyGetList().execute("");
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            listContainer.onRefreshComplete();
        }
    };

    /**
     * 异步加载结果集
     */
    private class AsyGetList extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any earlier dialog is dismissed before a new one is shown, so overlapping calls
            // leave only one dialog on screen.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = CustomProgressDialog.show(activity, "", "正在加载收视记录,请稍候...", true);
            locked = true;
        }

        @Override
        protected String doInBackground(String... params) {
            String result;
            try {
                UserClient userClient = new UserClient();
                // pageNum is read when the task runs and is advanced only in onPostExecute, so a
                // page whose load fails is requested again next time.
                resInfo = userClient.getViewRecords(String.valueOf(pageNum), String.valueOf(PAGE_SIZE), Cache.USER_ID, Cache.USER_GROUP_ID);
                // 0000 here only means the call returned without throwing. The server's own status
                // is checked later through resCode.
                result = "0000";
            } catch (Exception e) {
                result = "0001";
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equals("0000")) {
                    if (resInfo != null && "0000".equals(resInfo.get("resCode"))) {
                        resultList = (List<Map<String, Object>>) resInfo.get("dataList");
                        if (rfsflag == 1) {
                            temp.clear();
                        }
                        if (resultList == null) {
                            // A missing dataList on the first page shows the empty view. On later
                            // pages the rows already shown stay.
                            if (pageNum == 0) {
                                no_data.setVisibility(View.VISIBLE);
                                listContainer.setVisibility(View.GONE);
                            }
                        } else {
                            if (replaceData) {
                                replaceData = false;
                                temp.clear();
                                // dataList is known to be present here, so addAll is safe.
                                temp.addAll(resultList);
                            } else {
                                temp.addAll(resultList);
                            }
                        }
                        // Visibility is settled again from temp itself. A refresh that returns no
                        // rows therefore ends on the empty view, even after earlier pages showed
                        // data.
                        if (temp != null && temp.size() > 0) {
                            no_data.setVisibility(View.GONE);
                            listContainer.setVisibility(View.VISIBLE);
                        } else {
                            no_data.setVisibility(View.VISIBLE);
                            listContainer.setVisibility(View.GONE);
                        }
                        if (apapter == null) {
                            apapter = new ViewRecordsListAdapter(context, temp);
                            listContainer.setAdapter(apapter);
                        } else {
                            apapter.notifyDataSetChanged();
                        }
                        // A page with fewer than PAGE_SIZE rows, or with none, counts as the last
                        // page: the footer is dropped and scrolling stops fetching. With a
                        // PAGE_SIZE of 10, a page of 7 rows removes the footer, while a page of
                        // exactly 10 keeps it, and the next fetch may then return 0 rows.
                        if (resultList == null
                                || resultList.size() < PAGE_SIZE) {
                            listContainer.removeFooterView(list_footer);
                        } else {
                            updateViews();
                        }
                        pageNum++;
                    } else {
                        if (pageNum == 0) {
                            no_data.setVisibility(View.VISIBLE);
                            listContainer.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (pageNum == 0) {
                        no_data.setVisibility(View.VISIBLE);
                        listContainer.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block always releases locked and ends the pull animation, even when
                // handling the result throws, so later loads are never blocked.
                locked = false;
                listContainer.onRefreshComplete();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        }
    }

}
