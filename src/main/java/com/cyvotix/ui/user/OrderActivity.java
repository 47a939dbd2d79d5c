/*
 * Shows the user's order records in a pull-to-refresh list with two tabs: package purchases (type
 * 0) and on-demand records (type 1). A single background request returns both lists at once;
 * onPostExecute keeps them in productList and movieList and copies the current tab's list into
 * temp, the list the adapter displays. A tab click then rebuilds temp from the kept lists without
 * a new request. The locked flag is set in onPreExecute and cleared in onPostExecute's finally
 * block, so a pull-to-refresh made during a load is ended at once instead of starting a second
 * task.
 */
package com.cyvotix.ui.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.adapter.OrderListAdapter;
import com.cyvotix.client.UserClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.view.CustomProgressDialog;
import com.cyvotix.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 订购页面
 *
 */
public class OrderActivity extends BaseActivity {
    private LinearLayout list_footer;
    private TextView footText;
    private ProgressBar footProcess;
    private LinearLayout layout_movie, layout_product;
    private View line_movie, line_product;
    private PullToRefreshListView listContainer; //列表
    private OrderListAdapter apapter;
    private ArrayList<String> lastTenResList;
    private ArrayList<Map<String, Object>> resList;

    /**
     * The adapter's backing list. It is cleared and refilled in place, never reassigned, so the
     * adapter created once keeps showing the current rows after notifyDataSetChanged.
     */
    private List<Map<String, Object>> temp = new ArrayList<Map<String, Object>>();//临时数据
    private Map<String, Object> resInfo; //返回的信息
    private View no_data;//无数据的显示

    private int flag = 0;
    /**
     * Read and written only on the UI thread: true from onPreExecute until the finally block of
     * onPostExecute.
     */
    private Boolean locked = false; //点击锁
    /**
     * Starts at 0, so the first load adds to the empty temp; once a pull-to-refresh sets it to 1,
     * onPostExecute clears temp before adding.
     */
    private int rfsflag = 0; //刷新1 追加0
    /**
     * Picks which kept list is copied into temp, both after a load and on a tab switch, and is
     * passed to OrderListAdapter when the adapter is created.
     */
    private int type = 0; //0套餐购买记录 1点播记录

