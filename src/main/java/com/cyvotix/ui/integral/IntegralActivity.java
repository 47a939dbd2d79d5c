/*
 * Shows a paged goods list for the points mall along with the user's cached point balance. Pages
 * are fetched from GoodsClient by the AscgetGoodsInfo task. The first page is requested at the end
 * of initView; later pages come from scrolling to the end or selecting the footer, and a pull
 * refresh starts again from page 0. Each task sets `locked` in onPreExecute and clears it when it
 * finishes, so only one request runs at a time. Each task also reads `pageNum` and `rfsflag`,
 * which decide where the page is requested from and whether old rows are dropped.
 */
package com.cyvotix.ui.integral;

import android.content.Intent;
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
import com.cyvotix.adapter.IntegralAdapter;
import com.cyvotix.client.GoodsClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.view.CustomProgressDialog;
import com.cyvotix.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 积分商城
 * 
 */
public class IntegralActivity extends BaseActivity {

	// 界面对象
	private LinearLayout list_footer;
	private TextView footText;
	private ProgressBar footProcess;
	private PullToRefreshListView listContainer;
	private View no_data;
	private TextView integral;

	/**
	 * Backing list of the adapter; pages are cleared into and appended to this same list in place,
	 * so the adapter never needs replacing.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	private IntegralAdapter apapter;

	private Map<String, Object> resInfo;

	private ArrayList<Map<String, Object>> resList;
	private ArrayList<String> lastTenResList;

	/**
	 * Zero-based number of the next page to request; it advances only after a successful page, so
	 * a failed request is retried with the same number.
	 */
	private int pageNum = 0;

	private int flag = 0;

	/**
	 * True from a task's onPreExecute until its onPostExecute ends; the scroll, selection and
	 * refresh listeners check it before starting another request.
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
		setContentView(R.layout.integral_list);
		activity = this;
		initView();
	}

	private void initView() {
		initTopPanel(R.id.topPanel, "我的积分", 3, 2);

		// 当用户ID为空时，说明缓存为空，重新去本地文件加载缓存
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		integral = (TextView) findViewById(R.id.integral);
		no_data = findViewById(R.id.no_data);

		// Set after the possible loadCache call so the balance shown comes from the reloaded
		// cache.
		integral.setText(Cache.USER_INTEGTAL);

		resList = new ArrayList<Map<String, Object>>();
		lastTenResList = new ArrayList<String>();

		listContainer = (PullToRefreshListView) findViewById(R.id.integral_list);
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
						// Clearing this after execute still takes effect before onPostExecute,
						// which runs later on this main thread, so the page is appended rather
						// than treated as a refresh.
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
						// Removing then re-adding the footer leaves exactly one footer, so paging
						// can resume after a refresh even if a short last page had removed it.
						listContainer.removeFooterView(list_footer);
						updateViews();
						rfsflag = 1;
						pageNum = 0;
						new AscgetGoodsInfo().execute("");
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

		// 加载商品列表的异步任务
		new AscgetGoodsInfo().execute("");
	}

	private void updateViews() {

		listContainer.addFooterView(list_footer);

	}

	/**
	 * 继续加载商品列表
	 */
	private void loadRemnantListItem() {
		// No footer means the last page came back short, so scrolling fetches nothing more until a
		// pull refresh adds the footer back.
		if (listContainer.getFooterViewsCount() != 0) {
			// 显示页脚视图
			loading.setVisibility(View.VISIBLE);
			// 加载商品列表的异步任务
			new AscgetGoodsInfo().execute("");
		}
	}

	@Override
	protected void topPanelImageRightClick() {
		Intent intent = new Intent();
		intent.setClass(activity, IntegralRecordActivity.class);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		// Re-reads the cached balance each time the screen comes back to the foreground, for
		// example after returning from the record screen.
		integral.setText(Cache.USER_INTEGTAL);
		super.onResume();
	}

	/**
	 * 异步任务-获取商品
	 * 
	 */
	private class AscgetGoodsInfo extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Closes any dialog still referenced so only the new one is tracked.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog
					.show(activity, "", "正在加载积分商城列表,请稍候...", true);
			locked = true;
		}

		@Override
		protected String doInBackground(String... params) {

			String flag = "0000";
			try {
				// 客户端
				GoodsClient goodsClient = new GoodsClient();
				// `pageNum` and the group id are read when the background thread runs; `resInfo`
				// is written here and read in onPostExecute.
				resInfo = goodsClient.getGoodsList(String.valueOf(pageNum),
						String.valueOf(PAGE_SIZE), Cache.USER_GROUP_ID);

			} catch (Exception e) {
				e.printStackTrace();
				flag = "0001";
			}
			return flag;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				// Two layers: "0000" from doInBackground means the call did not throw, and resCode
				// "0000" means the server reported success.
				if (result.equals("0000")) {

					if (resInfo != null
							&& "0000".equals(resInfo.get("resCode"))) {

						List<Map<String, Object>> resultList = (List<Map<String, Object>>) resInfo
								.get("dataList");

						// A pull refresh, or page 0 after a failed one, drops the accumulated rows
						// before page 0 is appended.
						if (rfsflag == 1 || pageNum == 0) {
							dataList.clear();
						}

						if (replaceData) {
							replaceData = false;
							dataList.clear();
							dataList.addAll(resultList);
						} else {
							dataList.addAll(resultList);
						}
						if (apapter == null) {
							apapter = new IntegralAdapter(context, dataList);
							listContainer.setAdapter(apapter);
						} else {
							apapter.notifyDataSetChanged();
						}
						// A full page suggests more rows: with a page size of 10, a page of 10
						// keeps the footer for another load, while a page of 7 drops it.
						if (resultList != null
								&& resultList.size() >= PAGE_SIZE) {
							listContainer.removeFooterView(list_footer);
							updateViews();
						} else {
							// 没有更多数据
							listContainer.removeFooterView(list_footer);
						}
						no_data.setVisibility(View.GONE);
						pageNum++;// 当前页面数+1

					} else {
						// The empty view shows only while no rows are loaded. The list stays, so
						// it can still be pulled to refresh, and a failure keeps the loaded rows.
						if (pageNum == 0 && dataList.isEmpty()) {
							no_data.setVisibility(View.VISIBLE);
						}

					}

				} else {
					if (pageNum == 0 && dataList.isEmpty()) {
						no_data.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on every outcome, including an exception above, so the lock, refresh header
				// and dialog are always released.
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
