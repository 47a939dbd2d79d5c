/*
 * Shows a channel's program schedule, which arrives in the intent as the JSON string billInfo, and
 * logs how long the screen was open. The start time is taken in onCreate. When the user leaves by
 * the back key or the back button, AsyStoreHistoryLiveInfoAsy sends a play log with the start time
 * and an end time taken when the task runs. The Jilt screen row and button both call
 * LiveJiltscreen, which opens LiveJiltScreenActivity, offers an order dialog, or opens the binding
 * prompt, depending on cached user state.
 */
package com.cyvotix.ui.live;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.client.LiveClient;
import com.cyvotix.utils.JSONUtil;
import com.cyvotix.utils.TimeHelper;
import com.cyvotix.order.OrderInfoActivity;
import com.cyvotix.playvideo.LiveJiltScreenActivity;
import com.cyvotix.playvideo.LiveListViewAdapter;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.ui.prompt.BindingPromptActivity;
import com.cyvotix.utils.ButtonUtils;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.GetChannelId;
import com.cyvotix.utils.GetNetworkState;
import com.cyvotix.view.AlertDialog;
import com.cyvotix.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveNotPlayerActivity extends BaseActivity {
	private PullToRefreshListView listContainer;
	private TextView pathPrompt;
	private String liveId, mediaCode, liveName, billInfo, classCode, openTypes;
	private String tvPath;
	private TextView txtLiveName;
	private View no_data;
	private String startime;
	private String endtime;
	private ImageButton mButtonPlayerBack,btnJiltscreen;
	private LinearLayout Jiltscreen;
	private int liveTime;
	private LiveListViewAdapter adapter;

	List<Map<String, Object>> liveList = new ArrayList<Map<String, Object>>();

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			listContainer.onRefreshComplete();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_not_player);
		activity = this;
		liveId = getIntent().getStringExtra("liveId");
		mediaCode = getIntent().getStringExtra("mediaCode");
		liveName = getIntent().getStringExtra("liveName");
		classCode = getIntent().getStringExtra("classCode");
		openTypes = getIntent().getStringExtra("openTypes");
		billInfo = getIntent().getStringExtra("billInfo");
		// Integer.parseInt throws if the liveTime extra is missing or not numeric, so onCreate
		// fails in that case; the value is later used as the list row to scroll to.
		liveTime = Integer.parseInt(getIntent().getStringExtra("liveTime"));
		tvPath = getIntent().getStringExtra("tvPath");
		// startime is kept for the play log and paired with the endtime taken in
		// AsyStoreHistoryLiveInfoAsy.
		startime = TimeHelper.getCurrentTime();
		loadCache();
		initView();
	}

	private void initView() {
		listContainer = (PullToRefreshListView) findViewById(R.id.notlivelistview);
		pathPrompt = (TextView) findViewById(R.id.txt_prompt);
		no_data = (View) findViewById(R.id.no_data);
		Jiltscreen = (LinearLayout) findViewById(R.id.Jiltscreen);
		btnJiltscreen = (ImageButton) findViewById(R.id.btnJiltscreen);
		mButtonPlayerBack = (ImageButton) findViewById(R.id.player_back);
		txtLiveName = (TextView) findViewById(R.id.txtLiveName);
		pathPrompt.setText(tvPath);
		txtLiveName.setText(liveName);
		// The Jilt screen entry is visible only when Cache.ISSCREEN is "1".
		if (Cache.ISSCREEN.equals("1")) {
			Jiltscreen.setVisibility(View.VISIBLE);
		} else {
			Jiltscreen.setVisibility(View.GONE);
		}
		listContainer
				.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						// With an empty billInfo, refresh builds nothing, and the list stays
						// without an adapter.
						if (!billInfo.equals("")) {
							LiveList();
						}
					}
				});
		if (!billInfo.equals("")) {
			LiveList();
		}
		Jiltscreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored whenever ButtonUtils.isFastClick returns true; the row and its
				// button lead to the same method.
				if (!ButtonUtils.isFastClick(context)) {
					LiveJiltscreen();
				}
			}
		});
		btnJiltscreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ButtonUtils.isFastClick(context)) {
					LiveJiltscreen();
				}
			}
		});
		mButtonPlayerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The log task is started before finish and keeps running in the background after
				// the activity closes.
				new AsyStoreHistoryLiveInfoAsy().execute("");
				LiveNotPlayerActivity.this.finish();
			}
		});
	}

	public void LiveJiltscreen() {
		// Only when Cache.USER_TYPE is "3" does the JILTSCREEN value decide between opening the
		// screen and offering an order; any other type goes to the binding prompt.
		if (Cache.USER_TYPE.equals("3")) {//判断用户是否登录
			// JILTSCREEN must be non-null, non-empty and not "0" to open LiveJiltScreenActivity
			// directly.
			if (Cache.JILTSCREEN != null && !Cache.JILTSCREEN.isEmpty() && !Cache.JILTSCREEN.equals("0")) {
				Intent intent = new Intent();
				intent = new Intent(LiveNotPlayerActivity.this,
						LiveJiltScreenActivity.class);
				intent.putExtra("liveId", liveId);
				intent.putExtra("mediaCode", mediaCode);
				intent.putExtra("liveName", liveName);
				startActivity(intent);
			} else {
				orderScreen_dialog();
			}
		} else {
			show_binding_dialog();
		}
	}

	private void LiveList() {
		// Each call parses billInfo again, but the adapter is created only on the first call, with
		// the list parsed then.
		liveList = JSONUtil.readJsonListMapObject(billInfo);
		try {
			if (adapter == null) {
				adapter = new LiveListViewAdapter(this, liveList, liveTime,
						liveId, liveName);
				listContainer.setAdapter(adapter);
			}
			// liveTime is used as a row position, so the list scrolls to that entry on every call.
			listContainer.setSelection(liveTime);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block closes the refresh header even if adapter setup throws; the JSON
			// parse above sits outside the try.
			listContainer.onRefreshComplete();
		}
	}

	@SuppressWarnings("unchecked")
	public void updateCache(List<Map<String, Object>> list) {
		Map<String, Object> userBasicInfo = new HashMap<String, Object>();
		Cache.LIVE_SUBSCRIBE_LIST = list;
		userBasicInfo.put("LIVE_SUBSCRIBE_LIST",
				JSONUtil.writeListMapJSONObject(Cache.LIVE_SUBSCRIBE_LIST));
		savaInitParams(userBasicInfo);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sends the play log and finishes, and the event is still passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AsyStoreHistoryLiveInfoAsy().execute("");
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	class AsyStoreHistoryLiveInfoAsy extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String resultCode = "0000";
			try {
				// endtime is read on the background thread when the task runs, so it reflects when
				// logging happens, not when the button was pressed.
				endtime = TimeHelper.getCurrentTime();
				LiveClient movieClient = new LiveClient();
				movieClient.addUserLivePlayLog(liveId, liveName, classCode,
						"0", Cache.USER_ID, Cache.USER_MDN, startime, endtime,
						"0", openTypes, GetNetworkState.getNetworkState(context)
								+ "", GetChannelId.getChannelId());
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
		}
	}

	public void show_binding_dialog() {
		// A BindingPromptActivity is opened with type "0" instead of showing an in-place dialog.
		Intent i = new Intent();
		i.putExtra("type", "0");
		i.setClass(activity, BindingPromptActivity.class);
		startActivity(i);
	}

	public void orderScreen_dialog() {
		// Confirming opens OrderInfoActivity with from set to "live" and the channel's id, media
		// code and name; cancelling only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("您还未订购互动功能，\n是否订购！");
		// 给bulider设置一个“确认”按钮
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent = new Intent(LiveNotPlayerActivity.this,
								OrderInfoActivity.class);
						// 通过intent传值
						intent.putExtra("from", "live");
						intent.putExtra("liveId", liveId);
						intent.putExtra("mediaCode", mediaCode);
						intent.putExtra("liveName", liveName);
						startActivity(intent);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}
}