    private boolean h = false;
    /**
     * Replaced wholesale in onPostExecute with the lists from the latest response, so a tab switch
     * shows the last fetched data.
     */
    private List<Map<String, Object>> productList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> movieList = new ArrayList<Map<String, Object>>();

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            listContainer.onRefreshComplete();
        }
    };

    //初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_list);
        // Stores this instance in the inherited activity field, which the footer inflater and the
        // progress dialog use.
        activity = this;
        initView();
    }

    /**
     * 初始化页面***
     */
    private void initView() {

        /** 初始化顶部 **/
        initTopPanel(R.id.topPanel, "我的订购", 0, 2);

        /** 取缓存 **/
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            // Restores the user fields when the in-memory id is empty, because AsyGetList sends
            // the user id, account and group id.
            loadCache();
        }

        /** 初始化 **/
        no_data = (View) findViewById(R.id.no_data);
        layout_movie = (LinearLayout) findViewById(R.id.layout_movie);
        layout_product = (LinearLayout) findViewById(R.id.layout_product);
        line_movie = (View) findViewById(R.id.line_movie);
        line_product = (View) findViewById(R.id.line_product);
        resList = new ArrayList<Map<String, Object>>();
        // The footer is inflated without a parent so it can be added to and removed from the list
        // repeatedly.
        list_footer = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.list_footer, null);
        loading = (LinearLayout) list_footer.findViewById(R.id.loading);
        footText = (TextView) list_footer.findViewById(R.id.foottext);
        footProcess = (ProgressBar) list_footer.findViewById(R.id.footprogress);
        listContainer = (PullToRefreshListView) findViewById(R.id.order_list);

        //监听事件
        layout_movie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The movie tab selects type 1 and marks itself blue. refreshListview reuses the
                // lists already fetched, so no network call happens here.
                type = 1;
                line_movie.setBackgroundResource(R.color.blue);
                line_product.setBackgroundResource(R.color.lightgray);
                refreshListview();
            }
        });

        layout_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 0;
                line_product.setBackgroundResource(R.color.blue);
                line_movie.setBackgroundResource(R.color.lightgray);
                refreshListview();
            }
        });

        //上下拉刷新添加监听
        listContainer.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                // While a load runs, the pull gesture is closed at once so only one task is
                // active.
                if (locked) {
                    listContainer.onRefreshComplete();
                    return;
                }
                // Removing and then re-adding the footer through updateViews leaves exactly one
                // footer attached; onPostExecute removes it again when the data arrives.
                listContainer.removeFooterView(list_footer);
                updateViews();
                rfsflag = 1;
                //加载接口
                new OrderActivity.AsyGetList().execute("");
            }
        });
        //加载数据
        new OrderActivity.AsyGetList().execute("");
    }

    /**
     * 更新视图
     */
    private void updateViews() {
        // The count check keeps the footer from being added twice.
        if (listContainer.getFooterViewsCount() == 0) {
            listContainer.addFooterView(list_footer);
        }

    }

    /**
     * 加载剩余的item
     */
    private void loadRemnantListItem() {
        // Runs only while the footer is attached, and shows the footer's loading row before
        // starting the request.
        if (listContainer.getFooterViewsCount() != 0) {
            loading.setVisibility(View.VISIBLE);
            //加载接口
            new OrderActivity.AsyGetList().execute("");
        }
    }

    /**
     * 刷新列表
     */
    private void refreshListview() {
        // Rebuilds temp from the kept list for the current tab. Example: productList has 3 rows
        // and movieList is empty; switching to tab 1 leaves temp empty, so no_data is shown and
        // the list is hidden.
        temp.clear();
        if (type == 0) {
            temp.addAll(productList);
        } else {
            temp.addAll(movieList);
        }
        if (temp != null && temp.size() > 0) {
            no_data.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } else {
            no_data.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
        }
        // Only the first call creates the adapter over temp; after that, notifying is enough
        // because temp is the same object.
        if (apapter == null) {
            apapter = new OrderListAdapter(context, temp, type);
            listContainer.setAdapter(apapter);
        } else {
            apapter.notifyDataSetChanged();
        }
        // The request sends no page or offset, so both tabs arrive complete and the "load more"
        // footer is not kept.
        listContainer.removeFooterView(list_footer);
    }


    /**
     * 加载列表
     */
    private class AsyGetList extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Closes a dialog left from an earlier task before the new one is shown.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = CustomProgressDialog.show(activity, "", "正在加载订购记录,请稍候...", true);
            locked = true;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                UserClient userClient = new UserClient();
                // The response is written to the shared resInfo field on the worker thread and
                // read in onPostExecute. Any exception becomes "0001", which leads to the no-data
                // view.
                resInfo = userClient.getUserOrderList(Cache.USER_ID, Cache.USER_ACCOUNT, Cache.USER_GROUP_ID);
                return "0000";
            } catch (Exception e) {
                e.printStackTrace();
                return "0001";
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equals("0000")) {

                    // A transport success still needs a resCode of "0000" from the server before
                    // any list is used.
                    if (resInfo.get("resCode") != null && resInfo.get("resCode").equals("0000")) {

                        // Unchecked casts. If a key is missing, the list is null and the later
                        // addAll throws a NullPointerException; the catch below logs it and the
                        // views stay as they were.
                        productList = (List<Map<String, Object>>) resInfo.get("productOrderList");
                        movieList = (List<Map<String, Object>>) resInfo.get("movieOrderList");

                        // On a pull-to-refresh the old rows are dropped, so the list is replaced
                        // rather than duplicated.
                        if (rfsflag == 1) {
                            temp.clear();
                        }
                        if (type == 0) {
                            temp.addAll(productList);
                        } else {
                            temp.addAll(movieList);
                        }

                        // An empty result for the current tab swaps the list for the no_data view.
                        if (temp.size() > 0 && temp != null) {
                            no_data.setVisibility(View.GONE);
                            listContainer.setVisibility(View.VISIBLE);
                        } else {
                            no_data.setVisibility(View.VISIBLE);
                            listContainer.setVisibility(View.GONE);
                        }

                        if (apapter == null) {
                            apapter = new OrderListAdapter(context, temp, type);
                            listContainer.setAdapter(apapter);
                        } else {
                            apapter.notifyDataSetChanged();
                        }
                        listContainer.removeFooterView(list_footer);
                    } else {
                        // A server reply other than "0000" is shown the same way as an empty list.
                        no_data.setVisibility(View.VISIBLE);
                        listContainer.setVisibility(View.GONE);
                    }
                } else {
                    no_data.setVisibility(View.VISIBLE);
                    listContainer.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even after an exception, so the lock, the refresh animation and the dialog
                // are always released.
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
