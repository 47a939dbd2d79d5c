/*
 * Plays an on-demand film or series episode in a VideoViewShell and shows its details, episode
 * picker, recommendations and the collect, praise, share and cast actions. onCreate checks the
 * network state, then getMovieInfoAsy loads the film. GetDetailValue picks the episode and its
 * resume point, and PlayProgram wires the player through preparePlayerView before it calls
 * StartPlay. A VideoViewListener drives the status text, error retries and next-episode playback.
 * SimpleTestHandler and a one-second Timer share timestamp fields to refresh progress and hide the
 * control bar, mask and lock overlays. Leaving records the watch position with StoreHistory, may
 * send a buffering log, and then onFinish releases the player.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.cyvotix.R;
import com.cyvotix.adapter.GuessLikeAdapter;
import com.cyvotix.adapter.SelectionAdapter;
import com.cyvotix.client.MovieClient;
import com.cyvotix.client.UserClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.ui.user.BindingPromptAccountActivity;
import com.cyvotix.ui.user.LoginPromptActivity;
import com.cyvotix.utils.ButtonUtils;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.CheckMoneyAndOrder;
import com.cyvotix.utils.GetChannelId;
import com.cyvotix.utils.GetNetworkState;
import com.cyvotix.utils.StringHelper;
import com.cyvotix.utils.TimeHelper;
import com.cyvotix.view.AlertDialog;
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
 * 在线点播播放器
 */
public class OnlineVodPlayerActivity extends BaseActivity {

    /**
     * Playback controls inside the video frame. The seek bar's progress is scaled against the
     * bar's own max, not against milliseconds.
     */
    private SeekBar mSeek;
    private TextView mTextTime, mTextTotalTime, mTextSchedule;              //用时文本，总时间文本，进度文本
    private ImageButton mButtonPlayerBack, mBtnPlayPause, mImgBtnResize; //返回、播放/暂停、全屏/半屏 按钮
    private Button mButtonSound; //静音按钮
    private RelativeLayout layoutCtrlView, layoutCtrlTop, layoutCtrlBottom;
    private TextView mVideoNameText;

    private List<VideorateInfo> mVideorates;
    /**
     * Set in onCreate to the most recently created instance of this activity.
     */
    public static OnlineVodPlayerActivity _instance = null;
    /**
     * When true, stopAndRestartPlay starts the live stream with StartPlayLive before it polls
     * progress. The field is static, so a value set elsewhere applies to every instance.
     */
    public static Boolean isLive = false;
    private Context mContext;

    /**
     * The units depend on the last writer. onBufferStart stores position in milliseconds, and that
     * value is the restart point for RestartPlay. StoreHistory overwrites both fields in seconds.
     * onBufferEnd sets duration in seconds, and the progress gesture sets it in milliseconds.
     */
    private long position;
    private long duration;
    private View bigPlayView, mProgress, mSchedule, mLock, mask;
    private VideoViewShell mPlayer;
    private ImageView progressImg, scheduleImg, fullJiltscreen;
    private ImageButton lock;
    /**
     * Resume point for the episode about to play, held as a string of milliseconds.
     * preparePlayerView turns it into intProposition.
     */
    private String lastplayDurationTime;
    private TextView mTextStatus, mTextLock,maskContent;
    private FrameLayout mVideoFrame;
    private VideoViewListener mListener;
    private NestedScrollView movieInfo;
    private CoordinatorLayout bottom;
    private TextView movieName, playTimeAndScore, profile_director, profile_starring, profile_particulars, profile_play_num, profile_score,
    profile_movie_name;
    private RelativeLayout movieProfile;
    private LinearLayout jiltScreen, collect, share, profile_shut_down, profile_praise, layoutselection, layoutGuessLike, layoutMovieName;
    private RecyclerView recyclerViewSelection, gusselikerecyclerView;
    private GlideImageView profile_praise_img, collect_img;
   

    /**
     * Message codes handled by SimpleTestHandler. Each code maps to one UI action run on the main
     * thread.
     */
    private static final int SHOW_PROGRESS = 1;
    private static final int SHOW_FULLSCREEN = 2;
    private static final int SHOW_HALFSCREEN = 3;
    private static final int DISMISS_MASK = 4;
    private static final int DISMISS_CTRLBAR = 5;
    private static final int DISMISS_LOCK = 6;
    private static final int DISMISS_TIME = 2000; //控件自动隐藏的延时，毫秒
    /**
     * Times in milliseconds when the mask, the lock indicator and the control bar were shown, with
     * 0 meaning hidden. PlayerTimerTask hides each one once more than DISMISS_TIME has passed. The
     * fields are static, so every instance of the activity shares them.
     */
    private static long isMaskVisible = 0;
    private static long isLockVisible = 0;
    private static long isCtrlBarVisible = 0;
    /**
     * userid and itvAccount are copied from Cache in onCreate and sent with the server requests.
     * guessLikeSize is passed as the size argument of getMovieRecommend.
     */
    private String userid = "", itvAccount = "", movieId = "", guessLikeSize = "9";
    /**
     * Replies from MovieClient and UserClient. Each task writes its reply in doInBackground and
     * reads it in onPostExecute on the main thread.
     */
    private Map<String, Object> movieRecommendMap = null, movieMap = null, movieInfoMap, resScreenOrderInfo, resInfoPay, fabulousInfo, resLogInfo,resScreenInfo,prodOfferInfo;
    private List<Map<String, Object>> movieLikelist, movieListMap;
    /**
     * intProposition is the seek target in milliseconds, applied in onPrepared. nowPlayingNum is
     * the 1-based episode number, so list index nowPlayingNum - 1 is the current episode.
     * updateNum is how many buttons the episode picker shows.
     */
    private int intProposition, nowPlayingNum = 1, maxNum = 0, updateNum = 1;
    /**
     * movieEpisodesId stays empty until an episode is chosen, which makes GetDetailValue default
     * to the first episode. movieIdDuration is the chosen episode's duration string, sent with
     * collect requests.
     */
    private String movieEpisodesId = "", movieIdDuration = "0";
    /**
     * attr holds movieType. "02" enables the episode picker and auto-advance, and "01" sends
     * series "1" when casting.
     */
    private String attr;
    private boolean isFullScreen = false;
    private GestureDetector mGestureDetector;
    /**
     * isLock is "1" while the screen is locked. In full screen the gesture listener then ignores
     * touches and hides the bottom bar. exitFullScreen resets it to "0".
     */
    private String isLock = "0";
    /**
     * Per-episode maps built in GetDetailValue with the keys playNum, playCode, playVid,
     * movieEpisodesId and playDuration. StoreHistory writes the watched seconds back into
     * playDuration.
     */
    private ArrayList<Map<String, Object>> episodesListdata;
    private Timer mTimer;
    /**
     * Counts player errors for the life of the activity. Below 10, each error restarts playback at
     * position. errorPause makes the next resume go through RestartPlay instead of play.
     */
    private int errorTimes = 0;
    private boolean errorPause = false;
    /**
     * errorMovie is set when a 2001 error or exhausted 2002 retries leave playback stopped, and
     * checkStartPlay clears it by retrying. heighbool is true while the current touch lies in the
     * area the gesture listener acts on.
     */
    private boolean errorMovie = false, heighbool = true;
    /**
     * Number of immediate play retries allowed for error 2002. tryPlayCount counts them, and
     * checkStartPlay resets it.
     */
    private final int MAX_REPLAY_COUNT = 3;

    private int tryPlayCount = 0;
    /**
     * isFav is "1" while the film is collected. openTypes is sent with the history and buffering
     * logs.
     */
    private String isFav = "0", openTypes = "1";
    private IWXAPI api;
    /**
     * Counts buffering starts. The buffering log is sent only when bufferNum exceeds 1, and it
     * reports bufferNum - 1.
     */
    private int bufferNum = 0;
    /**
     * When IsLogCommit is set, the next buffer start skips the count once and clears the flag.
     */
    private boolean IsLogCommit = false, FreeLock = false, FreeOrderLock = false;
    private CheckMoneyAndOrder checkMoneyAndOrder;
    private String IsPrompt = "";
    private String productCode = "";
    /**
     * Time the current episode started, taken in PlayProgram. Each history and log record sends it
     * as the start time.
     */
    private String startime;
    private List<Map<String, Object>> movieList = new ArrayList<Map<String, Object>>();

