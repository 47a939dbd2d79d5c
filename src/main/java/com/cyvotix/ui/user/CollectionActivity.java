/*
 * Shows the signed-in user's collected items as a paged pull-to-refresh list and lets the user
 * select entries and delete them. Two background tasks do the network work: the list task fetches
 * one page per run, adds it to the shared temp list behind the adapter and advances pageNum, while
 * the delete task sends the selected ids and reports the outcome by toast. Each task raises locked
 * before it starts, and the list task clears it when it ends, so the scroll, footer and refresh
 * handlers ignore input while a load runs. Selection state lives in static Cache fields, which the
 * top-panel button, the check-all toggle and the delete confirmation set, read and reset.
 */
package com.cyvotix.ui.user;

import android.content.DialogInterface;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotix.R;
import com.cyvotix.adapter.CollectionListAdapter;
import com.cyvotix.client.UserClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.view.AlertDialog;
import com.cyvotix.view.CustomProgressDialog;
import com.cyvotix.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectionActivity extends BaseActivity {
	private PullToRefreshListView listContainer;// 列表控件
	/**
	 * Zero-based page index sent to the server. It is reset to 0 on refresh or delete and
	 * incremented only after a successful page, so pageNum == 0 inside onPostExecute means the
	 * first page is being shown.
	 */
	private int pageNum = 0;
	private CollectionListAdapter apapter;
	private ArrayList<Map<String, Object>> resList;
	/**
	 * Backing list handed to the adapter. Pages are appended in place so notifyDataSetChanged sees
	 * them, and it is cleared when a refresh rebuilds the adapter.
	 */
	private List<Map<String, Object>> temp = new ArrayList<Map<String, Object>>();
	private LinearLayout list_footer;
	private View no_data;
	private Map<String, Object> resInfo;
	private TextView  delete;
	private TextView checkAll;
	private RelativeLayout allDelete;
	private ArrayList<String> lastTenResList;
	private ProgressBar footProcess;
	private TextView footText;
	private int flag = 0;
	/**是否锁住页面：数据没加载完成之前，不允许用户操作页面*/
	private Boolean locked = false;
	/**
	 * Refresh and delete set this to 1, so the next list result clears temp and builds a new
	 * adapter. Loading more sets it to 0, so pages append; setting it after execute still works
	 * because onPostExecute runs later on the UI thread.
	 */
	private int rfsflag = 0;
	/**
	 * When true, the next result replaces temp instead of being appended, and the flag is reset
	 * after that one use.
	 */
	private boolean needReplace = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_list);
		activity = this;
		// Checkboxes start hidden each time the screen opens, because this flag is static and
		// outlives earlier instances.
		Cache.CHECKBOX_VISIBLE=false;
		initView();
	}
	// 初始化VIEW
	private void initView() {
		// 标题
		initTopPanel(R.id.topPanel, "我的收藏", 2, 2);
		// Restores the user fields through loadCache when the static user id is null or empty,
		// because the list request sends USER_ID.
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		delete=(TextView) this.findViewById(R.id.txt_delete);
		checkAll=(TextView) this.findViewById(R.id.txt_all);
		no_data=(View) this.findViewById(R.id.no_data);
		resList = new ArrayList<Map<String, Object>>();
		lastTenResList=new ArrayList<String>();
		allDelete=(RelativeLayout) this.findViewById(R.id.relativeLayout_all_delete);
		listContainer = (PullToRefreshListView)findViewById(R.id.collection_list);
		list_footer = (LinearLayout)LayoutInflater.from(activity).inflate(R.layout.list_footer, null);
		loading = (LinearLayout)list_footer.findViewById(R.id.loading);
		footText = (TextView)list_footer.findViewById(R.id.foottext);
		footProcess = (ProgressBar)list_footer.findViewById(R.id.footprogress);
		listContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				// getCount() includes footer views, so this fires only when scrolling stops with
				// the very last row on screen, which is the footer while it is attached.
				if (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && 
					arg0.getLastVisiblePosition() == arg0.getCount() - 1) {
						// 加载更多
					if(!locked){
						loadRemnantListItem();
						rfsflag=0;
					}
				}
			}
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});	
		
		listContainer.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// While a load runs, the pull gesture ends at once without fetching, so a second
				// list task does not start on top of a running one.
				if (locked) {
					listContainer.onRefreshComplete();
					return;
				}
				// Removing the footer and then calling updateViews leaves exactly one footer
				// attached before page 0 is requested again.
				listContainer.removeFooterView(list_footer);
				updateViews();
				rfsflag=1;
				pageNum = 0;
				// 刷新数据
				new AsyGetList().execute("");
			}
		});
		
		listContainer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if(!locked){
					// Selecting the footer row, for example with a key, loads the next page just
					// as reaching the bottom does.
					if(list_footer == view){
						loadRemnantListItem();
						rfsflag=0;
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// 加载数据
		new AsyGetList().execute("");

		
		checkAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The label text holds the toggle state. While it reads 全选, a press checks every
				// row through configCheckMap(true) and sets DELETETYPE to "1"; otherwise it
				// unchecks all rows, sets DELETETYPE to "0" and flips the label back.
				if(checkAll.getText().equals(   "全选")){
					Cache.DELETETYPE   =   "1";
					Cache.CHECKBOX_VISIBLE=true;
				if (apapter != null) {
					apapter.configCheckMap(true);
					apapter.notifyDataSetChanged();
				}
				checkAll.setText("反选");
				}else{
					Cache.DELETETYPE   =   "0";
					Cache.CHECKBOX_VISIBLE=false;
					if (apapter != null) {
						apapter.configCheckMap(false);
						apapter.notifyDataSetChanged();
					}
					checkAll.setText("全选");
				}
				
			}
		});
		
	

	delete.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// An empty MOVIECOLLECTION means nothing is selected, so only the prompt opens and no
			// delete task starts.
			if(Cache.MOVIECOLLECTION==""){
				show_dialog_prompt(arg0);
			}else{
				show_dialog_delete(arg0);
			}
			
		}
	});


	}





	//提示框
	public void show_dialog_prompt(View v){
		//创建AlertDialog Builder对象
		AlertDialog.Builder builder=new AlertDialog.Builder(CollectionActivity.this);
		builder.setTitle("提示");
		builder.setMessage("您未选中书签信息，请选择后删除！");
		//设置正面按钮事件处理
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
        //生成并显示对话框对象
        builder.show();
	}

	//删除提示框
	public void show_dialog_delete(View v){
		//创建AlertDialog Builder对象
		AlertDialog.Builder builder=new AlertDialog.Builder(CollectionActivity.this);
		builder.setTitle("提示");
		builder.setMessage("确认要删除吗？");
		//设置正面按钮事件处理
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The selection goes with the task: the lines below clear it before the task reads it.
				new AsyDeleteCollection().execute(Cache.MOVIECOLLECTION, Cache.DELETETYPE);
				dialog.dismiss();
				// After the task is queued, the screen leaves delete mode and reloads page 0 with
				// rfsflag 1, so the adapter is rebuilt from fresh data.
				allDelete.setVisibility(View.GONE);
				rfsflag=1;
				pageNum = 0;
				Cache.CHECKBOX_VISIBLE=false;
				Cache.DELETETYPE="0";
				Cache.MOVIECOLLECTION="";
				// In delete mode the button's tag is the undelete icon, so this call takes the
				// else branch and restores the normal icon.
				topPanelImageRightClick();
				//刷新数据
				new AsyGetList().execute("");
			}
		});
        
        //设置反面按钮事件处理
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
        });
        
        //生成并显示对话框对象
        builder.show();
	}


	/**
	 * 把listitem list_footer显示出来
	 */
	private void updateViews() {
		// Adds the footer only when none is attached, so calling this after every full page does
		// not stack footers.
		if (listContainer.getFooterViewsCount() == 0) {		
			listContainer.addFooterView(list_footer);
		}
	}
	
	private void loadRemnantListItem(){
		// No footer means the last page was shorter than PAGE_SIZE, so no further request is made.
		if (listContainer.getFooterViewsCount() != 0) {
			loading.setVisibility(View.VISIBLE);
			new AsyGetList().execute("");
		}
	}

	/**
	 * Each run fetches one page at the current pageNum. How the result is merged depends on
	 * rfsflag and needReplace as they stand when onPostExecute runs, not when the task starts.
	 */
	private class AsyGetList extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Any dialog left by a previous task is dismissed first, because progressDialog is a
			// single shared field.
			progressDialog = CustomProgressDialog.show(activity, "", "正在加载收藏列表,请稍候...", true);
			locked = true;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				UserClient userClient = new UserClient();
				// resInfo is written on the worker thread and read in onPostExecute. A thrown
				// error maps to "0001", and resInfo's own resCode is checked separately
				// afterwards.
				resInfo = userClient.getCollection(pageNum + "",PAGE_SIZE + "",
						Cache.USER_ID,Cache.USER_MDN,Cache.USER_GROUP_ID);
			} catch (Exception e) {
				e.printStackTrace();
				return "0001";
			}
			return "0000";
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("0000")) {
					if (resInfo != null && "0000".equals(resInfo.get("resCode"))) {
						List<Map<String, Object>> resultList = (List<Map<String, Object>>) resInfo.get("dataList");
						if (resultList == null) {
							resultList = new ArrayList<Map<String, Object>>();
						}
						// An empty page switches to the no-data view when it is page 0. On any
						// page it also resets the delete flags and hides the delete bar.
						if(resultList.size()<=0){
							if (pageNum == 0) {
								listContainer.setAdapter(null);
								no_data.setVisibility(View.VISIBLE);
								listContainer.setVisibility(View.GONE);
							}
							Cache.DELETETYPE   =   "0";
							Cache.CHECKBOX_VISIBLE=false;
							allDelete.setVisibility(View.GONE);
						}
						// Order matters: clearing temp and nulling the adapter here makes the
						// branch below build a new adapter over this page only.
						if(rfsflag==1){
							temp.clear();
							apapter=null;
						}
						if (needReplace) {
							needReplace = false;
							temp.clear();
							temp.addAll(resultList);
						} else {
							temp.addAll(resultList);
						}
						if (apapter == null) {
							apapter = new CollectionListAdapter(context, temp);
							listContainer.setAdapter(apapter);
						} else {
							apapter.notifyDataSetChanged();
						}
						if (apapter == null || apapter.getCount() == 0) {
							if (pageNum == 0) {
								no_data.setVisibility(View.VISIBLE);
								listContainer.setVisibility(View.GONE);
							}
						} else {
							no_data.setVisibility(View.GONE);
							listContainer.setVisibility(View.VISIBLE);
						}
						// A full page keeps the footer so more can be loaded. For example, if
						// PAGE_SIZE were 10, 10 rows keep it and 7 rows remove it, which ends
						// paging.
						if (resultList != null && resultList.size() >= PAGE_SIZE) {
							updateViews();
						} else {
							listContainer.removeFooterView(list_footer);
						}
						// Only a successful response advances the page, so a failed load asks for
						// the same page next time.
						pageNum++;
					} else {
						if (pageNum == 0) {
							no_data.setVisibility(View.VISIBLE);
							listContainer.setVisibility(View.GONE);
						}
					}
				}else{
					if (pageNum == 0) {
						no_data.setVisibility(View.VISIBLE);
						listContainer.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The finally block unlocks the screen, stops the refresh animation and drops the
				// dialog even when handling the response throws.
				locked = false;
				listContainer.onRefreshComplete();
				 if (progressDialog != null && progressDialog.isShowing()) {
					 progressDialog.dismiss();
					 progressDialog = null;
				 }
			}
		}
	}
	
	/**
	 * 右边按钮点击事件
	 */
	@Override
	protected void topPanelImageRightClick() {
		// The button's tag stores the drawable id it shows. The delete icon means normal mode, so
		// a press enters delete mode and shows the delete bar and checkboxes; the other icon
		// leaves delete mode and resets DELETETYPE.
		if(topPanel_.searchBtn.getTag().toString().equals(R.drawable.top_panel_delete+"")){
			topPanel_.searchBtn.setImageDrawable(getResources().getDrawable(R.drawable.top_panel_undelete));
			topPanel_.searchBtn.setTag(R.drawable.top_panel_undelete);
			allDelete.setVisibility(View.VISIBLE);
			Cache.CHECKBOX_VISIBLE=true;
		} else {
			topPanel_.searchBtn.setImageDrawable(getResources().getDrawable(R.drawable.top_panel_delete));
			topPanel_.searchBtn.setTag(R.drawable.top_panel_delete);
			allDelete.setVisibility(View.GONE);
			Cache.CHECKBOX_VISIBLE=false;
			Cache.DELETETYPE="0";
		}
	}

	private class AsyDeleteCollection extends AsyncTask<String, Integer, String> {
		/**
		 * Server reply to the delete call. It stays null when no request is made or when the call
		 * throws.
		 */
		private Map<String, Object> deleteInfo;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog.show(activity, "",
					"正在删除收藏列表,请稍候...", true);
			locked = true;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				UserClient userClient = new UserClient();
				// The first branch sends the ids unchanged. Otherwise one trailing comma is cut,
				// so "12,34," becomes "12,34". A string without a trailing comma sends nothing, so
				// deleteInfo stays null and the failure toast shows.
				if(params[0]==""){
				
				deleteInfo = userClient.deleteCollection(Cache.USER_ID,params[0], params[1],Cache.USER_GROUP_ID);
				}else{
					String str = params[0];
					 if ( str.endsWith( "," ) )
							{
							 
							 str= str.substring( 0, str.length( ) - 1);
							 deleteInfo = userClient.deleteCollection(Cache.USER_ID, str, params[1],Cache.USER_GROUP_ID);
							}

				}
			} catch (Exception e) {
				e.printStackTrace();
				return "0001";
			}
			return "0000";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("0000")) {
					if (deleteInfo != null && "0000".equals(deleteInfo.get("resCode"))) {
						Toast.makeText(activity, "删除成功！", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(activity, "删除失败！", Toast.LENGTH_SHORT).show();
					}
					
					
					
				} else {
					Toast.makeText(activity, "删除失败！", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				// Only the dialog is dismissed here. The list task queued by the confirm button
				// shows its own dialog and clears locked when it ends.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}

	}

	/**
	 * Ends the pull-to-refresh animation for any message posted to it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			listContainer.onRefreshComplete();
		}

	};
}
