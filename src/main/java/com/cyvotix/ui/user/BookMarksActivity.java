/*
 * Shows the bookmarks of the user in Cache.USER_ID as a paged list, with pull-to-refresh, loading
 * of the next page when scrolling stops at the end, and a multi-select delete mode. Every fetch
 * goes through AsyGetList, which requests page pageNum, appends the rows to temp (or restarts temp
 * after a refresh or delete), then advances pageNum. The list footer stays attached only while the
 * last page came back full, and its presence is what allows the next scroll load. Both tasks set
 * locked while they run so gestures start nothing new, and selection state lives in static Cache
 * fields that this activity resets.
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
import com.cyvotix.adapter.BookMarksAdapter;
import com.cyvotix.client.UserClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.view.AlertDialog;
import com.cyvotix.view.CustomProgressDialog;
import com.cyvotix.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BookMarksActivity extends BaseActivity {

	/**
	 * Adapter built over temp; setting it to null makes the next list result build and attach a
	 * fresh adapter.
	 */
	private BookMarksAdapter apapter;
	/**
	 * Response of the latest list request, written in doInBackground and read in onPostExecute; it
	 * is held on the activity, so all AsyGetList instances share it.
	 */
	private Map<String, Object> resInfo;
	private PullToRefreshListView listContainer;

	private TextView footText;
	private ProgressBar footProcess;
	/**
	 * Rows shown so far across pages; the adapter is built on this list, so it is changed in place
	 * and the adapter notified instead of being replaced.
	 */
	private List<Map<String, Object>> temp = new ArrayList<Map<String, Object>>();
	private TextView delete;
	private TextView checkAll;
	private RelativeLayout allDelete;
	private View no_data;
	private int pageNum = 0;
	private int flag = 0;
	private LinearLayout list_footer;

	/**
	 * True from the start of either task until an AsyGetList finishes; the scroll, selection and
	 * refresh listeners start nothing while it is set.
	 */
	private Boolean locked = false;

	/**
	 * When 1, the next list result clears temp and the adapter instead of appending; a refresh and
	 * a confirmed delete set it, a scroll load sets it back to 0.
	 */
	private int rfsflag = 0;
	private boolean replaceData = false;

	private ArrayList<String> lastTenResList;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.bookmarks_list);
		// Cache fields are static and outlive this screen, so checkboxes are hidden again on every
		// new instance.
		Cache.CHECKBOX_VISIBLE=false;
		activity = this;
		initView();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			listContainer.onRefreshComplete();// 清除刷新状态
		};
	};

	private void initView() {
		initTopPanel(R.id.topPanel, "我的书签", 2, 2);
		// Runs before the first AsyGetList reads Cache.USER_ID.
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		delete = (TextView) findViewById(R.id.txt_delete);
		checkAll = (TextView) findViewById(R.id.txt_all);
		no_data = findViewById(R.id.no_data);
		lastTenResList = new ArrayList<String>();
		listContainer = (PullToRefreshListView) findViewById(R.id.bookmarks_list);// 列表容器

		allDelete = (RelativeLayout) findViewById(R.id.relativeLayout_all_delete);

		// Inflated once and never attached here; updateViews and the list result add or remove it.
		list_footer = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.list_footer, null);

		// 加载指示器
		loading = (LinearLayout) list_footer.findViewById(R.id.loading);
		footText = (TextView) list_footer.findViewById(R.id.foottext);
		footProcess = (ProgressBar) list_footer.findViewById(R.id.footprogress);
		
		
		listContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires when scrolling stops with the last row visible; when the footer is
				// attached it is that last row, so this is the load-more trigger.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1) && !locked) {
					loadRemnantListItem();
					rfsflag = 0;
				}
			}
		});
		
		listContainer.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh during a running task is dropped, but the pull indicator must still be
				// cleared.
				if (locked) {
					listContainer.onRefreshComplete();
					return;
				}
				// Removing and then calling updateViews leaves the footer attached even if a short
				// page had removed it earlier.
				listContainer.removeFooterView(list_footer);
				updateViews();
				rfsflag = 1;
				pageNum = 0;
				new AsyGetList().execute("");
			}
		});

		listContainer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Selecting the footer, for example with a D-pad, loads the next page just as
				// scrolling to it does.
				if (list_footer == view && !locked) {
					loadRemnantListItem();
					rfsflag = 0;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		
		
		// First load, for page 0.
		new AsyGetList().execute("");

		checkAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The label tells the state: "全选" selects every row and sets DELETETYPE to "1",
				// the other label clears the selection and sets it back to "0".
				if (checkAll.getText().equals("全选")) {
					Cache.DELETETYPE = "1";
					Cache.CHECKBOX_VISIBLE = true;
					apapter.configCheckMap(true);
					apapter.notifyDataSetChanged();
					checkAll.setText("反选");
				} else {
					Cache.DELETETYPE = "0";
					Cache.CHECKBOX_VISIBLE = false;
					apapter.configCheckMap(false);
					apapter.notifyDataSetChanged();
					checkAll.setText("全选");

				}

			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Compares against the empty literal that the confirmed delete stores; in that
				// case the user is only told to select first.
				if (Cache.MOVIEBOOKMARKID == "") {
					show_dialog_prompt(v);
				} else {
					show_dialog_delete(v);
				}
			}
		});
	}

	public void show_dialog_prompt(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您未选中书签信息，请选择后删除！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

			}
		});
		builder.show();
	}

	public void show_dialog_delete(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确认要删除吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The selection goes with the task: the lines below clear it before the task reads it.
				new AsyDeleteBookMarks().execute(Cache.MOVIEBOOKMARKID, Cache.DELETETYPE);

				dialog.dismiss();

				allDelete.setVisibility(View.GONE);
				rfsflag = 1;
				pageNum = 0;
				Cache.CHECKBOX_VISIBLE = false;
				Cache.DELETETYPE = "0";
				Cache.MOVIEBOOKMARKID = "";
				// Toggles delete mode off only because the button shows the undelete icon while in
				// delete mode.
				topPanelImageRightClick();
				// Reloads from page 0 with rfsflag 1, so temp is rebuilt rather than appended to.
				new AsyGetList().execute("");

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

			}
		});
		builder.show();
	}

	private class AsyDeleteBookMarks extends AsyncTask<String, Integer, String> {
		private Map<String, Object> deleteInfo;

		protected void onPreExecute() {
			super.onPreExecute();
			// Dismisses any earlier dialog so only one progress dialog is referenced at a time.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog.show(activity, "", "正在删除书签列表,请稍候...", true);
			// Cleared in the finally block of the AsyGetList runs that follow the delete.
			locked = true;
		}

		protected String doInBackground(String... arg0) {
			String result = "";
			try {
				UserClient userClient = new UserClient();
				/* realize BookMark deleting */
				if (arg0[0] == "") {
					deleteInfo = userClient.deleteBookMark(Cache.USER_ID, arg0[0], arg0[1], Cache.USER_GROUP_ID);
				} else {
					// Ids arrive comma-terminated, so "12,15," is sent as "12,15"; without a
					// trailing comma no request is sent, deleteInfo stays null and the failure
					// toast appears.
					if (arg0[0].endsWith(",")) {
						arg0[0] = arg0[0].substring(0, arg0[0].length() - 1);
						deleteInfo = userClient.deleteBookMark(Cache.USER_ID, arg0[0], arg0[1], Cache.USER_GROUP_ID);
					}
				}
				// "0000" here means only that no exception was thrown; the server's own resCode is
				// checked in onPostExecute.
				result = "0000";// 取到数据
			} catch (Exception e) {
				e.printStackTrace();
				result = "0001";// 网络断开
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				/* extract data for book mark deleting */
				if (result.equals("0000")) {
					// Success resets the selection and reloads from page 0.
					if (deleteInfo != null && "0000".equals(deleteInfo.get("resCode"))) {
						Toast toast = Toast.makeText(activity, "删除成功！", Toast.LENGTH_SHORT);
						toast.show();
						Cache.CHECKBOX_VISIBLE = false;
						Cache.MOVIECOLLECTION = "";
						pageNum = 0;
						new AsyGetList().execute("");
					} else {
						Toast toast = Toast.makeText(activity, "删除失败！", Toast.LENGTH_SHORT);
						toast.show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}

	}

	private class AsyGetList extends AsyncTask<String, Integer, String> {
		/** The page this load asks for, taken when it starts: a load queued behind another asks for its own page. */
		private int page;

		protected void onPreExecute() {
			super.onPreExecute();
			page = pageNum;
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog.show(activity, "", "正在加载书签列表,请稍候...", true);

			locked = true;
		}

		@Override
		protected String doInBackground(String... arg0) {
			String result = "";
			try {
				UserClient userClient = new UserClient();
				resInfo = userClient.getBookMarks(String.valueOf(page), String.valueOf(PAGE_SIZE), Cache.USER_ID, Cache.USER_MDN, Cache.USER_GROUP_ID);
				result = "0000";
			} catch (Exception e) {
				e.printStackTrace();
				result = "0001";
			}
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("0000")) {
					// A missing response or a resCode other than "0000" falls to the else branch,
					// which shows the empty view on the first page.
					if (resInfo != null && "0000".equals(resInfo.get("resCode"))) {
						List<Map<String, Object>> resultList = (List<Map<String, Object>>) resInfo.get("dataList");
						// An empty page clears the delete mode; on page 0 it also detaches the
						// adapter and shows the empty view.
						if (resultList == null || resultList.size() <= 0) {
							if (pageNum == 0) {
								listContainer.setAdapter(null);
								no_data.setVisibility(View.VISIBLE);
								listContainer.setVisibility(View.GONE);
							}
							Cache.DELETETYPE = "0"; // 无数据时，此状态仍不可省略
							Cache.CHECKBOX_VISIBLE = false;
							allDelete.setVisibility(View.GONE);
						}
						// Dropping the adapter as well as the rows makes the block below build a
						// new adapter over the cleared temp.
						if (rfsflag == 1) {
							temp.clear();
							apapter = null;
						}
						if (replaceData) {
							replaceData = false;
							temp.clear();
							temp.addAll(resultList);
						} else {
							temp.addAll(resultList);
						}
						if (apapter == null) {
							apapter = new BookMarksAdapter(context, temp);
							listContainer.setAdapter(apapter);
						} else {
							apapter.notifyDataSetChanged();
						}
						// Visibility is decided from the adapter's total, so a later empty page
						// keeps the rows already shown.
						if (apapter == null || apapter.getCount() == 0) {
							if (pageNum == 0) {
								no_data.setVisibility(View.VISIBLE);
								listContainer.setVisibility(View.GONE);
							}
						} else {
							no_data.setVisibility(View.GONE);
							listContainer.setVisibility(View.VISIBLE);
						}
						// A page with fewer than PAGE_SIZE rows is the last one: removing the
						// footer stops loadRemnantListItem from requesting more.
						if (resultList == null || resultList.size() < PAGE_SIZE) {
							listContainer.removeFooterView(list_footer);
						} else {
							updateViews();
						}
					} else {
						if (pageNum == 0) {
							no_data.setVisibility(View.VISIBLE);
							listContainer.setVisibility(View.GONE);
						}
					}
				} else {
					if (pageNum == 0) {
						no_data.setVisibility(View.VISIBLE);
						listContainer.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Unlocks and clears the pull and progress indicators whether the request
				// succeeded, failed or threw.
				locked = false;
				listContainer.onRefreshComplete();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				// Runs only when the request returned, so a page whose request failed is asked for
				// again on the next load. A refresh resets it to 0 before starting;
				// after the first load it is 1, so the next scroll load asks for page 1. Two loads
				// of page 0 (a delete's and its dialog's) leave it at 1.
				if ("0000".equals(result)) {
					pageNum = page + 1;
				}
			}
		}
	}

	private void updateViews() {
		// Guards against attaching the same footer twice.
		if (listContainer.getFooterViewsCount() == 0) {
			listContainer.addFooterView(list_footer);
		}
	}

	private void loadRemnantListItem() {
		// Loads more only while the footer is attached, that is, while the last page was full.
		if (listContainer.getFooterViewsCount() != 0) {
			loading.setVisibility(View.VISIBLE);
			new AsyGetList().execute("");
		}
	}

	@Override
	protected void topPanelImageRightClick() {
		// the button's tag holds the resource id of the icon currently shown
		if (!String.valueOf(R.drawable.top_panel_undelete).equals(String.valueOf(topPanel_.searchBtn.getTag()))) {
			topPanel_.searchBtn.setImageDrawable(getResources().getDrawable(R.drawable.top_panel_undelete));
			topPanel_.searchBtn.setTag(R.drawable.top_panel_undelete);
			allDelete.setVisibility(View.VISIBLE);
			Cache.CHECKBOX_VISIBLE=true;
		} else {
			topPanel_.searchBtn.setImageDrawable(getResources().getDrawable(R.drawable.top_panel_delete));
			topPanel_.searchBtn.setTag(R.drawable.top_panel_delete);
			allDelete.setVisibility(View.GONE);
			Cache.CHECKBOX_VISIBLE=false;
			Cache.DELETETYPE = "0";
		}

	}

}
