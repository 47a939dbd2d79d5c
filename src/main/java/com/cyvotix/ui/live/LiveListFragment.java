/*
 * Shows a paged list of live entries for the classCode passed in the fragment arguments.
 * onCreateView inflates the layout, sets up the pull view and requests the first page. Refresh
 * sets rfsflag to 1 and pageNum to 0; load-more sets rfsflag to 0 and keeps pageNum. AsyGetList
 * fetches page pageNum of PAGE_SIZE rows into resMap. onPostExecute then clears or appends to
 * dataList, the list the adapter holds, and advances pageNum only when rows were merged. A footer
 * is added once the list holds at least PAGE_SIZE rows.
 */
package com.cyvotix.ui.live;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvotix.R;
import com.cyvotix.adapter.LiveListAdapter;
import com.cyvotix.client.LiveClient;
import com.cyvotix.ui.BaseFragment;
import com.cyvotix.view.CustomProgressDialog;
import com.cyvotix.view.PullRefresh.DefaultFooter;
import com.cyvotix.view.PullRefresh.DefaultHeader;
import com.cyvotix.view.PullRefresh.SpringView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LiveListFragment extends BaseFragment {

    private SpringView springView;
    private RecyclerView recyclerView;
    private View no_data;
    public View contentView;
    private LiveListAdapter adapter;

    private Map<String, Object> resMap;

    private int rfsflag = 0;// 刷新时 1,下拉加载 0
    /**
     * This is the page the next request asks for. It rises by one after every load that
     * succeeded. For example, the first load asks for 0 and leaves 1, so
     * load-more then asks for 1.
     */
    private int pageNum = 0;
    /**
     * Stays empty when the fragment has no arguments; if the arguments lack the key,
     * Bundle.getString yields null.
     */
    private String classCode = "";
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            //获取传递的参数
            classCode = getArguments().getString("classCode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadCache();
        // The layout is inflated, initView run and the first page requested only when
        // super.onCreateView returns null; otherwise the returned view is used as is.
        contentView = super.onCreateView(inflater, container, savedInstanceState);

        if (contentView == null) {
            contentView = inflater.inflate(R.layout.activity_live_list, container, false);
            initView();
            new AsyGetList().execute("");
        }

        return contentView;
    }


    //当fragment的视图被销毁时，从父容器中移除
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (contentView != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
    }

    private void initView() {
        no_data = contentView.findViewById(R.id.no_data);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        springView = (SpringView) contentView.findViewById(R.id.pullrefreshlayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //下拉刷新
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Both fields are set before the task starts, so the background call reads
                        // page 0 and onPostExecute clears the old rows.
                        rfsflag = 1;//下拉刷新
                        // Example: after three successful loads pageNum is 3. Refresh resets it to
                        // 0, the result replaces all rows, and pageNum becomes 1.
                        pageNum = 0;
                        new AsyGetList().execute("");
                        // execute returns at once, so the pull indicator closes while the request
                        // is still running.
                        springView.onFinishFreshAndLoad();

                    }
                }, 1000);
            }

            @Override
            public void onLoadmore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // pageNum is left as is, so load-more asks for the page after the last one
                        // that loaded.
                        rfsflag = 0;//下拉加载
                        new AsyGetList().execute("");
                        springView.onFinishFreshAndLoad();
                    }
                }, 1000);
            }
        });
        //设置头部
        springView.setHeader(new DefaultHeader(getActivity()));
    }


    /*
	 * 获取直播列表数据
	 */
    private class AsyGetList extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (null != progressDialog) {
                progressDialog.dismiss();
            }
            // The dialog is stored in the shared progressDialog field; any earlier one is
            // dismissed first.
            progressDialog = CustomProgressDialog.show(getActivity(), "", "正在加载直播信息,请稍候...", true);
        }

        @Override
        protected String doInBackground(String... params) {
            String code = "0000";
            try {
                LiveClient liveClient = new LiveClient();

                // pageNum and classCode are read on the background thread; pageNum is changed by
                // the refresh handler and in onPostExecute.
                resMap = liveClient.getLiveList(pageNum, PAGE_SIZE, classCode);

            } catch (Exception e) {
                e.printStackTrace();
                code = "0001";
            }
            return code;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            boolean loaded = false;
            try {
                if (result.equals("0000")) {

                    if (resMap != null && "0000".equals(resMap.get("resCode"))) {

                        List<Map<String, Object>> resultList = (List<Map<String, Object>>) resMap.get("liveInfoPage");

                        // A refresh, or any result for page 0, clears the list; a load-more adds
                        // its page after the existing rows.
                        if (rfsflag == 1 || pageNum == 0) {
                            dataList.clear();
                        }
                        dataList.addAll(resultList);
                        // loaded is set only after rows are merged, so an exception before this
                        // point leaves pageNum unchanged.
                        loaded = true;

                        // Each load that leaves at least PAGE_SIZE rows sets a new DefaultFooter,
                        // which enables the load-more footer.
                        if (null != dataList && dataList.size() >= PAGE_SIZE) {
                            springView.setFooter(new DefaultFooter(getActivity()));
                        }
                        // The adapter is created once, around dataList; later loads only notify it
                        // of changes.
                        if (adapter == null) {
                            adapter = new LiveListAdapter(getActivity(), dataList);
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }


                        //如果列表中无数据，显示空
                        if (adapter == null || adapter.getItemCount() == 0) {
                            //pageNum==0表示首页即无数据
                            if (pageNum == 0) {
                                // An empty first page hides the pull view and shows no_data; an
                                // empty later page changes nothing.
                                springView.setVisibility(View.GONE);
                                no_data.setVisibility(View.VISIBLE);
                            } else {
                                //无更多数据
                            }
                        } else {
                            springView.setVisibility(View.VISIBLE);
                            no_data.setVisibility(View.GONE);
                        }
                    } else {
                        //resCode不为0000
                        if (pageNum == 0 && dataList.isEmpty()) {
                            // A server rejection shows no_data only on the first page with no rows
                            // loaded; otherwise the existing rows stay.
                            no_data.setVisibility(View.VISIBLE);
                        } else {
                            //无更多数据
                        }
                    }
                } else {
                    //服务错误
                    if (pageNum == 0 && dataList.isEmpty()) {
                        // A request that threw is handled like a rejection: no_data appears only
                        // when page 0 has no rows.
                        no_data.setVisibility(View.VISIBLE);
                    } else {
                        //无更多数据
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // Incremented only after a successful load, so after a failed load-more the next
                // one asks for the same page again.
                if (loaded) {
                    ++pageNum;
                }
            }
        }
    }

}
