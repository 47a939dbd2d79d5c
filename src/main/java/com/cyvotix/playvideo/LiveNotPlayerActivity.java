/*
 * Shows a live channel's programme schedule and marks the entry playing now, with pull-to-refresh,
 * sharing, a LiveJiltScreenActivity entry and a booking prompt. The schedule comes from the
 * billInfo JSON extra and is parsed into liveList. onCreate reads the intent extras, calls
 * loadCache and then initView, which builds the list and wires the listeners. Only when liveList
 * is non-empty does a self-rescheduling loop start: runnable sends message 1 to livehandler, which
 * recomputes liveTime and posts runnable again after the delay from getrefreshTime. Leaving by the
 * back button or back key logs the viewing session in the background before finishing, and
 * onDestroy empties the handler so the loop stops.
 */
package com.cyvotix.playvideo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyvotix.R;
import com.cyvotix.adapter.LiveListViewAdapter;
import com.cyvotix.client.LiveClient;
import com.cyvotix.client.UserClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.ui.user.BindingPromptAccountActivity;
import com.cyvotix.ui.user.LoginPromptActivity;
import com.cyvotix.utils.ButtonUtils;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.GetChannelId;
import com.cyvotix.utils.GetNetworkState;
import com.cyvotix.utils.JSONUtil;
import com.cyvotix.utils.TimeHelper;
import com.cyvotix.view.PullRefresh.DefaultHeader;
import com.cyvotix.view.PullRefresh.SpringView;
import com.cyvotix.view.recyclerview.ViewUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播节目单界面
 */
public class LiveNotPlayerActivity extends BaseActivity {
	
	private RecyclerView recyclerView;
	private SpringView springView;
	// 顶部 回退按钮
	private ImageButton  mButtonPlayerBack;
	// 直播频道名称
	private TextView txtLiveName;
	// 分享
	private LinearLayout layShare;
	private IWXAPI api;
	//设置自定义弹出窗口
	private Dialog subscribe_dialog;
	private TextView subscribe_prompting_text,btn_confirm;
	private CheckBox subscribe_prompting_ck;
	private View inflate;
	/**
	 * Call counter for getrefreshTime; its parity picks which of two delays the next refresh uses.
	 */
	private int refreshTime = 0;
	private LiveListViewAdapter adapter;

