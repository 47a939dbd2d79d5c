/*
 * Plays one on-demand movie or series episode in a video frame that switches between a 16:9
 * portrait strip and landscape full screen, with the movie's details, an episode picker and a
 * recommendation grid below it. onCreate checks the network and starts getMovieInfoAsy and
 * AsygetMovieRecommend; the movie reply flows through GetDetailValue into PlayProgram and
 * preparePlayerView, which installs the player listener and every control handler. A Timer task
 * and SimpleTestHandler share static timestamp flags to refresh progress and hide the control bar,
 * adjustment mask and lock hint after an idle period. Seeking and progress updates stop at
 * Constants.FIXEDLENGTH unless checkMoney, checkFlag, FreeLock or FreeOrderLock allow full access,
 * and watch history is posted on back, completion and episode switches.
 */
package com.cyvotix.playvideo;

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
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.app.util.AndroidTool;
import com.lanvezo.app.view.VideoViewListener;
import com.lanvezo.app.view.VideoViewShell;
import com.lanvezo.app.view.VideorateInfo;
import com.bumptech.glide.Glide;
import com.cyvotix.R;
import com.cyvotix.adapter.GuessLikeAdapter;
import com.cyvotix.adapter.SelectionAdapter;
import com.cyvotix.client.MovieClient;
import com.cyvotix.client.UserClient;
import com.cyvotix.order.OrderSelectActivity;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.ui.user.BindingPromptAccountActivity;
import com.cyvotix.ui.user.LoginPromptActivity;
import com.cyvotix.utils.ButtonUtils;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.CheckMoneyAndOrder;
import com.cyvotix.utils.Constants;
import com.cyvotix.utils.GetChannelId;
import com.cyvotix.utils.GetNetworkState;
import com.cyvotix.utils.OrderUtils;
import com.cyvotix.utils.StringHelper;
import com.cyvotix.utils.TimeHelper;
import com.cyvotix.view.AlertDialog;
import com.cyvotix.view.CustomProgressDialog;
import com.cyvotix.view.glideview.GlideImageView;
import com.cyvotix.view.recyclerview.SpaceItemDecoration;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds all player, detail-panel and gating state as fields shared between the UI callbacks, the
 * handler, the timer task and the AsyncTask inner classes. onPostExecute methods run on the main
 * thread, so they may touch views directly. The Timer thread only posts messages and never touches
 * a view.
 */
public class VodPlayerActivity extends BaseActivity {

    /**
     * Message codes handled by SimpleTestHandler. SHOW_PROGRESS reposts itself every 800 ms, so a
     * single send starts a loop that runs until onPause removes it.
     */
    private static final int SHOW_PROGRESS = 1;// 刷新进度
    private static final int SHOW_FULLSCREEN = 2;// 全屏
    private static final int SHOW_HALFSCREEN = 3;// 半屏
    private static final int DISMISS_MASK = 4;// 滑动调节层隐藏
    private static final int DISMISS_CTRLBAR = 5;// 底部视图影藏
    private static final int DISMISS_LOCK = 6;// 解锁图标影藏
    private static final int FLAG=7;

    /**
     * Milliseconds. It is the repeat delay of the DISMISS_LOCK loop and also the idle time
     * PlayerTimerTask waits before hiding the control bar, mask or lock hint.
     */
    private static final int DISMISS_TIME = 2000;

    /**
     * These three are timestamps from System.currentTimeMillis, not booleans: 0 means hidden with
     * no countdown running, and any other value is when the element was last shown. Because they
     * are static, every instance of the activity shares them.
     */
    private static long isMaskVisible = 0;// mask层影藏标记位
    private static long isLockVisible = 0;// 解锁图标影藏标记位
    private static long isCtrlBarVisible = 0;// 底部导航栏影藏标记位
    /**
     * Set in onCreate so other code can reach the running player screen. It is never cleared here,
     * so it keeps pointing at the last created instance.
     */
    public static VodPlayerActivity _instance = null;

    private Context mContext;

    private VideoViewShell mPlayer;
    /**
     * Static and shared. When true, stopAndRestartPlay starts live playback from a stopped player
     * as well as the progress loop.
     */
    public static Boolean isLive = false;
    private FrameLayout mVideoFrame;

    private VideoViewListener mListener;
    private AudioManager mAudioManager;
    private ImageButton mBtnPlayPause;
    private ImageButton mButtonPlayerBack;
    private ImageButton mImgBtnResize;
    private RelativeLayout layoutCtrlTop, layoutCtrlBottom, layoutCtrlView;
    private SeekBar mSeek;
    private TextView mTextTotalTime;
    private TextView mTextTime;
    private Button mButtonSound;
    private TextView mVideoNameText;
    private TextView mTextStatus;
    private ImageView progressImg;
    private ImageView btnJiltscreen;
    private TextView mTextSchedule;
    private ImageView scheduleImg;
    private View mProgress, mSchedule;
    private View bigPlayView;
    private List<VideorateInfo> mVideorates;
    private GestureDetector mGestureDetector;

    private CoordinatorLayout bottom;//底部视频详情面板
    private String userid = "";
    private String itvAccount = "";
    private String movieId = "";
    /**
     * Sent as the requested recommendation count. In the three-column grid, 9 items make three
     * full rows.
     */
    private String guessLikeSize = "9";
    private Map<String, Object> movieRecommendMap = null;
    private Map<String, Object> movieMap = null;
    private Map<String, Object> movieInfoMap;

    private NestedScrollView movieInfoView;//视频基本信息
    private TextView movieName, profile_director, profile_starring, profile_particulars, profile_score, profile_play_num, movie_path, profile_movie_name;
    private RelativeLayout movieProfile;//影片简介
    private LinearLayout collect, share, profile_shut_down, profile_praise,layout_path;
    private GlideImageView collect_img, profile_praise_img;
    private TextView playTimeAndScore;

    /**
     * One-based. Every lookup uses nowPlayingNum - 1 as the index into movieListMap or
     * episodesListdata, so episode numbers are expected to match list order; for example, episode
     * 3 reads index 2.
     */
    private int nowPlayingNum = 1;//正在播放的集数
    private int maxNum = 0;//当前系列最大集号
    private int updateNum = 1;//当前更新集数
    /**
     * An empty value tells GetDetailValue to start from the first episode in the list. play()
     * clears it when switching movies.
     */
    private String movieEpisodesId = "";//正在播放的影片id
    /**
     * The current episode's "duration" value as text. SaveCollectInfoAsy sends it with favorite
     * changes.
     */
    private String movieIdDuration = "0";
    private List<Map<String, Object>> movieListMap;
    /**
     * movieType from the movie info. "02" shows the episode picker and advances automatically on
     * completion; "01" makes Jiltscreen send series "1".
     */
    private String attr;

    private LinearLayout layoutMovieName;//影片名称区块

    private LinearLayout layoutselection;//选集控件
    private RecyclerView recyclerViewSelection;
    private List<Map<String, Object>> movieLikelist;
    private LinearLayout layoutGuessLike;

    private RecyclerView gusselikerecyclerView;

    private boolean isFullScreen = false;//是否为全屏
    /**
     * "1" means locked. While locked, touches hide the control bar instead of showing it, and
     * gestures are ignored.
     */
    private String isLock = "0";//解锁标志位
    /**
     * Resume position in milliseconds as text, filled from an episode's playDuration in seconds
     * times 1000. preparePlayerView parses it into intProposition.
     */
    private String lastplayDurationTime;
    /**
     * Position that onPrepared seeks to. onBufferStart also refreshes it with the current
     * position.
     */
    private int intProposition;
    /**
     * Counts every onError call. Below 10 the listener restarts playback at position; from 10 on
     * it shows the paused state instead.
     */
    private int errorTimes = 0;
    /**
     * Set by onError. The next resume through the play button or the big play view calls
     * RestartPlay at position instead of play, then clears it.
     */
    private boolean errorPause = false;
    /**
     * Set when the address lookup fails (2001) or the network retries run out (2002).
     * checkStartPlay clears it and plays again on the next user start.
     */
    private boolean errorMovie = false;

    /**
     * Cap on the automatic replays for error 2002. tryPlayCount counts them and checkStartPlay
     * resets it.
     */
    private final int MAX_REPLAY_COUNT = 3;
    private int tryPlayCount = 0;
    private TextView mTextLock;
    private ImageView fullJiltscreen;
    private ImageButton lock;
    private View mLock;//解锁提示层
    private LinearLayout jiltScreen;//甩屏按钮
    private View mask;// 滑动调节声音、亮度时的半透明层
    private TextView maskContent;// 滑动调节声音、亮度时的半透明层提示内容

    private long duration;// 视频总时长
    private long curPos;// 当前播放位置
    private long position;//播放位置
    /**
     * Start time for the history record. PlayProgram captures it each time an episode starts.
     */
    private String startime;
    /**
     * "0" not favorite, "1" favorite. The collect click flips it optimistically and
     * SaveCollectInfoAsy reverts it if the request fails.
     */
    private String isFav = "0";
    private Map<String, Object> prodOfferInfo;
    private Map<String, Object> fabulousInfo;
    /**
     * Sent unchanged with every history record and log commit.
     */
    private String openTypes = "1";//打开方式
    private Map<String, Object> resLogInfo;
    /**
     * Counts buffer starts since the screen opened. A log commit happens only when it exceeds 1
     * and reports bufferNum - 1. While IsLogCommit is true, the next buffer start clears the flag
     * instead of counting.
     */
    private int bufferNum = 0;
    private boolean IsLogCommit = false;
    //集数
    private ArrayList<Map<String, Object>> episodesListdata;
    private Map<String, Object> resInfoPay;
    private Map<String, Object> resScreenInfo;
    private Map<String, Object> resScreenOrderInfo;
    /**
     * Results of GetFreeLock and GetFreeOrderLock. Either one being true lifts the FIXEDLENGTH cap
     * on seeking and playback.
     */
    private boolean FreeLock = false;
    private boolean FreeOrderLock = false;
    /**
     * Set to "1" or "2" when playback hits the FIXEDLENGTH cap. The next handleShowProgress run on
     * a paused player shows the order dialog for "1", starts getIptvAccount for "2", and resets it
     * to "0".
     */
    private String IsPrompt = "";
    private String productCode = "";
    private List<Map<String, Object>> movieList = new ArrayList<Map<String, Object>>();
    /**
     * Display size read once in onCreate. landscapeVideoView uses both values and
     * portraitVideoView derives a 16:9 height from the width.
     */
    int nScreenW = 0;
    int nScreenH = 0;
    private IWXAPI api;
    private CheckMoneyAndOrder checkMoneyAndOrder;
    /**
     * Holds the activity weakly so delayed messages cannot keep a finished activity alive. Once
     * the activity is collected, every message is dropped. It is created on the main thread, so
     * every case runs there and may update views.
     */
    private static class SimpleTestHandler extends Handler {
        private final WeakReference<VodPlayerActivity> activity;

