/*
 * Shows a paged list of activities in a RecyclerView, with pull-to-refresh and load-more through
 * SpringView. Each page is fetched by AsyGetList on a background thread into the shared resInfo
 * field, then appended to dataList on the UI thread. Before each fetch, the refresh and load-more
 * handlers set pageNum and rfsflag. Refresh restarts at page 0 and clears the list, while
 * load-more keeps the next page number. A page counts as loaded only when both the call and the
 * server resCode succeed, and only then does pageNum advance.
 */
package com.cyvotix.ui.find;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.adapter.ActivityListAdapter;
import com.cyvotix.client.ActivityClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.view.PullRefresh.DefaultFooter;
import com.cyvotix.view.PullRefresh.DefaultHeader;
import com.cyvotix.view.PullRefresh.SpringView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用于跳转到活动列表
 */
public class ActivityListActivity extends BaseActivity {
	
	private LinearLayout back;
	private View no_data;
	private TextView title_txt;
	/**
	 * Backing list handed to the adapter; it grows by appending each page and is cleared only on a
	 * refresh or a page-0 load.
	 */
	List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();	
	private Map<String, Object> resInfo;
	private ActivityListAdapter activityListAdapter;
	/**
	 * Next page to request; starts at 0, is incremented after each successful page and is reset to
	 * 0 by pull-to-refresh.
	 */
	private int pageNum = 0;
	private int pageSize = 15;
	/**
	 * Set to 1 by pull-to-refresh and 0 by load-more; onPostExecute reads it to decide whether to
	 * clear dataList before appending.
	 */
	private int rfsflag = 0;
	private boolean hasMore = false;
	
	private RecyclerView recyclerView;
    private SpringView springView;
    private TextView footText;
    private ProgressBar footProcess;
    private String columnName;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);

		activity = this;
		loadCache();

		initView();

	}
	
	private void initView(){
		
		back=(LinearLayout)findViewById(R.id.back);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
		no_data = (View) findViewById(R.id.no_data);
		title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText("活动");
		springView = (SpringView) findViewById(R.id.pullrefreshlayout);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	// Resets to the first page before fetching, so the result replaces the
                    	// list instead of being appended to it.
                    	rfsflag = 1;
            			pageNum = 0;
            			new AsyGetList().execute("");
                        // Ends the spring animation at once; the fetch started above finishes
                        // later on its own.
                        springView.onFinishFreshAndLoad();
                    }
                }, 1000);
            }

            @Override
            public void onLoadmore() {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	// Leaves pageNum as it is, so the request asks for the page after the last
                    	// one loaded.
                    	rfsflag = 0;
                    	new AsyGetList().execute("");
                        springView.onFinishFreshAndLoad();
                    }
                }, 1000);
            }
        });
        springView.setHeader(new DefaultHeader(this));

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Initial load: pageNum is 0, so the first result replaces the empty list.
		new AsyGetList().execute("");

	}
	
	
	/**
	 * 添加活动推广日志
	 */
	public void insertActivityLog(final String activityId) {
		// Runs on a plain thread and only prints failures, so the caller gets no result either
		// way.
		new Thread() { public void run() {
		ActivityClient activityClient = new ActivityClient();
		try {
			activityClient.insertActivityLog(Cache.USER_ID, Cache.USER_MDN, activityId, "1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		}}.start();
	}
	
	
	
	
	private class AsyGetList extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			// Returns "0000" only if the call completed without throwing; the server's own resCode
			// is checked later in onPostExecute.
			String resultCode = "0001";
			try {
				ActivityClient activityClient = new ActivityClient();
				resInfo = activityClient.getActivityList(Cache.USER_ID, pageNum, PAGE_SIZE);
				
				resultCode = "0000";

			} catch (Exception e) {
				e.printStackTrace();
				resultCode = "0001";
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			try{

				if (result.equals("0000")) {
					if (resInfo != null && "0000".equals(resInfo.get("resCode"))) {
						no_data.setVisibility(View.GONE);

						List<Map<String, Object>> resultList = (List<Map<String, Object>>) resInfo.get("activityList");
						
						if (rfsflag == 1 || pageNum == 0) {
							// 下拉刷新或者第一次加载
							dataList.clear();
						}
						if (resultList != null) {
							dataList.addAll(resultList);
						}
						
						// The footer is attached only once the list holds at least a full page, so
						// a first page shorter than PAGE_SIZE shows no load-more footer.
						if ((dataList != null) && (dataList.size() >= PAGE_SIZE)) {
                            springView.setFooter(new DefaultFooter(ActivityListActivity.this));
						}
						
						
						if (activityListAdapter == null) {
							activityListAdapter = new ActivityListAdapter(ActivityListActivity.this, dataList);
							recyclerView.setAdapter(activityListAdapter);
						}
						else {
							activityListAdapter.notifyDataSetChanged();
						}
						// Example: the first load requests page 0 and then sets pageNum to 1; a
						// load-more then asks for page 1 and sets it to 2.
						pageNum++;
					}
					else {
						//提示暂无搜索结果
						if (dataList.isEmpty()) {
							// The empty-state view appears only when nothing is shown yet, so
							// items already loaded stay visible after a failed later page.
							no_data.setVisibility(View.VISIBLE);
						}
					}
				}
				else {
					//提示请求超时
					if (dataList.isEmpty()) {
						no_data.setVisibility(View.VISIBLE);
					}
				}

			}
			catch (Exception ee){
				ee.printStackTrace();

			}
            
        }
		
	}

}
