/*
 * Plays one live channel, at full width in portrait or full screen in landscape, with the
 * channel's programme list below the video that tracks the current time. onCreate reads the
 * channel from the launching Intent, binds the views, then starts the stream through PlayProgram
 * once the network check passes; preparePlayerView wires the VideoViewShell callbacks and the
 * control buttons. The control bar, the brightness/volume mask and the lock notice record the time
 * they were shown in static timestamps, and a one-second Timer started in onResume posts messages
 * to SimpleTestHandler, which hides them on the main thread after DISMISS_TIME. A second handler
 * reposts itself to recompute the current programme when the next one is due. Leaving through the
 * back key or back button stores a play-history record and, when log commit is enabled, a
 * buffering report before the player is released.
 */
package com.cyvotix.playvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.app.util.AndroidTool;
import com.lanvezo.app.view.VideoViewListener;
import com.lanvezo.app.view.VideoViewShell;
import com.lanvezo.app.view.VideorateInfo;
import com.bumptech.glide.Glide;
import com.cyvotix.R;
import com.cyvotix.adapter.LiveListViewAdapter;
import com.cyvotix.client.LiveClient;
import com.cyvotix.client.SysClient;
import com.cyvotix.client.UserClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.ui.user.BindingPromptAccountActivity;
import com.cyvotix.ui.user.LoginPromptActivity;
import com.cyvotix.utils.ButtonUtils;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.GetChannelId;
import com.cyvotix.utils.GetNetworkState;
import com.cyvotix.utils.JSONUtil;
import com.cyvotix.utils.StringHelper;
import com.cyvotix.utils.TimeHelper;
import com.cyvotix.view.AlertDialog;
import com.cyvotix.view.PullRefresh.DefaultHeader;
import com.cyvotix.view.PullRefresh.SpringView;
import com.cyvotix.view.recyclerview.ViewUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Uses members it does not declare here (context, loadCache, showShare, savaInitParams), which
 * come from its BaseActivity superclass.
 */
public class LivePlayerActivity extends BaseActivity {

    /**
     * Message codes for SimpleTestHandler. SHOW_FULLSCREEN, SHOW_HALFSCREEN, DISMISS_MASK,
     * DISMISS_CTRLBAR and DISMISS_LOCK have cases there. PLAY is also the request code that
     * onActivityResult answers by calling Play.
     */
    private static final int SHOW_PROGRESS = 1;
    private static final int SHOW_FULLSCREEN = 2;
    private static final int SHOW_HALFSCREEN = 3;
    private static final int DISMISS_MASK = 4;
    private static final int DISMISS_CTRLBAR = 5;
    private static final int DISMISS_LOCK = 6;
    private static final int PLAY = 7;

    /**
     * Milliseconds an overlay may stay up. PlayerTimerTask checks once a second and needs strictly
     * more than this, so an overlay disappears between 2 and 3 seconds after its timestamp was
     * set.
     */
    private static final int DISMISS_TIME = 2000;

    private static final int REQUEST_PERMISSION_CAMERA_CODE = 1;

    private IWXAPI api;
    private Activity activity;
    private Context mContext;
    /**
     * Channel data copied from the launching Intent in onCreate. If liveId is blank, billInfo and
     * classCode are reset to empty strings.
     */
    private String liveId, classCode, billInfo, liveType, liveName;
    private String mediaCode, vid, startime, imgUrl;
    /**
     * Passed unchanged to both server logs; onCreate overwrites the "2" default with the Intent
     * extra unless liveId is blank.
     */
    private String openTypes = "2";
    /**
     * Index into liveList of the programme treated as current. It is seeded from the Intent,
     * recomputed by getLiveTime, handed to the adapter as the scroll target, and read by
     * getrefreshTime to find the next entry.
     */
    private int liveTime;
    private View progress;
    private View mask;
    private FrameLayout mVideoFrame;
    private View no_data;

    private TextView mTextStatus;
    private ImageView progressImg;

    private TextView btn_confirm;
    private CheckBox subscribe_prompting_ck;

    private Button mButtonSound;
    private ImageButton mBtnPlayPause;
    private ImageButton mButtonPlayerBack, mImgBtnResize;
    private RelativeLayout layoutCtrlView, layoutCtrlTop, layoutCtrlBottom;
    private TextView mVideoNameText;
    private View mRootLayout;
    private View bigPlayView;
    private List<VideorateInfo> mVideorates;
    /**
     * Each holds the System.currentTimeMillis() at which its overlay was shown, or 0 while it is
     * hidden. PlayerTimerTask compares them with DISMISS_TIME. Because they are static, every
     * instance of this activity shares the same values.
     */
    private static long isCtrlBarVisible = 0, isMaskVisible = 0, isLockVisible = 0;
    private AudioManager mAudioManager;
    private int maxAudioVol = 0;
    private int lastAudioVol = 0;
    /**
     * Retry budget for error 2002. onError calls play again while tryPlayCount is below 3, so the
     * fourth such error leaves the failure state on screen. checkStartPlay resets the count
     * together with errorMovie.
     */
    private final int MAX_REPLAY_COUNT = 3;
    private int tryPlayCount = 0;
    /**
     * Set by onError when playback gives up. The next play attempt through Play, the play/pause
     * button or the big play view goes first through checkStartPlay, which clears it and restarts.
     */
    private boolean errorMovie = false;
    private boolean isFullScreen, firstScroll;
    /**
     * True when the current touch counts as a touch on the video: it started above the player's
     * bottom in portrait, or the screen is unlocked in full screen. onScroll chooses a gesture
     * kind only while this is true.
     */
    private boolean heighbool = true;
    /**
     * Working values for one drag. mBrightness stays -1 until the first brightness scroll of a
     * touch captures the window brightness, and onDown sets it back to -1 for each new touch.
     */
    private int mVolume = -1;
    private float mBrightness = -1f;
    private Timer mTimer;

    /**
     * Gesture kind for the current touch. onDown sets it to GESTURE_MODIFY_NONE, and onScroll sets
     * it only on the first scroll event, so one drag never switches between volume and brightness.
     */
    private int GESTURE_FLAG = -1;
    private final int GESTURE_MODIFY_PROGRESS = 1;
    private final int GESTURE_MODIFY_BRIGHT = 2;
    private final int GESTURE_MODIFY_VOLUME = 3;
    private final int GESTURE_MODIFY_NONE = 4;
    /**
     * Distance in dp, converted to pixels with AndroidTool.dip2px, that a single scroll event must
     * move vertically to change the volume by one step.
     */
    private final int STEP_VOLUME = 5;
    private final int STEP_PROGRESS = 5;
    private final long CHANGE_PROGRESS = 10000L;