        public SimpleTestHandler(VodPlayerActivity _activity) {
            activity = new WeakReference<VodPlayerActivity>(_activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity.get() == null)
                return;

            switch (msg.what) {
                // Refreshes progress, then schedules itself again in 800 ms. Sending SHOW_PROGRESS
                // again from elsewhere starts another loop in parallel.
                case SHOW_PROGRESS: {
                    activity.get().handleShowProgress();
                    activity.get().mHandler.sendEmptyMessageDelayed(
                            SHOW_PROGRESS, 800);
                    break;
                }
                case SHOW_FULLSCREEN: {
                    activity.get().zoomFull();
                    break;
                }
                case SHOW_HALFSCREEN: {
                    activity.get().zoomHalf();
                    break;
                }
                case DISMISS_MASK: {
                    activity.get().dismissMask();
                    break;
                }
                case DISMISS_CTRLBAR: {
                    activity.get().displayControlbar(false);
                    break;
                }
                // Reposts itself before hiding, so the lock hint is hidden every DISMISS_TIME
                // until onPause removes the message. This is why the hint shown by the lock button
                // disappears about 2 s after the last tap.
                case DISMISS_LOCK: {
                    activity.get().mHandler.sendEmptyMessageDelayed(
                            DISMISS_LOCK, DISMISS_TIME);
                    activity.get().dismissLock();
                    break;
                }
                default:
                    break;
            }
        }

    }

    /**
     * Created during field initialization, so it exists before onCreate runs and before any view
     * is assigned.
     */
    private final SimpleTestHandler mHandler = new SimpleTestHandler(this);

    /**
     * 全屏
     */
    private void zoomFull() {
        // Requests landscape first and resizes the frame right away. onConfigurationChanged later
        // adjusts layout params again for the new orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // 变成横屏
        landscapeVideoView();

    }

    /**
     * 半屏
     */
    private void zoomHalf() {
        // Requests portrait and shrinks the frame to the 16:9 strip. portraitVideoView also hides
        // the control bar and clears isFullScreen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 变成竖屏
        portraitVideoView();

    }

    /**
     * 影藏mask层
     */
    private void dismissMask() {
        // Resetting the timestamp to 0 stops PlayerTimerTask from sending DISMISS_MASK again.
        mask.setVisibility(View.GONE);
        isMaskVisible = 0;
    }

