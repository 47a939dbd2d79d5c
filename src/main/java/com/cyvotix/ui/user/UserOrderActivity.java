/*
 * Shows the user's orders in a vertical RecyclerView. initView reloads the login cache if the user
 * id is missing, wires the back button to finish, and starts one AsyGetList request. The task
 * fetches orders in the background using the cached user id and account. On the UI thread it shows
 * them through OrderAdapter, or shows the no_data view when the request fails, returns a
 * non-"0000" resCode, or has no orders.
 */
package com.cyvotix.ui.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvotix.R;
import com.cyvotix.adapter.OrderAdapter;
import com.cyvotix.client.OrderClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的订单
 */
public class UserOrderActivity extends BaseActivity {

	private RecyclerView recyclerView;
	private LinearLayout back;
	private Map<String, Object> resInfo;
	private int flag = 0, rfsflag = 0;
	private View no_data;
	private List<Map<String, Object>> orderList = new ArrayList<Map<String, Object>>();
	private OrderAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_order_list);
		// Set before initView because the layout manager there is built with activity.
		activity = this;
		initView();
	}

	/**
	 * 业务逻辑
	 */
	private void initView() {
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		no_data = findViewById(R.id.no_data);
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

	//数据异步请求
	private class AsyGetList extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				OrderClient orderClient = new OrderClient();
			    // Any exception here becomes result "0001", which onPostExecute shows as the empty
			    // state.
			    resInfo = orderClient.getUserOredrInfo(Cache.USER_ID,Cache.USER_ACCOUNT);
			return "0000";
			} catch (Exception e) {
			e.printStackTrace();
			return "0001";
		}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("0000")) {
					if (resInfo.get("resCode")!=null && resInfo.get("resCode").equals("0000")) {
						//返回的详情Map值，列表
						orderList = (List<Map<String, Object>>) resInfo.get("orderList");
							if (orderList != null && orderList.size() > 0) {
								//添加adapter的创建和添加数据集
								if (null == adapter){
									adapter = new OrderAdapter(UserOrderActivity.this,orderList);
									recyclerView.setAdapter(adapter);
								}else {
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
			// Exceptions such as a null resInfo are only logged, leaving the screen as it was.
			e.printStackTrace();
				}
				}
		}
}
