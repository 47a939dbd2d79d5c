/*
 * Lists the user's live subscriptions in a pull-to-refresh list, each load fetched by one
 * background task. Three triggers start that task: the first load in initView, a pull-to-refresh,
 * and reaching the footer, either by scrolling to the last row or by selecting it (both go through
 * loadRemnantListItem). In onPostExecute, two flags decide how the server list is merged into
 * temp, the adapter's list: rfsflag 1 clears it first, and h replaces its contents. locked is held
 * from onPreExecute until onPostExecute's finally block, so no trigger starts a second task while
 * one is running. The footer stays attached only when a response brings at least PAGE_SIZE rows.
 */
package com.cyvotix.ui.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.adapter.SubscribeAdapter;
import com.cyvotix.client.LiveClient;
import com.cyvotix.utils.JSONUtil;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.view.CustomProgressDialog;
import com.cyvotix.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订阅页面
 *
 */
public class SubscribeActivity extends BaseActivity {
	private LinearLayout list_footer;
	private TextView footText;
	private ProgressBar footProcess;

	private PullToRefreshListView listContainer; // 列表
	private SubscribeAdapter apapter;

	/**
	 * Filled in place and never reassigned, so the adapter created over it sees every change after
	 * notifyDataSetChanged.
	 */
	private List<Map<String, Object>> temp = new ArrayList<Map<String, Object>>();// 临时数据
	private Map<String, Object> resInfo; // 返回的信息
	private View no_data;// 无数据的显示

	private Boolean locked = false; // 点击锁
	/**
	 * Set to 1 by a pull-to-refresh and to 0 by the scroll and selection triggers.
	 */
	private int rfsflag = 0; // 刷新1 追加0

	/**
	 * Set to true only by loadRemnantListItem; onPostExecute resets it after replacing temp.
	 */
	private boolean h = false;
	private List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			listContainer.onRefreshComplete();
		}
	};

	// 初始化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscribe_list);
		activity = this;
		initView();

	}

	/**
	 * 初始化页面*
	 */
	private void initView() {

		/** 初始化顶部 **/
		initTopPanel(R.id.topPanel, "我的订阅", 0, 2);

		/** 初始化 **/

		no_data = findViewById(R.id.no_data);
		listContainer = (PullToRefreshListView) findViewById(R.id.subscribe_list);

		list_footer = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.list_footer, null);
		loading = (LinearLayout) list_footer.findViewById(R.id.loading);
		footText = (TextView) list_footer.findViewById(R.id.foottext);
		footProcess = (ProgressBar) list_footer.findViewById(R.id.footprogress);

		listContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// For a list view, getCount includes header and footer rows, so this matches
					// when the bottom row, which is the footer when attached, is visible.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						if (!locked) {
							loadRemnantListItem();
							// This is assigned after the task starts, but onPostExecute runs later
							// on this same UI thread, so the value is in place when it is read.
							rfsflag = 0;
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		// 上下拉刷新添加监听
		listContainer.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				if (locked) {
					listContainer.onRefreshComplete();
					return;
				}
				// Remove then add leaves a single footer attached before the reload.
				listContainer.removeFooterView(list_footer);
				updateViews();
				rfsflag = 1;
				// 加载接口
				new SubscribeActivity.AsyGetList().execute("");
			}
		});

		listContainer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Selecting the footer row loads more, the same as scrolling to it, unless a task
				// holds the lock.
				if (list_footer == view) {
					if (!locked) {
						loadRemnantListItem();
						rfsflag = 0;
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});


		// 加载数据
		new SubscribeActivity.AsyGetList().execute("");
	}

	/**
	 * 缓存中没有订阅数据时显示无数据视图
	 */
	public void show() {

		// Only the null or empty case acts, switching to the no-data view; a non-empty cached list
		// leaves the views unchanged.
		if (Cache.LIVE_SUBSCRIBE_LIST != null && Cache.LIVE_SUBSCRIBE_LIST.size() > 0) {
		} else {
			no_data.setVisibility(View.VISIBLE);
			listContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新缓存“我的订阅”数据
	 */
	public void updateCache(List<Map<String, Object>> dialogList) {
		// Sets the in-memory list first, then persists it as JSON under the key
		// "LIVE_SUBSCRIBE_LIST" through savaInitParams.
		Map<String, Object> userBasicInfo = new HashMap<>();
		Cache.LIVE_SUBSCRIBE_LIST = dialogList;
		userBasicInfo.put("LIVE_SUBSCRIBE_LIST", JSONUtil.writeListMapJSONObject(Cache.LIVE_SUBSCRIBE_LIST));
		savaInitParams(userBasicInfo);
	}

	/**
	 * 更新视图
	 */
	private void updateViews() {
		if (listContainer.getFooterViewsCount() == 0) {
			listContainer.addFooterView(list_footer);
		}

	}

	/**
	 * 加载剩余的item
	 */
	private void loadRemnantListItem() {
		// The footer is attached only after a full page arrived, so this does nothing once a short
		// page has removed it.
		if (listContainer.getFooterViewsCount() != 0) {
			loading.setVisibility(View.VISIBLE);
			// The server sends the whole list each time, so the rows are replaced, not appended.
			h = true;
			// 加载接口
			new SubscribeActivity.AsyGetList().execute("");
		}
	}

	/**
	 * 加载列表
	 */
	private class AsyGetList extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog.show(activity, "", "正在加载订阅信息,请稍候...", true);
			locked = true;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				LiveClient movieClient = new LiveClient();
				resInfo = movieClient.getLiveSubscribe(Cache.USER_ID);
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
					// Comparing with "0000".equals also handles a missing resCode without an
					// exception.
					if (resInfo != null && "0000".equals(resInfo.get("resCode"))) {

						resultList = (List<Map<String, Object>>)resInfo.get("liveSubscribe");

						if (rfsflag == 1) {
							temp.clear();
						}

						// A null list shows no_data here, but the size check below can undo that.
						// Example: with rfsflag 0 and five rows already in temp, a null list
						// leaves temp at five rows, so the list is shown again.
						if (resultList == null) {
							no_data.setVisibility(View.VISIBLE);
							listContainer.setVisibility(View.GONE);
						} else if (h) {
							h = false;
							temp.clear();
							temp.addAll(resultList);
						} else {
							temp.addAll(resultList);
						}
						if (temp != null && temp.size() > 0) {
							no_data.setVisibility(View.GONE);
							listContainer.setVisibility(View.VISIBLE);
						} else {
							no_data.setVisibility(View.VISIBLE);
							listContainer.setVisibility(View.GONE);
						}
						if (apapter == null) {
							apapter = new SubscribeAdapter(SubscribeActivity.this, temp);
							listContainer.setAdapter(apapter);
						} else {
							apapter.notifyDataSetChanged();
						}
						// A response shorter than PAGE_SIZE is taken as the end, so the footer is
						// removed and the scroll and selection triggers stop.
						if (resultList != null && resultList.size() >= PAGE_SIZE) {
							updateViews();
						} else {
							listContainer.removeFooterView(list_footer);
						}
					} else {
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
				// Releases the lock, the refresh animation and the dialog even when the handling
				// above threw.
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
