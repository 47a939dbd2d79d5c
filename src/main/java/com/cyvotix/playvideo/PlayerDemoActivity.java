/*
 * Loads a title's details and episode list, plays the selected episode in a VideoViewShell, and
 * reports watch history and buffering logs through MovieClient. After the network check in
 * onCreate, getMovieInfoAsy fills movieInfoMap and movieListMap. GetDetailValue then picks the
 * current episode and PlayProgram starts it, while checkMoney, GetFreeLock, GetFreeOrderLock and
 * checkFlag set money, FreeLock, FreeOrderLock and flag. Those four fields decide whether seeking
 * and playback stop at Constants.FIXEDLENGTH. A Timer task and the touch handlers stamp or read
 * static timestamps (zero means hidden) and post messages to a weak-reference Handler, which
 * refreshes progress and hides the control bar, mask and lock panel after DISMISS_TIME. Leaving by
 * the back key or back button saves history, may post a log report and releases the player.
 */
package com.cyvotix.playvideo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.app.util.AndroidTool;
import com.lanvezo.app.view.VideoViewListener;
import com.lanvezo.app.view.VideoViewShell;
import com.lanvezo.app.view.VideorateInfo;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvotix.R;
import com.cyvotix.adapter.MyCollectAdapter;
import com.cyvotix.adapter.MyItemViewAdapter;
import com.cyvotix.client.MovieClient;
import com.cyvotix.client.OrderClient;
import com.cyvotix.utils.StringHelper;
import com.cyvotix.utils.TimeHelper;
import com.cyvotix.order.OrderInfoActivity;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.ui.prompt.BindingPromptActivity;
import com.cyvotix.order.PayWebActivitiesActivity;
import com.cyvotix.utils.ButtonUtils;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.Constants;
import com.cyvotix.utils.GetChannelId;
import com.cyvotix.utils.GetNetworkState;
import com.cyvotix.view.AlertDialog;
import com.cyvotix.view.CustomProgressDialog;
import com.cyvotix.view.ExpandView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 影片详情页播放界面
 */
public class PlayerDemoActivity extends BaseActivity {
	public static ObjectMapper objectMapper = new ObjectMapper();
	// 是否直播
	public static Boolean isLive = false;
	
	
	private String userid="";
	private String itvAccount="";
	private String movieId="";
	private String productCode="";
	private String movieName="";
	private String isFree="";
	/**
	 * Set by GetFreeLock when a free window for this product and user type is open; true lifts the
	 * FIXEDLENGTH cap on seeking and playback.
	 */
	private boolean FreeLock = false;
	/**
	 * Set by GetFreeOrderLock when an ordered product grants a free window for this title; it has
	 * the same effect as FreeLock.
	 */
	private boolean FreeOrderLock = false;
	/**
	 * "1" makes the next paused progress tick show order_dialog, and "2" opens
	 * BindingPromptActivity with type "1"; handleShowProgress resets it to "0" after prompting, so
	 * each prompt appears once.
	 */
	private String IsPrompt="";
	/**
	 * True when the user's order list holds the product code; set by checkFlag or by getOrderInfo
	 * when the cached order list is null.
	 */
	private boolean flag = false;
	/**
	 * Set in onError so the next resume calls RestartPlay at the saved position instead of play().
	 */
	private boolean errorPause  = false;
	/**
	 * Errors since the last onPrepared; onError restarts while it stays below 10.
	 */
	private int errorTimes  = 0;
	/**
	 * Buffering starts not caused by a progress gesture; logs are sent only when it exceeds 1, and
	 * the report carries bufferNum-1.
	 */
	private int bufferNum  = 0;
	/**
	 * Set by the progress gesture so the buffering that follows a swipe seek is not counted in
	 * bufferNum.
	 */
	private boolean IsLogCommit    = false; 		//记录运行日志上传
	private Context mContext;
	private Activity activity;
	private List<VideorateInfo> mVideorates;
	private Map<String, Object> movieInfoMap;
	private List<Map<String, Object>> movieListMap;
	private Map<String, Object> movieMap       = null;
	private Map<String, Object> resInfo,resScreenInfo;
	private Map<String, Object> movieRecommendMap       = null;
	private Map<String, Object> resLogInfo;
	private List<Map<String, Object>> movieLikelist;
	private String openTypes="1";
	private  List<Map<String, Object>> productList = new ArrayList<Map<String, Object>>();  
	private List<Map<String, Object>> movieList = new ArrayList<Map<String, Object>>();
	/**
	 * 1-based episode number; the matching list index is always nowPlayingNum-1.
	 */
	private int nowPlayingNum=1;
	private String programName;
	ArrayList<Map<String, Object>> datalikeList ;
	/**
	 * Count of non-null entries found by GetDetailValue, kept as text for the "全N集" label.
	 */
	private String totalNumberSet="0";//总集数
	/**
	 * Episodes per page in the episode grid and in the page labels built by GetCollectNumber.
	 */
	private int pageNum=20;
	/**
	 * 0-based page shown in gviewitem; ItemPartClickListener adds it, times pageNum, to the tapped
	 * position.
	 */
	private int nowPageNum=0;
	/**
	 * Screen size read once in onCreate; landscapeVideoView and portraitVideoView size the video
	 * frame from these values, not from the current orientation.
	 */
	int nScreenW = 0,nScreenH = 0;
	private	TextView textViewName,textIndex,directorTextview,textAllIndex;
	private TextView mTextSchedule,mTextStatus,mTextTotalTime,mTextTime;
	private	ImageView mImageView,progressImg,scheduleImg,fullJiltscreen;
	private	ImageButton butfav,lock,btnJiltscreen;
	private	LinearLayout mLinearLayout,userLike,Jiltscreen;
	private	RelativeLayout Relativexj, RelativeRow;
	private	LinearLayout Linearxj;
	private	ListView listView;
	private	TextView mTextView;
	private	ExpandView mExpandView;
	ArrayList<Map<String, Object>> collectionNum = new ArrayList<Map<String, Object>>();
	/**
	 * "0" means not a favourite, any other value means favourite; first taken from the server's
	 * isFav field.
	 */
	private String isFav="0";
	/**
	 * The current episode's "duration" value, sent with every favourite request.
	 */
	private String movieIdDuration="0";

	private TextView mTextLock;
	private TextView maskContent;
	private View bigPlayView;
    /**
     * lastplayDurationTime is the resume point in milliseconds as text; startime is when the
     * current episode started and goes into the history record.
     */
    private String  lastplayDurationTime,startime;
    /**
     * Millisecond seek target applied in onPrepared; onBufferStart moves it to the current
     * position.
     */
    private int intProposition;
	private ArrayList<Map<String, Object>> episodesListdata ;
	
    private GridView gview,gviewitem;

	// 播放参数（curPos 为触摸时进度纪录）
	private long duration=0, position=0,curPos;
	/**
	 * Episode currently playing; history records use it, so it must change only after StoreHistory
	 * has run for the outgoing episode.
	 */
	private String movieEpisodesId = "";

	// 锁定控制栏
	private String isLock="0";
	private int strNetworkType;
	/**
	 * Changed only by landscapeVideoView (true) and portraitVideoView (false).
	 */
	private boolean isFullScreen = false;

	
	private VideoViewShell mPlayer; // 播放器框架
	private Timer mTimer; // 定时器
	private View mRootLayout; // 播放面板根布局
	private RelativeLayout layoutCtrlView; // 播放控制层
	private RelativeLayout layoutCtrlTop; // 标题控制层
	private RelativeLayout layoutCtrlBottom; // 进度条控制层
	private View mLock; // 锁定
	private View mProgress; // 进度面板
	private View mSchedule; // 拖动进度面板
	private View mask;
	
	private SeekBar mSeek; // 进度条
	private ImageButton mBtnPlayPause; // 暂停、播放按钮
	private ImageButton mImgBtnResize; // 大小屏切换按钮
	private Button mButtonSound; // 音量
	private ImageButton mButtonPlayerBack; // 回退
	private TextView mVideoNameText; // 视频名称
	private FrameLayout mVideoFrame;
	 // 系统音频管理器
    private AudioManager mAudioManager;
    // 最大最小音量
    private int maxAudioVol = 0,lastAudioVol = 0 ;
	/**
	 * Number of play() retries on a 2002 error before giving up; the counter is reset only in
	 * onCreate and checkStartPlay.
	 */
	private final int MAX_REPLAY_COUNT = 3;
	private int tryPlayCount       = 0;
	private boolean errorMovie	= false;
	// 当前手势类型：1 进度调整, 2 亮度调整, 3 音量调整, 4 不处理
	private int GESTURE_FLAG = -1;
	private final int GESTURE_MODIFY_PROGRESS = 1;
	private final int GESTURE_MODIFY_BRIGHT 	= 2;		//亮度
	private final int GESTURE_MODIFY_VOLUME 	= 3;		//音量
	private final int GESTURE_MODIFY_NONE 		= 4;
	/**
	 * Minimum movement, in dp per scroll event, that changes the volume by one step or the
	 * position by one jump.
	 */
	private final int STEP_VOLUME = 5;
	private final int STEP_PROGRESS = 5;
    private boolean firstScroll;
	private final long CHANGE_PROGRESS = 10000L;
	private GestureDetector mGestureDetector;
	/**
	 * Message codes handled by SimpleTestHandler; DISMISS_TIME is in milliseconds.
	 */
	private static final int DISMISS_CTRLBAR 	= 5;
	private static final int SHOW_PROGRESS 		= 1;
	private static final int SHOW_FULLSCREEN 	= 2;
	private static final int SHOW_HALFSCREEN 	= 3;
	private static final int DISMISS_MASK 		= 4;
	private static final int DISMISS_LOCK 		= 6;
	private static final int DISMISS_TIME 		= 2000;
	/**
	 * Each timestamp holds System.currentTimeMillis() when its panel was last shown, or 0 while it
	 * is hidden. Being static, they are shared by every instance of this activity.
	 */
	private static long isCtrlBarVisible = 0l;
	private static long isMaskVisible 	= 0l;
	private static long isLockVisible 	= 0l;

	/**
	 * Points to the latest created instance; set in onCreate.
	 */
	public static PlayerDemoActivity _instance = null;
	private final SimpleTestHandler mHandler = new SimpleTestHandler(this);
	
	/**
	 * Holds the activity weakly, so queued delayed messages do not keep it in memory; messages
	 * that arrive after it is collected are ignored.
	 */
	private static class SimpleTestHandler extends Handler {
		private final WeakReference<PlayerDemoActivity> activity;
		public SimpleTestHandler(PlayerDemoActivity _activity){
			activity = new WeakReference<PlayerDemoActivity>(_activity);
		}
		
		
		