    /**
     * Holds the activity only through a WeakReference, so queued delayed messages do not keep a
     * finished activity in memory.
     */
    private final SimpleTestHandler mHandler = new SimpleTestHandler(this);
    private VideoViewShell mPlayer;
    private VideoViewListener mListener;
    private TextView maskContent;
    private View mLock;
    private boolean locked = false;
    private TextView mTextLock;
    private ImageButton lock;
    private ImageView fullJiltscreen, btnJiltscreen;
    private LinearLayout Jiltscreen, layShare;
    private TextView txtLiveName;
    private int pageNum = 0;
    private RecyclerView recyclerView;
    private SpringView springView;
    /**
     * Display size captured once in onCreate, in whatever orientation the activity was created.
     * landscapeVideoView uses both values, and portraitVideoView uses only the width.
     */
    private int nScreenW = 0;
    private int nScreenH = 0;
    /**
     * Counts onBufferStart callbacks during playback. A log commit is sent only when the count is
     * above 1, and it reports bufferNum - 1, so the first buffering is not counted. For example, 4
     * buffer starts report "3".
     */
    private int bufferNum = 0;
    private boolean IsLogCommit = false;
    List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> liveList = new ArrayList<Map<String, Object>>();
    private Map<String, Object> resScreenOrderInfo;
    private LiveListViewAdapter adapter;
    /**
     * "1" while the screen lock is on. While locked, onScroll picks no brightness or volume
     * gesture, double taps in full screen no longer toggle play, and exitFullScreen sets it back
     * to "0".
     */
    private String isLock = "0";
    private Map<String, Object> resMap, resLogInfo;
    private Map<String, Object> prodOfferInfo;
    private Dialog subscribe_dialog;
    private View inflate;
    private TextView subscribe_prompting_text;
    /**
     * Public and static. When it is true, the play/pause paths restart a stopped player with
     * StartPlayLive(vid).
     */
    public static Boolean isLive = true;

    /**
     * Runs on SHOW_FULLSCREEN. It requests landscape first; the layout then fills the screen both
     * through landscapeVideoView and through onConfigurationChanged when the rotation arrives.
     */
    private void zoomFull() {
        setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        landscapeVideoView();
    }

    /**
     * Runs on SHOW_HALFSCREEN. It requests portrait and sizes the frame to a 16:9 band at the top.
     */
    private void zoomHalf() {
        setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        portraitVideoView();
    }

    /**
     * Resetting the timestamp to 0 stops PlayerTimerTask from posting DISMISS_MASK again.
     */
    private void dismissMask() {
        mask.setVisibility(View.GONE);
        isMaskVisible = 0;
    }