    /**
     * Screen size read once in onCreate. Both the landscape and the portrait layouts reuse it.
     */
    int nScreenW = 0;
    int nScreenH = 0;

    /**
     * Requests landscape and sizes the frame to the stored screen size. It runs through the
     * SHOW_FULLSCREEN message.
     */
    private void zoomFull() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        landscapeVideoView();
    }

    /**
     * Requests portrait and resets the frame to the 16:9 strip. It runs through the
     * SHOW_HALFSCREEN message.
     */
    private void zoomHalf() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        portraitVideoView();
    }

    /**
     * Hides the brightness or volume mask and zeroes its timestamp, so PlayerTimerTask stops
     * posting DISMISS_MASK.
     */
    private void dismissMask() {
        mask.setVisibility(View.GONE);
        isMaskVisible = 0;
    }

    /**
     * Hides the lock indicator. Zeroing isLockVisible keeps PlayerTimerTask from posting
     * DISMISS_LOCK for it.
     */
    private void dismissLock() {
        mLock.setVisibility(View.GONE);
        isLockVisible = 0;
    }

    /**
     * Reads the user from Cache after loadCache and builds the views, then loads data according to
     * GetNetworkState. State 0 shows a toast and finishes, and state 1 loads at once. Any other
     * state asks first with a dialog, whose negative button finishes. Each load starts
     * getMovieInfoAsy here and starts AsygetMovieRecommend from a new thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_player);
        mContext = this;
        _instance = this;
        //获取系统信息
        loadCache();
        checkMoneyAndOrder = new CheckMoneyAndOrder();
        userid = Cache.USER_ID;
        itvAccount = Cache.USER_ACCOUNT;
        // The film to open comes from the launching intent's "movieId" extra. play() replaces it
        // later when another film is chosen.
        movieId = getIntent().getStringExtra("movieId");

        //获取屏幕宽高
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Width and height in the orientation current at creation. landscapeVideoView and
        // portraitVideoView both read these stored values.
        Display display = wm.getDefaultDisplay();
        nScreenW = display.getWidth();
        nScreenH = display.getHeight();
        //分享
        api = WXAPIFactory.createWXAPI(context, null);
        // The views are looked up before any data load, so the task callbacks find them assigned.
        assignViews();
        initMovieInfo();
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // maxAudioVol caps the volume keys and the volume gesture. It is also the divisor for the
        // volume percentage.
        maxAudioVol = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mGestureDetector = new GestureDetector(mContext, new MyGestureListener());
        tryPlayCount = 0;
        errorMovie = false;

        if (GetNetworkState.getNetworkState(context) == 0) {
            Toast.makeText(activity, "亲,您的网络未连接,请先连接网络！", Toast.LENGTH_SHORT).show();
            finish();
        } else if (GetNetworkState.getNetworkState(context) == 1) {
            new getMovieInfoAsy().execute();
            new Thread() {
                @Override
                public void run() {
                    new AsygetMovieRecommend().execute();
                }
            }.start();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示");
            builder.setMessage("当前非WiFi网络，继续观看会产生流量消耗！");
            builder.setPositiveButton("继续观看", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new getMovieInfoAsy().execute();
                    new Thread() {
                        @Override
                        public void run() {
                            new AsygetMovieRecommend().execute();
                        }
                    }.start();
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
            Log.d("xxxxxxxx", "show liuliang");
        }
        Log.d("xxxxxxxx", "omlinePlayer");
    }

    /**
     * Looks up the details area and sets up the horizontal episode picker and the three-column
     * recommendation grid. It also attaches the click handlers for the detail sheet, cast,
     * collect, share and praise.
     */
    private void initMovieInfo() {
        movieInfo = (NestedScrollView) findViewById(R.id.movie_info);
        bottom = (CoordinatorLayout) findViewById(R.id.bottom);
        movieName = (TextView) findViewById(R.id.movie_name);
        playTimeAndScore = (TextView) findViewById(R.id.movie_play_times_scoring);
        movieProfile = (RelativeLayout) findViewById(R.id.movie_profile);
        jiltScreen = (LinearLayout) findViewById(R.id.screen);
        collect = (LinearLayout) findViewById(R.id.collect);
        collect_img = (GlideImageView) findViewById(R.id.collect_img);
        share = (LinearLayout) findViewById(R.id.share);
        layoutMovieName = (LinearLayout) findViewById(R.id.layout_movie);
        layoutMovieName.setFocusable(true);
        layoutMovieName.setFocusableInTouchMode(true);
        layoutMovieName.requestFocus();

        layoutselection = (LinearLayout) findViewById(R.id.layout_selection);
        recyclerViewSelection = (RecyclerView) findViewById(R.id.selection_recyclerView);
        LinearLayoutManager selectionLinearLayoutManager = new LinearLayoutManager(this);
        selectionLinearLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        recyclerViewSelection.setLayoutManager(selectionLinearLayoutManager);
        // Nested scrolling is turned off on both lists, so the enclosing NestedScrollView does the
        // scrolling.
        recyclerViewSelection.setNestedScrollingEnabled(false);

        layoutGuessLike = (LinearLayout) findViewById(R.id.layout_guess_like);
        gusselikerecyclerView = (RecyclerView) findViewById(R.id.gusse_like_recyclerView);
        gusselikerecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        gusselikerecyclerView.addItemDecoration(new SpaceItemDecoration(8, 4));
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
        // Tapping the profile area slides the bottom sheet in, and the close button slides it out
        // again.
        movieProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottom.startAnimation(AnimationUtils.loadAnimation(OnlineVodPlayerActivity.this, R.anim.tranlate_dialog_out));
                bottom.setVisibility(View.VISIBLE);

            }
        });
        profile_shut_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottom.startAnimation(AnimationUtils.loadAnimation(OnlineVodPlayerActivity.this, R.anim.tranlate_dialog_in));
                bottom.setVisibility(View.GONE);
            }
        });
        jiltScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Jiltscreen();
            }
        });
        // The icon and toast change as soon as the request is queued, and SaveCollectInfoAsy
        // restores them if the request fails. "1" adds the film to the collection and "2" removes it.
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isFav.equals("0")) {
                        isFav = "1";
                        collect_img.loadLocalImage(R.drawable.btn_collect, R.color.placeholder_color);
                        new SaveCollectInfoAsy().execute("1");
                        Toast.makeText(OnlineVodPlayerActivity.this, "影片收藏成功", Toast.LENGTH_SHORT).show();
                    } else {
                        isFav = "0";
                        collect_img.loadLocalImage(R.drawable.btn_uncollect, R.color.placeholder_color);
                        new SaveCollectInfoAsy().execute("2");
                        Toast.makeText(OnlineVodPlayerActivity.this, "影片取消收藏成功", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(OnlineVodPlayerActivity.this, "影片收藏失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Sharing waits for the details to load, because the image comes from imgUrl in
        // movieInfoMap. If that key is missing, the text "null" is sent.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (movieInfoMap == null) {
                    return;
                }
                String titleUrl = "http://download.example:9092/xiazai/";
                String text = "我在享看电视APP中观看最新大片,还等什么,一起来吧!下载http://download.example:9092/xiazai/";
                String siteUrl = "http://download.example:9092/xiazai/";
                String imgUrl = movieInfoMap.get("imgUrl") + "";
                showShare(text, titleUrl, text, siteUrl, imgUrl);
            }
        });
        // The button is disabled as soon as the request starts, so repeat taps send nothing.
        // AsyPraise leaves it disabled even when the request fails.
        profile_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AsyPraise().execute("");
                profile_praise.setEnabled(false);
            }
        });
    }

    /**
     * Finds the player and its overlays inside the video frame: status progress, seek preview,
     * lock indicator, big play button, mask and control bars. It hands the activity to the player
     * through initActivity and attaches the full-screen cast and lock buttons.
     */
    private void assignViews() {
        mVideoFrame = (FrameLayout) findViewById(R.id.video_v);
        mPlayer = (VideoViewShell) mVideoFrame.findViewById(R.id.vlc);
        mPlayer.initActivity(this);
        layoutCtrlView = (RelativeLayout) mVideoFrame.findViewById(R.id.layout_contrlbar);
        layoutCtrlTop = (RelativeLayout) layoutCtrlView.findViewById(R.id.layout_top);
        mVideoNameText = (TextView) layoutCtrlTop.findViewById(R.id.player_progname);
        mButtonPlayerBack = (ImageButton) layoutCtrlTop.findViewById(R.id.player_back);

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

        layoutCtrlBottom = (RelativeLayout) layoutCtrlView.findViewById(R.id.layout_bottom);
        mSeek = (SeekBar) layoutCtrlBottom.findViewById(R.id.seek);
        mTextTime = (TextView) layoutCtrlBottom.findViewById(R.id.text_time1);
        mTextTotalTime = (TextView) layoutCtrlBottom.findViewById(R.id.text_time2);
        mButtonSound = (Button) layoutCtrlBottom.findViewById(R.id.btn_sound);

        mBtnPlayPause = (ImageButton) layoutCtrlBottom.findViewById(R.id.btn_playandpause);//播放/暂停

        mImgBtnResize = (ImageButton) layoutCtrlBottom.findViewById(R.id.btn_fullscreen);//全屏幕/半屏幕按钮
        mImgBtnResize.setImageResource(R.drawable.button_full);
        // In full screen this first posts SHOW_HALFSCREEN. Then, unless ButtonUtils reports a fast
        // repeat click, it pauses and starts the cast flow.
        fullJiltscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFullScreen)
                {
                    exitFullScreen();
                }
                if (!ButtonUtils.isFastClick(context)) {
                    Jiltscreen();
                }
            }
        });
        // Each tap flips isLock between "0" and "1" and shows the matching indicator. It also
        // replaces any pending DISMISS_LOCK, so the indicator hides DISMISS_TIME later.
        lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                mHandler.removeMessages(DISMISS_LOCK);
                mHandler.sendEmptyMessageDelayed(DISMISS_LOCK, DISMISS_TIME);
            }
        });
    }

    /**
     * Copies the details into the text views, reads movieType, maxNum and updateNum, and sets the
     * praise state. It then rebuilds episodesListdata and starts the current episode. maxNum and
     * updateNum are cast to Integer, so a missing or differently typed value throws into the catch
     * in getMovieInfoAsy, which shows the server-error toast.
     */
    private void GetDetailValue(Map<String, Object> movieInfoMap, List<Map<String, Object>> movieListMap) {
        movieName.setText(movieInfoMap.get("movieName") + "");
        mVideoNameText.setText(movieInfoMap.get("movieName") + "");
        profile_movie_name.setText(movieInfoMap.get("movieName") + "");
        profile_director.setText("导演：" + movieInfoMap.get("director"));
        profile_starring.setText("主演：" + movieInfoMap.get("playActor"));
        profile_score.setText(movieInfoMap.get("score") + "");
        profile_particulars.setText("简介：" + movieInfoMap.get("introduction"));
        profile_play_num.setText("播放：" + movieInfoMap.get("clicks"));
        attr = movieInfoMap.get("movieType") + "";
        maxNum = (Integer) movieInfoMap.get("maxNum");
        updateNum = (Integer) movieInfoMap.get("updateNum");
        // An isFabulous of "0" means the film is not yet praised, so the button stays usable.
        if ("0".equals(movieInfoMap.get("isFabulous") + "")) {
            profile_praise_img.loadLocalImage(R.drawable.praise, R.color.placeholder_color);
            profile_praise.setEnabled(true);
        } else {
            profile_praise_img.loadLocalImage(R.drawable.praised, R.color.placeholder_color);
            profile_praise.setEnabled(false);
        }
        if (movieListMap != null) {
            // With no episode chosen, the first list entry becomes the current one.
            if ("".equals(movieEpisodesId.trim())) {
                movieEpisodesId = movieListMap.get(0).get("movieEpisodesId") + "";
            }
            episodesListdata = new ArrayList<>();
            for (int i = 0; i < movieListMap.size(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                if (movieListMap.get(i) != null) {
                    map.put("playNum", movieListMap.get(i).get("movieNum"));
                    map.put("playCode", movieListMap.get(i).get("playCode"));
                    map.put("playVid", movieListMap.get(i).get("vId"));
                    map.put("movieEpisodesId", movieListMap.get(i).get("movieEpisodesId"));
                    map.put("playDuration", movieListMap.get(i).get("playDuration"));
                    // The entry matching movieEpisodesId sets nowPlayingNum from its movieNum,
                    // along with its resume point and its duration. With no match, nowPlayingNum
                    // keeps its previous value.
                    if (movieEpisodesId.equals(movieListMap.get(i).get("movieEpisodesId") + "")) {
                        try {
                            nowPlayingNum = Integer.parseInt(movieListMap.get(i).get("movieNum") + "");
                        } catch (Exception e) {
                            nowPlayingNum = 1;
                        }
                        lastplayDurationTime = movieListMap.get(i).get("playDuration") + "";
                        movieIdDuration = movieListMap.get(i).get("duration") + "";
                        // playDuration arrives in seconds and is stored in milliseconds, so 95
                        // becomes "95000". A non-numeric value starts the episode from 0.
                        try {
                            int n = Integer.parseInt(lastplayDurationTime);
                            lastplayDurationTime = n * 1000 + "";
                        } catch (Exception e) {
                            lastplayDurationTime = "0";
                        }
                        movieEpisodesId = movieListMap.get(i).get("movieEpisodesId") + "";
                    }
                    episodesListdata.add(map);
                }
            }
            // Plays list index nowPlayingNum - 1, so movieNum must follow list order: a movieNum
            // of "3" plays the third entry. The + "" turns a missing vId into "null", which
            // PlayProgram rejects.
            PlayProgram("", movieListMap.get(nowPlayingNum - 1).get("playCode") + "", movieListMap.get(nowPlayingNum - 1).get("vId") + "", nowPlayingNum);
        }
    }

    /**
     * Pauses playback, then branches on Cache.USER_TYPE. "3" opens JiltScreenActivity with the
     * position, the film fields and the episode number. "1" opens LoginPromptActivity. Any other
     * value looks up the IPTV account through getIptvAccount. The method reads movieInfoMap and
     * attr, which getMovieInfoAsy fills.
     */
    public void Jiltscreen() {
        stopPlay();
        if (Cache.USER_TYPE.equals("3")) {
            //开启投屏
            Intent intent1 = new Intent();
            intent1 = new Intent(this, JiltScreenActivity.class);
            // getCurrentPosition is in milliseconds and is sent in whole seconds: 95,400 ms is
            // sent as "95".
            intent1.putExtra("curPos", mPlayer.getCurrentPosition() / 1000 + "");
            intent1.putExtra("movieId", movieId);
            intent1.putExtra("movieName", movieInfoMap.get("movieName") + "");
            intent1.putExtra("productCode", movieInfoMap.get("productCode") + "");
            intent1.putExtra("movieType", movieInfoMap.get("movieType") + "");
            if (attr.equals("01")) {
                intent1.putExtra("series", "1");
            } else {
                intent1.putExtra("series", nowPlayingNum + "");
            }
            startActivity(intent1);
        } else if (Cache.USER_TYPE.equals("1")) {
            Intent intent = new Intent();
            intent.setClass(context, LoginPromptActivity.class);
            context.startActivity(intent);
        } else {
            new getIptvAccount().execute();
        }
    }

    /**
     * Rebuilds the episode picker for a series, records startime, rewires the player through
     * preparePlayerView and then starts playback. A non-blank filePath plays as given. Otherwise
     * vid and playCode go to StartPlay. A blank vid, or the text "null" that a missing vId becomes
     * after + "", closes the screen with an error toast.
     */
    private void PlayProgram(String filePath, String playCode, String vid, final int nowPlayingNum) {
        if (attr.equals("02")) {
            layoutselection.setVisibility(View.VISIBLE);
            List<String> selectionlist = new ArrayList<String>();
            // Buttons are numbered 1 to updateNum. An updateNum of 0 leaves the picker empty.
            for (int i = 1; i <= updateNum; i++) {

                selectionlist.add(i + "");
            }
            SelectionAdapter mAdapter = new SelectionAdapter(this, selectionlist, nowPlayingNum + "");
            mAdapter.setOnItemClickLitener(new SelectionAdapter.OnItemClickLitener() {

                @Override
                public void onItemClick(View view, int position) {
                    // A tap at position p selects episode p + 1 and resumes it at its playDuration
                    // seconds times 1000. That value is read from movieListMap, not from
                    // episodesListdata.
                    OnlineVodPlayerActivity.this.nowPlayingNum = position + 1;
                    movieEpisodesId = movieListMap.get(position).get("movieEpisodesId") + "";
                    lastplayDurationTime = Integer.parseInt(movieListMap.get(position).get("playDuration") + "") * 1000 + "";
                    PlayProgram("", movieListMap.get(position).get("playCode") + "", movieListMap.get(position).get("vId") + "", position + 1);
                }
            });
            recyclerViewSelection.setAdapter(mAdapter);
        } else {
            layoutselection.setVisibility(View.GONE);
        }
        startime = TimeHelper.getCurrentTime();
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

    /**
     * Switches to another film. It records history for the current episode, which also stops the
     * player. It then clears movieEpisodesId, so GetDetailValue starts at the first episode, and
     * reloads the details and recommendations.
     */
    public void play(String guessMovieId) {
        StoreHistory(movieEpisodesId, movieId, startime);
        movieId = guessMovieId;
        movieEpisodesId = "";
        new getMovieInfoAsy().execute();
        new Thread() {
            @Override
            public void run() {
                new AsygetMovieRecommend().execute();
            }
        }.start();
    }

    /**
     * The views get every event first. The gesture detector then sees the same event, and when it
     * returns true, true is returned in place of the views' result.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        if (mGestureDetector.onTouchEvent(ev)) {
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                break;
        }
        return handled;
    }

    /**
     * Sets up one episode's playback. It derives the seek target, resets the overlay views, posts
     * SHOW_HALFSCREEN, installs a new VideoViewListener and rebinds each control handler.
     * PlayProgram calls it before StartPlay, so the listener is in place before the player reports
     * anything.
     */
    private void preparePlayerView() {
        try {
            // The resume point moves back 2 seconds, or 1 second when it lies between 1 and 2
            // seconds. So 95000 becomes 93000, 1500 becomes 500, and 800 or a non-numeric value
            // becomes 0.
            intProposition = Integer.parseInt(lastplayDurationTime);
            if (intProposition > 2000) {
                intProposition = intProposition - 2000;
            } else if (intProposition > 1000) {
                intProposition = intProposition - 1000;
            } else {
                intProposition = 0;
            }
        } catch (Exception ce) {
            intProposition = 0;
        }

        layoutCtrlView.setVisibility(View.VISIBLE);
        layoutCtrlTop.setVisibility(View.VISIBLE);
        layoutCtrlBottom.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);
        bigPlayView.setVisibility(View.GONE);
        // The progress image in the layout must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) progressImg.getDrawable();
        animationDrawable.start();
        mHandler.sendEmptyMessage(SHOW_HALFSCREEN);
        mListener = new VideoViewListener() {
            // Shows the total time and re-enables the play/pause button, which the stopped-state
            // branch of stopAndRestartPlay disabled. It then seeks to intProposition.
            @Override
            public void onPrepared(long totalMs, int VideoWidth, int VideoHeight) {
                long duration = totalMs;
                mTextTotalTime.setText(" " + OnlineVodPlayerActivity.sec_to_timeFormat((int) duration));
                mTextStatus.setText("连接成功");
                mBtnPlayPause.setEnabled(true);

                mPlayer.seekTo(intProposition);
            }

            // Saves the current position in milliseconds as both the error restart point and the
            // next seek target. It also counts the buffer start for the log, unless IsLogCommit
            // asks to skip one.
            @Override
            public void onBufferStart() {
                mTextStatus.setText("缓冲中..");
                if (mPlayer.getCurrentPosition() > 0) {
                    position = mPlayer.getCurrentPosition();
                    intProposition = (int) mPlayer.getCurrentPosition();
                }
                mProgress.setVisibility(View.VISIBLE);
                bigPlayView.setVisibility(View.GONE);
                if (!IsLogCommit) {
                    bufferNum += 1;
                } else {
                    IsLogCommit = false;
                }
            }

            // duration is set here in seconds, and onCompletion sends it to history.
            @Override
            public void onBufferEnd() {
                mTextStatus.setText("播放中");
                duration = mPlayer.getDuration() / 1000;
                mProgress.setVisibility(View.GONE);

            }

            // Records the finished episode, sending duration as both the total and the position.
            // It sends the buffering log when that is enabled and more than one buffer start
            // occurred, then leaves full screen. For a series it plays the next episode if there
            // is one: after episode 3 of a 4-item list, index 3 plays, and after episode 4 nothing
            // more starts.
            @Override
            public void onCompletion() {
                mTextStatus.setText("播放结束");
                new StoreHistoryMovieInfoAsy().execute(userid, movieId, itvAccount,
                        Cache.USER_MDN, duration + "", movieEpisodesId,
                        startime, TimeHelper.getCurrentTime(), duration + "");
                if (Cache.LOGCOMMIT.equals("1") && bufferNum > 1) {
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
                if ("02".equals(attr)) {
                    nowPlayingNum += 1;
                    if (episodesListdata.size() >= nowPlayingNum) {
                        lastplayDurationTime = episodesListdata.get(nowPlayingNum - 1).get("playDuration") + "";
                        lastplayDurationTime = Integer.parseInt(lastplayDurationTime) * 1000 + "";
                        PlayProgram("", episodesListdata.get(nowPlayingNum - 1).get("playCode") + "", episodesListdata.get(nowPlayingNum - 1).get("playVid") + "", nowPlayingNum);
                    }
                }

            }

            @Override
            public void onSeekComplete() {

            }

            // Each error sets errorPause and restarts playback at position until the tenth error,
            // after which the paused UI stays. Some codes add their own handling. 2001 marks the
            // film as failed for checkStartPlay. 2002 retries play() up to MAX_REPLAY_COUNT times,
            // with a 100 ms sleep before each, then marks the film as failed. Both leave full
            // screen when the film fails.
            @Override
            public boolean onError(int error, int extra) {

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

                if (error == 2001) {
                    mTextStatus.setText("视频地址获取失败");
                    errorMovie = true;
                    bigPlayView.setVisibility(View.VISIBLE);
                    mProgress.setVisibility(View.GONE);
                    //全屏时退出全屏
                    if (isFullScreen) {
                        exitFullScreen();
                    }
                } else if (error == 2002) {
                    if (tryPlayCount < MAX_REPLAY_COUNT) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if (mPlayer != null) {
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

            @Override
            public boolean onNetStreamingReport(int code) {
                return false;
            }

            // Shows the control bar only when it is hidden and the screen is unlocked. While
            // locked, the bar stays hidden.
            @Override
            public void onPlayerClick() {
                if (isLock.equals("0")) {
                    //如果控制条未显示, 则显示
                    if (isCtrlBarVisible == 0) {
                        displayControlbar(true);
                    }
                } else {
                    if (isCtrlBarVisible == 0) {
                        displayControlbar(false);
                    }
                }
            }

            //广告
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

            // Resets the button to the pause image, hides the overlays and calls play2 on the
            // player.
            @Override
            public void onPaused() {
                mBtnPlayPause.setImageResource(R.drawable.btn_stop);
                mProgress.setVisibility(View.GONE);
                mPlayer.play2();
                bigPlayView.setVisibility(View.GONE);
            }

            @Override
            public void onAdCountDown(int second) {
            }

            @Override
            public void onPausingAdShow(boolean isScuess) {
            }

            @Override
            public void onAdCancel() {
            }

            @Override
            public void onPausingAdCloseButtonClick() {
            }

            // Ad links open in whichever app handles ACTION_VIEW for the given URL.
            @Override
            public void onPauseAdClick(String url) {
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
        // Play/pause hands off to stopAndRestartPlay, which chooses what to do from the player's
        // state.
        mBtnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAndRestartPlay();
            }
        });

        // The big play button first retries a failed film. It then resumes a player that is
        // paused, complete or stopped, using RestartPlay at position after an error. Finally it
        // syncs the play/pause icon.
        bigPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    checkStartPlay();
                    if (mPlayer.IsPaused() || mPlayer.IsComplete() || mPlayer.IsStop()) {

                        if (errorPause) {
                            mPlayer.RestartPlay((int) position);
                            errorPause = false;
                        } else {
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
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the seek bar restarts the control bar's hide timer. Seeking happens
                // only on a prepared stream shorter than 18,000,000 ms. The target scales progress
                // by the stream length: progress 250 of max 1000 on a 120,000 ms film seeks to
                // 30,000 ms.
                isCtrlBarVisible = System.currentTimeMillis();
                if (mPlayer.IsPrepared() && mPlayer.getDuration() < 18000000) {

                    long progress = mSeek.getProgress();
                    long seek = (mPlayer.getDuration() * progress) / mSeek.getMax();
                    mPlayer.seekTo((int) seek);
                }

            }
        });
        // Runs stopAndRestartPlay once during setup, before PlayProgram calls StartPlay, so the
        // branch it takes depends on the player's state at that moment.
        mBtnPlayPause.performClick();
        // The resize button only posts SHOW_HALFSCREEN or SHOW_FULLSCREEN. The icon changes at
        // once, and the layout changes when the handler runs.
        mImgBtnResize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                mPlayer.getLayoutParams();

                if (isFullScreen) {
                    mImgBtnResize.setImageResource(R.drawable.button_full);
                    mHandler.sendEmptyMessage(SHOW_HALFSCREEN);
                } else {
                    mImgBtnResize.setImageResource(R.drawable.button_half);
                    mHandler.sendEmptyMessage(SHOW_FULLSCREEN);
                }
            }
        });

        // In full screen, back only returns to half screen. Otherwise it records history, may send
        // the buffering log, and closes the screen.
        mButtonPlayerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFullScreen) {
                    exitFullScreen();
                } else {
                    StoreHistory(movieEpisodesId, movieId, startime);
                    if (Cache.LOGCOMMIT.equals("1") && bufferNum > 1) {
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

        // Mute remembers the current level in lastAudioVol, and unmute restores it with the system
        // volume UI: muted at 7, the volume returns to 7. If the stream was already at 0 before
        // any mute here, lastAudioVol is still 0 and the restore stays at 0.
        mButtonSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    /**
     * Does nothing while the player shows an ad. A stopped player starts the live stream first
     * when isLive is set, begins progress polling after 1 s, shows a connecting status and
     * disables the button until onPrepared. A playing player pauses. A paused player resumes,
     * through RestartPlay at position when an error paused it.
     */
    public void stopAndRestartPlay() {
        if (!mPlayer.IsShowAd()) {
            checkStartPlay();
            if (mPlayer.IsStop()) {
                if (isLive) {
                    mPlayer.StartPlayLive("48");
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
                if (errorPause) {
                    mPlayer.RestartPlay((int) position);
                    errorPause = false;
                } else {
                    mPlayer.play();
                }
                mTextStatus.setText("播放中");
                mBtnPlayPause.setImageResource(R.drawable.btn_stop);
                bigPlayView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pauses unless the player is already paused, and shows the big play button. Jiltscreen calls
     * it before casting.
     */
    public void stopPlay() {
        if (!mPlayer.IsPaused()) {
            mPlayer.pause();
            mBtnPlayPause.setImageResource(R.drawable.btn_play);
            bigPlayView.setVisibility(View.VISIBLE);
            mTextStatus.setText("暂停");

        }
    }

    /**
     * In landscape the frame is stretched to MATCH_PARENT and AndroidTool.fullScreen gets true. In
     * portrait AndroidTool.fullScreen gets false, and the frame keeps the size portraitVideoView
     * set. In both cases the resize icon matches the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AndroidTool.fullScreen(activity, true);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVideoFrame.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoFrame.setLayoutParams(layoutParams);
            mImgBtnResize.setImageResource(R.drawable.button_half);
        } else {
            AndroidTool.fullScreen(activity, false);
            mImgBtnResize.setImageResource(R.drawable.button_full);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Retries a film that errorMovie marked as failed: it clears the flag, restores the full 2002
     * retry count and calls play(). Otherwise it does nothing.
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
     * Runs the timed UI messages on the main thread through a weak reference, so queued delayed
     * messages do not keep a finished activity reachable. Messages that arrive after the activity
     * is collected are dropped.
     */
    private static class SimpleTestHandler extends Handler {
        /**
         * Remember to keep a weak reference to the instance of the current
         * activity.
         */
        private final WeakReference<OnlineVodPlayerActivity> activity;

        public SimpleTestHandler(OnlineVodPlayerActivity _activity) {
            activity = new WeakReference<OnlineVodPlayerActivity>(_activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity.get() != null) {
                switch (msg.what) {
                    case SHOW_FULLSCREEN: {
                        activity.get().zoomFull();
                        break;
                    }
                    case SHOW_HALFSCREEN: {
                        activity.get().zoomHalf();
                        break;
                    }
                    // SHOW_PROGRESS re-posts itself every 800 ms, so one message starts a refresh
                    // loop. The loop runs until onPause or onFinish removes it.
                    case SHOW_PROGRESS: {
                        activity.get().handleShowProgress();
                        activity.get().mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 800);
                        break;
                    }
                    case DISMISS_MASK: {
                        activity.get().dismissMask();
                        break;
                    }
                    case DISMISS_LOCK: {
                        // DISMISS_LOCK re-posts itself every DISMISS_TIME. The lock indicator is
                        // therefore hidden again every 2000 ms until onPause removes these
                        // messages. A tap on the lock button replaces the pending message.
                        activity.get().mHandler.sendEmptyMessageDelayed(DISMISS_LOCK, DISMISS_TIME);
                        activity.get().dismissLock();
                        break;
                    }
                    case DISMISS_CTRLBAR: {
                        activity.get().displayControlbar(false);
                        break;
                    }

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Created along with the activity on the main thread, so the handler uses the main looper.
     */
    private final SimpleTestHandler mHandler = new SimpleTestHandler(this);

    /**
     * Takes milliseconds despite its name and prints h:mm:ss with unpadded hours. For example,
     * 3,725,000 ms is 3,725 s, giving 1:02:05. Integer division drops partial seconds.
     */
    private static String sec_to_timeFormat(int msec) {
        // 格式 hh:mm:ss 
        int sec = msec / 1000;
        int hh = sec / 3600;
        int mm = sec % 3600 / 60;
        int ss = sec % 60;

        return String.format("%d:%02d:%02d", hh, mm, ss);
    }

    //退出全屏
    private void exitFullScreen() {
        // Only posts SHOW_HALFSCREEN, so the rotation happens when the handler runs. The lock and
        // cast buttons hide at once, and the lock is released so touches act again.
        if (isFullScreen) {
            mHandler.sendEmptyMessage(SHOW_HALFSCREEN);
            lock.setVisibility(View.GONE);
            fullJiltscreen.setVisibility(View.GONE);
            isLock = "0";
        }
    }

    /**
     * Releases and stops the player and drops every queued handler message, since a null token
     * removes all of them. It then clears mAudioManager and finishes the activity.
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
     * Updates only while a prepared stream is playing and is shorter than 18,000,000 ms. Progress
     * is the current position times the bar's max, divided by the total: 30,000 ms of 120,000 ms
     * with a max of 1000 gives 250. A zero total skips the bar but still updates the text.
     */
    private void handleShowProgress() {
        if (!mPlayer.IsStop() && mPlayer.IsPrepared() && !mPlayer.IsPaused() && mPlayer.getDuration() < 18000000) {
            long current_msec = mPlayer.getCurrentPosition();
            long total_msec = mPlayer.getDuration();
            if (total_msec > 0) {
                long progress = mSeek.getMax() * current_msec / total_msec;
                mSeek.setProgress((int) progress);
            }
            mTextTime.setText(sec_to_timeFormat((int) current_msec));
            mTextSchedule.setText(sec_to_timeFormat((int) current_msec) + "/" + sec_to_timeFormat((int) total_msec));
        }
    }


    /**
     * Sizes the frame to the screen size stored in onCreate and marks full screen. It shows the
     * lock button, and shows the cast button only when Cache.ISSCREEN is "1".
     */
    private void landscapeVideoView() {

        ViewGroup.LayoutParams layoutParams = mVideoFrame.getLayoutParams();
        layoutParams.width = nScreenW;
        layoutParams.height = nScreenH;
        mVideoFrame.setLayoutParams(layoutParams);
        isFullScreen = true;


        if (isFullScreen) {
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
     * Makes the frame full width with a 16:9 height and hides the control bar. It then clears full
     * screen and hides the lock and cast buttons. A 1080 px width gives 1080 * 9 / 16 = 607 px,
     * with the fraction dropped.
     */
    private void portraitVideoView() {
        ViewGroup.LayoutParams layoutParams = mVideoFrame.getLayoutParams();
        layoutParams.width = nScreenW;
        int hvideo = nScreenW * 9 / 16;
        layoutParams.height = hvideo;
        mVideoFrame.setLayoutParams(layoutParams);
        displayControlbar(false);
        isFullScreen = false;

        if (isFullScreen) {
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

    //show or hide contralbar
    private synchronized void displayControlbar(boolean bVisible) {
        // Returns early until assignViews has run. Showing the bar stamps isCtrlBarVisible, so
        // PlayerTimerTask hides it after DISMISS_TIME. It also matches the sound icon to the real
        // volume and refreshes progress at once. Hiding the bar zeroes the stamp.
        if (null == layoutCtrlView || null == layoutCtrlTop || null == layoutCtrlBottom)
            return;

        layoutCtrlView.setVisibility(bVisible ? View.VISIBLE : View.GONE);
        layoutCtrlTop.setVisibility(bVisible ? View.VISIBLE : View.GONE);
        layoutCtrlBottom.setVisibility(bVisible ? View.VISIBLE : View.GONE);

        if (bVisible) {
            isCtrlBarVisible = System.currentTimeMillis();
            int vol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            mButtonSound.setBackgroundResource(vol > 0 ? R.drawable.sound_on : R.drawable.sound_off);
            handleShowProgress();
        } else {
            isCtrlBarVisible = 0;
        }
    }

    /**
     * The play image shows when the player is complete, stopped or paused, and the pause image
     * only while it plays.
     */
    private void updatePlayPause() {
        if (mPlayer != null) {
            if (mPlayer.IsComplete() || mPlayer.IsStop()) {
                mBtnPlayPause.setImageResource(R.drawable.btn_play);
            } else if (!mPlayer.IsPaused()) {
                mBtnPlayPause.setImageResource(R.drawable.btn_stop);
            } else {
                mBtnPlayPause.setImageResource(R.drawable.btn_play);
            }
        }
    }

    /**
     * Cancels the timer, pauses the player, and removes the progress and lock messages so their
     * self-repeating loops stop. A cancelled Timer cannot be scheduled again, so onResume builds a
     * new one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mTimer != null) mTimer.cancel();
        mPlayer.onPause();
        mHandler.removeMessages(SHOW_PROGRESS);
        mHandler.removeMessages(DISMISS_LOCK);
    }

    /**
     * Runs on the Timer's background thread once a second and touches no views; it only posts
     * messages. While the control bar is shown, it asks for a progress refresh. It asks to hide
     * the bar, the mask or the lock indicator once that timestamp is more than DISMISS_TIME old. A
     * bar shown at 10,000 ms is hidden on the first tick after 12,000 ms.
     */
    private class PlayerTimerTask extends TimerTask {
        @Override
        public void run() {
            if (isCtrlBarVisible != 0)
                mHandler.sendEmptyMessage(SHOW_PROGRESS);
            if (isCtrlBarVisible != 0 &&
                    (System.currentTimeMillis() - isCtrlBarVisible) > DISMISS_TIME)
                mHandler.sendEmptyMessage(DISMISS_CTRLBAR);

            if (isMaskVisible != 0 &&
                    (System.currentTimeMillis() - isMaskVisible) > DISMISS_TIME)
                mHandler.sendEmptyMessage(DISMISS_MASK);
            if (isLockVisible != 0 &&
                    (System.currentTimeMillis() - isLockVisible) > DISMISS_TIME)
                mHandler.sendEmptyMessage(DISMISS_LOCK);
        }
    }

    /**
     * Starts a fresh one-second timer after a 1 s delay and resumes the player. It also restarts
     * the progress and lock loops that onPause removed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mTimer = new Timer();
        mTimer.scheduleAtFixedRate(new PlayerTimerTask(), 1000, 1000);
        mPlayer.onResume();
        mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
        mHandler.sendEmptyMessageDelayed(DISMISS_LOCK, DISMISS_TIME);
    }

    /**
     * Releases the player. onFinish also calls release on the back path.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPlayer.release();
    }


    /**
     * maxAudioVol is set in onCreate. lastAudioVol is the level that unmute restores.
     */
    private int maxAudioVol = 0;
    private int lastAudioVol = 0;
    private AudioManager mAudioManager;

    /**
     * The volume keys step the music stream by one within 0..maxAudioVol, show the control bar and
     * consume the key: at 0, volume down stays at 0 and shows the mute icon. In full screen, back
     * only exits full screen. Otherwise back records history, may send the buffering log and
     * closes, then falls through to the default handling. Any exception returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        try {
            int mVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                displayControlbar(true);
                if (mVol > 0) mVol--;

                mButtonSound.setBackgroundResource(mVol > 0 ? R.drawable.sound_on : R.drawable.sound_off);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVol, AudioManager.FLAG_SHOW_UI);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                displayControlbar(true);
                if (mVol < maxAudioVol) mVol++;

                mButtonSound.setBackgroundResource(mVol > 0 ? R.drawable.sound_on : R.drawable.sound_off);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVol, AudioManager.FLAG_SHOW_UI);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {


                if (isFullScreen) {
                    exitFullScreen();
                    return true;
                }
                StoreHistory(movieEpisodesId, movieId, startime);
                if (Cache.LOGCOMMIT.equals("1") && bufferNum > 1) {
                    new Thread() {
                        @Override
                        public void run() {
                            new AsyLogCommit().execute("");
                        }
                    }.start();
                }
                onFinish();
            }

        } catch (Exception ex) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    //记录影片最后播放停止时间
    private void StoreHistory(String movieEpisodesId, String movieId, String starttime) {
        // Converts the current position and duration to whole seconds in the shared fields, stops
        // the player, and writes the position into the current episode's playDuration. For
        // example, 95,400 ms becomes "95". The history request is sent even when this step throws,
        // using whatever values the fields hold then.
        try {
            position = mPlayer.getCurrentPosition() / 1000;
            duration = mPlayer.getDuration() / 1000;
            if (mPlayer != null)
                mPlayer.stop();

            // The episode map receives the seconds as a boxed long. Later parseInt calls turn it
            // back into text with + "".
            episodesListdata.get(nowPlayingNum - 1).put("playDuration", position);
        } catch (Exception ex) {
            System.out.println("记录历史记录错误" + ex.getMessage());
        }
        new StoreHistoryMovieInfoAsy().execute(userid, movieId, itvAccount,
                Cache.USER_MDN, duration + "", movieEpisodesId,
                starttime, TimeHelper.getCurrentTime(), position + "");
    }

    //手势滑动调节进度、音量、亮度
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * GESTURE_FLAG is reset to GESTURE_MODIFY_NONE on each touch down and chosen on the first
         * scroll of that touch, so one drag adjusts only progress, brightness or volume.
         */
        private int GESTURE_FLAG = -1;
        private final int GESTURE_MODIFY_PROGRESS = 1;
        private final int GESTURE_MODIFY_BRIGHT = 2;
        private final int GESTURE_MODIFY_VOLUME = 3;
        private final int GESTURE_MODIFY_NONE = 4;
        private long curPos;

        /**
         * STEP_VOLUME and STEP_PROGRESS are the smallest per-event scroll distances that count, in
         * dp, converted to pixels with dip2px.
         */
        private final int STEP_VOLUME = 5;
        private final int STEP_PROGRESS = 5;
        private final long CHANGE_PROGRESS = 10000;

        /**
         * A double tap inside the player toggles playback through the play/pause button. Below the
         * player in half screen, or while locked in full screen, the tap is ignored, and in the
         * locked case the bottom bar is hidden.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            boolean ret = true;
            if (mPlayer != null) {
                int playerWidth = mPlayer.getWidth();
                int playerHeight = mPlayer.getHeight();
                System.out.println("playerWidth=" + playerWidth + "       playerHeight=" + playerHeight);

                float mOldX = e.getX();
                float mOldY = e.getY();
                System.out.println("playerWidth=" + mOldX + "      ------- mOldY=" + mOldY);
                if (!isFullScreen) {
                    //半屏时忽略播放器下方的触摸
                    if (mOldY >= playerHeight) {
                        heighbool = false;
                    } else {
                        heighbool = true;
                        ret = mBtnPlayPause.performClick();
                    }
                } else {
                    if (isLock.equals("0")) {
                        heighbool = true;
                        layoutCtrlBottom.setVisibility(View.VISIBLE);
                        ret = mBtnPlayPause.performClick();
                    } else {
                        heighbool = false;
                        layoutCtrlBottom.setVisibility(View.GONE);
                    }
                }
            }
            return ret;
        }

        /**
         * Starts a new touch by resetting the gesture choice and the cached brightness. It returns
         * false for touches the player should react to and true for ignored ones, and
         * dispatchTouchEvent receives that value.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            firstScroll = true;
            GESTURE_FLAG = GESTURE_MODIFY_NONE;
            mBrightness = -1f;
            boolean ret = true;
            int playerWidth = mPlayer.getWidth();
            int playerHeight = mPlayer.getHeight();
            float mOldX = e.getX();
            float mOldY = e.getY();
            if (!isFullScreen) {
                //半屏时忽略播放器下方的触摸
                if (mOldY >= playerHeight) {
                    heighbool = false;
                } else {
                    heighbool = true;
                    ret = false;
                }
            } else {
                if (isLock.equals("0")) {
                    heighbool = true;
                    layoutCtrlBottom.setVisibility(View.VISIBLE);
                    ret = false;
                } else {
                    heighbool = false;
                    layoutCtrlBottom.setVisibility(View.GONE);
                }
            }
            return ret;
        }

        /**
         * A tap inside the half-screen player shows a hidden control bar. In full screen the tap
         * shows the bottom bar unless the screen is locked.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            boolean ret = true;
            if (mPlayer != null) {
                int playerWidth = mPlayer.getWidth();
                int playerHeight = mPlayer.getHeight();
                float mOldX = e.getX();
                float mOldY = e.getY();
                if (!isFullScreen) {
                    //半屏时忽略播放器下方的触摸
                    if (mOldY >= playerHeight) {
                        heighbool = false;
                        ret = false;
                    } else {
                        heighbool = true;
                        if (isCtrlBarVisible == 0) {
                            displayControlbar(true);
                        }
                        ret = false;
                    }
                } else {
                    if (isLock.equals("0")) {
                        heighbool = true;
                        layoutCtrlBottom.setVisibility(View.VISIBLE);
                        ret = false;
                    } else {
                        heighbool = false;
                        layoutCtrlBottom.setVisibility(View.GONE);
                    }
                }
            }
            return ret;
        }

        private boolean firstScroll = false;
        private int mVolume = -1;
        private float mBrightness = -1f;

        /**
         * Acts only on a prepared player. e1 is the touch-down event and e2 the latest one.
         * distanceX and distanceY are the previous position minus the current one, so positive
         * values mean the finger moved left or up.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            boolean ret = false;
            if (mPlayer != null && mPlayer.IsPrepared()) {
                int playerWidth = mPlayer.getWidth();
                int playerHeight = mPlayer.getHeight();
                float mOldX = e1.getX();
                float mOldY = e1.getY();
                if (!isFullScreen) {
                    //半屏时忽略播放器下方的触摸
                    if (mOldY >= playerHeight) {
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
                if (firstScroll && heighbool) {
                    // 以触摸屏幕后移动的第一个点决定手势类型
                    // 横向的距离变化大则调整进度，纵向的变化大则调整音量或亮度
                    if (Math.abs(distanceX) >= Math.abs(distanceY)) {

                        // A horizontal drag seeks only when it begins more than 100 px above the
                        // player's bottom edge.
                        if (mOldY < (playerHeight - 100)) {
                            GESTURE_FLAG = GESTURE_MODIFY_PROGRESS; // 改变进度
                            mProgress.setVisibility(View.GONE);
                        }
                    } else {
                        // Vertical drags in the right third change volume and in the left third
                        // change brightness. A start in the middle third sets no new type, so
                        // GESTURE_FLAG keeps the GESTURE_MODIFY_NONE that onDown set.
                        if (mOldX > (playerWidth * 2.0 / 3)) {
                            GESTURE_FLAG = GESTURE_MODIFY_VOLUME; // 音量调节
                        } else if (mOldX < (playerWidth / 3.0)) {
                            GESTURE_FLAG = GESTURE_MODIFY_BRIGHT; // 亮度调节
                        }
                    }
                }
                switch (GESTURE_FLAG) {
                    case GESTURE_MODIFY_PROGRESS: {
                        mSchedule.setVisibility(View.VISIBLE);
                        if (Math.abs(distanceX) > Math.abs(distanceY)) {// 横向移动大于纵向移动
                            // 用以矫正由于屏分(dpi)密度不同造成滑动需要的距离不同
                            curPos = mPlayer.getCurrentPosition();
                            duration = mPlayer.getDuration();
                            float deltaX = Math.abs(e1.getX() - e2.getX());
                            System.out.println("当前进度=" + curPos + "       总时长=" + duration);

                            // Each scroll event whose distanceX reaches STEP_PROGRESS dp moves the
                            // position by 5% of the duration. On a 6,000,000 ms film, dragging
                            // left rewinds 300,000 ms and dragging right skips ahead 300,000 ms.
                            // The shared duration field is written here in milliseconds.
                            if (distanceX >= AndroidTool.dip2px(mContext, STEP_PROGRESS)) {            // 快退
                                scheduleImg.setBackgroundResource(R.drawable.schedule_back);
                                curPos -= ((double) duration * (0.05));
                            } else if (distanceX <= -AndroidTool.dip2px(mContext, STEP_PROGRESS)) {    // 快进
                                scheduleImg.setBackgroundResource(R.drawable.schedule_forward);
                                curPos += ((double) duration * (0.05));
                            }

                            // A negative target becomes 0, and a target past the end becomes 1,000
                            // ms before the end.
                            if (curPos < 0)
                                curPos = 0;
                            else if (curPos > duration)
                                curPos = duration - 1000;

                            mPlayer.seekTo((int) curPos);
                            mProgress.setEnabled(false);
                            mProgress.setVisibility(View.GONE);
                            mTextStatus.setText("快进");
                        }
                        break;
                    }
                    case GESTURE_MODIFY_BRIGHT: {
                        // The window brightness is read once per touch, and the drag offsets
                        // from that value. A window that follows the system setting reports a
                        // negative value, which starts the gesture at 0.5.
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
                        // Dragging up the full player height adds 1.0. Starting at 0.5 and moving
                        // up a quarter of the height gives 0.75, shown as 75%. The result is then
                        // kept between 0.01 and 1.0.
                        lpa.screenBrightness = mBrightness + ((mOldY - y) / playerHeight);
                        if (lpa.screenBrightness > 1.0f) {
                            lpa.screenBrightness = 1.0f;
                        } else if (lpa.screenBrightness < 0.01f) {
                            lpa.screenBrightness = 0.01f;
                        }
                        getWindow().setAttributes(lpa);
                        maskContent.setText((int) (lpa.screenBrightness * 100) + "%");
                        mask.setBackgroundResource(R.drawable.movie_bright_bg);
                        mask.setVisibility(View.VISIBLE);
                        isMaskVisible = System.currentTimeMillis();
                        break;
                    }
                    case GESTURE_MODIFY_VOLUME: {
                        // The volume is read again on every event, so each qualifying event moves
                        // one step from the current level, and moving the finger up raises it. The
                        // percentage uses integer division: 7 of 15 shows 46%.
                        mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        if (mVolume < 0)
                            mVolume = 0;

                        if (Math.abs(distanceY) > Math.abs(distanceX))
                        // 纵向移动大于横向移动
                        {
                            if (distanceY >= AndroidTool.dip2px(mContext, STEP_VOLUME)) // 音量调大
                            {
                                if (mVolume < maxAudioVol) {
                                    mVolume++;
                                }
                            } else if (distanceY <= -AndroidTool.dip2px(mContext, STEP_VOLUME))    // 音量调小
                            {
                                if (mVolume > 0) {
                                    mVolume--;
                                }
                            }

                            int percentage = (mVolume * 100) / maxAudioVol;
                            maskContent.setText(percentage + "%");
                            mask.setBackgroundResource(mVolume < 1 ? R.drawable.movie_mute_bg : R.drawable.movie_volumn_bg);
                            mask.setVisibility(View.VISIBLE);
                            isMaskVisible = System.currentTimeMillis();
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, 0);
                            mButtonSound.setBackgroundResource(mVolume < 1 ? R.drawable.sound_off : R.drawable.sound_on);
                        }
                        break;
                    }
                }
                // After the first event has chosen the gesture type, later events reuse it until
                // the next onDown.
                firstScroll = false;
                ret = super.onScroll(e1, e2, distanceX, distanceY);
            } else {
                ret = super.onScroll(e1, e2, distanceX, distanceY);
            }
            return ret;
        }
    }

    /**
     * Fetches recommendations for movieId in the background into movieRecommendMap. On resCode
     * "0000", a non-empty recommendList fills the three-column grid through GuessLikeAdapter, and
     * an empty one hides the section. Other outcomes leave the section as it was.
     */
    class AsygetMovieRecommend extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "0000";
            try {
                MovieClient mMClient = new MovieClient();
                movieRecommendMap = mMClient.getMovieRecommend(itvAccount, userid, movieId, guessLikeSize);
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
                if (result.equals("0000")) {
                    if (movieRecommendMap != null && "0000".equals(movieRecommendMap.get("resCode"))) {
                        movieLikelist = (List<Map<String, Object>>) movieRecommendMap.get("recommendList");
                        if (movieLikelist != null && movieLikelist.size() > 0) {
                            layoutGuessLike.setVisibility(View.VISIBLE);
                            GuessLikeAdapter guessAdapter = new GuessLikeAdapter(OnlineVodPlayerActivity.this, movieLikelist, "1");
                            gusselikerecyclerView.setAdapter(guessAdapter);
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
     * Sends one buffering record for the current film with the network state, openTypes, startime
     * and bufferNum - 1, so 4 buffer starts send "3". The reply is stored in resLogInfo and not
     * checked. If movieInfoMap is missing, the call throws inside the try and no record is sent.
     */
    private class AsyLogCommit extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "0000";
            try {
                MovieClient mMClient = new MovieClient();
                resLogInfo = mMClient.logCommit(Cache.USER_ID, "1", GetNetworkState.getNetworkState(context) + "", openTypes, movieId, movieInfoMap.get("movieName") + "", startime, (bufferNum - 1) + "");

            } catch (Exception e) {
                result = "0001";
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Sends a praise for movieId. resCode "0000" switches to the praised image, and any other
     * outcome shows the server-error toast.
     */
    private class AsyPraise extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "0000";
            try {
                MovieClient mMClient = new MovieClient();
                fabulousInfo = mMClient.moviePraiseCNT(Cache.USER_ID, movieId, "1");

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
     * A "0000" reply with non-empty details and episodes starts playback and enables cast and
     * collect. Empty details or episodes close the screen as offline. Other codes show nothing,
     * while request failures and malformed replies show an error message.
     */
    class getMovieInfoAsy extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "0000";
            try {
                MovieClient mMClient = new MovieClient();
                movieMap = mMClient.getMovieInfo(itvAccount, userid, movieId);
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
                if (result.equals("0000")) {
                    if (movieMap != null && "0000".equals(movieMap.get("resCode"))) {
                        // Both casts are unchecked, so a reply of a different shape throws into
                        // the catch below.
                        movieInfoMap = (Map<String, Object>) movieMap.get("movieInfo");
                        movieListMap = (List<Map<String, Object>>) movieMap.get("episodesList");
                        if (movieInfoMap != null && movieListMap != null
                                && movieInfoMap.size() > 0 && movieListMap.size() > 0) {
                            GetDetailValue(movieInfoMap, movieListMap);
                            // Cast and collect are enabled only here, after the details load.
                            // Their handlers read movieInfoMap and attr.
                            fullJiltscreen.setEnabled(true);
                            jiltScreen.setEnabled(true);
                            collect.setEnabled(true);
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
     * Looks up the IPTV account for Cache.USER_MDN and opens BindingPromptAccountActivity in each
     * branch as a new task that clears the activities above it. The prodOffer's iptvAccount is
     * passed only when the reply has resCode "0000" and a non-empty prodOffer. Every other branch
     * passes "". loadCache runs afterward even when an exception occurs.
     */
    class getIptvAccount extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = true;
            try {
                UserClient mUClient = new UserClient();
                prodOfferInfo = mUClient.getIptvAccount(Cache.USER_MDN);
            } catch (Exception e) {
                result = false;
                e.printStackTrace();
            }
            return result;
        }

        @RequiresApi(api = 23)
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (result) {
                    if (prodOfferInfo.get("resCode") != null) {
                        if (prodOfferInfo.get("resCode").equals("0000")) {
                            Map<String, Object> prodOffer = (Map<String, Object>) prodOfferInfo.get("prodOffer");
                            if (prodOffer != null && prodOffer.size() > 0) {
                                Intent intent = new Intent();
                                intent.setClass(context, BindingPromptAccountActivity.class);
                                intent.putExtra("itvAccount", prodOffer.get("iptvAccount") + "");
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
                loadCache();
            }
        }
    }

    /**
     * params[0] is "1" to collect or "2" to remove from the collection. Only an exception counts
     * as a failure; it undoes the icon and isFav change the click handler made and shows a failure
     * toast. The server's reply is not read.
     */
    class SaveCollectInfoAsy extends AsyncTask<String, Integer, String> {
        private String action = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "0000";
            try {
                action = params[0];
                MovieClient mMClient = new MovieClient();
                mMClient.setMovieCollection(userid, movieId, itvAccount,
                        Cache.USER_MDN, movieIdDuration, params[0]);
            } catch (Exception e) {
                result = "0001";
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!"0000".equals(result)) {
                if ("1".equals(action)) {
                    isFav = "0";
                    collect_img.loadLocalImage(R.drawable.btn_uncollect, R.color.placeholder_color);
                } else {
                    isFav = "1";
                    collect_img.loadLocalImage(R.drawable.btn_collect, R.color.placeholder_color);
                }
                Toast.makeText(OnlineVodPlayerActivity.this, "影片收藏失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Passes nine arguments in this order: user id, movie id, account, MDN, duration, episode id,
     * start time, end time and position. It then appends openTypes, the network state and the
     * channel id for addUserMoviePlayLog. Failures are only printed.
     */
    class StoreHistoryMovieInfoAsy extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "0000";
            try {
                MovieClient mMClient = new MovieClient();
                mMClient.addUserMoviePlayLog(params[0], params[1], params[2],
                        params[3], params[4], params[5], params[6],
                        params[7], params[8], openTypes, GetNetworkState.getNetworkState(context) + "", GetChannelId.getChannelId());
            } catch (Exception e) {
                result = "0001";
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

}
