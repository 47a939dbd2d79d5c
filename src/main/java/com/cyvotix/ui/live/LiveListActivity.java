/*
 * Shows a paged list of live channels for the category code passed in the intent, fetching each
 * page through LiveClient in the AsyGetList task. Scrolling to the last row or selecting the
 * footer requests the next page, and pull-to-refresh starts again from page 0. The locked flag is
 * set in onPreExecute and cleared in the finally block of onPostExecute, so no second request
 * starts while one is running. The footer's presence means more pages may exist: it is removed
 * when a page comes back short, and loadRemnantListItem fetches only while it is attached.
 * Pressing back twice within two seconds goes to the home screen and ends the process.
 */
package com.cyvotix.ui.live;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotix.R;
import com.cyvotix.adapter.LiveChannelListAdapter;
import com.cyvotix.client.LiveClient;
import com.cyvotix.utils.StringHelper;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.view.CustomProgressDialog;
import com.cyvotix.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LiveListActivity extends BaseActivity {
	private View no_data;   //没有数据时显示的页面
	private PullToRefreshListView listContainer;
	private LinearLayout list_footer;
	private LinearLayout loading;  //加载的底部页面
	private ProgressBar footProcess;
	private LiveChannelListAdapter adapter;  //数据适配器
	private TextView footText;
	private String classCode;  //分类ListView要传的对象类型
	private String columnId;  //ListView要传的对象Id
	private LayoutInflater mInflater;
	private Map<String, Object> resMap;
	private boolean locked = false;  // 值为true时表示列表处于加载状态、正在获取后台数据
	private int width;
	/**
	 * Advanced in onPostExecute only after a successful result, so a failed request retries the
	 * same page. Pull-to-refresh resets it to 0.
	 */
	private int pageNum = 0;  // 记录当前页数
	private List<Map<String, Object>> temp = new ArrayList<>();
	List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	/**
	 * 1 means the next result replaces dataList (pull-to-refresh); 0 means it is appended (load
	 * more). A result for page 0 always replaces it.
	 */
	private int rfsflag = 0;
	private boolean replaceData = false;

	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			listContainer.onRefreshComplete();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadCache();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_live_list);
		// The code falls back to an empty string when the extra is blank, so the value sent with
		// every list request is never null.
		classCode = getIntent().getStringExtra("classCode");
		if(StringHelper.isBlank(classCode)){
			classCode = "";
		}
		activity = this;
		// loadCache runs a second time only if the cached subscription list is still null after
		// the first call.
		if (Cache.LIVE_SUBSCRIBE_LIST == null) {
			loadCache();
		}
		initView();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		// The first request runs with pageNum 0, so its result replaces dataList.
		new AsyGetList().execute("");
	}

	private void initView(){
		no_data=(View)findViewById(R.id.no_data);
		list_footer = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.list_footer, null);
		loading = (LinearLayout) list_footer.findViewById(R.id.loading);

		listContainer = (PullToRefreshListView) findViewById(R.id.news_list);
		listContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// This fires once scrolling stops with the last row visible, and that row is the
				// footer while it is attached.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == (view.getCount() - 1)) {
					if(!locked) {
						loadRemnantListItem();
						// rfsflag is set after execute returns, but onPostExecute runs later on
						// the UI thread, so the task already sees 0 and appends.
						rfsflag=0;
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
					public void onRefresh() {
						// While a request is running, the pull gesture is just closed and no new
						// request starts.
						if (locked) {
							listContainer.onRefreshComplete();
							return;
						}
						// Removing the footer and letting updateViews add it back means it is
						// attached again, even if a short last page had removed it, so load-more
						// works after a refresh.
						listContainer.removeFooterView(list_footer);
						updateViews();
						rfsflag=1;
						pageNum=0;
						new AsyGetList().execute("");
					}
				});
		listContainer
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
											   int position, long id) {
						if (list_footer == view) {
							if(!locked) {
								loadRemnantListItem();
								rfsflag=0;
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		listContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
			}
		});
	}

	/**
	 * A footer is added only when none is attached, so repeated calls never stack duplicate
	 * footers.
	 */
	private void updateViews() {
		if(this.listContainer.getFooterViewsCount() == 0){
			this.listContainer.addFooterView(list_footer);
		}
	}

	private void loadRemnantListItem() {
		// A missing footer means the last page was short, so no request is made.
		if(this.listContainer.getFooterViewsCount() != 0)
		{
			loading.setVisibility(View.VISIBLE);
			new AsyGetList().execute("");
		}// if

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	boolean isExit;
	@Override
	public void onBackPressed() {
		// The first press arms isExit and schedules mHandler to clear it after 2000 ms, and only a
		// second press inside that window exits.
		if (!isExit) {
			isExit = true;
			Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			System.exit(0);
		}
	}

	// 退出功能
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};


	private class AsyGetList extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The flag is set on the UI thread before the background work starts, so scroll and
			// refresh callbacks see it at once.
			locked=true;
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog.show(activity, "",
					"正在加载直播信息,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... params) {
			// "0000" here only means no exception was thrown; the server's own result code is
			// checked later through resMap's resCode.
			String resultCode = "0000";
			try {
				LiveClient movieClient = new LiveClient();
				// resMap is a field written on the background thread and read afterwards in
				// onPostExecute on the UI thread.
				resMap = movieClient.getLiveList(pageNum, PAGE_SIZE,classCode);
			} catch (Exception e) {
				resultCode = "0001";
				e.printStackTrace();
			}
			return resultCode;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("0000")) {
					List<Map<String, Object>> resultList = null;
					if (resMap != null && "0000".equals(resMap.get("resCode"))) {
						resultList = (List<Map<String, Object>>) resMap.get("liveInfoPage");
						// For example, a refresh sets pageNum to 0 and rfsflag to 1, so the list
						// is cleared, while a load-more at pageNum 2 with rfsflag 0 appends.
						if(rfsflag==1 || pageNum==0){
							dataList.clear();
						}
						if (replaceData) {
							//数据显示完成以后，再重新请求时，移除数据源，重新加载
							replaceData = false;
							dataList.clear();
							dataList.addAll(resultList);
						}else{
							dataList.addAll(resultList);
						}
						if (adapter == null) {
							adapter = new LiveChannelListAdapter(LiveListActivity.this, dataList, "");
							listContainer.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						// The empty view is shown only for the first page, so an empty later page
						// keeps the rows already shown.
						if (adapter == null || adapter.getCount() == 0) {
							if(pageNum==0){
								no_data.setVisibility(View.VISIBLE);
								listContainer.setVisibility(View.GONE);
							}
						}else{
							no_data.setVisibility(View.GONE);
							listContainer.setVisibility(View.VISIBLE);
						}

						// With a page size of 10, for example, a page of 7 rows removes the
						// footer, and scrolling then loads nothing more.
						if (null == resultList || resultList.size() < PAGE_SIZE) {
							// 数据显示完成，显示全部完成加载
							listContainer.removeFooterView(list_footer);
						} else {
							// 有数据情况下，添加加载更多项
							updateViews();
						}
						pageNum++;

					} else {//请求失败
						if(pageNum==0 && dataList.isEmpty()){
							no_data.setVisibility(View.VISIBLE);
							listContainer.setVisibility(View.GONE);
						}
					}
				} else {//请求失败
					if(pageNum==0 && dataList.isEmpty()){
						no_data.setVisibility(View.VISIBLE);
						listContainer.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// The finally block runs on every outcome, including exceptions, so the lock, the
				// refresh header and the dialog are always released.
				locked = false;
				listContainer.onRefreshComplete();
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
			}

		}
	}
}