    /**
     * 影藏解锁图标
     */
    private void dismissLock() {
        // Resetting the timestamp to 0 stops PlayerTimerTask from sending DISMISS_LOCK. The
        // handler's own DISMISS_LOCK loop continues regardless.
        mLock.setVisibility(View.GONE);
        isLockVisible = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views are bound before the network checks because the fetch callbacks and
        // the dialog buttons use them, and userid and itvAccount are read after loadCache.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_player);
        mContext = this;
        _instance = this;
        loadCache();
        checkMoneyAndOrder = new CheckMoneyAndOrder();
        userid = Cache.USER_ID;
        itvAccount = Cache.USER_ACCOUNT;
        // The movie to open comes from the launching intent's "movieId" extra. play() replaces it
        // later when a recommendation is chosen.
        movieId = getIntent().getStringExtra("movieId");
        // "window" is the same service key as Context.WINDOW_SERVICE. The size is read in the
        // orientation the screen opens with.
        WindowManager windowManager = (WindowManager) this
                .getSystemService("window");
        Display display = windowManager.getDefaultDisplay();
        nScreenW = display.getWidth();
        nScreenH = display.getHeight();
        // Kept for orderScreen_dialog, which hands it to OrderUtils.
        api = WXAPIFactory.createWXAPI(this.context, null);
        // assignViews must run first because it binds the player views that the handlers set up
        // later rely on.
        assignViews();
        initMovieInfo();
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        maxAudioVol = mAudioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The detector receives events both from dispatchTouchEvent and from onTouchEvent.
        mGestureDetector = new GestureDetector(mContext, new MyGestureListener());

        tryPlayCount = 0;
        errorMovie = false;
        episodesListdata = new ArrayList<Map<String, Object>>();
        // getNetworkState returns 0 for no connection, which shows a toast and closes the screen.
        // 1 starts both fetches at once. Any other value asks first with a dialog warning about
        // mobile data use.
        if (GetNetworkState.getNetworkState(context) == 0) {
            Toast.makeText(activity, "亲,您的网络未连接,请先连接网络！", Toast.LENGTH_SHORT).show();
            finish();
        } else if (GetNetworkState.getNetworkState(context) == 1) {
            new getMovieInfoAsy().execute();
            // The recommendation fetch is started from a separate thread while the movie info
            // fetch starts here. The two replies can arrive in either order because they fill
            // unrelated views.
            new Thread(){
                @Override
                public void run() {
                    new AsygetMovieRecommend().execute();
                }
            }.start();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示");
            builder.setMessage("当前非WiFi网络，继续观看会产生流量消耗！");
            // Continuing starts the same two fetches as the first case, but only after the user
            // agrees.
            builder.setPositiveButton("继续观看", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(
                        DialogInterface dialog, int which) {
                    new AsygetMovieRecommend().execute();
                    new getMovieInfoAsy().execute();
                    dialog.dismiss();
                }
            });
            // Stopping closes the screen without fetching anything.
            builder.setNegativeButton("停止播放", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    VodPlayerActivity.this.finish();
                    dialog.dismiss();
                }
            });
            builder.show();
        }

    }

    /**
     * Binds the detail panel below the player and wires its buttons. The handlers read
     * movieInfoMap, so the buttons that need it stay disabled until getMovieInfoAsy succeeds.
     */
    private void initMovieInfo() {
        movieInfoView = (NestedScrollView) findViewById(R.id.movie_info);
        bottom = (CoordinatorLayout) findViewById(R.id.bottom);
        movieName = (TextView) findViewById(R.id.movie_name);
        playTimeAndScore = (TextView) findViewById(R.id.movie_play_times_scoring);
        movieProfile = (RelativeLayout) findViewById(R.id.movie_profile);
        jiltScreen = (LinearLayout) findViewById(R.id.screen);
        btnJiltscreen = (ImageView) findViewById(R.id.btn_jiltscreen);
        // Glide plays the animated button image into the view.
        Glide.with(this).load(R.drawable.btn_jiltscreen_gif).into(btnJiltscreen);
        collect = (LinearLayout) findViewById(R.id.collect);
        collect_img = (GlideImageView) findViewById(R.id.collect_img);
        share = (LinearLayout) findViewById(R.id.share);
        layoutMovieName = (LinearLayout) findViewById(R.id.layout_movie);
        // Giving focus to the title block at the top keeps focus off the lists below when the
        // screen opens.
        layoutMovieName.setFocusable(true);
        layoutMovieName.setFocusableInTouchMode(true);
        layoutMovieName.requestFocus();
        layoutselection = (LinearLayout) findViewById(R.id.layout_selection);
        recyclerViewSelection = (RecyclerView)findViewById(R.id.selection_recyclerView);
        LinearLayoutManager selectionLinearLayoutManager = new LinearLayoutManager(this);
        selectionLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewSelection.setLayoutManager(selectionLinearLayoutManager);
        // With nested scrolling off, the episode list and the grid move with the outer
        // NestedScrollView instead of scrolling on their own.
        recyclerViewSelection.setNestedScrollingEnabled(false);
        layoutGuessLike = (LinearLayout) findViewById(R.id.layout_guess_like);
        gusselikerecyclerView = (RecyclerView)findViewById(R.id.gusse_like_recyclerView);
        gusselikerecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        SpaceItemDecoration decoration=new SpaceItemDecoration(8,4);
        gusselikerecyclerView.addItemDecoration(decoration);
        gusselikerecyclerView.setNestedScrollingEnabled(false);
        profile_shut_down = (LinearLayout) findViewById(R.id.profile_shut_down);
        profile_movie_name = (TextView) findViewById(R.id.profile_movie_name);
        profile_play_num = (TextView) findViewById(R.id.profile_play_num);
        profile_director = (TextView) findViewById(R.id.profile_director);
        profile_starring = (TextView) findViewById(R.id.profile_starring);
        profile_particulars = (TextView) findViewById(R.id.profile_particulars);
        profile_score = (TextView) findViewById(R.id.profile_score);
        profile_praise_img = (GlideImageView) findViewById(R.id.profile_praise_img);
        profile_praise = (LinearLayout) findViewById(R.id.profile_praise);
        layout_path= (LinearLayout)findViewById(R.id.layout_path);
        movie_path = (TextView) findViewById(R.id.movie_path);

        // Slides the profile panel in over the details. profile_shut_down below slides it out
        // again.
        movieProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottom.startAnimation(AnimationUtils.loadAnimation(VodPlayerActivity.this, R.anim.tranlate_dialog_out));
                bottom.setVisibility(View.VISIBLE);
            }
        });
        profile_shut_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottom.startAnimation(AnimationUtils.loadAnimation(VodPlayerActivity.this, R.anim.tranlate_dialog_in));
                bottom.setVisibility(View.GONE);
            }


        });
        // The screen-throw button is shown only when Cache.ISSCREEN is "1". A null value hides it.
        if (Cache.ISSCREEN != null && Cache.ISSCREEN.equals("1")) {
            jiltScreen.setVisibility(View.VISIBLE);
        } else {
            jiltScreen.setVisibility(View.GONE);
        }
        // Stays disabled until getMovieInfoAsy has filled movieInfoMap, which Jiltscreen and the
        // share handler read.
        jiltScreen.setEnabled(false);
        collect.setEnabled(false);
        share.setEnabled(false);
        jiltScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick filters repeated taps so one press opens one flow.
                if (!ButtonUtils.isFastClick(context)) {
                    Jiltscreen();
                }

            }
        });
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!ButtonUtils.isFastClick(context)) {
                        // isFav ("0" or "1") flips before the request is sent. The server receives
                        // "1" to add and "2" to remove. The success toast does not wait for the
                        // request; SaveCollectInfoAsy restores the icon if it fails.
                        if (isFav.equals("0")) {
                            isFav = "1";
                            collect_img.loadLocalImage(R.drawable.btn_collect, R.color.placeholder_color);
                            new SaveCollectInfoAsy().execute("1");
                            Toast.makeText(VodPlayerActivity.this, "影片收藏成功", Toast.LENGTH_SHORT).show();
                        } else {
                            isFav = "0";
                            collect_img.loadLocalImage(R.drawable.btn_uncollect, R.color.placeholder_color);
                            new SaveCollectInfoAsy().execute("2");
                            Toast.makeText(VodPlayerActivity.this, "影片取消收藏成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    // Only an exception thrown synchronously in this handler reaches here. A
                    // failed request is reported by SaveCollectInfoAsy instead.
                    Toast.makeText(VodPlayerActivity.this, "影片收藏失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share text and link are fixed. Only the image comes from the movie info, and
                // a missing imgUrl becomes the text "null" through string concatenation.
                String titleUrl = "http://app.example:9092/xiazai/";
                String text = "我在享看电视APP中观看最新大片,还等什么,一起来吧!下载http://app.example:9092/xiazai/";
                String siteUrl = "http://app.example:9092/xiazai/";
                String imgUrl = "" + VodPlayerActivity.this.movieInfoMap.get("imgUrl");
                showShare(text, titleUrl, text, siteUrl, imgUrl);
            }
        });

        profile_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled right away, so a second tap cannot send another praise
                // while the request is running.
                new AsyPraise().execute("");
                profile_praise.setEnabled(false);
            }
        });
    }

    /**
     * 初始化布局参数
     */
    private void assignViews() {
        mVideoFrame = (FrameLayout) findViewById(R.id.video_v);
        mPlayer = (VideoViewShell) mVideoFrame.findViewById(R.id.vlc);
        mPlayer.initActivity(this);
        layoutCtrlView = (RelativeLayout) mVideoFrame
                .findViewById(R.id.layout_contrlbar);
        layoutCtrlTop = (RelativeLayout) layoutCtrlView
                .findViewById(R.id.layout_top);
        mVideoNameText = (TextView) layoutCtrlTop
                .findViewById(R.id.player_progname);
        mButtonPlayerBack = (ImageButton) layoutCtrlTop
                .findViewById(R.id.player_back);
        mProgress = mVideoFrame.findViewById(R.id.progress_v);
        mTextStatus = (TextView) mProgress.findViewById(R.id.progressTxt);
        progressImg = (ImageView) mProgress.findViewById(R.id.progressImg);
        mSchedule = mVideoFrame.findViewById(R.id.schedule_v);
        mTextSchedule = (TextView) mSchedule.findViewById(R.id.scheduleTxt);
        scheduleImg = (ImageView) mSchedule.findViewById(R.id.scheduleImg);
        mLock = mVideoFrame.findViewById(R.id.lock_v);
        mTextLock = (TextView) mLock.findViewById(R.id.lockTxt);
        bigPlayView = mVideoFrame.findViewById(R.id.bigplay_v);
        fullJiltscreen = (ImageView) findViewById(R.id.fullJiltscreen);
        lock = (ImageButton) findViewById(R.id.img_lock);
        mask = mVideoFrame.findViewById(R.id.mask_v);
        maskContent = (TextView) mask.findViewById(R.id.maskContent);
        layoutCtrlBottom = (RelativeLayout) layoutCtrlView
                .findViewById(R.id.layout_bottom);
        mSeek = (SeekBar) layoutCtrlBottom.findViewById(R.id.seek);

        mTextTime = (TextView) layoutCtrlBottom.findViewById(R.id.text_time1);
        mTextTotalTime = (TextView) layoutCtrlBottom
                .findViewById(R.id.text_time2);

        mButtonSound = (Button) layoutCtrlBottom.findViewById(R.id.btn_sound);
        mBtnPlayPause = (ImageButton) layoutCtrlBottom
                .findViewById(R.id.btn_playandpause);
        mImgBtnResize = (ImageButton) layoutCtrlBottom
                .findViewById(R.id.btn_fullscreen);
        mImgBtnResize.setImageResource(R.drawable.button_full);
        // Enabled by getMovieInfoAsy once movieInfoMap is available.
        fullJiltscreen.setEnabled(false);
        fullJiltscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Full screen is left first, so the throw flow starts from the portrait layout.
                if (isFullScreen == true) {
                    exitFullScreen();
                }
                if (!ButtonUtils.isFastClick(context)) {
                    Jiltscreen();
                }
            }
        });
        lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles isLock between "0" and "1" and shows the hint with the new state.
                if (isLock.equals("1")) {
                    lock.setImageDrawable(getResources().getDrawable(R.drawable.unlock));
                    mLock.setVisibility(View.VISIBLE);
                    mTextLock.setText("屏幕已解锁");
                    isLock = "0";
                } else {
                    lock.setImageDrawable(getResources().getDrawable(R.drawable.lock));
                    mLock.setVisibility(View.VISIBLE);
                    mTextLock.setText("屏幕已锁定");
                    isLock = "1";
                }
                // Dropping any pending DISMISS_LOCK before posting a new one keeps a single
                // countdown, so the hint hides 2 s after the latest tap.
                mHandler.removeMessages(DISMISS_LOCK);
                mHandler.sendEmptyMessageDelayed(DISMISS_LOCK, DISMISS_TIME);
            }
        });
    }


    /**
     * 获取详细信息
     */
    private void GetDetailValue(Map<String, Object> movieInfo, List<Map<String, Object>> movieListMap) {
        movieName.setText(movieInfo.get("movieName") + "");
        mVideoNameText.setText(movieInfo.get("movieName") + "");
        profile_movie_name.setText(movieInfo.get("movieName") + "");
        profile_director.setText("导演：" + movieInfo.get("director"));
        profile_starring.setText("主演：" + movieInfo.get("playActor"));
        profile_score.setText(movieInfo.get("score") + "");
        profile_particulars.setText("简介：" + movieInfo.get("introduction"));
        profile_play_num.setText("播放：" + movieInfo.get("clicks"));
        String path = movieInfo.get("tvPath") + "";
        // The first 7 characters, the label up to the opening bracket, get movie_path1. Everything
        // from the bracket through the path and the closing bracket gets movie_path2.
        SpannableString styledText = new SpannableString("电视端观看路径（" + movieInfo.get("tvPath") + "）");
        styledText.setSpan(new TextAppearanceSpan(this, R.style.movie_path1), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(this, R.style.movie_path2), 7, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Concatenating a missing tvPath gives the text "null", so only an empty value hides the
        // path row.
        if(path .equals("") || path.isEmpty()){
            layout_path.setVisibility(View.GONE);
        }else {
            layout_path.setVisibility(View.VISIBLE);
            movie_path.setText(styledText, TextView.BufferType.SPANNABLE);
        }
        attr = movieInfo.get("movieType") + "";
        isFav = movieInfo.get("isFav") + "";
        // Only "0" shows the not-favorite icon; any other value, including a missing isFav read as
        // "null", shows the favorite icon.
        collect_img.loadLocalImage(isFav.equals("0") ? R.drawable.btn_uncollect : R.drawable.btn_collect, R.color.placeholder_color);
        // maxNum and updateNum must arrive as Integer. Any other type throws here, and the catch
        // in getMovieInfoAsy ends the update with an error message and nothing playing.
        maxNum = (Integer) movieInfo.get("maxNum");
        updateNum = (Integer) movieInfo.get("updateNum");
        // isFabulous "0" means not yet praised, which enables the praise button. Any other value
        // shows the praised icon and disables it.
        if ("0".equals(movieInfo.get("isFabulous") + "")) {//0:未点赞
            profile_praise_img.loadLocalImage(R.drawable.praise, R.color.placeholder_color);
            profile_praise.setEnabled(true);
        } else {
            profile_praise_img.loadLocalImage(R.drawable.praised, R.color.placeholder_color);
            profile_praise.setEnabled(false);
        }
        if (movieListMap != null && movieListMap.size() > 0) {

            // With no episode chosen yet, the first entry becomes the current one. After that the
            // loop below finds the entry with this id.
            if ("".equals(movieEpisodesId.trim())) {
                movieEpisodesId = movieListMap.get(0).get("movieEpisodesId") + "";
            }
            for (int i = 0; i < movieListMap.size(); i++) {
                // Each episode is copied into a fresh map so StoreHistory can update playDuration
                // without touching movieListMap. GetDetailValue only appends, so callers clear
                // episodesListdata before a new movie.
                Map<String, Object> map = new HashMap<String, Object>();
                if (movieListMap.get(i) != null) {
                    map.put("playNum", movieListMap.get(i).get("movieNum"));
                    map.put("playCode", movieListMap.get(i).get("playCode"));
                    map.put("playVid", movieListMap.get(i).get("vId"));
                    map.put("movieEpisodesId", movieListMap.get(i).get("movieEpisodesId"));
                    map.put("playDuration", movieListMap.get(i).get("playDuration"));
                    // The matching episode supplies the episode number, the resume position and
                    // the duration used when saving favorites. The resume position converts
                    // playDuration from seconds to ms, so 95 becomes 95000; a non-numeric one
                    // starts from 0. A non-numeric movieNum falls back to episode 1.
                    if (movieEpisodesId.equals(movieListMap.get(i).get("movieEpisodesId") + "")) {
                        try {
                            nowPlayingNum = Integer.parseInt(movieListMap.get(i).get("movieNum") + "");
                        }catch (Exception e){
                            nowPlayingNum=1;
                        }
                        lastplayDurationTime = movieListMap.get(i).get("playDuration") + "";
                        movieIdDuration = movieListMap.get(i).get("duration") + "";
                        try {
                            int n = Integer.parseInt(lastplayDurationTime);
                            lastplayDurationTime = (n * 1000) + "";
                        } catch (Exception e) {
                            lastplayDurationTime = "0";
                        }
                        movieEpisodesId = movieListMap.get(i).get("movieEpisodesId") + "";
                    }
                    episodesListdata.add(map);
                }

            }
            // Starts the episode found above by its one-based number. For example, nowPlayingNum 3
            // plays movieListMap index 2, which must be that episode for the number to line up.
            PlayProgram("", movieListMap.get(nowPlayingNum - 1).get("playCode") + "", movieListMap.get(nowPlayingNum - 1).get("vId") + "", nowPlayingNum);

        }
    }

    /**
     * Pauses playback, then branches on Cache.USER_TYPE. Type "3" opens JiltScreenActivity when
     * checkMoney returns 0 or checkFlag passes, and otherwise offers ordering. Type "1" is sent to
     * LoginPromptActivity, and any other type runs getIptvAccount, which opens the account binding
     * prompt.
     */
    public void Jiltscreen() {
        stopPlay();
        if (Cache.USER_TYPE.equals("3")) {
            if (checkMoneyAndOrder.checkMoney(movieInfoMap.get("productCode") + "") == 0) {
                Intent intent = new Intent();
                intent = new Intent(this, JiltScreenActivity.class);
                // Position in whole seconds: 125400 ms becomes "125".
                intent.putExtra("curPos", String.valueOf(mPlayer.getCurrentPosition() / 1000));
                intent.putExtra("movieId", movieId);
                intent.putExtra("movieName", movieInfoMap.get("movieName") + "");
                intent.putExtra("productCode", movieInfoMap.get("productCode") + "");
                intent.putExtra("movieType", movieInfoMap.get("movieType") + "");
                // attr "01" always sends series "1". Any other type sends the current episode
                // number.
                if (attr.equals("01")) {
                    intent.putExtra("series", "1");
                } else {
                    intent.putExtra("series", String.valueOf(nowPlayingNum));
                }
                startActivity(intent);
            } else {
                if (checkMoneyAndOrder.checkFlag(movieInfoMap.get("productCode") + "", context)) {
                    Intent intent = new Intent();
                    intent = new Intent(this, JiltScreenActivity.class);
                    intent.putExtra("curPos", String.valueOf(mPlayer.getCurrentPosition() / 1000));
                    intent.putExtra("movieId", movieId);
                    intent.putExtra("movieName", movieInfoMap.get("movieName") + "");
                    intent.putExtra("productCode", movieInfoMap.get("productCode") + "");
                    intent.putExtra("movieType", movieInfoMap.get("movieType") + "");
                    if (attr.equals("01")) {
                        intent.putExtra("series", "1");
                    } else {
                        intent.putExtra("series", String.valueOf(nowPlayingNum));
                    }
                    startActivity(intent);
                } else {
                    order_dialog();
                }
            }
        } else if (Cache.USER_TYPE.equals("1")) {
            Intent intent = new Intent();
            intent.setClass(context, LoginPromptActivity.class);
            context.startActivity(intent);
        } else {
            new getIptvAccount().execute();
        }

    }

    /**
     * Offers ordering through OrderUtils, which receives the api created in onCreate.
     */
    public void orderScreen_dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("您还未订购互动功能，\n是否订购！");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        OrderUtils orderUtils = new OrderUtils(VodPlayerActivity.this, api);
                        orderUtils.show_orderInfo_dialog();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Confirming runs getPayPage, which opens the order screen and closes this one. Declining also
     * closes the player, so an unpaid movie is not kept open.
     */
    public void order_dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("该产品在订购后才可观看，\n是否订购？");
        builder.setPositiveButton("立即订购",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        new getPayPage().execute("");
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("稍后再说",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        VodPlayerActivity.this.finish();
                    }
                });
        builder.show();

    }

    //播放
    private void PlayProgram(String filePath, String playCode, String vid, final int playingNum) {
        startime = TimeHelper.getCurrentTime();
        movieEpisodesId = movieListMap.get(playingNum - 1).get("movieEpisodesId") + "";
        if (attr.equals("02")) {
            layoutselection.setVisibility(View.VISIBLE);

            // Picker labels are the episodes' movieNum values in list order. Every call builds a
            // new adapter that replaces the previous one.
            final List<String> selectionlist = new ArrayList<>();
            if (movieListMap != null && movieListMap.size() > 0) {
                for (int i = 0; i < movieListMap.size(); i++) {
                    selectionlist.add(movieListMap.get(i).get("movieNum") + "");

                }
                final SelectionAdapter mAdapter = new SelectionAdapter(this, selectionlist, playingNum + "");
                mAdapter.setOnItemClickLitener(new SelectionAdapter.OnItemClickLitener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        // Saves history for the episode being left before nowPlayingNum changes.
                        // StoreHistory also stops the player and writes the position into that
                        // episode's playDuration.
                        StoreHistory(movieEpisodesId, movieId, startime);
                        mPlayer.stop();
                        // The label text becomes the new episode number, so labels must be
                        // numeric.
                        nowPlayingNum = Integer.parseInt(selectionlist.get(position) + "");
                        lastplayDurationTime = episodesListdata.get(position).get("playDuration") + "";
                        // Converts seconds to milliseconds for preparePlayerView. A saved 300
                        // becomes "300000", which resumes at 298000 ms after the 2 s rewind.
                        lastplayDurationTime = (Integer.parseInt(lastplayDurationTime) * 1000) + "";
                        PlayProgram("", movieListMap.get(position).get("playCode") + "", movieListMap.get(position).get("vId") + "", nowPlayingNum);
                        // Moves the picker highlight to the episode that now plays.
                        mAdapter.update(nowPlayingNum + "");

                    }

                });
                recyclerViewSelection.setAdapter(mAdapter);
            } else {
                layoutselection.setVisibility(View.GONE);
            }
        } else {
            layoutselection.setVisibility(View.GONE);
        }

        // Must run before StartPlay so the listener is installed before the player reports events.
        preparePlayerView();
        if (StringHelper.isNotBlank(filePath)) {
            mPlayer.StartPlay(filePath, "");
        } else {
            mProgress.setVisibility(View.VISIBLE);
            mPlayer.SetVideorate(0);
            if (StringHelper.isNotBlank(vid) && !"null".equals(vid)) {
                mPlayer.StartPlay(vid, playCode);
            } else {
                Toast.makeText(context, "影片信息错误！", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    public void play(String guessMovieId){
        // Logs and stops the current movie before movieId changes, so the history goes to the
        // movie being left. Both fetches then reload for the new id.
        StoreHistory(movieEpisodesId, movieId, startime);
        mPlayer.stop();
        movieId = guessMovieId;
        // Clearing the episode id makes GetDetailValue start the new movie from its first episode,
        // and clearing the list stops new episodes from being appended to the old ones.
        movieEpisodesId = "";
        episodesListdata.clear();
        new getMovieInfoAsy().execute();
        new AsygetMovieRecommend().execute();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        boolean result;
        if (mGestureDetector.onTouchEvent(ev)) {
            result = true;
        } else {
            int action = (ev.getAction() & MotionEvent.ACTION_MASK);
            result = handled;
        }
        return result;
    }

    /**
     * 设置播放控制栏
     */
    private void preparePlayerView() {
        try {
            intProposition = Integer.parseInt(lastplayDurationTime);
            if (intProposition > 2000) {
                intProposition = intProposition - 2000;
            } else if (intProposition > 1000) {
                intProposition = intProposition - 2000;
            } else {
                intProposition = 0;
            }
        } catch (Exception e) {
            intProposition = 0;
        }
        layoutCtrlView.setVisibility(View.VISIBLE);
        layoutCtrlTop.setVisibility(View.VISIBLE);
        layoutCtrlBottom.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);
        bigPlayView.setVisibility(View.GONE);
        // progressImg must hold an AnimationDrawable or this cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) progressImg
                .getDrawable();
        animationDrawable.start();
        mHandler.sendEmptyMessage(SHOW_HALFSCREEN);// 默认半屏
        mListener = new VideoViewListener() {

            @Override
            public void onPrepared(long totalTimes, int videoWidth,
                                   int videoHeight) {
                // Shows the total length and seeks to the resume point as soon as the stream is
                // ready.
                mTextTotalTime.setText(" " + sec_to_timeFormat((int) totalTimes));// 总时长
                mTextStatus.setText("连接成功");
                mBtnPlayPause.setEnabled(true);
                mBtnPlayPause.setImageResource(R.drawable.btn_stop);
                mPlayer.seekTo(intProposition);

            }

            public void onBufferStart() {
                mTextStatus.setText("缓冲中..");
                // Remembers the last real position so error restarts and RestartPlay can continue
                // from there.
                if (mPlayer.getCurrentPosition() > 0) {
                    position = mPlayer.getCurrentPosition();
                    intProposition = (int) mPlayer.getCurrentPosition();
                }
                mProgress.setVisibility(View.VISIBLE);
                bigPlayView.setVisibility(View.GONE);
                mBtnPlayPause.setImageResource(R.drawable.btn_stop);
                if (!IsLogCommit) {
                    bufferNum += 1;
                } else {
                    IsLogCommit=false;
                }
            }

            public void onBufferEnd() {
                mTextStatus.setText("播放中");
                // Refreshes the total length whenever buffering ends, so the history record always
                // has a recent value.
                duration = mPlayer.getDuration() / 1000;
                mProgress.setVisibility(View.GONE);
                mBtnPlayPause.setImageResource(R.drawable.btn_stop);
            }

            @Override
            public boolean onNetStreamingReport(int bufferPercent) {
                return false;
            }

            public void onCompletion() {
                mTextStatus.setText("播放结束");
                // Sends the full length both as the duration and as the watched position, because
                // playback reached the end.
                new StoreHistoryMovieInfoAsy().execute(userid, movieId, itvAccount, Cache.USER_MDN, duration
                        + "", movieEpisodesId, startime, TimeHelper.getCurrentTime(), duration + "");
                if(Cache.LOGCOMMIT.equals("1") && bufferNum>1) {
                    new Thread() {
                        @Override
                        public void run() {
                            new AsyLogCommit().execute("");
                        }
                    }.start();
                }
                    if (isFullScreen) {
                        exitFullScreen();
                    }
                    // For a series, advances to the next episode. With 10 episodes, finishing
                    // episode 10 makes nowPlayingNum 11, which is larger than the list size, so
                    // nothing more plays.
                    if ("02".equals(attr)) {
                        nowPlayingNum+=1;
                        if (episodesListdata.size() >= nowPlayingNum) {
                            // Converts the next episode's saved seconds into milliseconds, as in
                            // the picker handler.
                            lastplayDurationTime = episodesListdata.get(nowPlayingNum - 1).get("playDuration") + "";
                            lastplayDurationTime = (Integer.parseInt(lastplayDurationTime) * 1000) + "";
                            PlayProgram("", episodesListdata.get(nowPlayingNum - 1).get("playCode") + "", episodesListdata.get(nowPlayingNum - 1).get("playVid") + "", nowPlayingNum);

                        }
                    }


            }

            public void onSeekComplete() {

            }

            // Every error sets errorPause and counts toward errorTimes, with restart attempts from
            // position until 10 errors. Codes 2001 and 2002 then override the UI. 2001 marks the
            // address lookup as failed. 2002 replays after 100 ms up to MAX_REPLAY_COUNT times,
            // then gives up with a toast.
            public boolean onError(int what, int extra) {
                errorPause = true;
                errorTimes++;
                if (errorTimes < 10) {
                    mPlayer.RestartPlay((int) position);
                } else {
                    mBtnPlayPause.setImageResource(R.drawable.btn_play);
                    mProgress.setVisibility(View.GONE);
                    bigPlayView.setVisibility(View.VISIBLE);
                    mTextStatus.setText("暂停");
                }
                if (what == 2001) {
                    mTextStatus.setText("视频地址获取失败");
                    errorMovie = true;
                    bigPlayView.setVisibility(View.VISIBLE);
                    mProgress.setVisibility(View.GONE);
                    if (isFullScreen) {
                        exitFullScreen();
                    }
                } else if (what == 2002) {
                    if (tryPlayCount < MAX_REPLAY_COUNT) {
                        try {
                            // The 100 ms pause blocks the thread that delivers the error callback.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if(mPlayer != null){
                            mPlayer.play();
                            bigPlayView.setVisibility(View.GONE);
                            mProgress.setVisibility(View.VISIBLE);
                        }
                        tryPlayCount++;
                    } else {
                        Toast.makeText(activity, "网络异常，播放视频失败", Toast.LENGTH_SHORT).show();
                        mTextStatus.setText("网络异常，播放视频失败");
                        errorMovie = true;
                        bigPlayView.setVisibility(View.VISIBLE);
                        mProgress.setVisibility(View.GONE);
                        if (isFullScreen) {
                            exitFullScreen();
                        }
                    }
                }
                return false;

            }

            // Shows the control bar only when the screen is unlocked and the bar is hidden. When
            // locked it re-hides it.
            public void onPlayerClick() {
                if (isLock.equals("0")) {
                    if (isCtrlBarVisible == 0) {
                        displayControlbar(true);
                    }
                } else {
                    if (isCtrlBarVisible == 0) {
                        displayControlbar(false);
                    }
                }

            }

            @Override
            public void onAdBegin() {

            }

            @Override
            public void onAdEnd() {

            }

            @Override
            public void onBufferingUpdate(int percent) {
                mTextStatus.setText("缓冲中.." + percent + "%");
            }

            // On a pause event from the player, restores the playing state of the UI and calls
            // play2.
            @Override
            public void onPaused() {
                mBtnPlayPause.setImageResource(R.drawable.btn_stop);
                mProgress.setVisibility(View.GONE);
                mPlayer.play2();
                bigPlayView.setVisibility(View.GONE);
            }

            @Override
            public void onAdCountDown(int arg0) {

            }

            @Override
            public void onPausingAdShow(boolean arg0) {

            }

            @Override
            public void onAdCancel() {

            }

            // 点击暂停广告的关闭按钮
            @Override
            public void onPausingAdCloseButtonClick() {
            }

            @Override
            public void onPauseAdClick(String jumpurl) {
                // Ad clicks open their jump URL with ACTION_VIEW in whatever app handles it.
                Uri uri = Uri.parse(jumpurl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }

            @Override
            public void onPreAdClick(String jumpurl) {
                Uri uri = Uri.parse(jumpurl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }

        };
        mPlayer.setPlayerEventListner(mListener);

        // The play/pause button goes through stopAndRestartPlay, which picks the action from the
        // player's state.
        mBtnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                    stopAndRestartPlay();
            }
        });

        bigPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears any error state first, then resumes only from paused, complete or
                // stopped. After an error the restart uses the last known position.
                if (mPlayer != null) {
                    checkStartPlay();
                    if (mPlayer.IsPaused() || mPlayer.IsComplete()
                            || mPlayer.IsStop()) {

                        if (errorPause) {
                            mPlayer.RestartPlay((int) position);
                            errorPause = false;
                        } else
                            mPlayer.play();
                        bigPlayView.setVisibility(View.GONE);
                    }

                    updatePlayPause();
                }
            }
        });

        mSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }

            // Restarts the control bar's hide countdown, then converts the bar position to
            // milliseconds. For example, progress 250 of max 1000 on a 3600000 ms movie gives
            // 900000. Seeks are ignored for streams of 5 hours or longer. When checkMoney is not 0
            // and neither checkFlag nor a free lock allows it, the target is capped at
            // Constants.FIXEDLENGTH.
            public void onStopTrackingTouch(SeekBar seekBar) {
                isCtrlBarVisible = System.currentTimeMillis();// 刷新消失时间
                if (mPlayer.IsPrepared()) {
                    // 时长小于5小时才允许拖动
                    if (mPlayer.getDuration() < 18000000) {
                        long progress = mSeek.getProgress();
                        // 按进度条比例计算跳转位置

                        long seek = (progress * mPlayer.getDuration()) /
                                mSeek.getMax();
                        if (checkMoneyAndOrder.checkMoney(String.valueOf(movieInfoMap.get("productCode"))) != 0) {
                            if (Cache.USER_TYPE.equals("3")) {
                                if (checkMoneyAndOrder.checkFlag(String.valueOf(movieInfoMap.get("productCode")), context)) {
                                    mPlayer.seekTo((int) seek);
                                } else {
                                    if (FreeLock || FreeOrderLock) {
                                        mPlayer.seekTo((int) seek);
                                    } else {
                                        if ((int) seek < Constants.FIXEDLENGTH) {
                                            mPlayer.seekTo((int) seek);
                                        } else {
                                            mPlayer.seekTo((int) Constants.FIXEDLENGTH);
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
                                        mPlayer.seekTo((int) Constants.FIXEDLENGTH);
                                    }
                                }
                            }
                        } else {
                            mPlayer.seekTo((int) seek);
                        }

                    }
                }
            }

        });

        // The synthetic click runs stopAndRestartPlay once. From a stopped player this starts the
        // progress loop and shows the connecting state.
        mBtnPlayPause.performClick();// 点击播放

        // 切换屏幕大小
        mImgBtnResize.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                WindowManager wm = (WindowManager) VodPlayerActivity.this
                        .getSystemService(Context.WINDOW_SERVICE);
                mPlayer.getLayoutParams();
                // Only the icon changes here. The handler messages do the resizing and
                // isFullScreen is updated inside them.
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
            public void onClick(View view) {
                // In full screen, back only returns to portrait. Otherwise it saves history, sends
                // the buffer log when enabled and more than one buffer occurred, and then closes.
                if (isFullScreen) {
                    exitFullScreen();
                } else {
                    StoreHistory(movieEpisodesId, movieId, startime);
                    if(Cache.LOGCOMMIT.equals("1") && bufferNum>1) {
                        new Thread() {
                            @Override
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
                int mVol = mAudioManager
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
                // Muting remembers the current level in lastAudioVol, and unmuting restores that
                // level with the system volume UI shown.
                if (mVol > 0) {
                    lastAudioVol = mVol;

                    mButtonSound.setBackgroundResource(R.drawable.sound_off);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
                            0);
                } else {
                    mButtonSound.setBackgroundResource(R.drawable.sound_on);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            lastAudioVol, AudioManager.FLAG_SHOW_UI);
                }
            }
        });

        // 切换为半屏
        mHandler.sendEmptyMessage(SHOW_HALFSCREEN);
    }

    /**
     * 开始或停止播放
     */
    public void stopAndRestartPlay() {
        if (mPlayer.IsShowAd() != true) {
            // 判断播放状态做相应的处理
            checkStartPlay();
            if (mPlayer.IsStop()) {
                if (isLive == true)
                    mPlayer.StartPlayLive("48");
                mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
                mTextStatus.setText("正在连接..");
                mBtnPlayPause.setImageResource(R.drawable.btn_stop);
                // Disabled so repeated taps cannot act while connecting. onPrepared enables it
                // again.
                mBtnPlayPause.setEnabled(false);
            } else if (!mPlayer.IsPaused()) {
                // 暂停操作
                mPlayer.pause();
                mBtnPlayPause.setImageResource(R.drawable.btn_play);
                bigPlayView.setVisibility(View.VISIBLE);
                mTextStatus.setText("暂停");

            } else {
                if (errorPause) {
                    mPlayer.RestartPlay((int) position);
                    errorPause = false;
                } else
                    mPlayer.play();
                mTextStatus.setText("播放中");
                mBtnPlayPause.setImageResource(R.drawable.btn_stop);
                bigPlayView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Pauses only if the player is not already paused, so calling it twice does not repeat the UI
     * changes.
     */
    public void stopPlay() {
        if (!mPlayer.IsPaused()) {
            mPlayer.pause();
            mBtnPlayPause.setImageResource(R.drawable.btn_play);
            bigPlayView.setVisibility(View.VISIBLE);
            mTextStatus.setText("暂停");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AndroidTool.fullScreen(activity, true);
            LinearLayout.LayoutParams params = ( LinearLayout.LayoutParams ) mVideoFrame.getLayoutParams();
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            this.mVideoFrame.setLayoutParams( params );
            mImgBtnResize.setImageResource(R.drawable.button_half);
        } else {
            AndroidTool.fullScreen(activity, false);
            mImgBtnResize.setImageResource(R.drawable.button_full);
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Runs only after an unrecoverable error. It resets tryPlayCount so a later 2002 gets its full
     * retries again, then plays.
     */
    private void checkStartPlay() {
        if (errorMovie) {
            bigPlayView.setVisibility(View.GONE);
            mProgress.setVisibility(View.VISIBLE);
            tryPlayCount = 0;
            errorMovie = false;
            mPlayer.play();
        }
    }

    /**
     * 时间格式化
     */
    private static String sec_to_timeFormat(int msec) {
        int totalSec = msec / 1000;
        int hh, mm, ss;
        String timeForMat = null;
        hh = totalSec / 3600;
        mm = (totalSec % 3600) / 60;
        ss = totalSec % 60;
        timeForMat = String.format("%d:%02d:%02d", hh, mm, ss);
        return timeForMat;
    }

    /**
     * 退出全屏
     */
    private void exitFullScreen() {
        if (isFullScreen) {
            mHandler.sendEmptyMessage(SHOW_HALFSCREEN);
            lock.setVisibility(View.GONE);
            fullJiltscreen.setVisibility(View.GONE);
            isLock = "0";
        }
    }

    /**
     * 界面退出
     */
    private void onFinish() {
        if (mPlayer != null) {
            mPlayer.release();
            System.gc();
        }
        mPlayer.stop();
        mHandler.removeCallbacksAndMessages(null);
        mAudioManager = null;
        finish();
    }

    /**
     * 显示进度条
     */
    private void handleShowProgress() {
        if (!mPlayer.IsStop() && mPlayer.IsPrepared() && !mPlayer.IsPaused()) {
            if (mPlayer.getDuration() < 18000000) {
                long current_msec = mPlayer.getCurrentPosition(); // 当前播放时间;
                long total_msec = mPlayer.getDuration();// 总播放时间
                long duration = total_msec;// 总时长(毫秒)

                if (total_msec > 0) {
                    long progress = (mSeek.getMax() * current_msec) / total_msec;
                    //设置的seekbar的进度是原进度和播放时间的百分比
                    mSeek.setProgress((int) progress);
                }
                // checkMoney returning 0 skips all gating. For user type "3", checkFlag passing
                // also skips it. Every other path applies the FIXEDLENGTH cap unless FreeLock or
                // FreeOrderLock is set.
                if (checkMoneyAndOrder.checkMoney(movieInfoMap.get("productCode") + "") != 0) {
                    if (Cache.USER_TYPE.equals("3")) {
                        if (checkMoneyAndOrder.checkFlag(movieInfoMap.get("productCode") + "", context)) {
                            mTextTime.setText(sec_to_timeFormat((int) current_msec));
                            mTextSchedule.setText(sec_to_timeFormat((int) current_msec) + "/"
                                    + sec_to_timeFormat((int) duration));
                        } else {
                            if (FreeLock || FreeOrderLock) {
                                mTextTime.setText(sec_to_timeFormat((int) current_msec));
                                mTextSchedule.setText(sec_to_timeFormat((int) current_msec) + "/"
                                        + sec_to_timeFormat((int) duration));
                            } else {
                                if (mPlayer.getCurrentPosition() >= Constants.FIXEDLENGTH) {
                                    mTextTime.setText(sec_to_timeFormat(Constants.FIXEDLENGTH));
                                    mTextSchedule.setText(sec_to_timeFormat(Constants.FIXEDLENGTH) + "/"
                                            + sec_to_timeFormat((int) duration));
                                    stopPlay();
                                    IsPrompt = "1";
                                } else {
                                    mTextTime.setText(sec_to_timeFormat((int) current_msec));
                                    mTextSchedule.setText(sec_to_timeFormat((int) current_msec) + "/"
                                            + sec_to_timeFormat((int) duration));
                                }
                            }
                        }
                    } else if (Cache.USER_TYPE.equals("2")) {
                        if (FreeLock || FreeOrderLock) {
                            mTextTime.setText(sec_to_timeFormat((int) current_msec));
                            mTextSchedule.setText(sec_to_timeFormat((int) current_msec) + "/"
                                    + sec_to_timeFormat((int) duration));
                        } else {
                            if (mPlayer.getCurrentPosition() >= Constants.FIXEDLENGTH) {
                                mTextTime.setText(sec_to_timeFormat(Constants.FIXEDLENGTH));
                                mTextSchedule.setText(sec_to_timeFormat(Constants.FIXEDLENGTH) + "/"
                                        + sec_to_timeFormat((int) duration));
                                stopPlay();
                                // User type "2" and every type other than "3" set prompt "2",
                                // which leads to the account flow rather than the order dialog.
                                IsPrompt = "2";
                            } else {
                                mTextTime.setText(sec_to_timeFormat((int) current_msec));
                                mTextSchedule.setText(sec_to_timeFormat((int) current_msec) + "/"
                                        + sec_to_timeFormat((int) duration));
                            }

                        }
                    } else {
                        if (FreeLock || FreeOrderLock) {
                            mTextTime.setText(sec_to_timeFormat((int) current_msec));
                            mTextSchedule.setText(sec_to_timeFormat((int) current_msec) + "/"
                                    + sec_to_timeFormat((int) duration));
                        } else {
                            if (mPlayer.getCurrentPosition() >= Constants.FIXEDLENGTH) {
                                mTextTime.setText(sec_to_timeFormat(Constants.FIXEDLENGTH));
                                mTextSchedule.setText(sec_to_timeFormat(Constants.FIXEDLENGTH) + "/"
                                        + sec_to_timeFormat((int) duration));
                                stopPlay();
                                IsPrompt = "2";
                            } else {
                                mTextTime.setText(sec_to_timeFormat((int) current_msec));
                                mTextSchedule.setText(sec_to_timeFormat((int) current_msec) + "/"
                                        + sec_to_timeFormat((int) duration));
                            }
                        }
                    }
                } else {
                    mTextTime.setText(sec_to_timeFormat((int) current_msec));
                    mTextSchedule.setText(sec_to_timeFormat((int) current_msec) + "/"
                            + sec_to_timeFormat((int) duration));
                }
            }

        } else {

            // Reached when the player is stopped, unprepared or paused. Only a paused player with
            // a pending prompt acts, and resetting IsPrompt to "0" makes the prompt appear once.
            if (mPlayer.IsPaused()) {
                if (IsPrompt.equals("1")) {
                    order_dialog();
                    IsPrompt = "0";
                } else if (IsPrompt.equals("2")) {
                    if (isFullScreen) {
                        exitFullScreen();
                    }
                    new getIptvAccount().execute("");
                    IsPrompt = "0";
                }
            }
        }
    }

    /**
     * Scans Cache.FREELOCK_LIST for an entry whose productCode_userType equals productCode and
     * whose window contains time, using CompareDate(time, startTime) > 0 and CompareDate(time,
     * endTime) < 0. It breaks with true at the first such entry. Otherwise every iteration writes
     * false, so the result is false, as it is for a null list. The result is also kept in
     * FreeLock.
     */
    private boolean GetFreeLock(String productCode, String time) {
        if (Cache.FREELOCK_LIST != null) {
            for (int i = 0; i < Cache.FREELOCK_LIST.size(); i++) {
                if (Cache.FREELOCK_LIST.get(i).get("productCode_userType").equals(productCode)) {
                    String startTime = Cache.FREELOCK_LIST.get(i).get("startTime") + "";
                    String endTime = Cache.FREELOCK_LIST.get(i).get("endTime") + "";
                    if (TimeHelper.CompareDate(time, startTime) > 0 && TimeHelper.CompareDate(time, endTime) < 0) {
                        FreeLock = true;
                        break;
                    } else {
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
     * Returns true when one of the user's orders (productCode) matches a free-order rule (orderCode)
     * and time is strictly inside that rule's window. The rule's freeCode must also be "ALL" or
     * productCode. The labelled break leaves both loops at the first match. Either list being null
     * gives false. The result is also stored in FreeOrderLock.
     */
    private boolean GetFreeOrderLock(String productCode, String time) {
        if (Cache.FREEORDERLOCK_LIST != null && Cache.INDEX_PRODUCTORDER_LIST != null) {
            outer:
            for (int i = 0; i < Cache.INDEX_PRODUCTORDER_LIST.size(); i++) {
                for (int j = 0; j < Cache.FREEORDERLOCK_LIST.size(); j++) {
                    if ((Cache.INDEX_PRODUCTORDER_LIST.get(i).get("productCode") + "").equals(Cache.FREEORDERLOCK_LIST.get(j).get("orderCode") + "")) {
                        if (TimeHelper.CompareDate(time, Cache.FREEORDERLOCK_LIST.get(j).get("startTime") + "") > 0
                                && TimeHelper.CompareDate(time, Cache.FREEORDERLOCK_LIST.get(j).get("endTime") + "") < 0) {
                            if ((Cache.FREEORDERLOCK_LIST.get(j).get("freeCode") + "").equals("ALL")||(Cache.FREEORDERLOCK_LIST.get(j).get("freeCode") + "").equals(productCode)) {
                                FreeOrderLock = true;
                                break outer;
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
     * 横屏显示
     */
    private void landscapeVideoView() {
        ViewGroup.LayoutParams params = mVideoFrame.getLayoutParams();
        params.width = nScreenW;
        params.height = nScreenH;
        mVideoFrame.setLayoutParams(params);
        isFullScreen = true;
        if (isFullScreen) {// 全屏
            lock.setVisibility(View.VISIBLE);
            if (Cache.ISSCREEN != null && Cache.ISSCREEN.equals("1")) {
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
     * 竖屏显示
     */
    private void portraitVideoView() {

        ViewGroup.LayoutParams params = mVideoFrame.getLayoutParams();
        params.width = nScreenW;
        params.height = nScreenW * 9 / 16;
        mVideoFrame.setLayoutParams(params);
        displayControlbar(false);
        isFullScreen = false;
        if (isFullScreen) {// 全屏
            lock.setVisibility(View.VISIBLE);
            if (Cache.ISSCREEN != null && Cache.ISSCREEN.equals("1")) {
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
     * 显示/影藏地弟部导航栏
     */
    private synchronized void displayControlbar(boolean bVisible) {
        if (layoutCtrlView != null && layoutCtrlTop != null && layoutCtrlBottom != null) {
            layoutCtrlView.setVisibility(bVisible ? View.VISIBLE : View.GONE);
            layoutCtrlTop.setVisibility(bVisible ? View.VISIBLE : View.GONE);
            layoutCtrlBottom
                    .setVisibility(bVisible ? View.VISIBLE : View.GONE);
            if (bVisible) {
                isCtrlBarVisible = System.currentTimeMillis();
                // 更新音量按钮
                int vol = mAudioManager
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
                mButtonSound
                        .setBackgroundResource(vol > 0 ? R.drawable.sound_on
                                : R.drawable.sound_off);
                handleShowProgress();

            } else {
                isCtrlBarVisible = 0;
            }
        }
    }

    /**
     * Shows the play icon for any non-playing state and the pause icon otherwise.
     */
    private void updatePlayPause() {
        if (mPlayer != null) {
            if (mPlayer.IsComplete() || mPlayer.IsStop() || mPlayer.IsPaused()) {
                mBtnPlayPause.setImageResource(R.drawable.btn_play);
            } else {
                mBtnPlayPause.setImageResource(R.drawable.btn_stop);
            }
        }
    }

    /**
     * Activity的调用生命周期函数
     *
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mTimer != null)
            mTimer.cancel();
        mPlayer.onPause();
        mHandler.removeMessages(SHOW_PROGRESS);
        mHandler.removeMessages(DISMISS_LOCK);
    }

    /**
     * Activity的调用生命周期函数
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        // loadCache runs again so Cache values changed on other screens apply. The timer ticks
        // every second, starting 1 s from now, and both handler loops restart.
        super.onResume();
        loadCache();
        mTimer = new Timer();
        mTimer.scheduleAtFixedRate(new PlayerTimerTask(), 1000, 1000);
        mPlayer.onResume();
        mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);// 启动进度条状态
        mHandler.sendEmptyMessageDelayed(DISMISS_LOCK, DISMISS_TIME);// 2秒后影藏解锁图标
    }

    /**
     * Activity调用生命周期函数
     *
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPlayer.release();
    }

    /**
     * maxAudioVol is set once in onCreate and bounds every volume change. lastAudioVol is the
     * level the mute button restores.
     */
    private int maxAudioVol = 0;// 音频最大值
    private int lastAudioVol = 0;// 上一次的音频当前值

    /**
     * 按键音量+，音量-
     *
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            int mVol = mAudioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) // 音量-
            {
                displayControlbar(true);
                if (mVol > 0) {
                    mVol--;
                }
                mButtonSound
                        .setBackgroundResource(mVol <= 0 ? R.drawable.sound_off
                                : R.drawable.sound_on);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVol,
                        AudioManager.FLAG_SHOW_UI);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) // 音量+
            {
                displayControlbar(true);
                if (mVol < maxAudioVol) {
                    mVol++;
                }
                mButtonSound
                        .setBackgroundResource(mVol <= 0 ? R.drawable.sound_off
                                : R.drawable.sound_on);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVol,
                        AudioManager.FLAG_SHOW_UI);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (isFullScreen) {
                    exitFullScreen();
                    return true;
                }

                StoreHistory(movieEpisodesId, movieId, startime);
                if(Cache.LOGCOMMIT.equals("1") && bufferNum>1){
                    new Thread(){
                        @Override
                        public void run() {
                            new AsyLogCommit().execute("");
                        }
                    }.start();
                }
                onFinish();
            }
        } catch (Exception e) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 记录播放数据，观看历史
     */
    private void StoreHistory(String movieEpisodesId, String movieId, String startime) {
        try {
            position = mPlayer.getCurrentPosition() / 1000;
            duration = mPlayer.getDuration() / 1000;
            if (mPlayer != null) {
                mPlayer.stop();
            }
            episodesListdata.get(nowPlayingNum - 1).put("playDuration", position);
        } catch (Exception ex) {
            System.out.println("记录历史记录错误" + ex.getMessage());
        }

        new StoreHistoryMovieInfoAsy().execute(userid, movieId, itvAccount, Cache.USER_MDN, duration
                + "", movieEpisodesId, startime, TimeHelper.getCurrentTime(), position + "");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
            if (isLock.equals("1")) {// 如果已锁定,则点击时影藏解锁进度栏
                if (isCtrlBarVisible == 0) {
                    displayControlbar(false);
                }
            } else {
                if (isCtrlBarVisible == 0) {
                    displayControlbar(true);
                }
            }
        }

        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Gesture kinds for GESTURE_FLAG. The kind is chosen on the first scroll step of a drag and
     * kept until the next touch down.
     */
    private static final int GESTURE_MODIFY_PROGRESS = 1;// 快进
    private static final int GESTURE_MODIFY_BRIGHT = 2;// 左边滑动调节亮度
    private static final int GESTURE_MODIFY_VOLUME = 3;// 右边滑动调节声音大小
    private static final int GESTURE_MODIFY_NONE = 4;// 啥都不做
    /**
     * Both thresholds are in dp and are converted to pixels through dip2px on every scroll event.
     */
    private static final int STEP_VOLUME = 5;// 调节音量的滑动阈值(dp)
    private static final int STEP_PROGRESS = 5;// 调节进度的滑动阈值(dp)
    private static final long CHANGE_PROGRESS = 1000 * 10;
    /**
     * True when the current touch may adjust playback; onScroll sets GESTURE_FLAG to none when it
     * is false.
     */
    private boolean heighbool = true;//手势是否作用于播放区域
    private int mVolume = -1;// 当前声音
    private float mBrightness = -1f; // 当前亮度
    /**
     * Set on touch down and cleared after the first onScroll, so only the first movement of a drag
     * decides its kind.
     */
    private boolean firstScroll = false;
    private int GESTURE_FLAG = -1;

    /**
     * 左右滑动, 上下滑动监听
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            firstScroll = true;
            GESTURE_FLAG = GESTURE_MODIFY_NONE;
            mBrightness = -1f;
            int mVideoWidth = 0;
            int mVideoHeight = 0;
            mVideoWidth = mPlayer.getWidth();
            mVideoHeight = mPlayer.getHeight();
            float mOldX = e.getX(), mOldY = e.getY();
            if (!isFullScreen) {
                if (mOldY < mVideoHeight) {
                    heighbool = true;
                    return false;
                } else {
                    heighbool = false;
                    return true;
                }
            } else {
                if (isLock.equals("0")) {
                    heighbool = true;
                    if (isCtrlBarVisible == 0) {
                        displayControlbar(true);
                    }
                    return false;
                } else {
                    heighbool = false;
                    if (isCtrlBarVisible == 0) {
                        displayControlbar(false);
                    }
                    return true;
                }
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mPlayer == null) {
                System.out.println("点解事件2");
                return true;
            }

            System.out.println("点解事件3");
            int mVideoWidth = 0;
            int mVideoHeight = 0;
            mVideoWidth = mPlayer.getWidth();
            mVideoHeight = mPlayer.getHeight();

            float mOldX = e.getX(), mOldY = e.getY();
            if (!isFullScreen) {
                if (mOldY < mVideoHeight) {
                    heighbool = true;
                    if (isCtrlBarVisible == 0) {
                        displayControlbar(true);
                    }
                    return false;
                } else {
                    heighbool = false;
                    return false;
                }
            } else {
                if (isLock.equals("0")) {
                    heighbool = true;
                    if (isCtrlBarVisible == 0) {
                        displayControlbar(true);
                    }
                    return false;
                } else {
                    heighbool = false;
                    if (isCtrlBarVisible == 0) {
                        displayControlbar(false);
                    }
                    return true;
                }
            }

        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mPlayer != null) {
                System.out.println("点解事件4");
                int mVideoWidth = 0;
                int mVideoHeight = 0;
                mVideoWidth = mPlayer.getWidth();
                mVideoHeight = mPlayer.getHeight();
                float mOldX = e.getX(), mOldY = e.getY();
                if (!isFullScreen) {
                    if (mOldY < mVideoHeight) {
                        heighbool = true;
                        // 双击切换播放/暂停
                        return mBtnPlayPause.performClick();
                    } else {
                        heighbool = false;
                        return true;
                    }
                } else {
                    if (isLock.equals("0")) {
                        heighbool = true;
                        if (isCtrlBarVisible == 0) {
                            displayControlbar(true);
                        }
                        return mBtnPlayPause.performClick();
                    } else {
                        heighbool = false;
                        if (isCtrlBarVisible == 0) {
                            displayControlbar(false);
                        }
                        return true;
                    }
                }
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            if (mPlayer != null && mPlayer.IsPrepared()) {
                int mVideoWidth = 0;
                int mVideoHeight = 0;
                mVideoWidth = mPlayer.getWidth();
                mVideoHeight = mPlayer.getHeight();

                // 声明一个event去获取旧坐标
                float mOldX = e1.getX(), mOldY = e1.getY();

                if (!isFullScreen) {
                    if (mOldY < mVideoHeight) {
                        heighbool = true;

                    } else {
                        heighbool = false;
                        GESTURE_FLAG = GESTURE_MODIFY_NONE;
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
                if (firstScroll && heighbool) {

                    if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                        // 横向滑动
                        if (mOldY < mVideoHeight - 100) {
                            GESTURE_FLAG = GESTURE_MODIFY_PROGRESS;
                            mProgress.setVisibility(View.GONE);

                        }
                    } else {
                        // 音量滑动
                        if (mOldX > (mVideoWidth * 2) / 3.0) {
                            GESTURE_FLAG = GESTURE_MODIFY_VOLUME;
                        }
                        // 亮度滑动
                        else if (mOldX < mVideoWidth / 3.0) {
                            GESTURE_FLAG = GESTURE_MODIFY_BRIGHT;
                        }
                    }
                }
                // 根据手势滑动的方向确定我们要进行的操作
                switch (GESTURE_FLAG) {
                    // 调节播放进度
                    case GESTURE_MODIFY_PROGRESS:

                        displayControlbar(true);
                        mSchedule.setVisibility(View.VISIBLE);
                        // distanceX is the previous x minus the current x, so a positive value
                        // means the finger moved left. Each step past 5 dp rewinds, and past -5 dp
                        // forwards, by 5% of the length: 180000 ms on a 3600000 ms movie. Targets
                        // below 0 become 0, and targets beyond the end become 1 s before it.
                        if (Math.abs(distanceX) > Math.abs(distanceY)) {// 滑动时只判断是左右滑动
                            curPos = mPlayer.getCurrentPosition();
                            duration = mPlayer.getDuration();
                            float offset = Math.abs(e1.getX() - e2.getX());

                            if (distanceX >= AndroidTool.dip2px(mContext,
                                    STEP_PROGRESS)) {// 快退
                                scheduleImg.setBackgroundResource(R.drawable.schedule_back);
                                curPos -= (duration * 0.05);
                            } else if (distanceX <= -AndroidTool.dip2px(
                                    mContext, STEP_PROGRESS)) {// 快进
                                scheduleImg.setBackgroundResource(R.drawable.schedule_forward);
                                curPos += (duration * 0.05);
                            }
                            if (curPos < 0) {
                                curPos = 0;
                            } else if (curPos > duration) {
                                curPos = duration - 1000;
                            }
                            // Applies the same access check and FIXEDLENGTH cap as the seek bar.
                            if (checkMoneyAndOrder.checkMoney(String.valueOf(movieInfoMap.get("productCode"))) != 0) {
                                if (Cache.USER_TYPE.equals("3")) {
                                    if (checkMoneyAndOrder.checkFlag(String.valueOf(movieInfoMap.get("productCode")), context)) {
                                        mPlayer.seekTo((int) curPos);
                                    } else {
                                        if (FreeLock || FreeOrderLock) {
                                            mPlayer.seekTo((int) curPos);
                                        } else {
                                            if ((int) curPos < Constants.FIXEDLENGTH) {
                                                mPlayer.seekTo((int) curPos);
                                            } else {
                                                mPlayer.seekTo((int) Constants.FIXEDLENGTH);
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
                                            mPlayer.seekTo((int) Constants.FIXEDLENGTH);
                                        }
                                    }
                                }
                            } else {
                                mPlayer.seekTo((int) curPos);
                            }

                            mProgress.setEnabled(false);
                            mProgress.setVisibility(View.GONE);
                            mTextStatus.setText("快进");
                            // Each seeking event posts its own delayed hide, so the position
                            // overlay disappears 2 s after the last step.
                            Handler handler = new Handler();
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    mSchedule.setVisibility(View.GONE);
                                }
                            };
                            handler.postDelayed(runnable, DISMISS_TIME);
                        }
                        break;
                    // 左边上下滑动进行亮度调节
                    case GESTURE_MODIFY_BRIGHT:
                        // mBrightness is read from the window once per touch. A negative window
                        // brightness means the system default, so any value of 0 or below starts
                        // from 0.5.
                        if (mBrightness < 0) {
                            mBrightness = getWindow().getAttributes().screenBrightness;
                            if (mBrightness <= 0.00f) {
                                mBrightness = 0.50f;
                            }
                            if (mBrightness < 0.01f) {
                                mBrightness = 0.01f;
                            }
                        }
                        WindowManager.LayoutParams lpa = getWindow().getAttributes();
                        // Brightness follows the drag from its starting point as a fraction of the
                        // player's height. From 0.5, dragging 300 px up on a 600 px player gives
                        // 1.0. The value is then clamped to 0.01..1.0.
                        lpa.screenBrightness = mBrightness + (mOldY - y) / mVideoHeight;
                        if (lpa.screenBrightness > 1.0f) {
                            lpa.screenBrightness = 1.0f;
                        } else if (lpa.screenBrightness < 0.01f) {
                            lpa.screenBrightness = 0.01f;
                        }
                        getWindow().setAttributes(lpa);
                        // The mask shows brightness as a percentage: 0.75 shows 75%. isMaskVisible
                        // starts the timer's hide countdown.
                        int progress = (int) (lpa.screenBrightness * 100);
                        maskContent.setText(progress + "%");
                        mask.setBackgroundResource(R.drawable.movie_bright_bg);
                        mask.setVisibility(View.VISIBLE);
                        isMaskVisible = System.currentTimeMillis();
                        break;
                    // 右边上下滑动进行音量调节
                    case GESTURE_MODIFY_VOLUME:
                        // Volume is read fresh on every event and moves by one step per event past
                        // 5 dp. A positive distanceY means an upward drag and raises it. The mask
                        // shows mVolume * 100 / maxAudioVol with integer division, so 7 of 15
                        // shows 46%.
                        mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                        if (mVolume < 0)
                            mVolume = 0;

                        if (Math.abs(distanceY) > Math.abs(distanceX)) {
                            if (distanceY >= AndroidTool.dip2px(mContext,
                                    STEP_VOLUME)) {
                                if (mVolume < maxAudioVol) {
                                    mVolume++;
                                }
                            } else if (distanceY <= -AndroidTool.dip2px(
                                    mContext, STEP_VOLUME)) {
                                if (mVolume > 0) {
                                    mVolume--;
                                }
                            }
                            int showVolume = (int) (mVolume * 100 / maxAudioVol);// 转正百分比显示
                            maskContent.setText(showVolume + "%");
                            mask.setBackgroundResource(mVolume < 1 ? R.drawable.movie_mute_bg
                                    : R.drawable.movie_volumn_bg);
                            mask.setVisibility(View.VISIBLE);
                            isMaskVisible = System.currentTimeMillis();
                            mAudioManager.setStreamVolume(
                                    AudioManager.STREAM_MUSIC, mVolume, 0);
                            mButtonSound
                                    .setBackgroundResource(mVolume < 1 ? R.drawable.sound_off
                                            : R.drawable.sound_on);
                        }
                        break;
                    default:
                        break;
                }
                // Cleared here, so later steps of the same drag keep the kind chosen on the first
                // one.
                firstScroll = false;
                return super.onScroll(e1, e2, distanceX, distanceY);
            } else {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

        }


    }

    /**
     * Runs every second on the Timer's thread and only posts handler messages, so all view work
     * stays on the main thread. While the control bar is visible it requests a progress refresh on
     * each tick. The bar, mask or lock hint is hidden on the first tick more than DISMISS_TIME
     * after its timestamp, about 2 to 3 s after it was shown.
     */
    private class PlayerTimerTask extends TimerTask {
        @Override
        public void run() {
            if (isCtrlBarVisible != 0)
                mHandler.sendEmptyMessage(SHOW_PROGRESS);
            if (isCtrlBarVisible != 0 && System.currentTimeMillis() - isCtrlBarVisible > DISMISS_TIME)
                mHandler.sendEmptyMessage(DISMISS_CTRLBAR);
            if (isMaskVisible != 0
                    && System.currentTimeMillis() - isMaskVisible > DISMISS_TIME)
                mHandler.sendEmptyMessage(DISMISS_MASK);
            if (isLockVisible != 0
                    && System.currentTimeMillis() - isLockVisible > DISMISS_TIME)
                mHandler.sendEmptyMessage(DISMISS_LOCK);
        }
    }

    private Timer mTimer;

    /**
     * Shows a waiting dialog and opens OrderSelectActivity with the movie's productCode.
     * doInBackground makes no request and always returns "0000". The finally block closes the
     * dialog and this screen even if starting the order screen throws.
     */
    private class getPayPage extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = CustomProgressDialog.show(context, "", "正在请求支付页面,请稍候...", true);
        }

        @Override
        protected String doInBackground(String... arg0) {
            String result = "";
            try {
                result = "0000";
            } catch (Exception e) {
                result = "0001";
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Intent intent = new Intent();
                intent.putExtra("productCode", movieInfoMap.get("productCode") + "");
                intent.setClass(context, OrderSelectActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Log.d("xxxxxxxxxx",movieInfoMap.toString());
                context.startActivity(intent);
                IsPrompt = "0";
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                VodPlayerActivity.this.finish();
            }
        }
    }

    /**
     * Looks up the user's account by Cache.USER_MDN. Every outcome opens
     * BindingPromptAccountActivity. Its itvAccount extra is filled only when resCode is "0000" and
     * prodOffer is non-empty, and is empty otherwise, including on request failure. loadCache
     * always runs afterwards.
     */
    class getIptvAccount extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            boolean result = false;
            try {
                UserClient client = new UserClient();
                prodOfferInfo = client.getIptvAccount(Cache.USER_MDN);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
            return result;
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (result) {
                    // The response must carry resCode "0000" before prodOffer is read. A missing
                    // resCode falls to the empty-account prompt.
                    if (prodOfferInfo.get("resCode") != null && prodOfferInfo.get("resCode").equals("0000")) {
                        Map<String, Object> prodOffer = (Map<String, Object>) prodOfferInfo.get("prodOffer");
                        if (prodOffer != null && prodOffer.size() > 0) {
                            Intent intent = new Intent();
                            intent.setClass(context, BindingPromptAccountActivity.class);
                            intent.putExtra("itvAccount", prodOffer.get("iptvAccount") + "");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {

                            Intent intent = new Intent();
                            intent.setClass(context, BindingPromptAccountActivity.class);
                            intent.putExtra("itvAccount", "");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(context, BindingPromptAccountActivity.class);
                        intent.putExtra("itvAccount", "");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, BindingPromptAccountActivity.class);
                    intent.putExtra("itvAccount", "");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                loadCache();
            }
        }
    }

    /**
     * Fetches the recommendations for the current movieId into movieRecommendMap. The grid is
     * shown only for resCode "0000" with a non-empty recommendList, and a request failure or other
     * resCode leaves the section as it was.
     */
    class AsygetMovieRecommend extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String result = "";
            try {
                MovieClient client = new MovieClient();
                movieRecommendMap = client.getMovieRecommend(itvAccount, userid, movieId, guessLikeSize);
                result = "0000";
            } catch (Exception e) {
                e.printStackTrace();
                result = "0001";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equals("0000")) {
                    if (movieRecommendMap != null && "0000".equals(movieRecommendMap.get("resCode"))) {
                        movieLikelist = (List<Map<String, Object>>) movieRecommendMap.get("recommendList");
                        if (movieLikelist != null && movieLikelist.size() > 0) {
                            layoutGuessLike.setVisibility(View.VISIBLE);
                            final GuessLikeAdapter mAdapter = new GuessLikeAdapter(VodPlayerActivity.this, movieLikelist, "1");
                            gusselikerecyclerView.setAdapter(mAdapter);
                        } else {
                            layoutGuessLike.setVisibility(View.GONE);
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the movie details and episode list for movieId into movieMap. onPostExecute then
     * passes them to GetDetailValue, which starts playback, and enables the buttons that read
     * movieInfoMap. A successful request with a resCode other than "0000" does nothing visible.
     */
    class getMovieInfoAsy extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String result = "";
            try {
                MovieClient client = new MovieClient();
                movieMap = client.getMovieInfo(itvAccount, userid, movieId);
                result = "0000";
            } catch (Exception e) {
                e.printStackTrace();
                result = "0001";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equals("0000")) {
                    if (movieMap != null && "0000".equals(movieMap.get("resCode"))) {
                        movieInfoMap = (Map<String, Object>) movieMap.get("movieInfo");
                        movieListMap = (List<Map<String, Object>>) movieMap.get("episodesList");
                        // Both movie info and a non-empty episode list are required. Otherwise the
                        // movie is treated as offline and the activity closes. A failed request
                        // ("0001") or a malformed reply shows an error message.
                        if (movieInfoMap != null && movieListMap != null && movieInfoMap.size() > 0 && movieListMap.size() > 0) {
                            GetDetailValue(movieInfoMap, movieListMap);
                            fullJiltscreen.setEnabled(true);
                            jiltScreen.setEnabled(true);
                            collect.setEnabled(true);
                            share.setEnabled(true);
                        } else {
                            Toast.makeText(activity, "该影片已下线！", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                } else {
                    Toast.makeText(activity, "服务器异常,请稍候重试!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "服务器异常,请稍候重试!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * action keeps the requested change ("1" add, "2" remove) so that onPostExecute can undo the
     * optimistic toggle. Action "1" failing sets isFav back to "0" and restores the matching icon.
     */
    class SaveCollectInfoAsy extends AsyncTask<String, Integer, String> {
        private String action = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String result = "";
            try {
                action = arg0[0];
                MovieClient client = new MovieClient();
                client.setMovieCollection(userid, movieId, itvAccount, Cache.USER_MDN, movieIdDuration, arg0[0]);
                result = "0000";
            } catch (Exception e) {
                e.printStackTrace();
                result = "0001";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!"0000".equals(result)) {
                isFav = "1".equals(action) ? "0" : "1";
                collect_img.loadLocalImage("1".equals(isFav) ? R.drawable.btn_collect : R.drawable.btn_uncollect, R.color.placeholder_color);
                Toast.makeText(VodPlayerActivity.this, "影片收藏失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends one play record. The arguments are, in order, user id, movie id, account, MDN,
     * duration, episode id, start time, end time and watched position. The request also carries
     * openTypes, the current network state and the channel id. Its result is ignored.
     */
    class StoreHistoryMovieInfoAsy extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String result = "";
            try {
                MovieClient client = new MovieClient();
                client.addUserMoviePlayLog(arg0[0], arg0[1], arg0[2], arg0[3], arg0[4], arg0[5], arg0[6], arg0[7], arg0[8], openTypes, GetNetworkState.getNetworkState(context) + "", GetChannelId.getChannelId());
                result = "0000";
            } catch (Exception e) {
                e.printStackTrace();
                result = "0001";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }

    /**
     * Sends a praise for movieId as the cached user. On resCode "0000" the icon changes to
     * praised; any other result or a failed request shows a toast.
     */
    private class AsyPraise extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String result = "";
            try {
                MovieClient client = new MovieClient();
                fabulousInfo = client.moviePraiseCNT(Cache.USER_ID, movieId, "1");
                result = "0000";
            } catch (Exception e) {
                e.printStackTrace();
                result = "0001";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equals("0000")) {
                    if (fabulousInfo.get("resCode") != null && fabulousInfo.get("resCode").equals("0000")) {
                        profile_praise_img.loadLocalImage(R.drawable.praised, R.color.placeholder_color);
                        profile_praise.setEnabled(false);
                    } else {
                        Toast.makeText(context, "服务器异常,请稍候重试!", Toast.LENGTH_SHORT).show();
                    }
                } else {

                    Toast.makeText(context, "服务器异常,请稍候重试!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports the buffering count for this session as bufferNum - 1, so 4 buffer starts report
     * "3", along with the network state, openTypes, movie id and name and the episode start time.
     * The response is kept in resLogInfo and not checked.
     */
    private class AsyLogCommit extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String result = "";
            try {
                MovieClient client = new MovieClient();
                resLogInfo=client.logCommit(Cache.USER_ID, "1", GetNetworkState.getNetworkState(context) + "", openTypes, movieId, movieInfoMap.get("movieName") + "", startime, (bufferNum-1) + "");
                result = "0000";
            } catch (Exception e) {
                e.printStackTrace();
                result = "0001";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}
