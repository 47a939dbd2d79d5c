/*
 * Shows the user's paged points history, fetched from UserClient with the cached phone number,
 * user id and group id. The first page is requested at the end of initView; later pages come from
 * scrolling to the end or selecting the footer, and a pull refresh restarts from page 0. The
 * AsyGetList task runs in the background and then appends its rows to `temp`, the list behind the
 * adapter. Only one request runs at a time, because each task sets `locked` in onPreExecute and
 * clears it when it finishes. The footer is kept only while full pages keep arriving, and its
 * presence gates further loads.
 */
package com.cyvotix.ui.integral;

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
import com.cyvotix.adapter.IntegralRecordAdapter;
import com.cyvotix.client.UserClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.view.CustomProgressDialog;
import com.cyvotix.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 积分列表记录
 * 
 */
public class IntegralRecordActivity extends BaseActivity {

	// 界面对象
	private LinearLayout list_footer;
	private TextView footText;
	private ProgressBar footProcess;
	private PullToRefreshListView listContainer;
	private View no_data;

	/**
	 * Rows shown by the adapter; it is cleared for page 0 and appended to for later pages, always
	 * in place.
	 */
	private List<Map<String, Object>> temp = new ArrayList<Map<String, Object>>();

	private IntegralRecordAdapter apapter;

	private Map<String, Object> resInfo;

	private ArrayList<Map<String, Object>> resList;
	private ArrayList<String> lastTenResList;

	/**
	 * Next page to request, starting at 0; it advances only after a successful page.
	 */
	private int pageNum = 0;

	private int flag = 0;

	/**
	 * Guards against overlapping requests; it is set before the background work starts and cleared
	 * when the result is handled.
	 */
	private Boolean locked = false;

	private int rfsflag = 0;// 是否为刷新0-不刷新 1-刷新

	private boolean replaceData = false;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			listContainer.onRefreshComplete();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integral_record_list);
		activity = this;
		initView();
	}

	private void initView() {
		initTopPanel(R.id.topPanel, "积分记录", 0, 2);

		// 当用户ID为空时，说明缓存为空，重新去本地文件加载缓存
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			// Must happen before the request at the end of initView, which sends the cached user
			// fields.
			loadCache();
		}

		no_data = findViewById(R.id.no_data);

		resList = new ArrayList<Map<String, Object>>();
		lastTenResList = new ArrayList<String>();

		listContainer = (PullToRefreshListView) findViewById(R.id.integral_record_list);
		// 添加页脚
		list_footer = (LinearLayout) LayoutInflater.from(activity).inflate(
				R.layout.list_footer, null);
		loading = (LinearLayout) list_footer.findViewById(R.id.loading);
		footText = (TextView) list_footer.findViewById(R.id.foottext);
		footProcess = (ProgressBar) list_footer.findViewById(R.id.footprogress);

		listContainer.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// 如果滚动到最后一行
					if (!locked) {
						loadRemnantListItem();
						// Set after execute yet still before onPostExecute, which runs later on
						// this main thread, so the result is appended.
						rfsflag = 0;
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		listContainer
				.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					// 下拉刷新事件
					@Override
					public void onRefresh() {
						if (locked) {
							listContainer.onRefreshComplete();
							return;
						}
						// The footer is re-added so paging can resume after the refresh even if a
						// short page had removed it.
						listContainer.removeFooterView(list_footer);
						updateViews();
						rfsflag = 1;
						pageNum = 0;
						new AsyGetList().execute("");
					}
				});

		listContainer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// 自动加载菜单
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

		// 加载列表的异步任务
		new AsyGetList().execute("");
	}

	private void updateViews() {

		listContainer.addFooterView(list_footer);

	}

	/**
	 * 继续加载列表
	 */
	private void loadRemnantListItem() {
		// A missing footer means the last page was short, so there is nothing more to fetch until
		// a refresh.
		if (listContainer.getFooterViewsCount() != 0) {
			// 显示页脚视图
			loading.setVisibility(View.VISIBLE);
			// 加载列表的异步任务
			new AsyGetList().execute("");
		}
	}

	/**
	 * 异步任务-获取信息
	 * 
	 */
	private class AsyGetList extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Closes any earlier dialog so only one is tracked.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog.show(activity, "",
					"正在加载积分记录列表,请稍候...", true);
			locked = true;
		}

		@Override
		protected String doInBackground(String... params) {

			String flag = "0000";
			try {
				// 客户端
				UserClient userClient = new UserClient();
				resInfo = userClient.getUserIntegral(String.valueOf(pageNum),
						String.valueOf(PAGE_SIZE), Cache.USER_MDN,
						Cache.USER_ID, Cache.USER_GROUP_ID);

			} catch (Exception e) {
				e.printStackTrace();
				// An exception from the client is reported as "0001", which onPostExecute treats
				// as a failed load.
				flag = "0001";
			}
			return flag;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				if (result.equals("0000")) {

					if (resInfo != null
							&& "0000".equals(resInfo.get("resCode"))) {

						List<Map<String, Object>> resultList = (List<Map<String, Object>>) resInfo
								.get("dataList");

						// A pull refresh, or any result for page 0, drops the accumulated rows
						// before page 0 is appended.
						if (rfsflag == 1 || pageNum == 0) {
							temp.clear();
						}

						if (replaceData) {
							replaceData = false;
							temp.clear();
							temp.addAll(resultList);
						} else {
							temp.addAll(resultList);
						}

						// Judged on all accumulated rows, not this page alone: an empty first page
						// hides the list and shows the empty view, while an empty later page
						// leaves earlier rows visible.
						if (temp != null && temp.size() > 0) {
							no_data.setVisibility(View.GONE);
							listContainer.setVisibility(View.VISIBLE);
						} else {
							no_data.setVisibility(View.VISIBLE);
							listContainer.setVisibility(View.GONE);
						}

						if (apapter == null) {
							apapter = new IntegralRecordAdapter(context, temp);
							listContainer.setAdapter(apapter);
						} else {
							apapter.notifyDataSetChanged();
						}
						if (resultList != null
								&& resultList.size() >= PAGE_SIZE) {
							// The footer is added only when absent, so repeated full pages never
							// stack duplicate footers.
							if (listContainer.getFooterViewsCount() == 0) {
								updateViews();
							}
						} else {
							// 没有更多数据
							listContainer.removeFooterView(list_footer);
						}
						// Only successful pages advance the counter; for example, after pages 0
						// and 1 succeed the next request asks for page 2.
						pageNum++;// 当前页面数+1

					} else {
						// The empty view shows only while no rows are loaded. The list stays, so
						// it can still be pulled to refresh, and a failure keeps the loaded rows.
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
				// Runs after every outcome, including an exception above, so the lock, refresh
				// header and dialog are always released.
				locked = false;
				listContainer.onRefreshComplete();// 停止刷新
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		}
	}

}
