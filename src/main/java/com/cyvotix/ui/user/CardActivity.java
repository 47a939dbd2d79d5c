package com.cyvotix.ui.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotix.R;
import com.cyvotix.adapter.CardAdapter;
import com.cyvotix.client.UserClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.view.PullRefresh.DefaultHeader;
import com.cyvotix.view.PullRefresh.SpringView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的奖品 - 电子券列表，下拉刷新。标题取调用页传入的"className"。
 */
public class CardActivity extends BaseActivity {

    private LinearLayout back;
    private TextView title;
    private View no_data;
    private RecyclerView recyclerView;
    private SpringView springView;
    private RecyclerView.Adapter adapter;
    private Map<String, Object> resInfo;
    private List<Map<String, Object>> dataList = new ArrayList<>();

    private int pageNum = 0;
    private int pageSize = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }
        initView();
        new AsyGetList().execute("");
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        no_data = findViewById(R.id.no_data);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        springView = (SpringView) findViewById(R.id.pullrefreshlayout);

        title.setText(getIntent().getStringExtra("className"));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = createAdapter(dataList);
        recyclerView.setAdapter(adapter);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //下拉刷新
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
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
                        springView.onFinishFreshAndLoad();
                    }
                }, 1000);
            }
        });
        springView.setHeader(new DefaultHeader(this));
    }

    /** The list's rows: RealPrizeActivity shows real prizes in the same screen. */
    protected RecyclerView.Adapter createAdapter(List<Map<String, Object>> data) {
        return new CardAdapter(this, data);
    }

    protected Map<String, Object> loadPage(UserClient userClient, String pageNum, String pageSize) throws Exception {
        return userClient.geUserCardRecord(Cache.USER_MDN, Cache.USER_ACCOUNT, pageNum, pageSize);
    }

    protected String listKey() {
        return "cardList";
    }

    private class AsyGetList extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                UserClient userClient = new UserClient();
                resInfo = loadPage(userClient, String.valueOf(pageNum), String.valueOf(pageSize));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            List<Map<String, Object>> list = null;
            if (!result || resInfo == null) {
                Toast.makeText(CardActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                return;
            }
            if (result && resInfo != null && "0000".equals(resInfo.get("resCode"))) {
                list = (List<Map<String, Object>>) resInfo.get(listKey());
            }
            dataList.clear();
            if (list != null) {
                dataList.addAll(list);
            }
            adapter.notifyDataSetChanged();
            if (dataList.size() > 0) {
                no_data.setVisibility(View.GONE);
                springView.setVisibility(View.VISIBLE);
            } else {
                no_data.setVisibility(View.VISIBLE);
            }
        }
    }
}
