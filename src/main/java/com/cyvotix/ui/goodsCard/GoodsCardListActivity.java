/*
 * Shows a list of cards fetched by CardClient for the cached user, with a back button,
 * pull-to-refresh and a view for when there is no data. onCreate calls initView, which wires the
 * views and starts the first AsyGetList. AsyGetList shows a progress dialog and fetches the whole
 * list on a background thread into resInfo. Back on the UI thread it refills temp, the list the
 * adapter holds, and switches between the list and no_data. Refresh and load-more both rerun the
 * same full request after a one-second delay, so there is no paging. locked is true from
 * onPreExecute until onPostExecute's finally block.
 */
package com.cyvotix.ui.goodsCard;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvotix.R;
import com.cyvotix.adapter.GoodsCardListAdapter;
import com.cyvotix.client.CardClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.GetChannelId;
import com.cyvotix.view.CustomProgressDialog;
import com.cyvotix.view.PullRefresh.DefaultHeader;
import com.cyvotix.view.PullRefresh.SpringView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodsCardListActivity extends BaseActivity {

    private RecyclerView data_list;
    private GoodsCardListAdapter adapter;
    private Map<String, Object> resInfo;
    private Boolean locked = false;
    private List<Map<String, Object>> temp = new ArrayList<>();

    private ArrayList<Map<String, Object>> resList;
    private View no_data;
    private SpringView springView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_card_list);
        activity = this;
        initView();
    }

    private void initView(){
        // loadCache is called only when no user id is cached, before the first request reads
        // Cache.USER_ID.
        if (Cache.USER_ID == null || "".equals(Cache.USER_ID)) {
            // 加载公共缓存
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

        resList = new ArrayList<Map<String, Object>>();

        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // After a 1000 ms delay a new task is started; execute returns at once, so
                // onFinishFreshAndLoad closes the pull indicator before the data arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        new AsyGetList().execute("");

                        springView.onFinishFreshAndLoad();

                    }
                }, 1000);
            }

            @Override
            public void onLoadmore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Load-more sends the same request as refresh, with no page argument, so
                        // it reloads the whole list instead of appending to it.
                        new AsyGetList().execute("");

                        springView.onFinishFreshAndLoad();
                    }
                }, 1000);
            }
        });
        //设置头部
        springView.setHeader(new DefaultHeader(activity));

        // 列表加载
        new AsyGetList().execute("");

    }

    /*
        获取数据
    */
    private class AsyGetList extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Any dialog still open from an earlier load is dismissed before the shared
            // progressDialog field is replaced.
            progressDialog = CustomProgressDialog.show(activity, "", "正在加载享看卡,请稍候...", true);
            // 开始加载数据后，把锁定标识设为true
            locked = true;
        }

        @Override
        protected String doInBackground(String... params) {
            // "0000" means the call returned and "0001" that it threw; the server's own resCode is
            // checked separately in onPostExecute.
            String code = "0000";
            try {
                CardClient goodsCardClient = new CardClient();
                resInfo = goodsCardClient.getGoodsCardList(Cache.USER_ID, GetChannelId.getChannelId(), Cache.USER_MDN);
            } catch (Exception e) {
                e.printStackTrace();
                code = "0001";
            }
            return code;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equals("0000")) {

                    if (resInfo != null && "0000".equals(resInfo.get("resCode"))) {

                        // temp is the list the adapter was built with, so it is cleared and
                        // refilled in place and notifyDataSetChanged redraws it. If classList is
                        // missing, addAll throws, the catch below logs it, and the views stay as
                        // they were.
                        List<Map<String, Object>> resultList = (List<Map<String, Object>>) resInfo.get("classList");
                        temp.clear();
                        temp.addAll(resultList);

                        if (temp != null && temp.size()>0) {
                            no_data.setVisibility(View.GONE);
                            springView.setVisibility(View.VISIBLE);

                        } else {
                            no_data.setVisibility(View.VISIBLE);
                            springView.setVisibility(View.GONE);
                        }
                        // The adapter is created on the first successful load only; later loads
                        // reuse it.
                        if (adapter == null) {
                            adapter = new GoodsCardListAdapter(context, temp);
                            data_list.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        // A server rejection shows no_data but leaves springView's visibility
                        // unchanged.
                        no_data.setVisibility(View.VISIBLE);
                    }
                } else if (adapter == null) {
                    no_data.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 数据加载完后，把锁定标识设为false
                locked = false;
                // This runs in finally, so the dialog closes even when parsing the result throws.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        }

    }


}