	private TextView pathPrompt;
	private String mediaCode,liveId,liveName,classCode,billInfo,openTypes,tvPath,imgUrl;
	/**
	 * Index into liveList of the programme taken as playing now; getLiveTime, getrefreshTime and
	 * each new adapter all read it.
	 */
	private int liveTime;
	/**
	 * startime is stamped in onCreate and endtime when the session log runs, so together they
	 * bound the time spent on this screen.
	 */
	private String startime,endtime;
	private Map<String,Object> prodOfferInfo;
	List<Map<String,Object>> liveList = new ArrayList<>();
	private LinearLayout Jiltscreen;
	private ImageView btnJiltscreen;
	private View no_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_not_player);
		activity=this;
		liveId = getIntent().getStringExtra("liveId");
		mediaCode = getIntent().getStringExtra("mediaCode");
		liveName = getIntent().getStringExtra("liveName");
		classCode = getIntent().getStringExtra("classCode");
		openTypes = getIntent().getStringExtra("openTypes");
		billInfo = getIntent().getStringExtra("billInfo");
		// The "liveTime" extra is a decimal integer string; a channel with no schedule sends
		// "null", which starts from index 0.
		try {
			liveTime = Integer.parseInt(getIntent().getStringExtra("liveTime"));
		} catch (NumberFormatException e) {
			liveTime = 0;
		}
		tvPath = getIntent().getStringExtra("tvPath");
		imgUrl = getIntent().getStringExtra("imgUrl");
		startime = TimeHelper.getCurrentTime();
		api = WXAPIFactory.createWXAPI(context, null);
		// Runs before initView, which reads Cache.ISSCREEN, Cache.SUBSCRIBESTATE and (on click)
		// Cache.USER_TYPE.
		loadCache();
		initView();
		// getrefreshTime reads liveList.get(0), so the refresh loop starts only after initView has
		// parsed a non-empty schedule; otherwise that call would throw.
		if (!liveList.isEmpty()) livehandler.postDelayed(runnable, getrefreshTime());

	}

	private void initView() {
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		springView = (SpringView) findViewById(R.id.pullrefreshlayout);
		pathPrompt = (TextView) findViewById(R.id.txt_prompt);
		no_data = (View) findViewById(R.id.no_data);
		Jiltscreen = (LinearLayout) findViewById(R.id.Jiltscreen);
		btnJiltscreen = (ImageView) findViewById(R.id.btnJiltscreen);
		Glide.with(this).load(R.drawable.btn_jiltscreen_gif).into(btnJiltscreen);
		mButtonPlayerBack = (ImageButton) findViewById(R.id.player_back);
		txtLiveName = (TextView) findViewById(R.id.txtLiveName);

		pathPrompt.setText(tvPath);
		txtLiveName.setText(liveName);
		layShare = (LinearLayout) findViewById(R.id.layShare);

		recyclerView.setLayoutManager( new LinearLayoutManager(this));

		//下拉刷新
		springView.setType(SpringView.Type.FOLLOW);
		springView.setListener(new SpringView.OnFreshListener() {
			@Override
			public void onRefresh() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// getLiveTime runs first so the adapter that LiveList builds next gets the
						// updated index and scrolls to it.
						getLiveTime();
						LiveList();
						springView.onFinishFreshAndLoad();
					}
				}, 1000);
			}

			@Override
			public void onLoadmore() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// There is no paging; pulling up only ends the spinner after one second.
						springView.onFinishFreshAndLoad();
					}
				}, 1000);
			}
		});

		springView.setHeader(new DefaultHeader(this));

		if (Cache.ISSCREEN != null && Cache.ISSCREEN.equals("1")){
			Jiltscreen.setVisibility(View.VISIBLE);
		}else {
			Jiltscreen.setVisibility(View.GONE);
		}
		// billInfo must not be null here because equals is called on it; an empty string skips
		// parsing and leaves liveList empty.
		if (!billInfo.equals("")){
			LiveList();
		}

		Jiltscreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ButtonUtils.isFastClick(context)) {
					LiveJiltscreen();
				}
			}
		});

		//返回
		mButtonPlayerBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AsyStoreHistoryLiveInfoAsy().execute("");
				finish();
			}
		});

		//分享
		layShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String path = "http://itv.share.example:9092/xiazai/";
				String title = "我在享看电视APP中观看最新大片,还等什么,一起来吧!下载"+path;
				showShare(title,path,title,path,imgUrl);
			}
		});

		if (Cache.SUBSCRIBESTATE == null){
			subscribe_show();
		}else if (Cache.SUBSCRIBESTATE.equals("0")){
			subscribe_show();
		}
	}

	/**打开甩屏界面，未登录或未绑定账号时先提示**/
	public void LiveJiltscreen() {
		// USER_TYPE "3" opens the screen at once, "1" sends the user to the login prompt, and any
		// other value first fetches the IPTV account. A null USER_TYPE throws here.
		if (Cache.USER_TYPE.equals("3")) {
			Intent intent = new Intent();
			intent = new Intent(this, LiveJiltScreenActivity.class);
			intent.putExtra("liveId", liveId);
			intent.putExtra("mediaCode", mediaCode);
			intent.putExtra("liveName", liveName);
			startActivity(intent);
		} else if (Cache.USER_TYPE.equals("1")) {
			Intent intent = new Intent();
			intent.setClass(context, LoginPromptActivity.class);
			context.startActivity(intent);
		} else {
			new getIptvAccount().execute();
		}
	}

	//节目列表信息
	private void LiveList() {
		// Replaces the shared liveList, so the refresh loop and getLiveTime then work on this
		// newly parsed list.
		liveList = JSONUtil.readJsonListMapObject(billInfo);
		try {
			adapter = new LiveListViewAdapter(LiveNotPlayerActivity.this,liveList,liveTime,liveId,liveName);
			recyclerView.setAdapter(adapter);
			// Scrolls the list so the entry at liveTime is shown.
			ViewUtils.MoveToPosition(new LinearLayoutManager(this), recyclerView, liveTime);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//按键处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
            // Starts the session log before finish; the task sets endtime itself when it runs.
            new AsyStoreHistoryLiveInfoAsy().execute("");
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Drops the pending runnable and any queued message 1, ending the refresh loop with the
		// activity.
		livehandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

//	实时刷新处理

	@SuppressLint("HandlerLeak")
	final Handler livehandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// Only the liveTime field changes here; the adapter keeps the index it was
					// built with until LiveList runs again on a pull refresh.
					getLiveTime();
					Log.d("直播节目单刷新", "handleMessage: "+TimeHelper.getCurrentTime());
					livehandler.postDelayed(runnable, getrefreshTime());
					break;

				default:
					break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Posted with a delay; it turns each timer tick into message 1 so the work runs in
	 * handleMessage.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Message message = livehandler.obtainMessage();
			message.what = 1;
			livehandler.sendMessage(message);
		}
	};

	//根据当前时间定位正在播放的节目
	private void getLiveTime() {
		String format_HH_mm = "HH:mm";
		Date curDate = new Date();// 获取当前时间
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		String mCurDate = formatter.format(curDate);

		// liveTime is assigned only when a case matches, so if nothing matches or an entry lacks
		// "time" (the exception is caught), the previous index stays.
		int liveList_size = liveList.size();
		try {
			if (liveList_size > 0) {
				// Each entry's "time" is compared as HH:mm with today's clock. An exact match with
				// the first entry gives 0, and a non-negative comparison with the last entry gives
				// the last index.
				if (0 == TimeHelper.compareToDate(mCurDate, liveList.get(0).get("time").toString(), format_HH_mm)) {
					liveTime = 0;
				} else {
					if (0 <= TimeHelper.compareToDate(mCurDate, liveList.get(liveList.size() - 1).get("time").toString(), format_HH_mm)) {
						liveTime = liveList.size() - 1;
					} else {
						// Finds i where now compares non-negative to entry i and -1 to entry i+1.
						// Reading -1 as earlier, with entries 08:00, 09:30, 11:00 and now 10:15,
						// this stops at i = 1.
						for (int i = 0; i < liveList.size() - 1; i++) {
							if (0 <= TimeHelper.compareToDate(mCurDate, liveList.get(i).get("time").toString(), format_HH_mm)
									&& -1 == TimeHelper.compareToDate(mCurDate, liveList.get(i + 1).get("time").toString(), format_HH_mm)) {
								liveTime = i;
								break;
							}
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Spaces the refreshes by alternating on refreshTime parity, and refreshTime grows by one per
	 * call, so the first call from onCreate takes the even branch. Even calls wait a computed
	 * time: for the last programme, the minutes from now to 23:59:59; otherwise the result
	 * of getDateDifferenceMinune for the next entry's time, minus 10. Odd calls always wait 10
	 * minutes.
	 */
	private long getrefreshTime() {	
		long delayMillis = 0;
		long minute =0;
		// Also needs a non-empty list: an empty liveList throws IndexOutOfBoundsException here.
		String playTime = liveList.get(0).get("time").toString();
		
		if (refreshTime%2==0) {
			if (liveTime==liveList.size()-1) {
				//如果是最后节目  	以到23：59刷新  refreshTime%2=0
				minute= TimeHelper.getDateMinune(TimeHelper.getCurrentTime(), 
						TimeHelper.getCurrentDate()+" 23:59:59");
			} else {
				//除以最后节目外 播放下一个前十分钟刷新  refreshTime%2=0
				playTime = liveList.get(liveTime + 1).get("time").toString();
				minute = TimeHelper.getDateDifferenceMinune(playTime)-10;			
			}
		} else {
			//节目时间到时间刷新 refreshTime=1,refreshTime=3,refreshTime=5 ...
			minute = 10;
		}

		// Minutes become milliseconds plus a two-second margin. An odd call gives 10 → 602,000 ms;
		// an even call whose getDateDifferenceMinune result is 30 gives 20 → 1,202,000 ms.
		delayMillis = minute*1000*60+2000;	
		refreshTime = refreshTime+1;
		return delayMillis;
	}

	/**
	 * 预约提示框
	 */
	public void subscribe_show(){
		// A new dialog and view are built on each call; initView calls this only while
		// SUBSCRIBESTATE is null or "0".
		subscribe_dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
		inflate = LayoutInflater.from(this).inflate(R.layout.subscribe_prompting, null);
		subscribe_prompting_text = (TextView) inflate.findViewById(R.id.subscribe_prompting_text);
		subscribe_prompting_ck = (CheckBox) inflate.findViewById(R.id.subscribe_prompting_ck);
		btn_confirm = (TextView) inflate.findViewById(R.id.btn_confirm);
		subscribe_prompting_text.setText("喜爱的节目一键预约，节目开播前消息提示，并在电视端自动播放，享看内容绝不错过");

		//确定
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				subscribe_dialog.dismiss();
			}
		});

		//不再提醒
		subscribe_prompting_ck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> userBasicInfo=new HashMap<String,Object>();
				// Checking the box stores "1", which stops initView from showing this prompt on
				// later openings. Unchecking stores "0" again, and savaInitParams receives the
				// one-entry map.
				Cache.SUBSCRIBESTATE=subscribe_prompting_ck.isChecked() ? "1" : "0";
				userBasicInfo.put("SUBSCRIBESTATE", Cache.SUBSCRIBESTATE);
				savaInitParams(userBasicInfo);
			}
		});

		subscribe_dialog.setContentView(inflate);

		Window dialogWindow = subscribe_dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);//设置布局居中显示
		subscribe_dialog.show();
	}

	//保存直播播放日志
	class AsyStoreHistoryLiveInfoAsy extends AsyncTask<String,Integer,String> {
		@Override
		protected void onPreExecute() {super.onPreExecute();}
		@Override
		protected String doInBackground(String... params) {
			try {
				endtime = TimeHelper.getCurrentTime();
				LiveClient liveClient=new LiveClient();
				// The log covers startime to endtime, with the network state and channel id
				// collected at call time.
				liveClient.addUserLivePlayLog(liveId,liveName,classCode,"0",Cache.USER_ID,Cache.USER_MDN,startime,
						endtime,"0",openTypes,GetNetworkState.getNetworkState(context)+"", GetChannelId.getChannelId());
				// "0000" means the call returned; "0001" means it threw. onPostExecute does not
				// act on either.
				return "0000";
			} catch (Exception e) {
				e.printStackTrace();
				return "0001";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

		}
	}

	/**
	 * 获取用户的IPTV账号信息
	 */
	class getIptvAccount extends AsyncTask<String, Integer,Boolean> {
		@Override
		protected void onPreExecute() {super.onPreExecute();}
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				UserClient userClient = new UserClient();
				// Written on the background thread; AsyncTask makes it visible to onPostExecute,
				// which reads it after this returns.
				prodOfferInfo=userClient.getIptvAccount(Cache.USER_MDN);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@RequiresApi(api = Build.VERSION_CODES.M)
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				// Every branch opens BindingPromptAccountActivity; only the itvAccount extra
				// differs. It carries the account from prodOffer when resCode is "0000" and
				// prodOffer is non-empty, and an empty string otherwise.
				if(result){
					if(prodOfferInfo.get("resCode")!= null && prodOfferInfo.get("resCode").equals("0000")){
						Map<String,Object> prodOffer = (Map<String, Object>) prodOfferInfo.get("prodOffer");
						if(prodOffer != null && prodOffer.size()>0){
							Intent intent = new Intent();
							intent.setClass(context,BindingPromptAccountActivity.class);
							// String concatenation turns a missing iptvAccount key into the text
							// "null" rather than null.
							intent.putExtra("itvAccount", prodOffer.get("iptvAccount")+"");
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
							context.startActivity(intent);
						}else{
							Intent intent = new Intent();
							intent.setClass(context,BindingPromptAccountActivity.class);
							intent.putExtra("itvAccount", "");
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
							context.startActivity(intent);
						}
					}else{
						Intent intent = new Intent();
						intent.setClass(context,BindingPromptAccountActivity.class);
						intent.putExtra("itvAccount", "");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
						context.startActivity(intent);
					}
				}else{
					Intent intent = new Intent();
					intent.setClass(context,BindingPromptAccountActivity.class);
					intent.putExtra("itvAccount", "");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs whether or not the lookup or the navigation succeeded.
				loadCache();
			}

		}
	}

}
