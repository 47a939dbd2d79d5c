/*
 * Lists the movies of one product, named by the productCode and productName intent extras, in a
 * pull-to-refresh list that loads one page at a time through MovieClient. AsyGetList fetches each
 * page in the background. Back on the main thread it appends the rows to dataList, which the
 * adapter shares, and then sets the empty view and the footer. locked blocks a second fetch until
 * the running one finishes. The footer stays attached only while pages come back full, and only
 * then can a scroll or a footer selection request more. A pull refresh restarts from page 0 and
 * replaces the rows.
 */
package com.cyvotix.ui.vod;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.adapter.VodListAdapter;
import com.cyvotix.adapter.VodListThreeAdapter;
import com.cyvotix.client.MovieClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.view.CustomProgressDialog;
import com.cyvotix.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VodProductListActivity extends BaseActivity {
    private VodListAdapter adapter;
    private VodListThreeAdapter adapterThree;
    private String productCode, productName;
    private PullToRefreshListView listContainer;
    private LayoutInflater mInflater;
    private View no_data;
    private LinearLayout list_footer, loading;
    private TextView footText;
    private Map<String, Object> resMap;
    private boolean locked = false;
    private int pageNum = 0;
    private List<Map<String, Object>> temp = new ArrayList<Map<String, Object>>();
    /**
     * Rows shared with whichever adapter gets built. The list is only mutated in place, so
     * notifyDataSetChanged is enough to redraw it.
     */
    List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private ProgressBar footProcess;
    /**
     * Set to 1 by a pull refresh so that onPostExecute clears dataList first. Scroll loads and
     * footer loads reset it to 0.
     */
    private int rfsflag = 0;// 刷新标志
    private boolean replaceData = false;
    /**
     * Nothing in this class assigns type again, so the VodListThreeAdapter branch is the one
     * taken.
     */
    private String type = "2";// 列表类型，"1"使用VodListAdapter，其他使用VodListThreeAdapter
    /**
     * Screen width in pixels, passed to VodListThreeAdapter when it is created.
     */
    private int width;
    private String columnId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_product_list);

        // getStringExtra gives null for a missing extra. productCode goes unchanged into every
        // page request, and productName becomes the title.
        productCode = getIntent().getStringExtra("productCode");
        productName = getIntent().getStringExtra("productName");
        activity = this;
        initView();

        // The width is measured after initView has already started the first load, yet it is still
        // ready in time. onPostExecute, where the adapter receives the width, runs on the main
        // thread only after onCreate returns.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels; // 屏幕宽度（像素）

    }

    private void initView() {
        initTopPanel(R.id.topPanel, productName, 0, 2);
        no_data = findViewById(R.id.no_data);
        list_footer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_footer, null);
        loading = (LinearLayout) list_footer.findViewById(R.id.loading);

        listContainer = (PullToRefreshListView) findViewById(R.id.news_list);
        listContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    // When scrolling stops on the last position, including the footer, the next
                    // page is fetched unless a load is running.
                    if (view.getLastVisiblePosition() == view.getCount() - 1 && !locked) {// 当前显示最后一条记录
                        loadRemnantListItem();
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
                // A refresh during a running load only ends the pull animation.
                if (locked) {
                    listContainer.onRefreshComplete();
                    return;
                }
                // Removing the footer and re-adding it leaves one footer in place, so paging
                // resumes after a refresh even if the data had ended before.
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
                if (list_footer == view && !locked) {
                    loadRemnantListItem();
                    rfsflag = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        listContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
        // Without a footer the previous page was short, so nothing more is requested.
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

    private class AsyGetList extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            locked = true;
            // Any earlier dialog is dismissed first, so only one loading dialog is ever on screen.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = CustomProgressDialog.show(activity, "", "正在加载影片信息,请稍候...", true);
        }

        @Override
        protected String doInBackground(String... params) {
            String result;
            try {
                MovieClient movieClient = new MovieClient();
                // pageNum moves forward only in onPostExecute, so a page whose request failed is
                // asked for again on the next load.
                resMap = movieClient.getMovieList(pageNum, PAGE_SIZE, Cache.USER_ID, Cache.USER_MDN,
                        Cache.USER_ACCOUNT, productCode, "");
                // 0000 only records that no exception was thrown. The server's verdict is read
                // from resCode afterwards.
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
                    if (resMap != null && "0000".equals(resMap.get("resCode"))) {
                        List<Map<String, Object>> resultList = (List<Map<String, Object>>) resMap.get("dataList");
                        // A result for page 0 always replaces the rows, also after a failed
                        // refresh left them in place.
                        if (rfsflag == 1 || pageNum == 0) {
                            dataList.clear();
                        }
                        // A missing dataList is treated as an empty page, so the append and the
                        // footer check below still run and the footer is removed.
                        if (resultList == null) {
                            resultList = new ArrayList<Map<String, Object>>();
                        }
                        if (replaceData) {
                            replaceData = false;
                            dataList.clear();
                            dataList.addAll(resultList);
                        } else {
                            dataList.addAll(resultList);
                        }

                        // Each adapter is built once over dataList and only notified after that.
                        if (type.equals("1")) {
                            if (adapter == null) {
                                adapter = new VodListAdapter(VodProductListActivity.this, dataList, "1");
                                listContainer.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // An empty adapter switches to the empty view only on the first page.
                            // The count is read from the adapter built over dataList.
                            if (adapter == null || adapter.getCount() == 0) {
                                if (pageNum == 0) {
                                    no_data.setVisibility(View.VISIBLE);
                                    listContainer.setVisibility(View.GONE);
                                }
                            } else {
                                no_data.setVisibility(View.GONE);
                                listContainer.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (adapterThree == null) {
                                adapterThree = new VodListThreeAdapter(VodProductListActivity.this, dataList, width, "1");
                                listContainer.setAdapter(adapterThree);
                            } else {
                                adapterThree.notifyDataSetChanged();
                            }

                            if (adapterThree == null || adapterThree.getCount() == 0) {
                                if (pageNum == 0) {
                                    no_data.setVisibility(View.VISIBLE);
                                    listContainer.setVisibility(View.GONE);
                                }
                            } else {
                                no_data.setVisibility(View.GONE);
                                listContainer.setVisibility(View.VISIBLE);
                            }
                        }
                        // Only a full page keeps the footer. With a PAGE_SIZE of 20, a page of 20
                        // rows keeps paging on, while 19 rows or a missing list ends it.
                        if (resultList != null && resultList.size() >= PAGE_SIZE) {
                            updateViews();
                        } else {
                            listContainer.removeFooterView(list_footer);
                        }
                        // After a refresh sets pageNum to 0, this step makes the next scroll ask
                        // for page 1.
                        pageNum++;
                    } else {
                        // A failure leaves the rows already shown; only a first page with no rows
                        // shown switches to the empty view.
                        if (pageNum == 0 && dataList.isEmpty()) {
                            no_data.setVisibility(View.VISIBLE);
                            listContainer.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Reached when getMovieList threw; it is handled like a server failure,
                    // keeping any rows already shown.
                    if (pageNum == 0 && dataList.isEmpty()) {
                        no_data.setVisibility(View.VISIBLE);
                        listContainer.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block always clears locked, stops the pull animation and closes the
                // dialog, even if handling the result threw, so later loads can start.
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