		@Override
		public void handleMessage(final Message msg) {
			if(activity.get()!=null){
				switch (msg.what) {
					case SHOW_PROGRESS:
						activity.get().handleShowProgress();
						// SHOW_PROGRESS reposts itself every 800 ms, so once posted it keeps
						// refreshing until onPause removes it or onFinish clears the queue.
						activity.get().mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 800);
						break;
					case SHOW_FULLSCREEN:
						activity.get().zoomFull();
						break;
					case SHOW_HALFSCREEN:
						activity.get().zoomHalf();
						break;
					case DISMISS_MASK:
						activity.get().dismissMask();
						break;
					case DISMISS_CTRLBAR:
						activity.get().displayControlbar(false);
						break;
					case DISMISS_LOCK:
						// DISMISS_LOCK also reposts itself, so the lock panel is hidden again
						// every DISMISS_TIME until onPause removes the message.
						activity.get().mHandler.sendEmptyMessageDelayed(DISMISS_LOCK, DISMISS_TIME);
						activity.get().dismissLock();
						break;
				}
			}
		}
	};
	
	/**
	 * Orientation 0 is landscape in the platform's orientation constants; the frame is then
	 * resized to the full stored screen size.
	 */
	private void zoomFull() {
		//设置横屏
		setRequestedOrientation(0);
		landscapeVideoView();
	}
	
	/**
	 * Orientation 1 is portrait; portraitVideoView gives the frame a 16:9 height and hides the
	 * control bar.
	 */
	private void zoomHalf() {
		//设置竖屏(显示状态栏)
		setRequestedOrientation(1);
		portraitVideoView();
	}
	
	private void dismissMask(){
		// Clearing the timestamp stops PlayerTimerTask from posting DISMISS_MASK again.
		mask.setVisibility(View.GONE);
		isMaskVisible = 0l;
	}
	
	private void dismissLock(){
		mLock.setVisibility(View.GONE);
		isLockVisible = 0l;
	}
	
	/**
	 * Binds views and wires the buttons; loading starts only after the network check. The
	 * favourite and Jiltscreen buttons stay disabled until getMovieInfoAsy succeeds.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		//初始化基本信息
		loadCache();				
		
		// Copied from Cache once; later requests use these copies even if Cache changes.
		userid = Cache.USER_ID;
		itvAccount = Cache.USER_ACCOUNT;
		mContext = this;
		activity = this;
		_instance = this;

		episodesListdata = new ArrayList<Map<String,Object>>();
		datalikeList = new ArrayList<Map<String, Object>>();
		
		//获取屏幕分辨率（播放界面适配）
		WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// Read in the orientation the activity starts in and never refreshed.
		nScreenW = display.getWidth();
		nScreenH = display.getHeight();
		// 视频显示绑定
		assignViews();		
		// 音频相关
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxAudioVol = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// 手势触控
        mGestureDetector = new GestureDetector(mContext, new MyGestureListener());
        
		tryPlayCount       = 0;
		errorMovie = false;
		textIndex=(TextView) findViewById(R.id.textView10);
		textAllIndex=(TextView) findViewById(R.id.textView71);
		butfav=(ImageButton)findViewById(R.id.imageButton4);
		Jiltscreen=(LinearLayout) findViewById(R.id.Jiltscreen);
		btnJiltscreen=(ImageButton) findViewById(R.id.btnJiltscreen);
		fullJiltscreen =(ImageView)findViewById(R.id.fullJiltscreen);
		lock =(ImageButton)findViewById(R.id.img_lock);
		// The Jiltscreen row is shown only when Cache.ISSCREEN is "1".
		if(Cache.ISSCREEN!=null&&Cache.ISSCREEN.equals("1")){
			Jiltscreen.setVisibility(View.VISIBLE);
		}else{
			Jiltscreen.setVisibility(View.GONE);
		}
		// Jiltscreen() reads movieInfoMap and attr, so these stay disabled until the detail
		// request has filled them.
		Jiltscreen.setEnabled(false);
		btnJiltscreen.setEnabled(false);
		fullJiltscreen.setEnabled(false);
		// isFav comes from the detail response, so toggling before it arrives would send a state
		// the server never gave.
		butfav.setEnabled(false);

		butfav.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				try{
					// "1" adds the title to favourites and "2" removes it. The icon and toast
					// change before the request finishes; SaveCollectInfoAsy restores the icon if it fails.
					if(isFav.equals("0")){
						isFav="1";
						butfav.setImageDrawable(getResources().getDrawable(R.drawable.collect));
						new SaveCollectInfoAsy().execute("1");
						Toast.makeText(PlayerDemoActivity.this, "影片收藏成功", Toast.LENGTH_SHORT).show();
					}else{
						isFav="0";
						butfav.setImageDrawable(getResources().getDrawable(R.drawable.uncollect));
						new SaveCollectInfoAsy().execute("2");
						Toast.makeText(PlayerDemoActivity.this, "影片取消收藏成功", Toast.LENGTH_SHORT).show();
					}
				   }catch(Exception e){
						Toast.makeText(PlayerDemoActivity.this, "影片收藏失败", Toast.LENGTH_SHORT).show();
					}		
			}
			
		});
		Jiltscreen.setOnClickListener(new OnClickListener(){

			
			@Override
			public void onClick(View arg0) {
				// A click is ignored while ButtonUtils.isFastClick reports a repeat, which
				// prevents pausing and navigating twice.
				if (!ButtonUtils.isFastClick(context)) {
				Jiltscreen();
				}
				
			}
			
		});
		
		btnJiltscreen.setOnClickListener(new OnClickListener(){

			
			@Override
			public void onClick(View arg0) {
				if (!ButtonUtils.isFastClick(context)) {
				Jiltscreen();
				}
				
			}
			
		});
		
		fullJiltscreen.setOnClickListener(new OnClickListener(){

			
			@Override
			public void onClick(View arg0) {
				// In full screen it first returns to half screen, then runs the same check as the
				// other two Jiltscreen buttons.
				if(isFullScreen){
					exitFullScreen();
				}
				
				if (!ButtonUtils.isFastClick(context)) {
					
					Jiltscreen();
				}
				
			}
			
		});
		

		lock.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Toggles isLock between "0" and "1" and shows the lock panel with the new state.
				if(isLock.equals("1")){
					lock.setImageDrawable(getResources().getDrawable(R.drawable.unlock));
					mLock.setVisibility(View.VISIBLE);
					mTextLock.setText("屏幕已解锁");
					isLock="0";
				}else{
					lock.setImageDrawable(getResources().getDrawable(R.drawable.lock));
					mLock.setVisibility(View.VISIBLE);
					mTextLock.setText("屏幕已锁定");
					isLock="1";
				}	
				// Removing the pending message first restarts the full DISMISS_TIME countdown on
				// every tap.
				mHandler.removeMessages(DISMISS_LOCK);
				mHandler.sendEmptyMessageDelayed(DISMISS_LOCK, DISMISS_TIME);

			}
			
		});

		// 0 closes the activity and 1 (WiFi) loads at once; any other value asks the user before
		// loading.
		if (GetNetworkState.getNetworkState(context) == 0) {
			Toast.makeText(activity, "亲,您的网络未连接,请先连接网络！",
					Toast.LENGTH_SHORT).show();
			finish();
		} else if (GetNetworkState.getNetworkState(context) == 1) {//判断当前是否Wifi网络
			Intent intent = getIntent();
			movieId = intent.getStringExtra("movieId");
			openTypes=intent.getStringExtra("openTypes");
			new getMovieInfoAsy().execute();
			// Details and recommendations load independently; GuassLike runs only if the
			// recommendation request succeeds.
			new Thread(){
				public void run() {
					new AsygetMovieRecommend().execute();
				};
			}.start();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("提示");
			builder.setMessage("当前非WiFi网络，继续观看会产生流量消耗！");
			builder.setPositiveButton("继续观看",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Same loading path as the WiFi case, run only after the user accepts
							// the data use.
							Intent intent = getIntent();
							movieId = intent.getStringExtra("movieId");
							openTypes=intent.getStringExtra("openTypes");
							new getMovieInfoAsy().execute();
							new Thread(){
								public void run() {
									new AsygetMovieRecommend().execute();
								};
							}.start();
							dialog.dismiss();
						}
					});
			builder.setNegativeButton("停止播放",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Declining closes the player without loading anything.
							finish();
							dialog.dismiss();
						}
					});
			builder.show();
		}

	}
	
	
	//计费方法
	public void Jiltscreen() {		
		//暂停播放
		stopPlay();
		// Pauses playback first. Only USER_TYPE "3" continues; other users get the binding prompt.
		// A free title (money 0) or an ordered one (flag) opens JiltScreenActivity, unless
		// Cache.JILTSCREEN is null, empty or "0", in which case orderScreen_dialog offers the
		// feature. An unordered paid title gets order_dialog.
		if (Cache.USER_TYPE.equals("3"))
		{			
			if (money == 0)
			{
				// 免费
				if (Cache.JILTSCREEN==null||Cache.JILTSCREEN.isEmpty()||Cache.JILTSCREEN.equals("0")) {
					orderScreen_dialog();		
				} else {
					Intent intent=new Intent();
					intent=new Intent(PlayerDemoActivity.this, JiltScreenActivity.class);
					// The position is sent in whole seconds: 95400 ms becomes "95".
					intent.putExtra("curPos", String.valueOf(mPlayer.getCurrentPosition()/1000));
					intent.putExtra("movieId",movieId);
					intent.putExtra("movieName",movieInfoMap.get("movieName") + "");
					intent.putExtra("productCode",movieInfoMap.get("productCode") + "");
					intent.putExtra("movieType",movieInfoMap.get("movieType") + "");
					// When attr is "01" the series extra is always "1"; otherwise it carries the
					// current episode number.
					if(attr.equals("01")){
						intent.putExtra("series","1");
					}else{
						intent.putExtra("series",String.valueOf(nowPlayingNum));
					}


					startActivity(intent);
				}
			}
			else
			{
				// 收费
				if (flag) {					
					if (Cache.JILTSCREEN==null||Cache.JILTSCREEN.isEmpty()||Cache.JILTSCREEN.equals("0")) {
						orderScreen_dialog();			
					} else {								
					Intent intent=new Intent();
					intent=new Intent(PlayerDemoActivity.this, JiltScreenActivity.class);
					intent.putExtra("curPos", String.valueOf(mPlayer.getCurrentPosition()/1000));
					intent.putExtra("movieId",movieId);
					intent.putExtra("movieName",movieInfoMap.get("movieName") + "");
					intent.putExtra("productCode",movieInfoMap.get("productCode") + "");
					intent.putExtra("movieType",movieInfoMap.get("movieType") + "");
					if(attr.equals("01")){
						intent.putExtra("series","1");
					}else{
						intent.putExtra("series",String.valueOf(nowPlayingNum));
					}
					
					startActivity(intent);	
					}
				} else {
					order_dialog();
				}		
			}
		}else{
			// 未绑定账号
			show_binding_dialog();
		}
	}
	
	
		
	/**
	 * Callers set nowPlayingNum, lastplayDurationTime and movieEpisodesId first, because the
	 * titles and the resume seek read those fields.
	 */
	private void PlayProgram(String filePath,String playCode, String vid,int indexnum) {
		if("01".equals(attr)){
			mVideoNameText.setText(programName);
		}else{
			mVideoNameText.setText(programName + "    第"+nowPlayingNum+"集");
		}
		textIndex.setText("第"+nowPlayingNum+"集");
		textAllIndex.setText("全"+totalNumberSet+"集");
    	// Reset for each episode, so each history record covers only this episode's session.
    	startime=TimeHelper.getCurrentTime();
    	
        // Must run before playback starts: it computes intProposition and installs the listener
        // whose onPrepared applies that seek.
        preparePlayerView();
        System.out.println("playCode:="+playCode+"    vid :="+vid+"  intProposition:="+intProposition);
        // 如果播放【本地文件】则直接播放
        if(StringHelper.isNotBlank(filePath)){
        	// Every call in this class passes an empty filePath, so the vid and playCode branch is
        	// the one used.
        	mPlayer.startPlayLocalFile(filePath, 0);
        	
        } 
        else //... otherwise play with 【vid】
        {
        	mProgress.setVisibility(View.VISIBLE);
        	mPlayer.SetVideorate(0);       	
    		mPlayer.StartPlay(vid, playCode);
			
        }
	  }
	
	private boolean heighbool=true;
	/**
	 * Fills the name, director and expandable cast and introduction. With a null map the expand
	 * view gets two empty strings.
	 */
	public void initExpandView(Map<String, Object> movieInfoMap) {
		System.out.println(movieInfoMap);
		String playActor="",introduction="";
		textViewName=(TextView)findViewById(R.id.textView6);
		mLinearLayout = (LinearLayout)findViewById(R.id.layout_title);
		mTextView = (TextView)findViewById(R.id.textview_title);
		mImageView = (ImageView)findViewById(R.id.imageview_state);
		mExpandView = (ExpandView)findViewById(R.id.expandView);
		directorTextview=(TextView) findViewById(R.id.textView12);
		if(movieInfoMap!=null){
			// Concatenating with "" turns a missing key into the text "null" rather than throwing.
			programName=movieInfoMap.get("movieName")+"";
			textViewName.setText(programName);
			String director=movieInfoMap.get("director")+"";
			String directorview="导演："+director;
			// 3 is the length of the "导演：" prefix, so the colour span covers only the name:
			// director "ABC" colours characters 3 to 6.
			int fstart=3, fend = fstart+director.length();
		    SpannableStringBuilder style=new SpannableStringBuilder(directorview);
		    style.setSpan(new ForegroundColorSpan(Color.parseColor("#5fa8e3")),fstart,fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			directorTextview.setText(style);
			playActor=movieInfoMap.get("playActor")+"";
			introduction=movieInfoMap.get("introduction")+"";
		}
		// Runs even when movieInfoMap is null, so the section is always populated.
		mExpandView.setContentView(playActor, introduction);
		
		// Set title onclick
		mLinearLayout.setClickable(true);
		// The header toggles expansion and swaps the arrow icon; the label text stays "详情" in both
		// states.
		mLinearLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mExpandView.isExpand()) {
							mExpandView.collapse();
							mTextView.setText("详情");
							mImageView.setImageDrawable(getResources().getDrawable(R.drawable.xiala));
						} else {
							mExpandView.expand();
							mTextView.setText("详情");
							mImageView.setImageDrawable(getResources().getDrawable(R.drawable.shangla));
						}
					}
				});
	}	
	
	private String attr;
	/**
	 * Rebuilds episodesListdata, finds the episode matching movieEpisodesId and sets its resume
	 * time, builds page labels, starts playback and shows the page holding that episode. Any
	 * exception is only printed, so a bad field can leave playback unstarted.
	 */
	private void GetDetailValue(Map<String, Object> movieInfoMap,List<Map<String, Object>> movieListMap){
		episodesListdata.clear();
		movieEpisodesId="";
		try {
			if(movieInfoMap!=null){
				// A missing value becomes "null", not empty, so the fallback below fires only when
				// the server sends an empty string.
				movieEpisodesId=""+movieInfoMap.get("movieEpisodesId");
				attr=""+movieInfoMap.get("movieType");
				isFav=""+movieInfoMap.get("isFav");
				if(isFav.equals("0")){
					butfav.setImageDrawable(getResources().getDrawable(R.drawable.uncollect));
				}else{
					butfav.setImageDrawable(getResources().getDrawable(R.drawable.collect));
				}
				initExpandView(movieInfoMap);
			}
			if(movieListMap!=null){
				// Falls back to the first entry's id; this throws if the list is empty.
				if("".equals(movieEpisodesId.trim())){
					movieEpisodesId=""+movieListMap.get(0).get("movieEpisodesId");
				}
				// k counts only non-null entries, so totalNumberSet ends as that count.
				int k=0;
				for (int i = 0; i < movieListMap.size(); i++) {
					Map<String, Object> map=new HashMap<String, Object>();
					if(movieListMap.get(i) != null){
						k=k+1;
						map.put("playNum",movieListMap.get(i).get("movieNum"));
						map.put("playCode",movieListMap.get(i).get("playCode"));
						map.put("playVid",movieListMap.get(i).get("vId"));
						map.put("movieEpisodesId",movieListMap.get(i).get("movieEpisodesId"));
						map.put("playDuration",movieListMap.get(i).get("playDuration"));
						totalNumberSet=k+"";
						System.out.println(totalNumberSet);
						// The matching episode sets nowPlayingNum from its movieNum, or 1 if that
						// is not a number.
						if(movieEpisodesId.equals(""+movieListMap.get(i).get("movieEpisodesId"))){
							try{
							nowPlayingNum=Integer.parseInt(""+movieListMap.get(i).get("movieNum"));
							}catch(Exception e){
								nowPlayingNum=1;
							}
							lastplayDurationTime=""+movieListMap.get(i).get("playDuration");
							movieIdDuration=""+movieListMap.get(i).get("duration");
							// playDuration is stored in seconds and the player needs milliseconds:
							// 45 becomes "45000". A value that does not parse starts the episode
							// from the beginning.
							try{
								int n=Integer.parseInt(lastplayDurationTime);
								lastplayDurationTime=n*1000+"";
							}catch(Exception e){
								lastplayDurationTime="0";
							}
							movieEpisodesId=""+movieListMap.get(i).get("movieEpisodesId");
						}
						episodesListdata.add(map);
					}
				}	
				GetCollectNumber(k);
				// Reads movieListMap at nowPlayingNum-1, which relies on movieNum matching each
				// entry's 1-based position in the list.
				PlayProgram("", ""+movieListMap.get(nowPlayingNum-1).get("playCode"), ""+movieListMap.get(nowPlayingNum-1).get("vId"),nowPlayingNum);
			}
			// Finds the page holding the episode: episode 20 gives m=1, n=0, so m becomes 0 and it
			// stays on the first page; episode 21 gives page 1.
			int m=nowPlayingNum/pageNum;
			int n=nowPlayingNum%pageNum;
			if(n==0){
				m=m-1;
			}
			System.out.println("======================m=:"+m+"   n=:"+n);
			ShowDetail(m);
		} catch(Exception ex){
			System.out.println("Error   ==="+ex.getMessage());
		}
	}
	
	/**
	 * Rebuilds both grids for the given page with fresh adapters; attr "01" hides the whole
	 * episode section.
	 */
	private void ShowDetail(int nowPagenum){
		nowPageNum=nowPagenum;
		this.gview = (GridView) findViewById(R.id.gridView1);
		gview.setFocusable(false);
		gview.setSelector(new ColorDrawable(0)); 
		this.gviewitem= (GridView) findViewById(R.id.gridView2);
		gviewitem.setFocusable(false);
		gviewitem.setSelector(new ColorDrawable(0)); 
		this.Relativexj=(RelativeLayout) findViewById(R.id.Relativexj);
		this.RelativeRow=(RelativeLayout) findViewById(R.id.RelativeRow);
		this.Linearxj=(LinearLayout) findViewById(R.id.Linearxj);
		if("01".equals(attr)){
			Relativexj.setVisibility(View.GONE);
			RelativeRow.setVisibility(View.GONE);
			Linearxj.setVisibility(View.GONE);
			textIndex.setVisibility(View.GONE);
		}else{
			Relativexj.setVisibility(View.VISIBLE);
			RelativeRow.setVisibility(View.VISIBLE);
			Linearxj.setVisibility(View.VISIBLE);
			textIndex.setVisibility(View.VISIBLE);
		}
		// collectionNum must already have been rebuilt by GetCollectNumber for the page labels to
		// match the current list.
		MyCollectAdapter sim_adapter = new MyCollectAdapter(mContext,nowPageNum,collectionNum);
		gview.setAdapter(sim_adapter);
		 gview.setOnItemClickListener(new ItemClickListener()); 

		MyItemViewAdapter item_adapter = new MyItemViewAdapter(mContext,nowPlayingNum,nowPageNum,pageNum,episodesListdata);
		gviewitem.setAdapter(item_adapter);
		gviewitem.setOnItemClickListener(new ItemPartClickListener());
	}	
	
	/**
	 * Ceiling division into pages: 45 episodes give 2 full pages plus remainder 5, so 3 labels
	 * "1-20", "21-40", "41-60" with pageIndex "0" to "2". The last label uses the page end, not
	 * the episode count.
	 */
	public void GetCollectNumber(int number){
		int k=0;
		k=number/pageNum;
		int n=number%pageNum;
		if(n!=0){
			k=k+1;
		}
		int m=0;	
		// A new list object each call, so adapters created earlier keep the list they were given.
		collectionNum = new ArrayList<Map<String, Object>>(); 
		collectionNum.clear();
		for(int i=0;i < k ; i++)
		{
			System.out.println("************************************************");
			System.out.println("开始 :"+(pageNum*i+1)+"-"+((i+1)*pageNum));
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("numberIndex", (pageNum*i+1)+"-"+((i+1)*pageNum));
			map.put("pageIndex", ""+m);
			m=m+1;
			collectionNum.add(map);
			System.out.println("************************************************");
		}
	}
	
	/**
	 * Shows the recommendation section and copies selected fields of each non-null entry into
	 * datalikeList, with a missing image becoming "". Exceptions are swallowed, leaving the list
	 * as far as it was built.
	 */
	private void GuassLike(List<Map<String, Object>> movieLikelist){
		userLike=(LinearLayout)findViewById(R.id.userlike);
		listView=(ListView)findViewById(R.id.movielistView);
		userLike.setVisibility(View.VISIBLE);
		listView.setFocusable(false);
		datalikeList.clear();
		try{
		if(movieLikelist!=null){
	        for (int i = 0; i < movieLikelist.size(); i++) {
	            Map<String, Object> map=new HashMap<String, Object>();
	            if(movieLikelist.get(i)!=null){
	          
	            	// A missing image URL becomes "" so the adapter never receives null for "img".
	            	map.put("img",movieLikelist.get(i).get("imgUrl4")!=null?movieLikelist.get(i).get("imgUrl4"):"");
	            	map.put("title",movieLikelist.get(i).get("movieName"));
	            	map.put("info",movieLikelist.get(i).get("introduction"));
	            	map.put("movieId",movieLikelist.get(i).get("movieId"));
	            	map.put("productCode",movieLikelist.get(i).get("productCode"));
	            	map.put("isFree",movieLikelist.get(i).get("isFree"));
	            	datalikeList.add(map);
	            }
	        }
		}
        ListViewAdapter listViewAdapter = new ListViewAdapter(mContext, datalikeList);
        listView.setAdapter(listViewAdapter);
        listView.setOnItemClickListener (new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
            	// History must be saved before movieId is replaced, since StoreHistory stops the
            	// player and reports the id it is given.
            	StoreHistory(movieEpisodesId,movieId,startime);
            	movieId=""+datalikeList.get(position).get("movieId");
            	productCode=""+datalikeList.get(position).get("productCode");
            	isFree=""+datalikeList.get(position).get("isFree");
            	// openTypes "3" is reported with later history and log requests for the picked
            	// title.
            	openTypes="3";
            	play();
            }
        });	
		}catch(Exception e){
			
		}
	}
    
	/**
	 * Scans Cache.INDEX_PRODUCT_LIST for the product. A match sets money and breaks before the
	 * reset line; each non-matching entry sets money to 0.0 first. With an empty list money keeps
	 * its previous value.
	 */
	public void checkMoney(String productCode) {
		for (int i = 0; i < Cache.INDEX_PRODUCT_LIST.size(); i++) {
			if (("" + Cache.INDEX_PRODUCT_LIST.get(i).get("productCode")).equals(productCode)) {
				// An unparseable price throws up to getMovieInfoAsy's catch, which then skips the
				// free-lock and order checks.
				money = Double.parseDouble(""+Cache.INDEX_PRODUCT_LIST.get(i).get("money"));
	    		break;
			}
			money = 0.0;
		}
	}
    
	/**
	 * Used when a recommended title is picked, after history for the current title is saved. It
	 * resets to episode 1 on page 0, then loads the new title.
	 */
	public void play(){
		// Starts from episode 1 on page 0; GetDetailValue overrides this if the server marks
		// another episode as current.
		nowPageNum = 0;
		nowPlayingNum = 1;
		
	    ScrollView scrollView = (ScrollView) findViewById(
	    		R.id.scrollView09);
	    if(scrollView != null) {
	        scrollView.scrollTo(10,10);
	    }
	    // 获取当前播放影片信息
		new getMovieInfoAsy().execute();
    }
    
	/**
	 * With a cached order list, flag is recomputed by a linear search. Without one, getOrderInfo
	 * is started and the current flag is returned unchanged; the request updates it later.
	 */
	public boolean checkFlag(String productCode) {
		if(Cache.INDEX_PRODUCTORDER_LIST != null) {																		
  			flag = false;
  			for (int i = 0; i < Cache.INDEX_PRODUCTORDER_LIST.size(); i++) {
  				if (("" + Cache.INDEX_PRODUCTORDER_LIST.get(i).get("productCode"))
										.equals(productCode)) {
  					flag = true;
  					break;
  				}
  			}
		}else{
			

  			// The returned value does not reflect this request, which finishes later.
  			new getOrderInfo().execute("");
		}
  		return flag;
	}
    
    /**
     * Type "0" is used here; handleShowProgress opens the same screen with type "1".
     */
    public void show_binding_dialog(){
    	Intent intent = new Intent();
	    intent.putExtra("type", "0");
   		intent.setClass(activity, BindingPromptActivity.class);
   		startActivity(intent);
		}
    
	/**
	 * Accepting requests a payment page through getPayPage; declining closes the player.
	 */
	public void order_dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("该产品在订购后才可观看，\n是否订购！");
		builder.setPositiveButton("立即订购",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// getPayPage finishes this activity once its request completes, whatever
						// the result.
						new getPayPage().execute(""); 
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("稍后再说",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						finish();
					}
				});
		builder.show();
	}
	
    /**
     * Reads position and duration in seconds before stopping the player, stores the watched
     * seconds back into the episode list, then posts the history. The request is outside the try,
     * so it is sent even if reading the player failed, using the last values held.
     */
    private void StoreHistory(String movieEpisodesId,String movieId,String starttime){
    	try{
    	      // Read before stop() below, which the next lines rely on.
    	      position=mPlayer.getCurrentPosition() / 1000;
    		  duration=mPlayer.getDuration() / 1000;
    		  if (mPlayer !=null){
    			  mPlayer.stop();
    			  System.out.println("============内存释放================");    
    		  } 
    		  System.out.println(userid+"    "+ movieId+"      "+ itvAccount+"      "+ Cache.USER_MDN+"      "+ duration+"      "+ movieEpisodesId+"      "+ TimeHelper.getCurrentTime()+"      "+ TimeHelper.getCurrentTime()+"      "+  position);
    		  // Kept in seconds like the server field; the episode list and onCompletion multiply
    		  // it by 1000 when resuming.
    		  episodesListdata.get(nowPlayingNum-1).put("playDuration",position);
    	    }catch(Exception ex){System.out.println("记录历史记录错误"+ex.getMessage());}

    	  
    	  // Argument order must match MovieClient.addUserMoviePlayLog: user, title, account, MDN,
    	  // total seconds, episode, start time, end time, watched seconds.
    	  new StoreHistoryMovieInfoAsy().execute(userid, movieId, itvAccount, Cache.USER_MDN, duration+"", movieEpisodesId, starttime, TimeHelper.getCurrentTime(), position+"");

    }
    /**
     * Views get the event first; the gesture detector then sees every event, and when it handles
     * one that result replaces the views' return value.
     */
    @Override
	public boolean dispatchTouchEvent(final MotionEvent event) {
		
    	boolean value = super.dispatchTouchEvent(event);
    	System.out.println("super.onTouchEvent: "+value+" event: "+ event.getAction());
		if(mGestureDetector.onTouchEvent(event))  {
			return true;
		}
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		return value;
	}
    
	
	/**
	 * Lookups go container by container, so each parent must exist in activity_player before its
	 * children can be found.
	 */
	private void assignViews() {
		mRootLayout 		= findViewById(R.id.film_detail_root_layout);
		mVideoFrame 		= (FrameLayout) mRootLayout.findViewById(R.id.video_v);
		mPlayer 			= (VideoViewShell) mVideoFrame.findViewById(R.id.vlc);
		layoutCtrlView 		= (RelativeLayout) mVideoFrame.findViewById(R.id.layout_contrlbar);
		layoutCtrlTop 		= (RelativeLayout) layoutCtrlView.findViewById(R.id.layout_top);
		mVideoNameText 		= (TextView) layoutCtrlTop.findViewById(R.id.player_progname);
		mButtonPlayerBack 	= (ImageButton) layoutCtrlTop.findViewById(R.id.player_back);
		mProgress 			= mVideoFrame.findViewById(R.id.progress_v);
		mTextStatus 		= (TextView) mProgress.findViewById(R.id.progressTxt);
		progressImg 		= (ImageView) mProgress.findViewById(R.id.progressImg);
		mSchedule 			= mVideoFrame.findViewById(R.id.schedule_v);
		mTextSchedule 		= (TextView) mSchedule.findViewById(R.id.scheduleTxt);
		scheduleImg			= (ImageView) mSchedule.findViewById(R.id.scheduleImg);
		mLock 				= mVideoFrame.findViewById(R.id.lock_v);
	    mTextLock         	= (TextView) mLock.findViewById(R.id.lockTxt); 
		bigPlayView        	= mVideoFrame.findViewById(R.id.bigplay_v);
		mask 				= mVideoFrame.findViewById(R.id.mask_v);
		maskContent        	= (TextView) mask.findViewById(R.id.maskContent); 
		layoutCtrlBottom  	= (RelativeLayout) layoutCtrlView.findViewById(R.id.layout_bottom);
		mSeek 				= (SeekBar) layoutCtrlBottom.findViewById(R.id.seek);
		mTextTime 			= (TextView) layoutCtrlBottom.findViewById(R.id.text_time1);
		mTextTotalTime 		= (TextView) layoutCtrlBottom.findViewById(R.id.text_time2);
		mButtonSound 		= (Button) layoutCtrlBottom.findViewById(R.id.btn_sound);
		mBtnPlayPause 		= (ImageButton) layoutCtrlBottom.findViewById(R.id.btn_playandpause);
		mImgBtnResize 		= (ImageButton) layoutCtrlBottom.findViewById(R.id.btn_fullscreen);
		mImgBtnResize.setImageResource(R.drawable.button_full);
	}

    /**
     * Runs for every episode start: it computes the resume offset, resets overlays, starts the
     * loading animation, and replaces the listener and every button handler.
     */
    private void preparePlayerView(){
        try{
        	// A stored point above 2000 ms resumes 2 s early, so 45000 becomes 43000; a point of
        	// 1000 or less, or unparseable text, starts from 0.
        	intProposition=Integer.parseInt(lastplayDurationTime);
			if(intProposition>1000*2&&intProposition!=0){
				intProposition=intProposition-(1000*2);
			}else if(intProposition>1000*1&&intProposition!=0){
				intProposition=intProposition-(1000*2);
			}else{
				intProposition=0;
			}
		} catch (Exception ex) {
			intProposition=0;
		}
        
    	layoutCtrlView.setVisibility(View.VISIBLE);
    	layoutCtrlTop.setVisibility(View.VISIBLE);
        layoutCtrlBottom.setVisibility(View.VISIBLE);
		mProgress.setVisibility(View.GONE);
        
        bigPlayView.setVisibility(View.GONE);
        // The loading image must hold an AnimationDrawable for this cast to succeed.
        AnimationDrawable animationDrawable = (AnimationDrawable) progressImg.getDrawable();
        animationDrawable.start();
        // OnPrepared 监听器
		mHandler.sendEmptyMessage(SHOW_HALFSCREEN);
        // All playback callbacks are handled here; the seek to intProposition is applied in
        // onPrepared, once the stream is ready.
        mListener = new VideoViewListener() {
			@Override
			public void onAdBegin() {
				
				
			}

			@Override
			public void onAdEnd() {
				
				
			}

			@Override
			public void onPrepared(long duration, int width, int height) {
				
				// sec_to_timeFormat expects milliseconds and drops the part below a second.
				mTextTotalTime.setText(" " + sec_to_timeFormat((int)duration));
				mTextStatus.setText("连接成功");
				mBtnPlayPause.setEnabled(true);
				displayControlbar(false);
				
				errorTimes = 0;
				// Seeking only after preparation is what makes the resume offset from
				// preparePlayerView take effect.
				mPlayer.seekTo(intProposition);// 播放前seek到已观看位置	
				
			}

			@Override
			public void onCompletion() {
				// The finished episode is logged with duration as both the total and the watched
				// position.
				mTextStatus.setText("播放结束");
				// 视频播放结束，记录观看时长
				new StoreHistoryMovieInfoAsy().execute(userid,movieId,itvAccount,Cache.USER_MDN,duration+"",movieEpisodesId,startime,TimeHelper.getCurrentTime(),duration+"");
				// Logs are sent only when Cache.LOGCOMMIT is "1" and more than one counted
				// buffering occurred.
				if(Cache.LOGCOMMIT.equals("1")&&bufferNum>1){
				 new Thread(){
					public void run() {
						new AsyLogCommit().execute("");
					};
				 }.start();
				} 
				
				// Full screen is left first so the next episode starts in the half-screen layout.
				if(isFullScreen){
					exitFullScreen();
				}
				// Only attr "02" advances to the next episode, and only while episodesListdata
				// still has an entry for it; otherwise playback just stops.
				if("02".equals(attr)){
				nowPlayingNum=nowPlayingNum+1;
				//如果选集列表里存在这一集
				if(episodesListdata.size()>=nowPlayingNum){
						// Same page arithmetic as GetDetailValue, so the grid follows the episode
						// that starts next.
						int m=nowPlayingNum/pageNum;
						int n=nowPlayingNum%pageNum;
						if(n==0){
							m=m-1;
						}
						ShowDetail(m);
						GetCollectNumber(episodesListdata.size());
						// Stored seconds are turned into milliseconds for preparePlayerView: 30
						// becomes "30000".
						lastplayDurationTime=""+episodesListdata.get(nowPlayingNum-1).get("playDuration");
						int k=Integer.parseInt(lastplayDurationTime);
						lastplayDurationTime=""+k*1000;
						// 播放当前选集
						PlayProgram("", ""+episodesListdata.get(nowPlayingNum-1).get("playCode"), ""+episodesListdata.get(nowPlayingNum-1).get("playVid"),nowPlayingNum);
					}
			   }
			}
			
			@Override
			public void onBufferStart() {
				mTextStatus.setText("缓冲中..");
				// Keeps the last known position for onError's RestartPlay and for the resume seek.
				if(mPlayer.getCurrentPosition()>0){
				position=mPlayer.getCurrentPosition();
				intProposition=(int) mPlayer.getCurrentPosition();	
				}
				mProgress.setVisibility(View.VISIBLE);
				bigPlayView.setVisibility(View.GONE);
				// A buffering start right after a swipe seek clears the flag instead of being
				// counted.
				if(IsLogCommit==false){
					bufferNum=bufferNum+1;
				}else{
					IsLogCommit=false;
				}
					
			}
			
			@Override
			public void onBufferingUpdate(int newbuffLength) {
				
				mTextStatus.setText("缓冲中.."+newbuffLength+"%");
			}

			@Override
			public void onBufferEnd() {
				mTextStatus.setText("播放中");
				duration=mPlayer.getDuration() / 1000;
				mProgress.setVisibility(View.GONE);
			}

			@Override
			public boolean onError(int what, int extra) {
				// The first 9 errors restart at the saved position; from the 10th on the player
				// shows the paused state. onPrepared resets the count.
				errorPause=true;
				errorTimes ++;
				if(errorTimes < 10){
					mPlayer.RestartPlay((int)position); 
				}else{
					mBtnPlayPause.setImageResource(R.drawable.btn_play);
					mProgress.setVisibility(View.GONE);
					bigPlayView.setVisibility(View.VISIBLE);
					mTextStatus.setText("暂停");
				}
				
				if(what == 2001){//地址获取失败
					mTextStatus.setText("视频地址获取失败");
					errorMovie = true;
					bigPlayView.setVisibility(View.VISIBLE);
					mProgress.setVisibility(View.GONE);
					if(isFullScreen){
						exitFullScreen();
					}
				}else if(what == 2002){//网络异常
					// Retries play() up to MAX_REPLAY_COUNT times 100 ms apart; after that the
					// error is final until checkStartPlay clears it.
					if(tryPlayCount < MAX_REPLAY_COUNT){
						try {
							Thread.sleep(100);
						} catch (InterruptedException ex) {
							ex.printStackTrace();
						}
						if(mPlayer != null){
							  mPlayer.play();  
							  bigPlayView.setVisibility(View.GONE);
							  mProgress.setVisibility(View.VISIBLE);
						  }
						 tryPlayCount++;
					}else{
						 Toast.makeText(activity, "网络异常，播放视频失败", Toast.LENGTH_SHORT).show();
						 mTextStatus.setText("网络异常，播放视频失败");
						 errorMovie = true;
						 bigPlayView.setVisibility(View.VISIBLE);
						 mProgress.setVisibility(View.GONE);
						 if(isFullScreen){
							 exitFullScreen();	
						 }
						 
					}
				}
				
				// Returns false for every error.
				return false;
			}
			
			@Override
			public boolean onNetStreamingReport(int arg0) {
				return false;
			}

			@Override
			public void onPaused() {
				mBtnPlayPause.setImageResource(R.drawable.btn_stop);
				mProgress.setVisibility(View.GONE); 
				mPlayer.play2(); 
				bigPlayView.setVisibility(View.GONE);
			}

			@Override
			public void onPlayerClick() {
				// While unlocked a tap shows a hidden bar; while locked it reapplies the hidden
				// state, which hides the system navigation bar again.
				if(isLock.equals("0")){				
					if (isCtrlBarVisible == 0l){
						displayControlbar(true);
					}
				}else{
					if (isCtrlBarVisible == 0l){
						displayControlbar(false);
					}
				}
			}

			@Override
			public void onAdCountDown(int countDown) {
				
				
			}

			

			@Override
			public void onPausingAdShow(boolean show) {
				
				
			}
			@Override
			public void onAdCancel() {
				
				
			}

			@Override
			public void onPausingAdCloseButtonClick() {
				
				
			}

			@Override
			public void onPauseAdClick(String linkUrl) {
				
				
				// Ad links open in whatever app handles ACTION_VIEW for the URL.
				Uri uri = Uri.parse(linkUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
				
			}

			@Override
			public void onPreAdClick(String linkUrl) {
				 
			  Uri uri = Uri.parse(linkUrl);
              Intent intent = new Intent(Intent.ACTION_VIEW, uri);
              activity.startActivity(intent);
			}
			
		};// end of listener
		
        mPlayer.setPlayerEventListner(mListener);
               
		mBtnPlayPause.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				stopAndRestartPlay();
			}
			
		});

		bigPlayView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPlayer != null){
	 	    		// Clears an earlier fatal error before checking whether the player is paused,
	 	    		// complete or stopped.
	 	    		checkStartPlay();
	 	    		
	 	    		if (mPlayer.IsPaused() || mPlayer.IsComplete() || mPlayer.IsStop()) {
	 	    			if(errorPause){
	 	    					mPlayer.RestartPlay((int)position);
	 	    					errorPause = false;
	 	    			}else{
	 	    				mPlayer.play();
	 	    			}
	 	    			bigPlayView.setVisibility(View.GONE);
	 				}
	 				updatePlayPause();
	 			}
			}
			
		});
		
		mSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
					isCtrlBarVisible = System.currentTimeMillis();	
				// Seeks only after preparation and for streams under 5 hours (18,000,000 ms).
				if (mPlayer.IsPrepared() && mPlayer.getDuration() < 5*60*60*1000) {	
					long progress = mSeek.getProgress();
					// Maps the bar to time: a 600000 ms stream at progress 250 of a max of 1000
					// seeks to 150000 ms.
					long seek = (mPlayer.getDuration() * progress)/ mSeek.getMax();
					
					// 计费
					if (money!=0) {
						// A paid title seeks freely when ordered (flag, USER_TYPE "3" only) or
						// under either free lock; otherwise the target is capped at
						// Constants.FIXEDLENGTH.
						if (Cache.USER_TYPE.equals("3")) {
							if (flag) {
								mPlayer.seekTo((int) seek);
							} else {
								if (FreeLock || FreeOrderLock) {
									mPlayer.seekTo((int) seek);
								} else {
									if ((int) seek < Constants.FIXEDLENGTH) {
										mPlayer.seekTo((int) seek);
									} else {
										mPlayer.seekTo(Constants.FIXEDLENGTH);
									}
								}
							}
						} else {
							if (FreeLock || FreeOrderLock) {
								mPlayer.seekTo((int) seek);
							} else {
								if ((int) seek < Constants.FIXEDLENGTH) {
									mPlayer.seekTo((int) seek);
								} else {
									mPlayer.seekTo(Constants.FIXEDLENGTH);
								}
							}
						}
					} else {
						mPlayer.seekTo((int) seek);
					}
					
				}
			}

		});
		
		// Runs stopAndRestartPlay once as part of preparing each episode.
		mBtnPlayPause.performClick();
		mImgBtnResize.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("", "resize");
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				ViewGroup.LayoutParams moviePlayerParam = mPlayer.getLayoutParams();
				// The layout change goes through the handler, which calls zoomHalf or zoomFull.
				if(isFullScreen){				
					mImgBtnResize.setImageResource(R.drawable.button_full);
					mHandler.sendEmptyMessage(SHOW_HALFSCREEN);
				}else{					
					mImgBtnResize.setImageResource(R.drawable.button_half);
					mHandler.sendEmptyMessage(SHOW_FULLSCREEN);	
				}
			}
		});
		
        mButtonPlayerBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In full screen, back only leaves full screen; otherwise it saves history, may
				// send the log and closes the player.
				if(isFullScreen){
					exitFullScreen();
				}else{					
					StoreHistory(movieEpisodesId,movieId,startime);
					if(Cache.LOGCOMMIT.equals("1")&&bufferNum>1){
						 new Thread(){
							public void run() {
								new AsyLogCommit().execute("");
							};
						 }.start();
						} 
				    onFinish();
				}
			}
		});
        
        mButtonSound.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Muting stores the current volume in lastAudioVol and unmuting restores it; if
				// the first press finds volume 0, lastAudioVol is still 0 and stays silent.
				int mVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				if(mVol > 0){
					lastAudioVol = mVol;mButtonSound.setBackgroundResource(R.drawable.sound_off);
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				}else{
					mButtonSound.setBackgroundResource(R.drawable.sound_on);
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, lastAudioVol, AudioManager.FLAG_SHOW_UI);
				}
			}
		});
        
        // Posted again after the handlers are wired, so the half-screen layout is applied last.
        mHandler.sendEmptyMessage(SHOW_HALFSCREEN);	
	}
	
	/**
	 * Does nothing while mPlayer.IsShowAd() is true. A stopped player starts connecting, a playing
	 * one pauses, and a paused one resumes, using RestartPlay at position after an error.
	 */
	public void stopAndRestartPlay(){ 
		if (!mPlayer.IsShowAd()) {
			checkStartPlay();	
			
			// When isLive is true, StartPlayLive is called here; otherwise a stopped player only
			// shows the connecting state.
			if (mPlayer.IsStop()) {
				if(isLive){
					mPlayer.StartPlayLive("48");
				}
				// The button stays disabled until onPrepared enables it again.
				mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
				mTextStatus.setText("正在连接..");
				mBtnPlayPause.setEnabled(false);
				
			} else if (!mPlayer.IsPaused()) {	
				mPlayer.pause();
				mBtnPlayPause.setImageResource(R.drawable.btn_play);
				bigPlayView.setVisibility(View.VISIBLE);		
				mTextStatus.setText("暂停");
			} else {	
				
				// After an error, a plain play() is not used; the stream restarts at the saved
				// position.
				if(errorPause){
						 mPlayer.RestartPlay((int)position);
						 errorPause = false;
				 }else{
					 mPlayer.play();
				 }
				mTextStatus.setText("播放中");
				mBtnPlayPause.setImageResource(R.drawable.btn_stop);
				bigPlayView.setVisibility(View.GONE);
			}
			
		}
	}
	
	/**
	 * Leaves an already paused player alone, so repeated calls from handleShowProgress only pause
	 * once.
	 */
	public void stopPlay(){ 
			if (!mPlayer.IsPaused()) {	
				mPlayer.pause();
				mBtnPlayPause.setImageResource(R.drawable.btn_play);
				bigPlayView.setVisibility(View.VISIBLE);		
				mTextStatus.setText("暂停");
			} 
	}
	
	
	/**
	 * Landscape hides the status bar and fills the parent; portrait only restores the status bar
	 * and icon. The episode grid is rebuilt for the current page either way.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// 处理屏幕旋转事件
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏
			AndroidTool.fullScreen(activity, true);
			// The cast requires mVideoFrame's parent to be a LinearLayout.
			android.widget.LinearLayout.LayoutParams rl=(android.widget.LinearLayout.LayoutParams) mVideoFrame.getLayoutParams();
			rl.height=ViewGroup.LayoutParams.MATCH_PARENT;
			rl.width=ViewGroup.LayoutParams.MATCH_PARENT;
			mVideoFrame.setLayoutParams(rl);
			mImgBtnResize.setImageResource(R.drawable.button_half);
		} else {
			// 竖屏
			AndroidTool.fullScreen(activity, false);
			mImgBtnResize.setImageResource(R.drawable.button_full);
		}
		
	      // A fresh adapter rebuilds the grid cells from nowPlayingNum and nowPageNum.
	      MyItemViewAdapter item_adapter = new MyItemViewAdapter(mContext,nowPlayingNum,nowPageNum,pageNum,episodesListdata);
	      gviewitem.setAdapter(item_adapter);
	      gviewitem.setOnItemClickListener(new ItemPartClickListener());
	    
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Restarts a title whose earlier failure was final, with a fresh retry budget for 2002 errors.
	 */
	private void checkStartPlay(){
		if(errorMovie){
			bigPlayView.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
  	    	tryPlayCount       = 0;
  	    	errorMovie = false;
  	    	mPlayer.play();
  	    	
		}
	}
	
	/**
	 * Update play / pause button state
	 */
	private void updatePlayPause() {
		if (mPlayer != null) {
			if (mPlayer.IsComplete() || mPlayer.IsStop() ) {
				mBtnPlayPause.setImageResource(R.drawable.btn_play);
			} else if (!mPlayer.IsPaused()) {
				mBtnPlayPause.setImageResource(R.drawable.btn_stop);
			} else {
				mBtnPlayPause.setImageResource(R.drawable.btn_play);
			}
		}
	}

	/**
	 * Stops the timer and the two self-reposting messages; onResume starts both again.
	 */
	@Override protected void onPause() {
		super.onPause();
        
		
        if (mTimer != null) {
			mTimer.cancel();
		}
		
		mPlayer.onPause();
		mHandler.removeMessages(SHOW_PROGRESS);
		mHandler.removeMessages(DISMISS_LOCK);
	}

	@Override protected void onResume() {
		super.onResume();

		// A cancelled java.util.Timer cannot schedule new tasks, so each resume creates a new one.
		mTimer = new Timer();
		// Ticks every 1000 ms after an initial 1000 ms delay.
		mTimer.scheduleAtFixedRate(new PlayerTimerTask(), 1000, 1000);
		
		mPlayer.onResume();
		mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
		mHandler.sendEmptyMessageDelayed(DISMISS_LOCK, DISMISS_TIME);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player when the activity is destroyed by any route.
		mPlayer.release();
	}

	/**
	 * Releases and stops the player, then clears every queued message so the self-reposting ones
	 * cannot run after the activity closes.
	 */
	private void onFinish(){
        if (mPlayer !=null) {
			mPlayer.release();
			System.gc();
		}
		mPlayer.stop();
		mHandler.removeCallbacksAndMessages(null);
		mAudioManager = null;
		PlayerDemoActivity.this.finish();
	}

	/**
	 * The volume keys move the music stream one step within 0 to maxAudioVol and show the bar.
	 * Back behaves like the player's back button. Any exception returns false, leaving the key
	 * unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		try{
			int mVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
	        	displayControlbar(true);
	        	// Going from 1 to 0 switches the icon to sound_off.
	        	if(mVol > 0){mVol--;}
	        	
	        	mButtonSound.setBackgroundResource(mVol > 0?R.drawable.sound_on:R.drawable.sound_off);
	            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVol, AudioManager.FLAG_SHOW_UI);
	            return true;
	        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
	        	displayControlbar(true);
	        	
	        	if(mVol < maxAudioVol){mVol ++;}
	        	
	        	mButtonSound.setBackgroundResource(mVol > 0?R.drawable.sound_on:R.drawable.sound_off);
	            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVol, AudioManager.FLAG_SHOW_UI);
	            return true;
	        } else if(keyCode == KeyEvent.KEYCODE_BACK){
	        	// In full screen, back only returns to half screen and consumes the key.
	        	if(isFullScreen){
        			exitFullScreen();
        			return true;
        		}else{
        			StoreHistory(movieEpisodesId,movieId,startime);
        			if(Cache.LOGCOMMIT.equals("1")&&bufferNum>1){
						 new Thread(){
							public void run() {
								new AsyLogCommit().execute("");
							};
						 }.start();
						} 
        		    onFinish();
        		}
	        }
		}
		catch(Exception e){return false;}
		
		return super.onKeyDown(keyCode, event);
    }
	
	
	/**
	 * Does nothing outside full screen; leaving it also hides the lock and Jiltscreen buttons and
	 * unlocks.
	 */
	private void exitFullScreen() {
		if(isFullScreen){
			 mHandler.sendEmptyMessage(SHOW_HALFSCREEN);
			 lock.setVisibility(View.GONE);
		     fullJiltscreen.setVisibility(View.GONE);
		     isLock="0";	
		}
		
	}
	
	
	
	
	
	/**
	 * -1 means the value has not been read yet for the current touch; onDown resets the brightness
	 * base.
	 */
	private int mVolume = -1;
	// 当前亮度
	private float mBrightness = -1f;
    

    
	/**
	 * Only touches no view consumed reach here. On move or up the seek panel hides and the bottom
	 * bar follows the lock state.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
    	if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
    		mSchedule.setVisibility(View.GONE);
    		if(isLock.equals("1")){
    			layoutCtrlBottom.setVisibility(View.GONE);
    		}else{
    			layoutCtrlBottom.setVisibility(View.VISIBLE);
    		}
    		
		}
    	
		return mGestureDetector.onTouchEvent(event);
	}
	
	/**
	 * heighbool records whether a touch started where gestures apply: inside the player in half
	 * screen, or anywhere while unlocked in full screen.
	 */
	private class MyGestureListener extends SimpleOnGestureListener {
		/** 按下 */
		@Override
		public boolean onDown(MotionEvent e) {
			boolean bRet = true; // false--touchEvent向下传递事件，true--touchEvent在该View中结束
			firstScroll = true;
			GESTURE_FLAG = GESTURE_MODIFY_NONE;
			mBrightness = -1f;
			int playerWidth =  (int) mPlayer.getWidth();
			int playerHeight =  (int) mPlayer.getHeight();
			System.out.println("playerWidth="+playerWidth+"       playerHeight="+playerHeight);
			float mOldX = e.getX(), mOldY = e.getY();
			System.out.println("playerWidth="+mOldX+"      ------- mOldY="+mOldY);
			// In half screen a touch inside the player returns false and one below it returns
			// true. In full screen unlocked returns false, and locked hides the bottom bar.
			if(!isFullScreen){
					if(mOldY<playerHeight){
						heighbool=true;
						bRet = false;
					}else{
						heighbool=false;
						
					}
			}else{
				if(isLock.equals("0")){
					heighbool=true;
					layoutCtrlBottom.setVisibility(View.VISIBLE);
					bRet = false;
				}else{
					
					heighbool=false;
					layoutCtrlBottom.setVisibility(View.GONE);
				}
			}
			return bRet;
		}
		
		
		/** 单击 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			boolean bRet = true; // false--touchEvent向下传递事件，true--touchEvent在该View中结束
			
			if (mPlayer == null){ System.out.println("点解事件2");}
			else
			{System.out.println("点解事件3");
						
					int playerWidth =  (int) mPlayer.getWidth();
					int playerHeight =  (int) mPlayer.getHeight();
					System.out.println("playerWidth="+playerWidth+"       playerHeight="+playerHeight);
					float mOldX = e.getX(), mOldY = e.getY();
					System.out.println("playerWidth="+mOldX+"      ------- mOldY="+mOldY);
					if(!isFullScreen){
						
							if(mOldY<playerHeight){
								heighbool=true;
								// A tap inside the player shows the control bar when it is hidden;
								// a visible bar is left alone.
								if (isCtrlBarVisible == 0l){
									
									displayControlbar(true);

								}
								bRet = false;
							}else{
								heighbool=false;
								bRet = false;
							}
					}else{
						if(isLock.equals("0")){
							heighbool=true;
							layoutCtrlBottom.setVisibility(View.VISIBLE);
							bRet = false;
						}else{
							heighbool=false;
							layoutCtrlBottom.setVisibility(View.GONE);
						}
					}
						
			}
			
			return bRet;
		}
		
		/** 双击 */
	    @Override
	    public boolean onDoubleTap(MotionEvent e) {
			boolean bRet = true; // false--touchEvent向下传递事件，true--touchEvent在该View中结束
			
			if (mPlayer != null){	
					System.out.println("点解事件4");
					int playerWidth =  (int) mPlayer.getWidth();
					int playerHeight =  (int) mPlayer.getHeight();
					System.out.println("playerWidth="+playerWidth+"       playerHeight="+playerHeight);
					float mOldX = e.getX(), mOldY = e.getY();
					System.out.println("playerWidth="+mOldX+"      ------- mOldY="+mOldY);
					
					if(!isFullScreen){
						
							if(mOldY<playerHeight){
								heighbool=true;
								// A double tap toggles play and pause through the button;
								// performClick returns true when a click listener ran.
								bRet = mBtnPlayPause.performClick();
							}else{
								heighbool=false;
								
							}
					}else{
						if(isLock.equals("0")){
							heighbool=true;
							layoutCtrlBottom.setVisibility(View.VISIBLE);
							bRet = mBtnPlayPause.performClick();
						}else{
							heighbool=false;
							layoutCtrlBottom.setVisibility(View.GONE);
						}
					}
								
			}

		return bRet;
		}
  
	    //--滑动狀态事件
	    @Override
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			boolean bRet = true; // false--touchEvent向下传递事件，true--touchEvent在该View中结束
			
			// No gestures until the player is prepared.
			if (mPlayer == null || !mPlayer.IsPrepared()) {
				bRet = super.onScroll(e1, e2, distanceX, distanceY);
				return bRet;
			}
			
			
			int playerWidth =  (int) mPlayer.getWidth();
			int playerHeight =  (int) mPlayer.getHeight();

			// The start point e1 decides the region; below the player, or anywhere while locked,
			// the gesture is forced to none.
			float mOldX = e1.getX(), mOldY = e1.getY();
				
			if(!isFullScreen){
				if(mOldY<playerHeight){
					heighbool=true;
				}else{
					heighbool=false;
					GESTURE_FLAG = GESTURE_MODIFY_NONE;
				}
			}else{
				if(isLock.equals("0")){
					heighbool=true;
				}else{
					heighbool=false;
					GESTURE_FLAG = GESTURE_MODIFY_NONE;
				}
			}
				
			int y = (int) e2.getY();
			// The type is chosen only on the first scroll of a touch and kept until the next
			// onDown.
			if (firstScroll && heighbool) {
				// 以触摸屏幕的时间面积为基准
				if (Math.abs(distanceX) >= Math.abs(distanceY)) {
					// Horizontal drags count as seeks only when they start at least 100 px above
					// the bottom of the player.
					if(mOldY<playerHeight-100){
						GESTURE_FLAG = GESTURE_MODIFY_PROGRESS;
						mProgress.setVisibility(View.GONE);
					}	
				} else {
					// 改变声音
					if (mOldX > playerWidth * 2.0 / 3.0) {
						// Vertical drags in the right third change volume and in the left third
						// brightness; the middle third does nothing. With a width of 1080, x above
						// 720 is volume and below 360 is brightness.
						GESTURE_FLAG = GESTURE_MODIFY_VOLUME;
					}
					// 改变亮度
					else if (mOldX < playerWidth / 3.0) {
						GESTURE_FLAG = GESTURE_MODIFY_BRIGHT;
					}
				}
			}
			
			// 如果每次触摸屏幕后第一次scroll是调节进度，那之后的scroll事件都处理音量进度，直到离开屏幕执行下一次操作
			switch (GESTURE_FLAG)
			{
			case GESTURE_MODIFY_PROGRESS:
				mSchedule.setVisibility(View.VISIBLE);
				// distanceX=lastScrollPositionX-currentScrollPositionX，因此为正时是往后退
				if (Math.abs(distanceX) > Math.abs(distanceY)) {
					// Duration here is read in milliseconds from the player.
					curPos = mPlayer.getCurrentPosition();
					duration = mPlayer.getDuration();	
					float scrollPerc = Math.abs(e1.getX()-e2.getX());
					System.out.println("当前进度="+curPos+"       总时长="+duration);
					// Each scroll event moving at least STEP_PROGRESS dp jumps 5% of the duration,
					// for example 180000 ms on a one-hour stream. Smaller events still seek to the
					// current position.
					if (distanceX >= AndroidTool.dip2px(mContext, STEP_PROGRESS)) {
						scheduleImg.setBackgroundResource(R.drawable.schedule_back);
						curPos = (long) (curPos - duration * 0.05); //0.05--倍数
					} else if (distanceX <= -AndroidTool.dip2px(mContext, STEP_PROGRESS)) {
						scheduleImg.setBackgroundResource(R.drawable.schedule_forward);
						curPos = (long) (curPos + duration * 0.05);
					}
					// Clamped to the stream: below 0 becomes 0, and past the end becomes duration
					// minus 1000 ms.
					if (curPos < 0){
						curPos = 0;
					} else if (curPos > duration){
						curPos = duration - 1000;
					}
					
					// 计费
					if (money != 0.0) {
						// Same rules as the seek bar: paid, unordered and not free-locked means
						// the target stops at Constants.FIXEDLENGTH.
						if (Cache.USER_TYPE.equals("3")) {
							if (flag) {
								mPlayer.seekTo((int) curPos);
							} else {
								if (FreeLock || FreeOrderLock) {
									mPlayer.seekTo((int) curPos);
								} else {
									if ((int) curPos < Constants.FIXEDLENGTH) {
										mPlayer.seekTo((int) curPos);
									} else {
										mPlayer.seekTo(Constants.FIXEDLENGTH);
									}
								}
							}
						} else {
							if (FreeLock || FreeOrderLock) {
								mPlayer.seekTo((int) curPos);
							} else {
								if ((int) curPos < Constants.FIXEDLENGTH) {
									mPlayer.seekTo((int) curPos);
								} else {
									mPlayer.seekTo(Constants.FIXEDLENGTH);
								}
							}
						}
					} else {
						mPlayer.seekTo((int) curPos);
					}
					mProgress.setEnabled(false);
					mProgress.setVisibility(View.GONE);
					mTextStatus.setText("快进");	
					// Marks the buffering this seek causes so onBufferStart does not count it.
					IsLogCommit=true;
				}
				break;
			case GESTURE_MODIFY_BRIGHT:
				// The base brightness is read once per touch. A window value of 0 or below (the system
				// default) starts from 0.5.
				if (mBrightness < 0) {
					mBrightness = getWindow().getAttributes().screenBrightness;
					if (mBrightness <= 0.00f)
						mBrightness = 0.50f;
					if (mBrightness < 0.01f)
						mBrightness = 0.01f;				
				}
				WindowManager.LayoutParams lpa = getWindow().getAttributes();
				// The change equals the vertical drag divided by the player height: from 0.5,
				// dragging up 150 px on a 600 px player gives 0.75, clamped to 0.01 to 1.0.
				lpa.screenBrightness = mBrightness + (mOldY - y) / playerHeight;
				if (lpa.screenBrightness > 1.0f){
					
					lpa.screenBrightness = 1.0f;
				} else if (lpa.screenBrightness < 0.01f){
					
					lpa.screenBrightness = 0.01f;
				}
				
				getWindow().setAttributes(lpa);
				
				// Shown as a whole percent: 0.75 shows "75%".
				maskContent.setText(((int) (lpa.screenBrightness * 100))+"%"); //亮度
				mask.setBackgroundResource(R.drawable.movie_bright_bg); 
				mask.setVisibility(View.VISIBLE);
				isMaskVisible = System.currentTimeMillis();

				break;
			case GESTURE_MODIFY_VOLUME:
				// Volume is re-read on every event, so each qualifying event moves exactly one
				// step from the current level.
				mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);			
				if (mVolume < 0){mVolume = 0;}
				// Positive distanceY means the finger moved up, which raises the volume.
				if (Math.abs(distanceY) > Math.abs(distanceX)) {
					if (distanceY >= AndroidTool.dip2px(mContext, STEP_VOLUME)) {
						if (mVolume < maxAudioVol){mVolume ++;}
					} else if (distanceY <= -AndroidTool.dip2px(mContext, STEP_VOLUME)) {
						if (mVolume > 0){mVolume --;}
					}
					// Integer percent of the maximum: 7 of 15 shows 46%.
					int percentage = (mVolume * 100) / maxAudioVol;
				
					mask.setBackgroundResource(mVolume < 1?R.drawable.movie_mute_bg:R.drawable.movie_volumn_bg);		
					
					maskContent.setText(percentage+"%");  	
					
					mask.setVisibility(View.VISIBLE);
					isMaskVisible = System.currentTimeMillis();							
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, 0);
					mButtonSound.setBackgroundResource(mVolume < 1?R.drawable.sound_off:R.drawable.sound_on);
				
				}
				break;
			default:
				break;
			}
			// Clearing this keeps the chosen gesture type for the rest of the touch.
			firstScroll = false;
			
			bRet = super.onScroll(e1, e2, distanceX, distanceY);
			
			return bRet;
		}
	}
	
	/**
	 * Takes milliseconds: 3725000 gives 3725 s, so "1:02:05".
	 */
	private static String sec_to_timeFormat(int msec){	
		int sec = msec/1000;
		int hh = sec/3600;
		int mm = sec%3600/60;
		int ss = sec%60;
		return String.format("%d:%02d:%02d", hh,mm,ss);
	}
	
	
	private VideoViewListener mListener;

	
	/**
	 * Fills the frame with the screen size read in onCreate and marks full screen. The lock button
	 * is shown, and the Jiltscreen button only when Cache.ISSCREEN is "1".
	 */
	private void landscapeVideoView() {
		
		android.view.ViewGroup.LayoutParams layoutParam = mVideoFrame.getLayoutParams();
		layoutParam.width=nScreenW;
		layoutParam.height=nScreenH;
		mVideoFrame.setLayoutParams(layoutParam);
		
		// Set before the visibility check, so the first branch is the one taken.
		isFullScreen = true;
		if(isFullScreen){	
			
	    	lock.setVisibility(View.VISIBLE);
	       if(Cache.ISSCREEN!=null&&Cache.ISSCREEN.equals("1")){
	    	   fullJiltscreen.setVisibility(View.VISIBLE);
	    	   }else{
	    		   fullJiltscreen.setVisibility(View.GONE);
	    	   }
	       }else{
	    	   lock.setVisibility(View.GONE);
    		   fullJiltscreen.setVisibility(View.GONE);
    	   }

	}


    private void portraitVideoView() {
		
    	android.view.ViewGroup.LayoutParams layoutParam = mVideoFrame.getLayoutParams();
		layoutParam.width = nScreenW;
		// 16:9 height from the stored width: 1080 gives 9720 / 16 = 607.
		int hvideo =  nScreenW*9/16 ; 
		layoutParam.height = hvideo ;
		System.out.println("nScreenW"+nScreenW+"      "+nScreenH+"         hvideo ="+hvideo);
		mVideoFrame.setLayoutParams(layoutParam);
		displayControlbar(false);
		// Set to false before the check, so the lock and Jiltscreen buttons are hidden.
		isFullScreen = false;
		if(isFullScreen){	
			
	    	lock.setVisibility(View.VISIBLE);
	       if(Cache.ISSCREEN!=null&&Cache.ISSCREEN.equals("1")){
	    	   fullJiltscreen.setVisibility(View.VISIBLE);
	    	   }else{
	    		   fullJiltscreen.setVisibility(View.GONE);
	    	   }
	       }else{
	    	   lock.setVisibility(View.GONE);
    		   fullJiltscreen.setVisibility(View.GONE);
    	   }
	}

	/**
	 * Ignored until assignViews has found all three layouts.
	 */
	private synchronized void displayControlbar(boolean bVisible) {
		if (layoutCtrlView == null || layoutCtrlTop == null || layoutCtrlBottom == null)
			return;
		
		layoutCtrlView.setVisibility(bVisible?View.VISIBLE:View.GONE);
		layoutCtrlTop.setVisibility(bVisible?View.VISIBLE:View.GONE);
		layoutCtrlBottom.setVisibility(bVisible?View.VISIBLE:View.GONE);
		// Showing stamps the time for auto-hide, refreshes the sound icon and progress, and on API
		// 19 or later shows the system bars. Hiding zeroes the stamp and hides navigation in
		// immersive mode.
		if (bVisible) {
			isCtrlBarVisible = System.currentTimeMillis();
			int vol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			mButtonSound.setBackgroundResource(vol > 0?R.drawable.sound_on:R.drawable.sound_off);
			handleShowProgress();
			
			// 显示系统导航栏
			if(Build.VERSION.SDK_INT >= 19) {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}
		} else {
			isCtrlBarVisible = 0l;
			// 隐藏系统导航栏
			if(Build.VERSION.SDK_INT >= 19) {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
			}
		}
	}
	
	/**
	 * While playing, prepared and under 5 hours, it updates the seek bar and time labels. A paid
	 * title with no order and no free lock is pinned at Constants.FIXEDLENGTH and paused, and
	 * IsPrompt is set. A later tick that finds the player paused shows that prompt.
	 */
	private void handleShowProgress() {
		if (!mPlayer.IsStop() && mPlayer.IsPrepared() && !mPlayer.IsPaused()) {
			if (mPlayer.getDuration() < 5*60*60*1000) {
			long current_msec 	= mPlayer.getCurrentPosition();
			
			long total_msec 		= mPlayer.getDuration();
			long duration = total_msec;// 总时长(毫秒)
			if(total_msec>0){
			// The total > 0 check avoids dividing by zero; at max 1000, 150000 of 600000 ms gives
			// progress 250.
			long progress = (mSeek.getMax() * current_msec) / total_msec;
			mSeek.setProgress((int) progress);
			}
			
			// 计费
			if (money != 0.0) {
				// Only USER_TYPE "3" consults flag; prompt "1" leads to ordering.
				if (Cache.USER_TYPE.equals("3")) {
					if (flag) {
						mTextTime.setText(sec_to_timeFormat((int) current_msec));	
						mTextSchedule.setText(sec_to_timeFormat((int) current_msec)+"/"+sec_to_timeFormat((int) duration));
					} else {
						if (FreeLock || FreeOrderLock) {
							mTextTime.setText(sec_to_timeFormat((int) current_msec));	
							mTextSchedule.setText(sec_to_timeFormat((int) current_msec)+"/"+sec_to_timeFormat((int) duration));
						} else {
							// Reaching the limit pins the labels at FIXEDLENGTH and pauses, so the
							// next tick takes the paused branch.
							if (mPlayer.getCurrentPosition() >= Constants.FIXEDLENGTH) {
								mTextTime.setText(sec_to_timeFormat(Constants.FIXEDLENGTH));	
								mTextSchedule.setText(sec_to_timeFormat(Constants.FIXEDLENGTH)+"/"+sec_to_timeFormat((int) duration));
								stopPlay();
								IsPrompt = "1";
							} else {
								mTextTime.setText(sec_to_timeFormat((int) current_msec));	
								mTextSchedule.setText(sec_to_timeFormat((int) current_msec)+"/"+sec_to_timeFormat((int) duration));
							}
						}
					}
				}else if(Cache.USER_TYPE.equals("2")){
					// Other user types never consult flag and get prompt "2", the binding screen.
					if (FreeLock || FreeOrderLock) {
						mTextTime.setText(sec_to_timeFormat((int) current_msec));	
						mTextSchedule.setText(sec_to_timeFormat((int) current_msec)+"/"+sec_to_timeFormat((int) duration));
					} else {
						if (mPlayer.getCurrentPosition() >= Constants.FIXEDLENGTH) {
							mTextTime.setText(sec_to_timeFormat(Constants.FIXEDLENGTH));	
							mTextSchedule.setText(sec_to_timeFormat(Constants.FIXEDLENGTH)+"/"+sec_to_timeFormat((int) duration));
							stopPlay();
							IsPrompt = "2";
						} else {
							mTextTime.setText(sec_to_timeFormat((int) current_msec));	
							mTextSchedule.setText(sec_to_timeFormat((int) current_msec)+"/"+sec_to_timeFormat((int) duration));
						}
					}
				} else {
					if (FreeLock || FreeOrderLock) {
						mTextTime.setText(sec_to_timeFormat((int) current_msec));	
						mTextSchedule.setText(sec_to_timeFormat((int) current_msec)+"/"+sec_to_timeFormat((int) duration));
					} else {
						if (mPlayer.getCurrentPosition() >= Constants.FIXEDLENGTH) {
							mTextTime.setText(sec_to_timeFormat(Constants.FIXEDLENGTH));
							mTextSchedule.setText(sec_to_timeFormat(Constants.FIXEDLENGTH)+"/"+sec_to_timeFormat((int) duration));
							stopPlay();
							IsPrompt = "2";
						} else {
							mTextTime.setText(sec_to_timeFormat((int) current_msec));	
							mTextSchedule.setText(sec_to_timeFormat((int) current_msec)+"/"+sec_to_timeFormat((int) duration));
						}
					}
				}		
			} else {
				mTextTime.setText(sec_to_timeFormat((int) current_msec));	
				mTextSchedule.setText(sec_to_timeFormat((int) current_msec)+"/"+sec_to_timeFormat((int) duration));
			}
			}
		} else if (mPlayer.IsPaused()) {
				
				// Reset to "0" after prompting, so a paused player does not prompt again on every
				// tick.
				if(IsPrompt.equals("1")){
					order_dialog();
					IsPrompt = "0";
				}else if(IsPrompt.equals("2")){
					if(isFullScreen){exitFullScreen(); }
					Intent intent = new Intent();
					intent.putExtra("type", "1");
				    intent.setClass(context, BindingPromptActivity.class);
				    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    startActivity(intent);
				    IsPrompt = "0";	
					
				}
			
		}
	}
	
	/**
	 * Looks for entries keyed productCode_userType whose window contains time, judged by
	 * TimeHelper.CompareDate. A match sets true and stops, and a non-matching entry sets false. A
	 * null list gives false; an empty list keeps the previous value.
	 */
	private boolean GetFreeLock(String productCode,String time) {
		if (Cache.FREELOCK_LIST != null) {
			for (int i = 0; i < Cache.FREELOCK_LIST.size(); i++) {
				if (Cache.FREELOCK_LIST.get(i).get("productCode_userType").equals(productCode)) {
					String startTime = "" + Cache.FREELOCK_LIST.get(i).get("startTime");
					String endTime = "" + Cache.FREELOCK_LIST.get(i).get("endTime");
					// Both comparisons are strict, so a time equal to either boundary is outside
					// the window.
					if(TimeHelper.CompareDate(time,startTime)>0&&TimeHelper.CompareDate(time,endTime)<0){
						FreeLock = true;
						break;
					}else{
						FreeLock = false;
					}
	    		} else {
	    			FreeLock = false;
	    		}
			}
    	} else {
    		FreeLock = false;
    	}
		return FreeLock;
	}
	
	/**
	 * True when some ordered productCode equals an entry's orderCode, the entry's window contains
	 * time, and its freeCode is "ALL" or this product. The labelled break leaves both loops at the
	 * first match. Empty lists keep the previous value.
	 */
	private boolean GetFreeOrderLock(String productCode,String time) {
		if (Cache.FREEORDERLOCK_LIST != null && Cache.INDEX_PRODUCTORDER_LIST != null) {
			// Visits every pair of ordered product and free-order entry until a match.
			loop:for (int j = 0; j < Cache.INDEX_PRODUCTORDER_LIST.size(); j++) {
				for (int i = 0; i < Cache.FREEORDERLOCK_LIST.size(); i++) {
					if (("" + Cache.INDEX_PRODUCTORDER_LIST.get(j).get("productCode")).equals(
							"" + Cache.FREEORDERLOCK_LIST.get(i).get("orderCode"))) {
						if (TimeHelper.CompareDate(time,""+Cache.FREEORDERLOCK_LIST.get(i).get("startTime"))>0&&
								TimeHelper.CompareDate(time,""+Cache.FREEORDERLOCK_LIST.get(i).get("endTime"))<0) {													
							if (("" + Cache.FREEORDERLOCK_LIST.get(i).get("freeCode")).equals("ALL")
									|| ("" + Cache.FREEORDERLOCK_LIST.get(i).get("freeCode")).equals(productCode)) {
								FreeOrderLock = true;
								break loop;
							} else {
								FreeOrderLock = false;
							}
						} else {
							FreeOrderLock = false;
						}
					} else {
						FreeOrderLock = false;
					}
				}
			}
    	} else {
    		FreeOrderLock = false;
    	}
		return FreeOrderLock;
	}


    /**
     * Runs on the Timer's thread, so it only posts messages; all view changes happen in the
     * handler.
     */
    private class PlayerTimerTask extends TimerTask {
		
		public PlayerTimerTask() {
			super();
		}
		
		@Override
		public void run() {
			// While the bar is visible, progress is refreshed every second in addition to the 800
			// ms SHOW_PROGRESS chain.
			if(isCtrlBarVisible != 0l){
				mHandler.sendEmptyMessage(SHOW_PROGRESS);
				
			}
			// Each panel is hidden once more than DISMISS_TIME has passed since its timestamp.
			if (isCtrlBarVisible!= 0l && System.currentTimeMillis() - isCtrlBarVisible > DISMISS_TIME)
				mHandler.sendEmptyMessage(DISMISS_CTRLBAR);
			if (isMaskVisible != 0l && System.currentTimeMillis() - isMaskVisible > DISMISS_TIME)
				mHandler.sendEmptyMessage(DISMISS_MASK);
			if (isLockVisible != 0l && System.currentTimeMillis() - isLockVisible > DISMISS_TIME)
				mHandler.sendEmptyMessage(DISMISS_LOCK);
			
		}
	}


	/**
	 * Accepting opens OrderInfoActivity with the same extras as JiltScreenActivity plus from
	 * "vod"; declining closes the player.
	 */
	public void orderScreen_dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("您还未订购互动功能，\n是否订购！");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						Intent intent=new Intent();
						intent=new Intent(PlayerDemoActivity.this, OrderInfoActivity.class);
						intent.putExtra("from","vod");
						intent.putExtra("curPos", String.valueOf(mPlayer.getCurrentPosition()/1000));
						intent.putExtra("movieId",movieId);
						intent.putExtra("movieName",movieInfoMap.get("movieName") + "");
						intent.putExtra("productCode",movieInfoMap.get("productCode") + "");
						intent.putExtra("movieType",movieInfoMap.get("movieType") + "");
						if(attr.equals("01")){
							intent.putExtra("series","1");
						}else{
							intent.putExtra("series",String.valueOf(nowPlayingNum));
						}
						startActivity(intent);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						finish();
					}
				});
		builder.show();
	}


	//保存收藏数据
	class SaveCollectInfoAsy extends AsyncTask<String, Integer, String> {
		protected void onPreExecute() {
			super.onPreExecute();
		
		
		}

		@Override
		protected String doInBackground(String... params) {
			// "0000" means the request did not throw and "0001" means it did; onPostExecute acts
			// only on "0001".
			String resultCode = "0000";
			try {
				
				MovieClient movieClient = new MovieClient();
				movieClient.setMovieCollection(userid,movieId,itvAccount,Cache.USER_MDN,movieIdDuration,params[0]);
				
			} catch (Exception e) {
				e.printStackTrace();
				resultCode = "0001";
			}

			return resultCode;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!"0000".equals(result)) {
				// Undoes the optimistic toggle: isFav set to "1" before a failed request goes back
				// to "0" with the uncollect icon, after the click's success toast.
				isFav = "1".equals(isFav) ? "0" : "1";
				butfav.setImageDrawable(getResources().getDrawable("1".equals(isFav) ? R.drawable.collect : R.drawable.uncollect));
				Toast.makeText(PlayerDemoActivity.this, "影片收藏失败", Toast.LENGTH_SHORT).show();
			}
		}

	}
	//保存播放历史
	class StoreHistoryMovieInfoAsy extends AsyncTask<String, Integer, String> {
		protected void onPreExecute() {
			super.onPreExecute();
		
		
		}

		@Override
		protected String doInBackground(String... params) {
			// A failure is only printed; history is not retried.
			String resultCode = "0000";
			try {
				MovieClient movieClient = new MovieClient();
				// openTypes, the network state and the channel id are read on the background
				// thread when the request runs.
				movieClient.addUserMoviePlayLog(params[0],
						params[1], params[2], params[3],
						params[4], params[5], params[6],
						params[7], params[8],openTypes,""+GetNetworkState.getNetworkState(context),GetChannelId.getChannelId());			
			} catch (Exception e) {
				e.printStackTrace();
				resultCode = "0001";
			}

			return resultCode;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
		}

	}
	//平台log上报
		private class AsyLogCommit extends AsyncTask<String, Integer, String> {
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				String resultCode = "0000";
				try {
					
					MovieClient movieClient = new MovieClient();
					// Reports one fewer than the counted buffers: bufferNum 3 sends "2".
					resLogInfo = movieClient.logCommit(Cache.USER_ID,
						"1", ""+GetNetworkState.getNetworkState(context), openTypes, movieId, 
						movieInfoMap.get("movieName")+"",	startime, String.valueOf(bufferNum-1));
				} catch (Exception e) {
					e.printStackTrace();
					resultCode = "0001";
				}

				return resultCode;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
			}

		}
	
	//调用支付接口
	private class getPayPage extends AsyncTask<String, Integer, String> {
		/**
		 * Replaces any progress dialog still open from an earlier request.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			// The dismissed dialog is then replaced by a new one.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			progressDialog = CustomProgressDialog.show(context, "",
					"正在请求支付页面,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... params) {
			String resultCode = "0000";
			try {
				OrderClient orderClient = new OrderClient();
				resInfo = orderClient.getPayPage(Cache.USER_ID, movieInfoMap.get("productCode")+"",
						Cache.USER_ACCOUNT, Cache.USER_MDN, String.valueOf(money),
						Cache.AREA_CODE);
			} catch (Exception e) {
				e.printStackTrace();
				resultCode = "0001";
			}

			return resultCode;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// The page opens only when the task did not throw and resCode is "0000"; any other
				// result shows a toast.
				if (result.equals("0000")) {
					if (resInfo.get("resCode") != null
							&& resInfo.get("resCode").equals("0000")) {
						Intent intent = new Intent();
						intent.putExtra("url", ""+resInfo.get("resultUrl"));
						intent.putExtra("orderReqtranSeq",""+resInfo.get("orderReqtranSeq"));
						intent.putExtra("movieId", movieId);
						intent.putExtra("openTypes", openTypes);
						intent.setClass(context, PayWebActivitiesActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
						IsPrompt = "0";	
					} else {
						Toast.makeText(context, "请求支付页面失败,请稍候重试!", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(context, "请求支付页面失败,请稍候重试!", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				// The dialog is always dismissed and cleared, even when opening the page throws.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			// The player closes after every payment request, whether or not the payment page
			// opened.
			finish();
			}
		}
	}
	/**
	 * Shares resInfo with getPayPage, so a request that finishes later overwrites the map the
	 * other one wrote.
	 */
	private class getOrderInfo extends AsyncTask<String, Integer, String> {
		protected void onPreExecute() {		
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String resultCode = "0000";
			try {
				OrderClient orderClient = new OrderClient();
				// Runs only when the cached order list is null; the result is compared with the
				// productCode field.
				resInfo = orderClient.getOredrInfo(Cache.USER_ID,Cache.USER_ACCOUNT);
			} catch (Exception e) {
				e.printStackTrace();
				resultCode = "0001";
			}

			return resultCode;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
			
			if (result.equals("0000")) {
				if (resInfo.get("resCode") != null
						&& resInfo.get("resCode").equals("0000")) {
					// Sets flag to true only when an ordered productCode equals productCode. An
					// empty or missing list clears it.
					productList  = (List<Map<String, Object>>)resInfo.get("productOrderList");
					
					// flag ends true only if some ordered productCode equals productCode; an empty
					// or missing list gives false.
					if(productList!=null&&productList.size()>0){
						for (int i = 0; i < productList.size(); i++){
							if(("" + productList.get(i).get("productCode")).equals(productCode)){
								flag = true;
								break;
							}else{
								flag = false;
							}
						}
					}else{
						flag = false;
					}	
				}else {								
					Toast.makeText(context,"服务器请求异常,请稍候重试!",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "服务器请求异常,请稍候重试!",
						Toast.LENGTH_SHORT).show();
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Price of the current product set by checkMoney; 0 means free, which removes every
	 * FIXEDLENGTH cap.
	 */
	private double money;
	
	
	 //选集添加监听事件
	   class ItemClickListener implements OnItemClickListener {
		/**
		 * Page labels are numbered from 0 in order, so the tapped position is the page index.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ShowDetail(position);
		}
	}
	    
	   /**
	    * Switches to the tapped episode: saves history for the outgoing one, resolves the absolute
	    * index, recolours the cells, and plays with the stored resume point.
	    */
	   class ItemPartClickListener implements OnItemClickListener {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    		// Saved before movieEpisodesId and nowPlayingNum change, so the record belongs to
	    		// the outgoing episode.
	    		StoreHistory(movieEpisodesId,movieId,startime);
				// Absolute index from page and cell: page 1, cell 4 gives 24, the 25th episode.
				int nowNume=nowPageNum*pageNum+position;
				System.out.println("nowNume:="+nowNume);
				String playCode=""+episodesListdata.get(nowNume).get("playCode");
				String playVid =""+episodesListdata.get(nowNume).get("playVid");
			    String numberIndex =""+episodesListdata.get(nowNume).get("playNum");
			    // Taken from the entry's playNum, not from its index.
			    nowPlayingNum=Integer.parseInt(numberIndex);
			      // 选中后的变色
			      for (int i = 0; i < parent.getCount(); i++) {
			            // Only the cells the grid currently holds are recoloured: the tapped one
			            // green on xuanji, the rest dark on partlist.
			            View v = parent.getChildAt(i);
			            if (v == view) {
			                 TextView textView= (TextView) view.findViewById(R.id.textView1);
			                textView.setTextColor(Color.argb(255, 0, 255, 0));
			                Drawable drawable= activity.getResources().getDrawable(R.drawable.xuanji);
			                textView.setBackground(drawable);
			            } else {
			                 TextView textView= (TextView) parent.getChildAt(i).findViewById(R.id.textView1);
			                 Drawable drawable= activity.getResources().getDrawable(R.drawable.partlist);
			                 textView.setBackground(drawable);
			                 textView.setTextColor(Color.parseColor("#010101"));
			            }
					}		     
	    		// Seconds saved by StoreHistory or sent by the server become milliseconds: 120
	    		// becomes "120000".
	    		lastplayDurationTime=""+episodesListdata.get(nowNume).get("playDuration");
	    		int k=Integer.parseInt(lastplayDurationTime);
	    		lastplayDurationTime=""+k*1000;
	    		movieEpisodesId=""+episodesListdata.get(nowNume).get("movieEpisodesId");
	    		PlayProgram("", playCode,playVid,nowPlayingNum);
			}
	     }
	   
	//获取用户推荐影片
		class AsygetMovieRecommend extends AsyncTask<String, Integer, String> {

			protected void onPreExecute() {
				super.onPreExecute();
				
			}

			@Override
			protected String doInBackground(String... params) {
				String resultCode = "0000";
				try {
					MovieClient movieClient = new MovieClient();
					movieRecommendMap = movieClient.getMovieRecommend(itvAccount,userid,movieId,"9");
				} catch (Exception e) {
					e.printStackTrace();
					resultCode = "0001";
				}

				return resultCode;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				try {
					if (result.equals("0000")) {
	
						// The list is used only when resCode is "0000"; otherwise the section
						// stays hidden.
						if (movieRecommendMap!=null&&"0000".equals(movieRecommendMap.get("resCode"))) {
		
							 movieLikelist =(List<Map<String, Object>>)movieRecommendMap.get("recommendList");  
							 
							
							 GuassLike(movieLikelist);
						}
					
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
			}

		}


	//获取电影详情
	class getMovieInfoAsy extends AsyncTask<String, Integer, String> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String resultCode = "0000";
			try {
				MovieClient movieClient = new MovieClient();
				movieMap = movieClient.getMovieInfo(itvAccount,userid,movieId);
			} catch (Exception e) {
				e.printStackTrace();
				resultCode = "0001";
			}

			return resultCode;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			try {
				if (result.equals("0000")) {

					// A missing movieInfo or episodesList means the title is unavailable: a toast
					// is shown and the player closes.
					if (movieMap!=null&&"0000".equals(movieMap.get("resCode"))) {
	
						 movieInfoMap =(Map<String, Object>)movieMap.get("movieInfo");
						 movieListMap =(List<Map<String, Object>>)movieMap.get("episodesList");
						 System.out.println(movieListMap);
						 if(movieInfoMap!=null&&movieListMap!=null){
							 GetDetailValue(movieInfoMap,movieListMap);
							 // The buttons are enabled only after GetDetailValue has set attr,
							 // isFav and movieInfoMap. The pricing checks run after playback has
							 // already started, and the seek and progress code reads their fields
							 // on each call.
							 Jiltscreen.setEnabled(true);
							 btnJiltscreen.setEnabled(true);
						     fullJiltscreen.setEnabled(true);
							 butfav.setEnabled(true);
							//计算价格拿到收费位
							checkMoney(""+ movieInfoMap.get("productCode"));
							// 判断是否免锁免费
							GetFreeLock(movieInfoMap.get("productCode")+ "_"+ Cache.USER_TYPE,TimeHelper.getCurrentTime());									
							// 判断是否购买产品免锁免费
							GetFreeOrderLock(""+movieInfoMap.get("productCode"),TimeHelper.getCurrentTime());					
							// 判断是否订购
							if (Cache.USER_TYPE.equals("3")) {
								// The order check runs only for USER_TYPE "3", the only type whose
								// flag the progress and seek code consults.
								checkFlag("" + movieInfoMap.get("productCode"));
							}
						}else{
							// Only reached when the response lacks movieInfo or episodesList.
							Toast.makeText(activity, "该影片已下线！", Toast.LENGTH_SHORT).show();
							finish();
						}
						

					}
				
				}
			} catch (Exception e) {					
				e.printStackTrace();			
			}
			
		}

	}
}