    /**
     * Resetting the timestamp to 0 stops PlayerTimerTask from posting DISMISS_LOCK again. The
     * handler still reposts DISMISS_LOCK on its own.
     */
    private void dismissLock() {
        mLock.setVisibility(View.GONE);
        isLockVisible = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws when the feature
        // is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_live_player);
        activity = this;
        mContext = this;
        liveId = getIntent().getStringExtra("liveId");
        liveType = getIntent().getStringExtra("liveType");
        mediaCode = getIntent().getStringExtra("mediaCode");
        vid = getIntent().getStringExtra("vid");
        classCode = getIntent().getStringExtra("classCode");
        billInfo = getIntent().getStringExtra("billInfo");
        // "liveTime" is a decimal string; a channel with no schedule sends "null", which starts
        // from index 0.
        try {
            liveTime = Integer.parseInt(getIntent().getStringExtra("liveTime"));
        } catch (NumberFormatException e) {
            liveTime = 0;
        }
        liveName = getIntent().getStringExtra("liveName");
        openTypes = getIntent().getStringExtra("openTypes");
        imgUrl = getIntent().getStringExtra("imgUrl");
        // With no channel id, the schedule fields fall back to empty values so later steps see
        // empty strings rather than null.
        if (StringHelper.isBlank(liveId)) {
            liveId = "";
            billInfo = "";
            classCode = "";
            liveTime = 0;
            openTypes = "2";
        }
        // getWidth and getHeight report the size in the orientation current at creation. Both
        // values are kept for the whole life of the activity.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display_ = wm.getDefaultDisplay();
        nScreenW = display_.getWidth();
        nScreenH = display_.getHeight();
        this.api = WXAPIFactory.createWXAPI(this.context, null);
        // Order matters here. loadCache fills Cache before initView reads Cache.SUBSCRIBESTATE,
        // initView binds layShare and fills liveList before later lines use them, and assignViews
        // binds the player views that PlayProgram and the listeners below touch.
        this.loadCache();
        this.initView();
        //播放器参数设置
        assignViews();
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        maxAudioVol = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // The same detector receives events from both dispatchTouchEvent and onTouchEvent.
        mGestureDetector = new GestureDetector(mContext, new MyGestureListener());
        tryPlayCount = 0;
        errorMovie = false;
        lock = findViewById(R.id.img_lock);
        fullJiltscreen = findViewById(R.id.fullJiltscreen);
        Jiltscreen = findViewById(R.id.Jiltscreen);
        btnJiltscreen = findViewById(R.id.btnJiltscreen);
        Glide.with(LivePlayerActivity.this).load(R.drawable.btn_jiltscreen_gif).into(btnJiltscreen);
        txtLiveName = findViewById(R.id.txtLiveName);
        // The Jiltscreen entry is shown only when Cache.ISSCREEN is "1"; a null value hides it.
        if ((Cache.ISSCREEN != null) && Cache.ISSCREEN.equals("1")) {
            Jiltscreen.setVisibility(View.VISIBLE);
        } else {
            Jiltscreen.setVisibility(View.GONE);
        }
        // Network state 0 shows the not-connected toast and closes the screen, and state 1 plays
        // at once. Any other state first shows the mobile-data warning, whose buttons either play
        // or finish.
        if (GetNetworkState.getNetworkState(this.context) == 0) {
            Toast.makeText(activity, "亲,您的网络未连接,请先连接网络！", Toast.LENGTH_SHORT).show();
            this.finish();
        } else if (GetNetworkState.getNetworkState(this.context) == 1) {
            //播放
            PlayProgram("", vid);
        } else {
            //提示
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示");
            builder.setMessage("当前非WiFi网络，继续观看会产生流量消耗！");
            builder.setPositiveButton("继续观看", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //播放
                    PlayProgram("", vid);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("停止播放", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    dialog.dismiss();
                }
            });
            builder.show();
        }
        // Shares a fixed promotional title and download link, with the channel image from the
        // Intent as the image URL.
        layShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "http://app.example:9092/xiazai/";
                String title = "我在享看电视APP中观看最新大片,还等什么,一起来吧!下载" + url;
                String titleUrl = url;
                String text = title;
                String imagePath = url;
                String imageUrl = imgUrl;
                showShare(title, titleUrl, text, imagePath, imageUrl);
            }
        });
        String livetitle;
        livetitle = liveName;
        txtLiveName.setText(livetitle);
        Jiltscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ButtonUtils.isFastClick drops a click that follows the previous one too closely,
                // so repeated taps do not open the target screen twice.
                if (ButtonUtils.isFastClick(context)) {
                    return;
                }
                Jiltscreen();
            }
        });
        fullJiltscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full-screen copy of the button leaves full screen first. That step runs
                // before the fast-click check, so even a dropped click still exits full screen.
                if (isFullScreen) {
                    exitFullScreen();
                }
                if (ButtonUtils.isFastClick(context)) {
                    return;
                }
                Jiltscreen();
            }
        });
        lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips isLock between "0" and "1", shows the lock notice with the new state, and
                // replaces any pending DISMISS_LOCK so the notice hides DISMISS_TIME ms after the
                // latest tap.
                if (isLock.equals("1")) {
                    lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_unlock));
                    mLock.setVisibility(View.VISIBLE);
                    mTextLock.setText("屏幕已解锁");
                    isLock = "0";
                } else {
                    lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_lock));
                    mLock.setVisibility(View.VISIBLE);
                    mTextLock.setText("屏幕已锁定");
                    isLock = "1";
                }
                mHandler.removeMessages(DISMISS_LOCK);
                mHandler.sendEmptyMessageDelayed(DISMISS_LOCK, DISMISS_TIME);
            }
        });
        // getrefreshTime reads the first programme entry, so the refresh cycle is started only
        // when LiveList, called from initView, produced a non-empty list.
        if (liveList.size() > 0) {
            livehandler.postDelayed(runnable, getrefreshTime());
        }
    }

    /**
     * 直播投屏
     */
    public void Jiltscreen() {
        // Pauses playback before leaving. User type "3" goes straight to LiveJiltScreenActivity
        // with the channel, type "1" goes to the login prompt, and any other type first fetches
        // the IPTV account, whose result opens the binding prompt.
        stopPlay();
        if (Cache.USER_TYPE.equals("3")) {
            Intent intent1 = new Intent();
            intent1 = new Intent(this, LiveJiltScreenActivity.class);
            intent1.putExtra("liveId", liveId);
            intent1.putExtra("mediaCode", mediaCode);
            intent1.putExtra("liveName", liveName);
            startActivity(intent1);
        } else if (Cache.USER_TYPE.equals("1")) {
            Intent intent = new Intent();
            intent.setClass(context, LoginPromptActivity.class);
            context.startActivity(intent);
        } else {
            //获取用户的iptv账号信息
            (new getIptvAccount()).execute();
        }
    }

    public void stopPlay() {
        // Does nothing when the player is already paused; otherwise it pauses and shows the paused
        // icon, status text and big play button.
        if (!mPlayer.IsPaused()) {
            mPlayer.pause();
            mBtnPlayPause.setImageResource(R.drawable.btn_play);
            bigPlayView.setVisibility(View.VISIBLE);
            mTextStatus.setText("暂停");
        }
    }

    /**
     * Same logic as the play/pause button's listener, callable from onActivityResult. It returns
     * early while an ad is showing, lets checkStartPlay recover an errored player, then chooses
     * between restart, pause and resume.
     */
    public void Play() {
        if (mPlayer.IsShowAd()) {
            return;
        }
        checkStartPlay();
        if (mPlayer.IsStop()) {
            // Restarts the channel's live stream (isLive: this screen plays live). The
            // SHOW_PROGRESS message and the connecting text are posted either way.
            if (isLive) {
                mPlayer.StartPlayLive(vid);
            }
            mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
            mTextStatus.setText("正在连接..");
            // The button stays disabled until onPrepared enables it again.
            mBtnPlayPause.setEnabled(false);
        } else if (!mPlayer.IsPaused()) {
            mPlayer.pause();
            mBtnPlayPause.setImageResource(R.drawable.btn_play);
            bigPlayView.setVisibility(View.VISIBLE);
            mTextStatus.setText("暂停");
        } else {
            mPlayer.play();
            mTextStatus.setText("播放中");
            mBtnPlayPause.setImageResource(R.drawable.btn_stop);
            bigPlayView.setVisibility(View.GONE);
        }
    }

    private void initView() {
        layShare = findViewById(R.id.layShare);
        no_data = findViewById(R.id.no_data);
        recyclerView = findViewById(R.id.recyclerView);
        springView = findViewById(R.id.pullrefreshlayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        springView.setType(SpringView.Type.FOLLOW);
        // A pull-down waits one second, recomputes liveTime from the clock and rebuilds the list.
        // Load-more only closes the spinner.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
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
                        springView.onFinishFreshAndLoad();
                    }
                }, 1000);
            }
        });
        springView.setHeader(new DefaultHeader(this));
        LiveList();
        // The subscription prompt appears while the stored state is null or "0", so it stops only
        // after the user has checked its box.
        if (Cache.SUBSCRIBESTATE == null) {
            subscribe_show();
        } else if (Cache.SUBSCRIBESTATE.equals("0")) {
            subscribe_show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so returning from a screen started with PLAY resumes
        // playback whatever resultCode the screen set.
        switch (requestCode) {
            case PLAY:
                Play();
                break;
            default:
                break;
        }
    }

    /**
     * 直播节目单
     */
    private void LiveList() {
        String billInfo2 = "";
        billInfo2 = billInfo;
        // Replaces liveList with a new parse of billInfo on every call. Earlier references that
        // getLiveTime or getrefreshTime held then point at the old list.
        liveList = JSONUtil.readJsonListMapObject(billInfo2);
        try {
            // The adapter is rebuilt on every call with the liveTime and list present at that
            // moment, then the list scrolls to liveTime and is notified.
            adapter = new LiveListViewAdapter(LivePlayerActivity.this, liveList, liveTime, liveId, liveName);
            recyclerView.setAdapter(adapter);
            ViewUtils.MoveToPosition(new LinearLayoutManager(LivePlayerActivity.this), recyclerView, liveTime);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void StoreHistory() {
        // Stops the player, measures the watch time from startime (set in PlayProgram) to now in
        // seconds, and queues the history upload.
        String endtime = "";
        long timelength = 0;
        endtime = TimeHelper.getCurrentTime();
        try {
            if (mPlayer != null) {
                mPlayer.stop();
            }
            // If getDateSecond throws, for example because startime was never set, timelength
            // stays 0 and the record is still sent.
            timelength = TimeHelper.getDateSecond(startime, endtime);

        } catch (Exception ee) {

        }
        // The nine arguments must stay in the order StoreHistoryMovieInfoAsy hands them to
        // addUserLivePlayLog; "0" fills the fourth slot.
        new StoreHistoryMovieInfoAsy().execute(liveId, liveName, classCode, "0", Cache.USER_ID, Cache
                .USER_MDN, startime, endtime, timelength + "");
    }

    private void PlayProgram(String playCode, String playCode1) {
        // startime marks the beginning of the session and is used by both StoreHistory and
        // AsyLogCommit.
        startime = TimeHelper.getCurrentTime();
        preparePlayerView();
        // A non-blank playCode plays that code through StartPlay. Otherwise playCode1 starts as a
        // live stream with the loading view shown; onCreate always passes "" and vid, so it takes
        // the live branch.
        if (StringHelper.isNotBlank(playCode)) {
            mPlayer.StartPlay(playCode, "");
        } else {
            progress.setVisibility(View.VISIBLE);
            mPlayer.StartPlayLive(playCode1);
        }
    }
    /* 手势处理 */

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event goes to the view hierarchy first, then to the gesture detector. The detector's
        // true overrides whatever the views returned; otherwise the views' result is kept.
        boolean handled = super.dispatchTouchEvent(ev);
        boolean b = false;
        if (mGestureDetector.onTouchEvent(ev)) {
            //取消掉事件传递，super之后就可以直接return true了
            b = true;
        } else {
            b = handled;
        }
        return b;

    }

    /**
     * Views are looked up inside their containers (the video frame, then the control bar and its
     * top and bottom strips), so those IDs must stay nested that way in the layout.
     */
    private void assignViews() {
        mRootLayout = findViewById(R.id.film_detail_root_layout);
        mVideoFrame = (FrameLayout) mRootLayout.findViewById(R.id.video_v);

        mPlayer = (VideoViewShell) mVideoFrame.findViewById(R.id.vlc);
        mPlayer.initActivity(this);
        layoutCtrlView = (RelativeLayout) mVideoFrame.findViewById(R.id.layout_contrlbar);
        layoutCtrlTop = (RelativeLayout) layoutCtrlView.findViewById(R.id.layout_top);
        mVideoNameText = (TextView) layoutCtrlTop.findViewById(R.id.player_progname);
        mButtonPlayerBack = (ImageButton) layoutCtrlTop.findViewById(R.id.player_back);

        progress = mVideoFrame.findViewById(R.id.progress_v);
        mTextStatus = (TextView) progress.findViewById(R.id.progressTxt);
        progressImg = (ImageView) progress.findViewById(R.id.progressImg);
        bigPlayView = mVideoFrame.findViewById(R.id.bigplay_v);

        mask = mVideoFrame.findViewById(R.id.mask_v);
        maskContent = (TextView) mask.findViewById(R.id.maskContent);
        layoutCtrlBottom = (RelativeLayout) layoutCtrlView.findViewById(R.id.layout_bottom);
        mButtonSound = (Button) layoutCtrlBottom.findViewById(R.id.btn_sound);
        mBtnPlayPause = (ImageButton) layoutCtrlBottom.findViewById(R.id.btn_playandpause);
        mImgBtnResize = (ImageButton) layoutCtrlBottom.findViewById(R.id.btn_fullscreen);
        mImgBtnResize.setImageResource(R.drawable.button_full);

        mLock = mVideoFrame.findViewById(R.id.lock_v);
        mTextLock = (TextView) mLock.findViewById(R.id.lockTxt);
    }

    private void preparePlayerView() {
        layoutCtrlView.setVisibility(View.VISIBLE);
        layoutCtrlTop.setVisibility(View.VISIBLE);
        layoutCtrlBottom.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        bigPlayView.setVisibility(View.GONE);

        // The loading image's drawable must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) progressImg.getDrawable();
        animationDrawable.start();

        // Puts the view into the portrait 16:9 size before playback starts.
        mHandler.sendEmptyMessage(SHOW_HALFSCREEN);
        mListener = new VideoViewListener() {

            @Override
            public void onPrepared(long duration, int width, int height) {
                mTextStatus.setText("连接成功");
                // The button was disabled when a connection began; it becomes usable again once
                // the stream is prepared, and the control bar is hidden.
                mBtnPlayPause.setEnabled(true);
                displayControlbar(false);
            }

            @Override
            public void onBufferStart() {
                mTextStatus.setText("缓冲中..");
                progress.setVisibility(View.VISIBLE);
                bigPlayView.setVisibility(View.GONE);
                // Every buffering start raises bufferNum, which later decides whether a log is
                // committed and what count it reports.
                bufferNum++;

            }


            @Override
            public void onBufferEnd() {
                mTextStatus.setText("播放中");
                progress.setVisibility(View.GONE);
            }


            @Override
            public void onSeekComplete() {

            }

            @Override
            public void onCompletion() {
                mTextStatus.setText("播放结束");
                // On natural completion the buffering log is sent under the same rule as on back,
                // and the screen then closes.
                if (Cache.LOGCOMMIT.equals("1") && bufferNum > 1) {
                    new Thread() {
                        public void run() {
                            new AsyLogCommit().execute("");
                        }
                    }.start();
                }

                activity.finish();


            }

            @Override
            public boolean onError(int what, int extra) {

                // 2001 gives up at once: it sets errorMovie, shows the big play button and leaves
                // full screen so the message can be seen. 2002 first retries.
                if (what == 2001) {
                    mTextStatus.setText("视频地址获取失败");
                    errorMovie = true;
                    bigPlayView.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    if (isFullScreen) {
                        exitFullScreen();
                    }
                } else if (what == 2002) {
                    // Each retry waits 100 ms on the calling thread, then calls play again with
                    // the loading view shown. After three retries the error state is shown, as for
                    // 2001.
                    if (tryPlayCount < MAX_REPLAY_COUNT) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if (mPlayer != null) {
                            mPlayer.play();
                            bigPlayView.setVisibility(View.GONE);
                            progress.setVisibility(View.VISIBLE);
                        }
                        tryPlayCount++;
                    } else {
                        Toast.makeText(activity, "网络异常，播放视频失败", Toast.LENGTH_SHORT).show();
                        mTextStatus.setText("网络异常，播放视频失败");
                        errorMovie = true;
                        bigPlayView.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                        if (isFullScreen) {
                            exitFullScreen();
                        }

                    }
                }
                // Always returns false, whichever branch ran.
                return false;
            }


            @Override
            public void onPlayerClick() {
                // A tap on the player brings up the control bar only when the screen is unlocked
                // and the bar is hidden. When locked, it calls displayControlbar(false), which
                // keeps the bar hidden and reapplies immersive mode.
                if (isLock.equals("0")) {
                    if (0 == isCtrlBarVisible) {
                        displayControlbar(true);
                    }
                } else {
                    if (0 == isCtrlBarVisible) {
                        displayControlbar(false);
                    }
                }

            }

            @Override
            public boolean onNetStreamingReport(int i) {
                return false;
            }

            @Override
            public void onAdBegin() {

            }

            @Override
            public void onAdEnd() {

            }

            @Override
            public void onBufferingUpdate(int percent) {
                // Shows the buffering percent as reported, for example "缓冲中..42%".
                mTextStatus.setText("缓冲中.." + percent + "%");

            }

            @Override
            public void onPaused() {
                // When the player reports a pause, this calls play2 and restores the playing icon,
                // hiding both the loading view and the big play button.
                mPlayer.play2();
                mBtnPlayPause.setImageResource(R.drawable.btn_stop);
                progress.setVisibility(View.GONE);
                bigPlayView.setVisibility(View.GONE);
            }

            @Override
            public void onAdCountDown(int i) {

            }

            @Override
            public void onPausingAdShow(boolean b) {

            }

            @Override
            public void onAdCancel() {

            }

            @Override
            public void onPausingAdCloseButtonClick() {

            }

            @Override
            public void onPauseAdClick(String url) {
                // Ad clicks open the URL with ACTION_VIEW, so any app registered for it may handle
                // the link.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }

            @Override
            public void onPreAdClick(String url) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);

            }
        };
        mPlayer.setPlayerEventListner(mListener);
        mBtnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer.IsShowAd()) {
                    return;
                }
                // Mirrors Play(): an errored player is restarted first, then a stopped live player
                // reconnects, a playing one pauses and a paused one resumes.
                checkStartPlay();

                if (mPlayer.IsStop()) {
                    if (isLive) {
                        mPlayer.StartPlayLive(vid);
                    }
                    mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
                    mTextStatus.setText("正在连接..");
                    mBtnPlayPause.setEnabled(false);
                } else if (!mPlayer.IsPaused()) {
                    mPlayer.pause();
                    mBtnPlayPause.setImageResource(R.drawable.btn_play);
                    bigPlayView.setVisibility(View.VISIBLE);
                    mTextStatus.setText("暂停");
                } else {
                    mPlayer.play();
                    mTextStatus.setText("播放中");
                    mBtnPlayPause.setImageResource(R.drawable.btn_stop);
                    bigPlayView.setVisibility(View.GONE);
                }
            }
        });


        bigPlayView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mPlayer != null) {
                    checkStartPlay();
                    // Resumes only from paused, completed or stopped states, then lets
                    // updatePlayPause set the icon from the actual player state.
                    if (mPlayer.IsPaused() || mPlayer.IsComplete() || mPlayer.IsStop()) {
                        mPlayer.play();
                        bigPlayView.setVisibility(View.GONE);
                    }
                    updatePlayPause();
                }
            }
        });

        // Runs the play/pause logic once at setup, so a stopped player starts its live stream and
        // the connecting state is shown.
        mBtnPlayPause.performClick();

        mImgBtnResize.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("", "resize");
                // Only swaps the icon and posts the orientation change. SimpleTestHandler does the
                // resizing on a later turn of the main loop.
                if (isFullScreen) {
                    mImgBtnResize.setImageResource(R.drawable.button_full);

                    mHandler.sendEmptyMessage(SHOW_HALFSCREEN);
                } else {
                    mImgBtnResize.setImageResource(R.drawable.button_half);

                    mHandler.sendEmptyMessage(SHOW_FULLSCREEN);
                }
            }
        });

        mButtonPlayerBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // In full screen, back only returns to portrait. Otherwise it stores history,
                // sends the buffering log when enabled and bufferNum is above 1, and releases the
                // player.
                if (isFullScreen) {
                    exitFullScreen();
                } else {
                    StoreHistory();
                    if (Cache.LOGCOMMIT.equals("1") && bufferNum > 1) {
                        new Thread() {
                            public void run() {
                                new AsyLogCommit().execute("");
                            }
                        }.start();
                    }
                    onFinish();

                }
            }
        });

        mButtonSound.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Muting saves the current volume in lastAudioVol and sets 0. Unmuting restores
                // lastAudioVol; if the stream was already silent before any mute through this
                // button, lastAudioVol is still 0 and nothing is heard.
                int mVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (mVol > 0) {
                    lastAudioVol = mVol;
                    mButtonSound.setBackgroundResource(R.drawable.sound_off);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                } else {
                    mButtonSound.setBackgroundResource(R.drawable.sound_on);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, lastAudioVol, AudioManager.FLAG_SHOW_UI);
                }
            }
        });
        mHandler.sendEmptyMessage(SHOW_HALFSCREEN);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // 2 is Configuration.ORIENTATION_LANDSCAPE. The cast to LinearLayout.LayoutParams requires
        // the video frame's parent to be a LinearLayout.
        if (newConfig.orientation == 2) {
            AndroidTool.fullScreen(activity, true);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mVideoFrame.getLayoutParams();
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            mVideoFrame.setLayoutParams(params);
            mImgBtnResize.setImageResource(R.drawable.button_half);
        } else {
            AndroidTool.fullScreen(activity, false);
            mImgBtnResize.setImageResource(R.drawable.button_full);
        }
        super.onConfigurationChanged(newConfig);
    }

    private void checkStartPlay() {
        // Clears the failure state set by onError, resets the retry budget so 2002 gets three
        // fresh retries, and restarts playback with the loading view shown.
        if (errorMovie) {
            bigPlayView.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);

            tryPlayCount = 0;
            errorMovie = false;
            mPlayer.play();
        }
    }

    private void updatePlayPause() {
        if (mPlayer != null) {
            // Completed and stopped both show the play icon, as does paused; only an active player
            // shows the stop icon.
            if (mPlayer.IsComplete() || mPlayer.IsStop()) {
                mBtnPlayPause.setImageResource(R.drawable.btn_play);
            } else if (!mPlayer.IsPaused()) {
                mBtnPlayPause.setImageResource(R.drawable.btn_stop);
            } else {
                mBtnPlayPause.setImageResource(R.drawable.btn_play);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A cancelled java.util.Timer cannot be rescheduled, so onResume always builds a new one.
        if (mTimer != null) {
            mTimer.cancel();
        }

        mPlayer.onPause();
        mHandler.removeMessages(SHOW_PROGRESS);
        // DISMISS_LOCK reposts itself, so it must be removed here to stop the loop while the
        // activity is paused.
        mHandler.removeMessages(DISMISS_LOCK);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTimer = new Timer();
        // First tick after one second, then once per second, on the Timer's own thread; the task
        // therefore only posts messages and never touches views.
        mTimer.scheduleAtFixedRate(new PlayerTimerTask(), 1000, 1000);

        mPlayer.onResume();
        mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
        // Restarts the self-reposting DISMISS_LOCK loop that onPause removed.
        mHandler.sendEmptyMessageDelayed(DISMISS_LOCK, DISMISS_TIME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPlayer.release();
        // Stops the programme-list refresh cycle so livehandler no longer runs the runnable after
        // the activity is gone.
        livehandler.removeCallbacks(runnable);
    }

    private void onFinish() {


        // Releases the player, clears every pending handler message so no delayed overlay work
        // runs afterwards, drops the audio manager and closes the activity.
        if (mPlayer != null) {
            /* Release media player */
            mPlayer.release();
            System.gc();
        }

        mPlayer.stop();
        mHandler.removeCallbacksAndMessages(null);
        mAudioManager = null;

        finish();
    }

    private void landscapeVideoView() {
        ViewGroup.LayoutParams layoutParams = mVideoFrame.getLayoutParams();
        // Uses the width and height measured in onCreate.
        layoutParams.width = nScreenW;
        layoutParams.height = nScreenH;

        mVideoFrame.setLayoutParams(layoutParams);

        isFullScreen = true;
        // Full screen shows the lock button, and shows the Jiltscreen button only when
        // Cache.ISSCREEN is "1".
        if (isFullScreen) {
            lock.setVisibility(View.VISIBLE);
            if ((Cache.ISSCREEN != null) && Cache.ISSCREEN.equals("1")) {
                fullJiltscreen.setVisibility(View.VISIBLE);
            } else {
                fullJiltscreen.setVisibility(View.GONE);
            }
        } else {
            lock.setVisibility(View.GONE);
            fullJiltscreen.setVisibility(View.GONE);
        }
    }

    private void portraitVideoView() {

        ViewGroup.LayoutParams layoutParams = mVideoFrame.getLayoutParams();
        layoutParams.width = nScreenW;
        // Height for a 16:9 picture; with nScreenW 1080, 1080 * 9 / 16 = 9720 / 16 = 607 after
        // integer division.
        int hvideo = nScreenW * 9 / 16;
        layoutParams.height = hvideo;
        mVideoFrame.setLayoutParams(layoutParams);

        displayControlbar(false);
        // Leaving full screen also hides the control bar and both full-screen-only buttons.
        isFullScreen = false;
        if (isFullScreen) {
            lock.setVisibility(View.VISIBLE);
            if ((Cache.ISSCREEN != null) && Cache.ISSCREEN.equals("1")) {
                fullJiltscreen.setVisibility(View.VISIBLE);
            } else {
                fullJiltscreen.setVisibility(View.GONE);
            }
        } else {
            lock.setVisibility(View.GONE);
            fullJiltscreen.setVisibility(View.GONE);
        }
    }

    /**
     * Synchronized, and a no-op until assignViews has bound the three control views.
     */
    private synchronized void displayControlbar(boolean bVisible) {
        final int nVisible = View.VISIBLE;
        final int nGone = View.GONE;
        if ((layoutCtrlView == null) || (layoutCtrlTop == null) || (layoutCtrlBottom == null)) {
            return;
        }

        layoutCtrlView.setVisibility((bVisible ? nVisible : nGone));
        layoutCtrlTop.setVisibility((bVisible ? nVisible : nGone));
        layoutCtrlBottom.setVisibility((bVisible ? nVisible : nGone));


        if (bVisible) {
            // Showing the bar records its time for the auto-hide timer, refreshes the sound icon
            // from the real stream volume and, on API 19 and above, clears the system UI flags so
            // the navigation bar returns.
            isCtrlBarVisible = System.currentTimeMillis();
            int nVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            mButtonSound.setBackgroundResource((nVol > 0 ? R.drawable.sound_on : R.drawable.sound_off));
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
        } else {
            // Hiding the bar zeroes the timestamp and, on API 19 and above, hides the navigation
            // bar in immersive mode.
            isCtrlBarVisible = 0;

            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Volume keys move the music stream one step within 0..maxAudioVol, show the control
            // bar and the system volume UI, and are consumed. At 0, volume down stays at 0.
            int nVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                displayControlbar(true);
                if (nVol > 0)
                    --nVol;
                mButtonSound.setBackgroundResource(nVol <= 0 ? R.drawable.sound_off : R.drawable.sound_on);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nVol, AudioManager.FLAG_SHOW_UI);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                displayControlbar(true);
                if (nVol < maxAudioVol)
                    ++nVol;
                mButtonSound.setBackgroundResource(nVol <= 0 ? R.drawable.sound_off : R.drawable.sound_on);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nVol, AudioManager.FLAG_SHOW_UI);

                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back in full screen only returns to portrait and is consumed. Otherwise the
                // screen finishes, and the event still reaches super.onKeyDown below.
                if (isFullScreen) {
                    exitFullScreen();
                    return true;
                } else {
                    StoreHistory();
                    if (Cache.LOGCOMMIT.equals("1") && bufferNum > 1) {
                        new Thread() {
                            public void run() {
                                new AsyLogCommit().execute("");
                            }
                        }.start();
                    }
                    onFinish();

                }
            }
        } catch (Exception e) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitFullScreen() {
        // Switches to portrait only when currently full screen, but always hides the full-screen
        // buttons and clears the lock.
        if (isFullScreen) {
            mHandler.sendEmptyMessage(SHOW_HALFSCREEN);
        }
        lock.setVisibility(View.GONE);
        fullJiltscreen.setVisibility(View.GONE);
        isLock = "0";

    }

    private GestureDetector mGestureDetector;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Up and move events reaching the activity bring up a hidden control bar while unlocked,
        // or keep it hidden while locked. The gesture detector then gets the event.
        if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_MOVE)) {
            if (isLock.equals("1")) {
                if (0 == isCtrlBarVisible) {
                    displayControlbar(false);
                }
            } else {
                if (0 == isCtrlBarVisible) {
                    displayControlbar(true);
                }
            }
        }

        return mGestureDetector.onTouchEvent(event);

    }

    /**
     * Every callback compares the touch Y with the player's height, so in portrait a point at or
     * below the player's bottom counts as outside the video. In full screen, the lock decides
     * instead.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Returns false when the tap counted as a video tap in portrait, or in full screen
            // while unlocked, and true for taps below the player or while locked. Locked
            // full-screen taps still show the bar.
            boolean b = true;
            if (mPlayer != null) {
                int videoHeight = mPlayer.getHeight();
                float mOldY = e.getY();
                if (!isFullScreen) {
                    if (mOldY >= videoHeight) {
                        heighbool = false;
                        b = false;
                    } else {
                        heighbool = true;
                        if (isCtrlBarVisible == 0) {
                            displayControlbar(true);
                        }
                        b = false;
                    }
                } else {
                    if (isLock.equals("0")) {
                        heighbool = true;
                        if (isCtrlBarVisible == 0) {
                            displayControlbar(true);
                        }
                        b = false;
                    } else {
                        heighbool = false;
                        if (isCtrlBarVisible == 0) {
                            displayControlbar(true);
                        }
                    }
                }
            }
            return b;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap on the video toggles play through the play/pause button's click. Below
            // the player in portrait, or while locked in full screen, it does not; when locked it
            // only shows the bar.
            boolean b = true;
            if (mPlayer != null) {
                int videoHeight = mPlayer.getHeight();
                float mOldY = e.getY();
                if (!isFullScreen) {
                    if (mOldY >= videoHeight) {
                        heighbool = false;
                    } else {
                        heighbool = true;
                        b = mBtnPlayPause.performClick();
                    }
                } else {
                    if (isLock.equals("0")) {
                        heighbool = true;
                        if (isCtrlBarVisible == 0) {
                            displayControlbar(true);
                        }
                        b = mBtnPlayPause.performClick();
                    } else {
                        heighbool = false;
                        if (isCtrlBarVisible == 0) {
                            displayControlbar(true);
                        }
                    }
                }
            }
            return b;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Each new touch resets the gesture state, so onScroll decides the kind afresh and
            // recaptures brightness.
            firstScroll = true;
            GESTURE_FLAG = GESTURE_MODIFY_NONE;
            mBrightness = -1f;
            boolean b = true;
            // Unlike the other callbacks, this one reads mPlayer without a null check.
            int videoHeight = mPlayer.getHeight();
            float mOldY = e.getY();
            if (!isFullScreen) {
                if (mOldY >= videoHeight) {
                    heighbool = false;
                } else {
                    heighbool = true;
                    b = false;
                }
            } else {
                if (isLock.equals("0")) {
                    heighbool = true;
                    if (isCtrlBarVisible == 0) {
                        displayControlbar(true);
                    }
                    b = false;
                } else {
                    heighbool = false;
                    if (isCtrlBarVisible == 0) {
                        displayControlbar(true);
                    }
                }
            }

            return b;

        }


        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scroll gestures act only once the player reports it is prepared.
            if (mPlayer != null && mPlayer.IsPrepared()) {
                int videoWidth = mPlayer.getWidth();
                int videoHeight = mPlayer.getHeight();
                float mOldX = e1.getX();
                float mOldY = e1.getY();
                if (!isFullScreen) {
                    if (mOldY >= videoHeight) {
                        heighbool = false;
                        GESTURE_FLAG = GESTURE_MODIFY_NONE;
                    } else {
                        heighbool = true;
                    }
                } else {
                    if (isLock.equals("0")) {
                        heighbool = true;
                    } else {
                        heighbool = false;
                        GESTURE_FLAG = GESTURE_MODIFY_NONE;
                    }
                }
                int y = (int) e2.getY();
                // The gesture kind is chosen only on the first scroll event after onDown, from the
                // dominant direction and the start X. Horizontal means progress, the right third
                // means volume and the left third means brightness. A vertical start in the middle
                // third keeps the GESTURE_MODIFY_NONE that onDown set.
                if (firstScroll && heighbool) {
                    if (Math.abs(distanceX) >= Math.abs(distanceY))
                        GESTURE_FLAG = GESTURE_MODIFY_PROGRESS;
                    else if (mOldX > videoWidth * 2.0 / 3.0)
                        GESTURE_FLAG = GESTURE_MODIFY_VOLUME;
                    else if (mOldX < videoWidth / 3.0)
                        GESTURE_FLAG = GESTURE_MODIFY_BRIGHT;
                }

                switch (GESTURE_FLAG) {
                    case GESTURE_MODIFY_BRIGHT://左边屏幕上下滑动调节屏幕亮度
                        // Brightness is captured once per touch, while mBrightness is still -1. A
                        // non-positive window value, such as -1 when the system setting applies,
                        // is replaced by 0.5.
                        if (mBrightness < 0) {
                            mBrightness = getWindow().getAttributes().screenBrightness;
                            if (mBrightness <= 0.00f)
                                mBrightness = 0.50f;
                            if (mBrightness < 0.01f)
                                mBrightness = 0.01f;
                        }

                        WindowManager.LayoutParams lpa = getWindow().getAttributes();
                        // Moving the finger up raises brightness by the fraction of the video
                        // height travelled. For example, 0.5 plus 150 px over a 600 px player
                        // gives 0.75, shown as 75%.
                        lpa.screenBrightness = mBrightness + (mOldY - y) / videoHeight;
                        if (lpa.screenBrightness > 1.0f)
                            lpa.screenBrightness = 1.0f;
                        else if (lpa.screenBrightness < 0.01f)
                            lpa.screenBrightness = 0.01f;
                        getWindow().setAttributes(lpa);
                        maskContent.setText((int) (lpa.screenBrightness * 100) + "%");
                        mask.setBackgroundResource(R.drawable.movie_bright_bg);
                        mask.setVisibility(View.VISIBLE);
                        isMaskVisible = System.currentTimeMillis();
                        break;
                    case GESTURE_MODIFY_VOLUME://右边屏幕上下滑动调节音量
                        mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        if (mVolume < 0) {
                            mVolume = 0;

                        }
                        // 变更声音
                        if (Math.abs(distanceY) > Math.abs(distanceX)) {
                            if (distanceY >= AndroidTool.dip2px(mContext, STEP_VOLUME)) {
                                if (mVolume < maxAudioVol)
                                    mVolume++;

                            } else if (distanceY <= -AndroidTool.dip2px(mContext, STEP_VOLUME)) {
                                if (mVolume > 0)
                                    mVolume--;

                            }
                            // Integer percent of the maximum; level 7 of 15 shows 700 / 15 = 46%.
                            int percentage = (mVolume * 100) / maxAudioVol;
                            maskContent.setText(percentage + "%");
                            mask.setBackgroundResource(mVolume < 1 ? R.drawable.movie_mute_bg : R.drawable.movie_volumn_bg);
                            mask.setVisibility(View.VISIBLE);
                            isMaskVisible = System.currentTimeMillis();
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, 0);
                            mButtonSound.setBackgroundResource(mVolume < 1 ? R.drawable.sound_off : R.drawable.sound_on);
                        }
                        break;
                    default:
                        break;
                }
                // After the first event of a drag, the gesture kind stays fixed until the next
                // onDown.
                firstScroll = false;
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * Sends one playback log with the user, network state, open type, channel, start time and the
     * buffering count minus the first one. resLogInfo receives the reply, and state only records
     * whether the call threw.
     */
    private class AsyLogCommit extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String state = "0000";
            try {
                SysClient client = new SysClient();
                resLogInfo = client.logCommit(Cache.USER_ID, "1", GetNetworkState.getNetworkState(context) + "",
                        openTypes, liveId, liveName, startime, String.valueOf(bufferNum - 1));
                state = "0000";

            } catch (Exception e) {
                e.printStackTrace();
                state = "0001";
            }
            return state;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Static so it holds no implicit reference to the activity. Each message first checks that the
     * activity still exists.
     */
    private static class SimpleTestHandler extends Handler {
        private final WeakReference<LivePlayerActivity> activity;

        public SimpleTestHandler(LivePlayerActivity activity) {
            this.activity = new WeakReference<LivePlayerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity.get() == null) {
                return;
            }
            switch (msg.what) {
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
                    // DISMISS_LOCK schedules the next DISMISS_LOCK before hiding the notice, so
                    // once started it repeats every DISMISS_TIME ms until onPause or onFinish
                    // removes it.
                    activity.get().mHandler.sendEmptyMessageDelayed(DISMISS_LOCK, DISMISS_TIME);
                    activity.get().dismissLock();
                    break;
                default:
                    break;
            }
        }
    }

    private class PlayerTimerTask extends TimerTask {

        @Override
        public void run() {
            // Runs once a second on the Timer thread and only posts messages. Each overlay whose
            // timestamp is non-zero and older than DISMISS_TIME is hidden through the handler on
            // the main thread.
            if (0 != isCtrlBarVisible) {
                mHandler.sendEmptyMessage(SHOW_PROGRESS);
            }
            if (0 != isCtrlBarVisible
                    && System.currentTimeMillis() - isCtrlBarVisible > DISMISS_TIME) {
                mHandler.sendEmptyMessage(DISMISS_CTRLBAR);
            }
            if (0 != isMaskVisible
                    && System.currentTimeMillis() - isMaskVisible > DISMISS_TIME) {
                mHandler.sendEmptyMessage(DISMISS_MASK);
            }
            if (0 != isLockVisible
                    && System.currentTimeMillis() - isLockVisible > DISMISS_TIME) {
                mHandler.sendEmptyMessage(DISMISS_LOCK);
            }
        }
    }

    // 记录节目播放历史信息
    class StoreHistoryMovieInfoAsy extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            String state = "0000";
            try {
                LiveClient client = new LiveClient();
                /*
                 * liveId,名称,classCode,isVip,accountid,usermdn,开始时间,结束时间,时长（秒）
				 */
                client.addUserLivePlayLog(params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7], params[8], openTypes, GetNetworkState
                        .getNetworkState(context)
                        + "", GetChannelId.getChannelId());
                state = "0000";

            } catch (Exception e) {
                e.printStackTrace();
                state = "0001";
            }
            return state;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }

    /**
     * Sets liveTime from the current HH:mm against each entry's "time" value. A time equal to the
     * first entry gives 0, a time at or after the last entry gives the last index, and otherwise
     * the index i with entry i <= now < entry i+1 is used. A time before the first entry leaves
     * liveTime unchanged.
     */
    private void getLiveTime() {
        String instr1 = "", instr2 = "";
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        String dateString = formatter.format(currentTime);
        instr1 = dateString;
        int size = liveList.size();
        try {
            if (size > 0) {
                instr2 = liveList.get(0).get("time").toString();
                if (TimeHelper.compareToDate(instr1, instr2, "HH:mm") == 0) {
                    liveTime = 0;
                    return;
                }
                // A time at or later than the last entry's start picks the last index.
                instr2 = liveList.get(liveList.size() - 1).get("time").toString();
                if (TimeHelper.compareToDate(instr1, instr2, "HH:mm") >= 0) {
                    liveTime = liveList.size() - 1;
                    return;
                }
                // Example with times 08:00, 12:00 and 18:00 at 13:30: i=0 fails because 13:30 is
                // not before 12:00; i=1 succeeds because 13:30 is at or after 12:00 and before
                // 18:00, so liveTime becomes 1.
                for (int i = 0; i < liveList.size() - 1; i++) {
                    instr2 = liveList.get(i).get("time").toString();
                    if (TimeHelper.compareToDate(instr1, instr2, "HH:mm") >= 0) {
                        if (TimeHelper.compareToDate(instr1, liveList.get(i + 1).get("time").toString(), "HH:mm") == -1) {
                            liveTime = i;
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Call counter for getrefreshTime. Even calls compute the wait to the next programme, and odd
     * calls use the fixed 10 minutes.
     */
    private int refreshTime = 0;
    /**
     * Message 1 recomputes the current programme, rebuilds the list and schedules the next run. It
     * runs on the main thread because the Handler is created there in the field initializer.
     */
    final Handler livehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getLiveTime();
                    LiveList();
                    Log.d("直播节目单刷新", "handleMessage: " + TimeHelper.getCurrentTime());
                    livehandler.postDelayed(runnable, getrefreshTime());
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Sends message 1 to livehandler. onDestroy removes it through removeCallbacks.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Message message = livehandler.obtainMessage();
            message.what = 1;
            livehandler.sendMessage(message);
        }
    };

    private long getrefreshTime() {
        // The wait is a number of minutes turned into milliseconds plus one second, so the refresh
        // lands just after the boundary. On odd calls it is 10 * 60 * 1000 + 1000 = 601000 ms;
        // with the next programme 25 minutes away it is 1501000 ms.
        long timedistance = 10;
        String nextTime = liveList.get(0).get("time").toString();
        if (refreshTime % 2 == 0) {
            // When the last programme is current, the wait runs from now to 23:59:59 today
            // instead of to another entry.
            if (liveTime == liveList.size() - 1) {
                timedistance = TimeHelper.getDateMinune(TimeHelper.getCurrentTime(), TimeHelper.getCurrentDate() + " 23:59:59");
            } else {
                nextTime = liveList.get(liveTime + 1).get("time").toString();
                timedistance = TimeHelper.getDateDifferenceMinune(nextTime);
            }
        }
        refreshTime++;
        Log.d("直播节目单刷新", "handleMessage: " + timedistance * 60 * 1000 + "1000");
        return (timedistance * 60 * 1000 + 1000);
    }

    public void subscribe_show() {
        // Builds a new centred dialog on each call from the subscribe_prompting layout. Its fields
        // are reassigned, so only the most recent dialog is referenced.
        subscribe_dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(this).inflate(R.layout.subscribe_prompting, null);
        subscribe_prompting_text = (TextView) inflate.findViewById(R.id.subscribe_prompting_text);
        subscribe_prompting_ck = (CheckBox) inflate.findViewById(R.id.subscribe_prompting_ck);
        btn_confirm = (TextView) inflate.findViewById(R.id.btn_confirm);
        subscribe_prompting_text.setText("喜爱的节目一键预约，节目开播前消息提示，并在电视端自动播放，享看内容绝不错过");

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only closes the dialog; the choice was already saved when the box was
                // clicked.
                subscribe_dialog.dismiss();
            }
        });
        // A click that checks the box stores SUBSCRIBESTATE "1" and one that unchecks it stores "0".
        // initView shows this dialog only while the state is null or "0".
        subscribe_prompting_ck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> userBasicInfo = new HashMap<>();
                Cache.SUBSCRIBESTATE = subscribe_prompting_ck.isChecked() ? "1" : "0";
                userBasicInfo.put("SUBSCRIBESTATE", Cache.SUBSCRIBESTATE);
                savaInitParams(userBasicInfo);
            }
        });
        subscribe_dialog.setContentView(inflate);
        Window dialogWindow = subscribe_dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        subscribe_dialog.show();
    }

    /**
     * Looks up the user's IPTV account by phone number in the background. Every outcome opens
     * BindingPromptAccountActivity.
     */
    class getIptvAccount extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean bool = true;
            try {
                UserClient client = new UserClient();
                prodOfferInfo = client.getIptvAccount(Cache.USER_MDN);
            } catch (Exception e) {
                e.printStackTrace();
                bool = false;
            }
            return bool;
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (result) {
                    // The account is passed only when resCode is "0000" and prodOffer is
                    // non-empty. A failed call, another code or an empty offer passes an empty
                    // account instead.
                    if (prodOfferInfo.get("resCode") != null && prodOfferInfo.get("resCode").equals("0000")) {
                        Map<String, Object> prodOffer = (Map<String, Object>) prodOfferInfo.get("prodOffer");
                        if (prodOffer != null && prodOffer.size() > 0) {
                            Intent intent = new Intent();
                            intent.setClass(context, BindingPromptAccountActivity.class);
                            intent.putExtra("itvAccount", "" + prodOffer.get("iptvAccount"));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(context, BindingPromptAccountActivity.class);
                            intent.putExtra("itvAccount", "");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(context, BindingPromptAccountActivity.class);
                        intent.putExtra("itvAccount", "");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, BindingPromptAccountActivity.class);
                    intent.putExtra("itvAccount", "");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Reloads Cache whatever the outcome, including when building or starting the
                // Intent threw.
                loadCache();
            }
        }
    }
}
