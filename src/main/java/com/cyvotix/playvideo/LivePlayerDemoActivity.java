/*
 * Plays one live channel in a full-width 16:9 frame next to a channel list, and lets the user
 * pause, switch to landscape full screen, lock the controls, change volume and brightness by
 * swiping, and move to a casting screen. onCreate reads the channel from the launching Intent and
 * checks the network. PlayProgram then builds the player UI through preparePlayerView and starts
 * the live stream, and player events reach the VideoViewListener installed there. Overlays
 * (control bar, volume or brightness mask, lock notice) store the time they appeared in static
 * fields, which a one-second Timer checks before posting dismiss messages to a main-thread
 * Handler. Leaving through the back key or the back button saves a watch-history record, may send
 * a buffering report, and releases the player.
 */
package com.cyvotix.playvideo;

import android.app.Activity;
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
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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
import com.cyvotix.R;
import com.cyvotix.client.LiveClient;
import com.cyvotix.client.MovieClient;
import com.cyvotix.utils.JSONUtil;
import com.cyvotix.utils.StringHelper;
import com.cyvotix.utils.TimeHelper;
import com.cyvotix.order.OrderInfoActivity;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.ui.prompt.BindingPromptActivity;
import com.cyvotix.utils.ButtonUtils;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.GetChannelId;
import com.cyvotix.utils.GetNetworkState;
import com.cyvotix.view.AlertDialog;
import com.cyvotix.view.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Setup order matters: assignViews must finish before PlayProgram runs, because preparePlayerView
 * and the player listener use the control-bar views it finds.
 */
public class LivePlayerDemoActivity extends BaseActivity {
    /**
     * Message codes handled by SimpleTestHandler; PLAY is also the request code that
     * onActivityResult checks.
     */
    private static final int SHOW_PROGRESS = 1;
    private static final int SHOW_FULLSCREEN = 2;
    private static final int SHOW_HALFSCREEN = 3;

    private static final int DISMISS_MASK = 4;
    private static final int DISMISS_CTRLBAR = 5;
    private static final int DISMISS_LOCK = 6;
    private static final int PLAY = 7;
    /**
     * Milliseconds an overlay stays before the timer hides it; the timer ticks once a second, so
     * an overlay disappears between two and three seconds after its timestamp is set.
     */
    private static final int DISMISS_TIME = 2000;
    /**
     * Time in milliseconds when the control bar, mask and lock notice were shown, with 0 meaning
     * hidden; PlayerTimerTask reads these on the Timer thread.
     */
    private static long isCtrlBarVisible, isMaskVisible, isLockVisible;

    private Context mContext;

    /**
     * Set to the current instance in onCreate and not cleared in this class, so it refers to the
     * last created player screen.
     */
    public static LivePlayerDemoActivity _instance = null;

    /**
     * Checked before each restart of a stopped player; this class does not change it.
     */
    public static Boolean isLive = true;

    private Activity activity;

    private View mRootLayout;

    private FrameLayout mVideoFrame;
    private VideoViewShell mPlayer;
    private TextView mTextStatus;
    private ImageView progressImg;
    private View mProgress;
    private View mLock;
    private TextView mTextLock;
    private View bigPlayView;
    private View mask;
    private TextView maskContent;
    private View no_data;
    private RelativeLayout layoutCtrlView;
    private RelativeLayout layoutCtrlTop;
    private RelativeLayout layoutCtrlBottom;
    private TextView mVideoNameText;
    private ImageButton mButtonPlayerBack;
    private Button mButtonSound;
    private ImageButton mImgBtnResize;
    private ImageButton mBtnPlayPause;
    private ImageButton lock;
    private ImageView fullJiltscreen;
    private LinearLayout Jiltscreen;
    private ImageButton btnJiltscreen;
    private TextView txtLiveName;
    private PullToRefreshListView listContainer;
    private LiveListViewAdapter adapter;

    private Timer mTimer; // 定时器
    private boolean locked = false;
    private int pageNum = 0;

    /**
     * Display size in pixels, read once in onCreate; landscapeVideoView uses both values as the
     * frame size and portraitVideoView derives the 16:9 height from the width.
     */
    private int nScreenW = 0;
    private int nScreenH = 0;
    /**
     * startime is stamped when PlayProgram starts; it is the begin time of both the history record
     * and the buffering report.
     */
    private String liveId, liveName, liveType, mediaCode, vid, classCode, billInfo, startime;
    private Map<String, Object> resLogInfo, resMap;
    /**
     * Counts onBufferStart callbacks; a report is sent only when it exceeds 1, and it carries
     * bufferNum - 1 as the count.
     */
    private int bufferNum = 0;
    private boolean IsLogCommit = false;
    List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> liveList = new ArrayList<Map<String, Object>>();

    private int maxAudioVol = 0;
    private int lastAudioVol = 0;
    private List<VideorateInfo> mVideorates;
    private VideoViewListener mListener;
    /**
     * Retries allowed for error code 2002 in onError; tryPlayCount counts them and checkStartPlay
     * resets it to 0.
     */
    private final int MAX_REPLAY_COUNT = 3;
    private int tryPlayCount = 0;
    /**
     * True after a failed play; the next press of the play button or the big play icon goes
     * through checkStartPlay, which clears it and calls play again.
     */
    private boolean errorMovie = false;
    private int liveTime;
    /**
     * Sent with both the history record and the buffering report; it is replaced by the openTypes
     * extra in onCreate and set back to "2" when liveId is blank.
     */
    private String openTypes = "2";
    /**
     * Lock state as a string, "1" locked and "0" unlocked; while locked, full-screen taps hide the
     * bottom bar and swipes change nothing, and exitFullScreen always resets it to "0".
     */
    private String isLock = "0";
    /**
     * Set only by landscapeVideoView and portraitVideoView, so it follows the frame size they
     * apply rather than the orientation reported to onConfigurationChanged.
     */
    private boolean isFullScreen = false;

    /**
     * Every overlay dismissal and resize goes through this handler, so those view changes run on
     * the main thread even when the Timer thread requests them.
     */
    private final SimpleTestHandler mHandler = new SimpleTestHandler(this);

    /**
     * Static and holding only a weak reference, so queued delayed messages do not keep a finished
     * activity alive; once the activity has been collected, each message is dropped.
     */
    private static class SimpleTestHandler extends Handler {
        private final WeakReference<LivePlayerDemoActivity> activity;

        public SimpleTestHandler(LivePlayerDemoActivity _activity) {
            this.activity = new WeakReference<LivePlayerDemoActivity>(_activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity.get() != null) {
                switch (msg.what) {
                    case SHOW_PROGRESS:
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
                        // Reposts itself before hiding the lock notice, which forms a loop that
                        // hides the notice every two seconds until onPause or onFinish removes
                        // pending messages; onResume starts the loop again.
                        activity.get().mHandler.sendEmptyMessageDelayed(DISMISS_LOCK, 2 * 1000);
                        activity.get().dismissLock();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Requests landscape and sizes the frame at once, without waiting for onConfigurationChanged.
     */
    private void zoomFull() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        landscapeVideoView();
    }

    private void zoomHalf() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        portraitVideoView();
    }

    /**
     * Clearing isMaskVisible stops PlayerTimerTask from posting more DISMISS_MASK messages for
     * this mask.
     */
    private void dismissMask() {
        mask.setVisibility(View.GONE);
        isMaskVisible = 0;
    }

    /**
     * Clearing isLockVisible keeps the timer from posting DISMISS_LOCK for this notice.
     */
    private void dismissLock() {
        mLock.setVisibility(View.GONE);
        isLockVisible = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_live_player);
        activity = this;
        mContext = this;
        _instance = this;

        // All channel data arrives as string extras from the launching Intent.
        liveId = getIntent().getStringExtra("liveId");
        liveType = getIntent().getStringExtra("liveType");
        mediaCode = getIntent().getStringExtra("mediaCode");
        vid = getIntent().getStringExtra("vid");
        classCode = getIntent().getStringExtra("classCode");
        billInfo = getIntent().getStringExtra("billInfo");
        // liveTime must be a decimal string, because Integer.parseInt throws on a missing or
        // non-numeric extra before the blank-liveId defaults below can apply; it is later used as
        // the list row to select.
        liveTime = Integer.parseInt(getIntent().getStringExtra("liveTime"));
        liveName = getIntent().getStringExtra("liveName");
        openTypes = getIntent().getStringExtra("openTypes");
        // With no channel id, the list and logging inputs are reset to empty defaults; mediaCode,
        // vid and liveName keep whatever the Intent held.
        if (StringHelper.isBlank(liveId)) {
            liveId = "";
            billInfo = "";
            classCode = "";
            liveTime = 0;
            openTypes = "2";
        }

        // Display.getWidth and getHeight give the size in the orientation current at creation, and
        // these values stay fixed for every later resize.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        nScreenW = display.getWidth();
        nScreenH = display.getHeight();

        // initView builds the channel list from the billInfo and liveTime read above, and
        // assignViews must run before PlayProgram below, which uses the controls it finds.
        loadCache();
        initView();
        assignViews();

        // maxAudioVol caps swipe and key volume steps and is the divisor for the percentage shown
        // in the mask.
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxAudioVol = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        /********************/
        mGestureDetector = new GestureDetector(mContext, new MyGestureListener());
        /*****************************/
        tryPlayCount = 0;
        errorMovie = false;

        // Looked up before PlayProgram runs, because the resize path it triggers shows or hides
        // lock and fullJiltscreen.
        lock = (ImageButton) findViewById(R.id.img_lock);
        fullJiltscreen = (ImageView) findViewById(R.id.fullJiltscreen);
        Jiltscreen = (LinearLayout) findViewById(R.id.Jiltscreen);
        btnJiltscreen = (ImageButton) findViewById(R.id.btnJiltscreen);
        txtLiveName = (TextView) findViewById(R.id.txtLiveName);
        // The casting entry is shown only when Cache.ISSCREEN is "1".
        if (Cache.ISSCREEN.equals("1")) {
            Jiltscreen.setVisibility(View.VISIBLE);
        } else {
            Jiltscreen.setVisibility(View.GONE);
        }

        // Network state 0 shows a no-connection toast and closes the screen, and 1 plays at once.
        // Any other value first asks the user to confirm, with a warning about mobile data use,
        // and choosing stop in that dialog closes the screen.
        if (GetNetworkState.getNetworkState(context) == 0) {
            Toast.makeText(activity, "亲,您的网络未连接,请先连接网络！", Toast.LENGTH_SHORT).show();
            finish();
        } else if (GetNetworkState.getNetworkState(context) == 1) {
            PlayProgram("", vid);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示");
            builder.setMessage("当前非WiFi网络，继续观看会产生流量消耗！");

            builder.setPositiveButton("继续观看", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    PlayProgram("", vid);

                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("停止播放", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    dialog.dismiss();
                }
            });
            builder.show();
        }

        txtLiveName.setText(liveName);

        // Both casting buttons call Jiltscreen and skip taps for which ButtonUtils.isFastClick
        // returns true.
        Jiltscreen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastClick(context)) {
                    Jiltscreen();
                }

            }
        });
        btnJiltscreen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastClick(context)) {
                    Jiltscreen();
                }

            }
        });
        fullJiltscreen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In full screen the view first returns to half screen, and that exit happens even
                // when the tap is then skipped as too fast.
                if (isFullScreen) {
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
                // Switches between the two lock states, swapping the icon and showing the lock
                // notice with the new state's text.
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
                // Removing the pending DISMISS_LOCK and posting a new one gives the notice a full
                // DISMISS_TIME after each tap.
                mHandler.removeMessages(DISMISS_LOCK);
                mHandler.sendEmptyMessageDelayed(DISMISS_LOCK, DISMISS_TIME);

            }
        });
    }

    /**
     * Pauses playback first, then chooses by account state: an unbound user gets the binding
     * prompt, a bound user without the service gets the order dialog, and a bound user with it
     * opens LiveJiltScreenActivity with the channel id, media code and name.
     */
    public void Jiltscreen() {
        stopPlay();
        if (Cache.USER_TYPE.equals("3")) {//3表示已绑定过
            if (Cache.JILTSCREEN == null || Cache.JILTSCREEN.isEmpty() || Cache.JILTSCREEN.equals("0")) {//判断用户是否有订购投屏功能
                orderScreen_dialog();
            } else {
                Intent intents = new Intent();
                intents = new Intent(LivePlayerDemoActivity.this, LiveJiltScreenActivity.class);
                intents.putExtra("liveId", liveId);
                intents.putExtra("mediaCode", mediaCode);
                intents.putExtra("liveName", liveName);
                startActivity(intents);
            }
        } else {
            show_binding_dialog();//弹出绑定机顶盒提示框
        }
    }

    /**
     * Pauses only when the player is not already paused and shows the pause in the UI (play icon,
     * big play view, paused status); it never resumes.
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
     * The same three-way switch as the play/pause button: a stopped player restarts the live
     * stream, a playing one pauses, a paused one resumes. Nothing happens while an ad is showing,
     * and checkStartPlay first clears a previous error. It is called when a PLAY request returns
     * and when the order dialog is cancelled, which resumes what Jiltscreen paused.
     */
    public void Play() {
        if (!mPlayer.IsShowAd()) {
            checkStartPlay();

            if (mPlayer.IsStop()) {
                // The channel's stream restarts here (isLive: this screen plays live). The
                // "connecting" status and the disabled button are set either way.
                if (isLive)
                    mPlayer.StartPlayLive(vid);
                // The button stays disabled until onPrepared enables it again, so further taps
                // cannot restart the stream while it connects.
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
    }

    /**
     * The list is filled once at startup and again on each pull-to-refresh, each time from the
     * same billInfo string.
     */
    private void initView() {
        no_data = findViewById(R.id.no_data);
        listContainer = (PullToRefreshListView) findViewById(R.id.livelistview);
        listContainer.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LiveList();
            }
        });
        LiveList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only the request code is checked; the result code and data are ignored, so any
            // return with PLAY goes through Play.
            case PLAY:
                Play();
                break;

            default:
                break;
        }
    }

    /**
     * Parses billInfo into a list of row maps. The adapter is built only on the first call, from
     * that list, liveTime, liveId and liveName; later calls only select row liveTime again and
     * notify the adapter.
     */
    private void LiveList() {
        liveList = JSONUtil.readJsonListMapObject(billInfo);
        try {
            if (adapter == null) {
                adapter = new LiveListViewAdapter(LivePlayerDemoActivity.this, liveList, liveTime, liveId, liveName);
                listContainer.setAdapter(adapter);
            }
            listContainer.setSelection(liveTime);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Placed in finally so the pull-to-refresh header is reset even when building the
            // adapter throws.
            listContainer.onRefreshComplete();
        }

    }

    /**
     * Stops the player, computes the watch time and posts one history record in the background;
     * both back paths call it before closing the screen.
     */
    private void StoreHistory() {
        String pgmcode = liveId;
        String pgmname = liveName;
        String catalog = classCode;

        String expend = "0";
        String userid = Cache.USER_ID;
        String mdn = Cache.USER_MDN;
        String begintime = startime;
        String endtime = TimeHelper.getCurrentTime();
        String logtime = "0";

        try {
            if ((mPlayer != null)) {
                mPlayer.stop();
                System.out.println("============内存释放================");
            }
            // Seconds from startime to now as TimeHelper.getDateSecond computes them; if anything
            // in this block throws, logtime stays "0" and the record is still sent.
            logtime = "" + TimeHelper.getDateSecond(begintime, endtime);

        } catch (Exception ex) {

            System.out.println("记录历史记录错误" + ex.getMessage());
        }

        StoreHistoryMovieInfoAsy storetask = (StoreHistoryMovieInfoAsy) new StoreHistoryMovieInfoAsy();
        // The parameter order must match the indexes read in
        // StoreHistoryMovieInfoAsy.doInBackground, from param[0] as the channel id to param[8] as
        // the duration.
        storetask.execute(pgmcode, pgmname, catalog, expend, userid, mdn, begintime, endtime, logtime);
    }

    /***********************
     * 开始播放
     ******************/
    private void PlayProgram(String filePath, String playCode) {
        // Stamped before playback starts; it is the begin time of both the history record and the
        // buffering report.
        startime = TimeHelper.getCurrentTime();
        // 1. 先初始化播放页面
        preparePlayerView();
        if (StringHelper.isNotBlank(filePath)) {
            // 1.1 如果有本地缓存文件 播放本地
            mPlayer.startPlayLocalFile(filePath, 0);
        } else {
            // The spinner is shown here because preparePlayerView hid it; onBufferEnd or onPaused
            // hides it again.
            mProgress.setVisibility(View.VISIBLE);
            mPlayer.StartPlayLive(playCode);
        }
    }

    /*********************************************************************/

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // super runs first, so views always receive the event; the gesture detector only changes
        // the return value, which is true when it consumed the event.
        boolean dispatch = super.dispatchTouchEvent(ev);
        System.out.println("super.onTouchEvent: " + dispatch + " event: " + ev.getAction());
        if (mGestureDetector.onTouchEvent(ev))
            return true;
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        return dispatch;
    }

    /**
     * onDown sets this to true and each onScroll sets it to false at its end, so only the first
     * scroll of a touch picks the gesture type.
     */
    private boolean firstScroll = false;// 每次触摸屏幕后，第一次scroll的标志
    /**
     * True when the current touch may drive gestures: on the video area in half screen, or
     * anywhere in unlocked full screen.
     */
    private boolean heighbool = true;

    private AudioManager mAudioManager;

    /**
     * mBrightness is -1 between gestures; the first brightness scroll of a touch stores the
     * starting level, and every later scroll of that touch adds to it.
     */
    private int mVolume = -1;// 当前声音
    private float mBrightness = -1f; // 当前亮度
    private int GESTURE_FLAG = -1; // 1,调节进度，2，调节亮度，3.调节声音，4,唤出或隐藏控制栏
    private final int GESTURE_MODIFY_PROGRESS = 1;
    private final int GESTURE_MODIFY_BRIGHT = 2;
    private final int GESTURE_MODIFY_VOLUME = 3;
    private final int GESTURE_MODIFY_NONE = 4;
    /**
     * Minimum finger travel per scroll event, in dp, before the volume moves one step.
     */
    private final int STEP_VOLUME = 5;

    private final long CHANGE_PROGRESS = 10000;
    private final int STEP_PROGRESS = 5;

    private GestureDetector mGestureDetector;

    /**
     * 手势监听
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * 按下
         */
        @Override
        public boolean onDown(MotionEvent e) {
            // Each touch starts with no gesture chosen and the stored brightness cleared, so the
            // next scroll decides again.
            firstScroll = true;
            GESTURE_FLAG = GESTURE_MODIFY_NONE;
            mBrightness = -1f;
            int playerWidth = mPlayer.getWidth();

            int playerHeight = mPlayer.getHeight();
            System.out.println("playerWidth=" + playerWidth + "       playerHeight=" + playerHeight);

            // The test counts a y smaller than the player's height as a touch on the video.
            float mOldX = e.getX();
            float mOldY = e.getY();
            System.out.println("playerWidth=" + mOldX + "      ------- mOldY=" + mOldY);
            // Returns false for a touch on the video in half screen and for unlocked full screen,
            // and true for a touch below the video in half screen or in locked full screen;
            // unlocked full screen also shows the bottom bar, and locked full screen hides it.
            if (!isFullScreen) {
                if (mOldY >= playerHeight) {
                    heighbool = false;
                } else {
                    heighbool = true;
                    return false;
                }
            } else {
                if (isLock.equals("0")) {
                    heighbool = true;
                    layoutCtrlBottom.setVisibility(View.VISIBLE);
                    return false;
                } else {
                    heighbool = false;
                    layoutCtrlBottom.setVisibility(View.GONE);
                }
            }
            return true;
        }

        /**
         * 双击
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap on the video in half screen, or anywhere in unlocked full screen,
            // presses the play/pause button and returns its result; elsewhere it only updates
            // heighbool and the bottom bar.
            if (mPlayer != null) {
                System.out.println("点解事件4");

                int playerWidth = mPlayer.getWidth();

                int playerHeight = mPlayer.getHeight();
                System.out.println("playerWidth=" + playerWidth + "       playerHeight=" + playerHeight);

                float mOldX = e.getX();
                float mOldY = e.getY();
                System.out.println("playerWidth=" + mOldX + "      ------- mOldY=" + mOldY);
                if (!isFullScreen) {
                    if (mOldY >= playerHeight) {
                        heighbool = false;
                    } else {
                        heighbool = true;
                        return mBtnPlayPause.performClick();
                    }
                } else {
                    if (isLock.equals("0")) {
                        heighbool = true;
                        layoutCtrlBottom.setVisibility(View.VISIBLE);
                        return mBtnPlayPause.performClick();
                    } else {
                        heighbool = false;
                        layoutCtrlBottom.setVisibility(View.GONE);
                    }
                }
            }
            return true;
        }

        /**
         * 单击
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mPlayer == null) {
                System.out.println("点解事件2");
            } else {
                System.out.println("点解事件3");
                int playerWidth = mPlayer.getWidth();

                int playerHeight = mPlayer.getHeight();
                System.out.println("playerWidth=" + playerWidth + "       playerHeight=" + playerHeight);

                float mOldX = e.getX();
                float mOldY = e.getY();
                System.out.println("playerWidth=" + mOldX + "      ------- mOldY=" + mOldY);
                // In half screen a tap on the video shows the control bar only when it is hidden,
                // and the new timestamp starts its auto-hide; taps below the video do nothing.
                if (!isFullScreen) {
                    if (mOldY >= playerHeight) {
                        heighbool = false;
                        return false;
                    } else {
                        heighbool = true;
                        if (isCtrlBarVisible == 0)
                            displayControlbar(true);
                        return false;
                    }
                } else {
                    if (isLock.equals("0")) {
                        heighbool = true;
                        layoutCtrlBottom.setVisibility(View.VISIBLE);
                        return false;
                    } else {
                        heighbool = false;
                        layoutCtrlBottom.setVisibility(View.GONE);
                    }
                }
            }
            return true;
        }

        /**
         * 触摸屏滚动
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // 判断播放器是否已准备好
            if (mPlayer == null || !mPlayer.IsPrepared()) {
                // Scrolls are ignored until the player reports prepared, and GESTURE_FLAG is left
                // as it was.
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            int playerWidth = mPlayer.getWidth();
            int playerHeight = mPlayer.getHeight();
            // e1 is the down event, so the zone tests use where the touch began, not where the
            // finger is now.
            float mOldX = e1.getX();
            float mOldY = e1.getY();
            if (!isFullScreen) {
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

            // y is the current finger position; brightness uses the total travel from the down
            // point, while volume below uses the per-event distanceY.
            int y = (int) e2.getY();
            if (firstScroll && heighbool) {// 以触摸屏幕后第一次滑动为标准，避免在屏幕上后下滑动
                // 而左右滑动的时长超过上下滑动的时长太多而只触发上下滑动。
                if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                    GESTURE_FLAG = GESTURE_MODIFY_PROGRESS;// 标示当前是对进度条进行调节
                } else {

                    if (mOldX > playerWidth * 2.0 / 3.0)// 右边滑动
                        GESTURE_FLAG = GESTURE_MODIFY_VOLUME;// 调节声音
                    else if (mOldX < playerWidth / 3.0)// 左边滑动
                        GESTURE_FLAG = GESTURE_MODIFY_BRIGHT;// 调节亮度
                }
            }

            // 每次触摸屏幕后第一次scroll决定的调节方式，之后的scroll事件都沿用，直到离开屏幕执行下一次操作
            switch (GESTURE_FLAG) {
                case GESTURE_MODIFY_BRIGHT: {
                    // A window that follows the system setting has a negative screenBrightness, so
                    // a value of 0 or below starts from 0.5; a start value between 0 and 0.01 is
                    // raised to 0.01.
                    if (mBrightness < 0) {
                        mBrightness = getWindow().getAttributes().screenBrightness;
                        if (mBrightness <= 0f)
                            mBrightness = 0.50f;
                        if (mBrightness < 0.01f)
                            mBrightness = 0.01f;
                    }

                    WindowManager.LayoutParams lpa = getWindow().getAttributes();
                    // Upward travel raises brightness in proportion to the player height: from 0.5
                    // with a playerHeight of 600, a finger 200 pixels above its start gives 0.5 +
                    // 200/600 ≈ 0.83, shown as 83%; the result is clamped to 0.01..1.0.
                    lpa.screenBrightness = mBrightness + (mOldY - y) / playerHeight;
                    if (lpa.screenBrightness > 1.0f)
                        lpa.screenBrightness = 1.0f;
                    else if (lpa.screenBrightness < 0.01f)
                        lpa.screenBrightness = 0.01f;

                    getWindow().setAttributes(lpa);

                    maskContent.setText(((int) (lpa.screenBrightness * 100)) + "%");
                    mask.setBackgroundResource(R.drawable.movie_bright_bg);
                    mask.setVisibility(View.VISIBLE);

                    // Each adjustment restarts the two-second auto-hide of the mask.
                    isMaskVisible = System.currentTimeMillis();

                    break;
                }
                case GESTURE_MODIFY_VOLUME: {
                    // The volume is read again on each event, so key presses or the mute button
                    // during a swipe are taken into account.
                    mVolume = mAudioManager
                            .getStreamVolume(AudioManager.STREAM_MUSIC);
                    mVolume = mVolume < 0 ? 0 : mVolume;
                    // Only mostly vertical events count, and each changes the volume by at most
                    // one step, kept within 0..maxAudioVol.
                    if (Math.abs(distanceY) > Math.abs(distanceX)) {
                        if (distanceY >= AndroidTool.dip2px(mContext, STEP_VOLUME)) {// 音量调大,注意横屏时的坐标体系,尽管左上角是原点，但横向向上滑动时y是负值
                            if (mVolume < maxAudioVol) {// 为避免调节过快，distanceY应大于一个设定值
                                mVolume++;
                            }
                        } else if (distanceY <= -AndroidTool.dip2px(mContext, STEP_VOLUME)) {// 音量调小
                            if (mVolume > 0) {
                                mVolume--;
                            }
                        }
                        // Integer percentage of the maximum: volume 7 of 15 gives 700/15 = 46%. At
                        // 0 the mask and the sound button switch to their muted images.
                        int percentage = (mVolume * 100) / maxAudioVol;
                        /**
                         * 修改样式
                         */
                        maskContent.setText(percentage + "%");
                        mask.setBackgroundResource(mVolume < 1 ? R.drawable.movie_mute_bg : R.drawable.movie_volumn_bg);
                        mask.setVisibility(View.VISIBLE);

                        isMaskVisible = System.currentTimeMillis();

                        // Flag 0 applies the change without the system volume panel, so only the
                        // mask shows the level.
                        mAudioManager.setStreamVolume(
                                AudioManager.STREAM_MUSIC, mVolume, 0);
                        mButtonSound.setBackgroundResource(mVolume < 1 ? R.drawable.sound_off : R.drawable.sound_on);
                    }
                    break;
                }
                default:
                    break;
            }

            // Cleared after the first scroll, so the gesture type chosen above stays for the rest
            // of the touch.
            firstScroll = false;

            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /*****************************
     * 手势结束
     **********************************************************/

    private void assignViews() {
        // Each lookup searches inside the view found just before it, so the ids must sit in that
        // nesting in activity_live_player.
        mRootLayout = findViewById(R.id.film_detail_root_layout);
        mVideoFrame = (FrameLayout) mRootLayout.findViewById(R.id.video_v);
        mPlayer = (VideoViewShell) mVideoFrame.findViewById(R.id.vlc);

        // 2.2 控制栏
        layoutCtrlView = (RelativeLayout) mVideoFrame
                .findViewById(R.id.layout_contrlbar);
        layoutCtrlTop = (RelativeLayout) layoutCtrlView
                .findViewById(R.id.layout_top);
        mVideoNameText = (TextView) layoutCtrlTop
                .findViewById(R.id.player_progname);
        mButtonPlayerBack = (ImageButton) layoutCtrlTop
                .findViewById(R.id.player_back);

        /*
         * 2.3 进度条
		 */
        mProgress = mVideoFrame.findViewById(R.id.progress_v);
        mTextStatus = (TextView) mProgress.findViewById(R.id.progressTxt);
        progressImg = (ImageView) mProgress.findViewById(R.id.progressImg);
        // 2.4 大图标及遮罩
        bigPlayView = mVideoFrame.findViewById(R.id.bigplay_v);

        mask = mVideoFrame.findViewById(R.id.mask_v);
        maskContent = (TextView) mask.findViewById(R.id.maskContent);

		/*
         * 2.5 播放控制区域
		 */
        layoutCtrlBottom = (RelativeLayout) layoutCtrlView
                .findViewById(R.id.layout_bottom);
        // 声音
        mButtonSound = (Button) layoutCtrlBottom.findViewById(R.id.btn_sound);

        // 播放暂停
        mBtnPlayPause = (ImageButton) layoutCtrlBottom.findViewById(R.id.btn_playandpause);

        // 全屏半屏切换
        mImgBtnResize = (ImageButton) layoutCtrlBottom
                .findViewById(R.id.btn_fullscreen);
        // The resize button starts with the full-screen image, which matches the initial
        // half-screen view.
        mImgBtnResize.setImageResource(R.drawable.button_full);

        mLock = mVideoFrame.findViewById(R.id.lock_v);
        mTextLock = (TextView) mLock.findViewById(R.id.lockTxt);
    }

    // 初始化播放器
    private void preparePlayerView() {
        // Shows the whole control bar and hides the spinner and the big play icon before the
        // listener is attached.
        layoutCtrlView.setVisibility(View.VISIBLE);
        layoutCtrlTop.setVisibility(View.VISIBLE);
        layoutCtrlBottom.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);
        bigPlayView.setVisibility(View.GONE);
        // 加载动画
        AnimationDrawable mAnimation = (AnimationDrawable) progressImg.getDrawable();
        mAnimation.start();

        // 先让播放界面显示成竖屏
        mHandler.sendEmptyMessage(SHOW_HALFSCREEN);

        // Every player callback arrives here; the callbacks update the status text, spinner and
        // big play icon and maintain the retry and buffering counters.
        mListener = new VideoViewListener() {

            @Override
            public void onPrepared(long duration, int width, int height) {
                // The play button is enabled again after the connect step disabled it, and the
                // control bar is hidden.
                mTextStatus.setText("连接成功");
                mBtnPlayPause.setEnabled(true);
                displayControlbar(false);

            }

            @Override
            public void onBufferingUpdate(int percent) {
                mTextStatus.setText("缓冲中.." + percent + "%");
            }

            @Override
            public void onBufferStart() {
                mTextStatus.setText("缓冲中..");
                mProgress.setVisibility(View.VISIBLE);
                bigPlayView.setVisibility(View.GONE);
                // Each buffering start is counted for the report sent on exit or completion.
                bufferNum++;
            }

            @Override
            public void onBufferEnd() {
                mTextStatus.setText("播放中");
                mProgress.setVisibility(View.GONE);

            }

            @Override
            public void onCompletion() {
                mTextStatus.setText("播放结束");
                // At the end of playback a buffering report goes out only when Cache.LOGCOMMIT is
                // "1" and buffering started more than once; the screen then closes without a
                // history record.
                if (Cache.LOGCOMMIT.equals("1")) {
                    if (bufferNum > 1) {
                        new Thread() {
                            @Override
                            public void run() {
                                final AsyLogCommit async = new AsyLogCommit();
                                async.execute("");
                            }
                        }.start();
                    }
                }
                activity.finish();
            }

            @Override
            public boolean onError(int what, int extra) {
                // what == 2001 enters the error state at once, while 2002 retries play up to
                // MAX_REPLAY_COUNT times first. The error state shows the big play icon, sets
                // errorMovie and leaves full screen, so the next play press goes through
                // checkStartPlay.
                if (what == 2001) {
                    mTextStatus.setText("视频地址获取失败");
                    errorMovie = true;
                    bigPlayView.setVisibility(View.VISIBLE);
                    mProgress.setVisibility(View.GONE);
                    if (isFullScreen)
                        exitFullScreen();
                } else if (what == 2002) {
                    // With MAX_REPLAY_COUNT at 3, counts 0, 1 and 2 retry, and the fourth 2002
                    // error, at count 3, shows the network-failure toast.
                    if (tryPlayCount < MAX_REPLAY_COUNT) {
                        try {
                            // The 100 ms pause blocks the thread that delivers this callback
                            // before play is called again.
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
                        if (isFullScreen)
                            exitFullScreen();
                    }
                }

                return false;
            }

            @Override
            public boolean onNetStreamingReport(int data) {
                return false;
            }

            @Override
            public void onAdBegin() {

            }

            @Override
            public void onAdEnd() {

            }

            @Override
            public void onPaused() {
                // A pause reported by the player is answered with play2, and the icons are set
                // back to the playing state.
                mPlayer.play2();
                mBtnPlayPause.setImageResource(R.drawable.btn_stop);
                mProgress.setVisibility(View.GONE);
                bigPlayView.setVisibility(View.GONE);
            }

            @Override
            public void onPlayerClick() {
                // While unlocked, a player tap shows the hidden control bar; while locked it calls
                // displayControlbar(false), which applies the hidden system UI flags again.
                if (isLock.equals("0")) {
                    if (isCtrlBarVisible == 0)
                        displayControlbar(true);
                } else {
                    if (isCtrlBarVisible == 0)
                        displayControlbar(false);
                }

            }

            @Override
            public void onPausingAdShow(boolean show) {

            }

            @Override
            public void onAdCancel() {

            }

            @Override
            public void onAdCountDown(int countDown) {

            }

            @Override
            public void onPausingAdCloseButtonClick() {

            }

            @Override
            public void onPauseAdClick(String clickTag) {
                // Ad click tags are parsed as URIs and opened with ACTION_VIEW, and the system
                // picks the activity that handles them.
                Uri uri = Uri.parse(clickTag);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }

            @Override
            public void onPreAdClick(String clickTag) {
                Uri uri = Uri.parse(clickTag);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }

        };

        mPlayer.setPlayerEventListner(mListener);// 设置播放器监听

        // 播放暂停
        mBtnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Matches Play() branch for branch, so a change to one needs the same change in
                // the other.
                if (!mPlayer.IsShowAd()) {

                    checkStartPlay();

                    if (mPlayer.IsStop()) {
                        if (isLive)
                            mPlayer.StartPlayLive(vid);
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
            }
        });

        // 播放大图标
        bigPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    checkStartPlay();
                    // The big icon only resumes: when the player is paused, complete or stopped it
                    // calls play and hides itself, and then the button image is refreshed from the
                    // player state.
                    if (mPlayer.IsPaused() || mPlayer.IsComplete() || mPlayer.IsStop()) {
                        mPlayer.play();
                        bigPlayView.setVisibility(View.GONE);
                    }
                    updatePlayPause();
                }
            }
        });
        // Runs the play/pause listener once during setup, so the first state change uses the same
        // branches as a user tap.
        mBtnPlayPause.performClick();


        //正屏 横屏切换
        mImgBtnResize.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("", "resize");
                // The image changes at once, and the resize happens when the handler processes the
                // message.
                if (isFullScreen) {
                    mImgBtnResize.setImageResource(R.drawable.button_full);
                    mHandler.sendEmptyMessage(SHOW_HALFSCREEN);
                } else {
                    mImgBtnResize.setImageResource(R.drawable.button_half);
                    mHandler.sendEmptyMessage(SHOW_FULLSCREEN);
                }

            }
        });


        // 回退按钮
        mButtonPlayerBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // From full screen the back button only returns to half screen; from half screen
                // it saves history, may send the buffering report, and closes the screen.
                if (isFullScreen) {
                    exitFullScreen();
                } else {
                    StoreHistory();
                    if (Cache.LOGCOMMIT.equals("1")) {
                        if (bufferNum > 1) {
                            new Thread() {
                                @Override
                                public void run() {
                                    final AsyLogCommit async = new AsyLogCommit();
                                    async.execute("");
                                }
                            }.start();

                        }
                    }
                    onFinish();
                }
            }
        });

        // 声音
        mButtonSound.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Muting stores the current volume in lastAudioVol, and unmuting restores it with
                // the system volume panel. lastAudioVol starts at 0, so if the volume was already
                // 0 before any mute press, unmuting leaves it at 0.
                int mVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                if (mVol > 0) {
                    lastAudioVol = mVol;
                    mButtonSound.setBackgroundResource(R.drawable.sound_off);

                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);// 设置音量

                } else {
                    mButtonSound.setBackgroundResource(R.drawable.sound_on);

                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, lastAudioVol, AudioManager.FLAG_SHOW_UI);
                }
            }
        });

        // 切换为半屏
        mHandler.sendEmptyMessage(SHOW_HALFSCREEN);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape makes the frame fill its parent, whose layout params must be
        // LinearLayout.LayoutParams for this cast. Portrait shows the system bars again and
        // restores the full-screen icon, while portraitVideoView sets the frame height.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // land
            AndroidTool.fullScreen(activity, true);
            LinearLayout.LayoutParams videoParams = (LinearLayout.LayoutParams) mVideoFrame.getLayoutParams();
            videoParams.height = LinearLayout.LayoutParams.FILL_PARENT;
            videoParams.width = LinearLayout.LayoutParams.FILL_PARENT;

            mVideoFrame.setLayoutParams(videoParams);
            mImgBtnResize.setImageResource(R.drawable.button_half);
        } else {
            // port
            AndroidTool.fullScreen(activity, false);
            mImgBtnResize.setImageResource(R.drawable.button_full);
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Acts only after an error: it hides the big icon, shows the spinner, clears errorMovie and
     * the retry count, and calls play. Play, the play button and the big icon each call it first.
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
     * Shows the play image when the player is stopped, complete or paused, and the stop image
     * while it plays.
     */
    private void updatePlayPause() {
        if (mPlayer != null) {
            if (mPlayer.IsComplete() || mPlayer.IsStop()) {
                mBtnPlayPause.setImageResource(R.drawable.btn_play);
            } else {
                if (!mPlayer.IsPaused()) {// isPlaying
                    mBtnPlayPause.setImageResource(R.drawable.btn_stop);
                } else {
                    mBtnPlayPause.setImageResource(R.drawable.btn_play);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A cancelled Timer cannot schedule again, so onResume creates a new one.
        if (mTimer != null) {
            mTimer.cancel();
        }

        mPlayer.onPause();

        // Removing DISMISS_LOCK stops the self-reposting lock loop while the screen is in the
        // background; onResume posts it again.
        mHandler.removeMessages(SHOW_PROGRESS);
        mHandler.removeMessages(DISMISS_LOCK);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mTimer = new Timer();
        // PlayerTimerTask runs every second on the Timer's own thread, starting one second after
        // resume.
        mTimer.scheduleAtFixedRate(new PlayerTimerTask(), 1000, 1000);

        mPlayer.onResume();

        mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
        mHandler.sendEmptyMessageDelayed(DISMISS_LOCK, DISMISS_TIME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPlayer.release();
    }

    /**
     * Releases and stops the player, drops every pending handler message and closes the activity;
     * mAudioManager is set to null, so volume handling must not run after this.
     */
    private void onFinish() {
        // 释放播放器并关闭页面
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
     * 全屏
     */
    private void landscapeVideoView() {
        // Sets the frame to the display size captured in onCreate and marks full screen, which
        // shows the lock button and, when Cache.ISSCREEN is "1", the full-screen casting button.
        ViewGroup.LayoutParams layoutParams = mVideoFrame.getLayoutParams();
        layoutParams.width = nScreenW;
        layoutParams.height = nScreenH;

        mVideoFrame.setLayoutParams(layoutParams);
        isFullScreen = true;
        if (isFullScreen) {
            lock.setVisibility(View.VISIBLE);
            if (Cache.ISSCREEN.equals("1")) {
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
     * 半屏
     */
    private void portraitVideoView() {
        ViewGroup.LayoutParams layoutParams = mVideoFrame.getLayoutParams();
        layoutParams.width = nScreenW;
        // The height is 9/16 of the width with integer division: a width of 1080 pixels gives
        // 9720/16 = 607 pixels.
        int hvideo = nScreenW * 9 / 16;
        layoutParams.height = hvideo;
        System.out.println("nScreenW" + nScreenW + "      " + nScreenH + "         hvideo =" + hvideo);
        mVideoFrame.setLayoutParams(layoutParams);

        // Hides the control bar and the lock and casting buttons that appear only in full screen.
        displayControlbar(false);
        isFullScreen = false;
        if (isFullScreen) {
            lock.setVisibility(View.VISIBLE);
            if (Cache.ISSCREEN.equals("1")) {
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
     * Returns early if any bar view is still null, so it can be called before assignViews has run.
     */
    private synchronized void displayControlbar(boolean bVisible) {
        if (layoutCtrlView == null || layoutCtrlTop == null
                || layoutCtrlBottom == null)
            return;
        layoutCtrlView.setVisibility(bVisible ? View.VISIBLE : View.GONE);
        layoutCtrlTop.setVisibility(bVisible ? View.VISIBLE : View.GONE);
        layoutCtrlBottom.setVisibility(bVisible ? View.VISIBLE : View.GONE);
        if (bVisible) {
            // A non-zero timestamp marks the bar visible and starts its auto-hide countdown in
            // PlayerTimerTask.
            isCtrlBarVisible = System.currentTimeMillis();
            int vol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            mButtonSound.setBackgroundResource(vol > 0 ? R.drawable.sound_on : R.drawable.sound_off);
            // On API 19 and later, showing the bar also shows the system bars, and hiding it hides
            // the navigation bar in immersive mode.
            if (Build.VERSION.SDK_INT >= 19) {
                // for new api versions.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } else {
            isCtrlBarVisible = 0;
            if (Build.VERSION.SDK_INT >= 19) {
                // for new api versions.
                int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE;
                getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        }
    }

    /**
     * Runs on the Timer thread and only reads the timestamps and posts messages, so every view
     * change happens on the main thread through mHandler. With DISMISS_TIME at 2000, a bar shown
     * at 0 ms is hidden at the first tick after 2000 ms.
     */
    private class PlayerTimerTask extends TimerTask {

        @Override
        public void run() {
            // SHOW_PROGRESS is posted every second while the control bar is visible.
            if (isCtrlBarVisible != 0)
                mHandler.sendEmptyMessage(SHOW_PROGRESS);
            if (isCtrlBarVisible != 0 && System.currentTimeMillis() - isCtrlBarVisible > DISMISS_TIME)
                mHandler.sendEmptyMessage(DISMISS_CTRLBAR);
            if (isMaskVisible != 0 && System.currentTimeMillis() - isMaskVisible > DISMISS_TIME)
                mHandler.sendEmptyMessage(DISMISS_MASK);
            if (isLockVisible != 0 && System.currentTimeMillis() - isLockVisible > DISMISS_TIME)
                mHandler.sendEmptyMessage(DISMISS_LOCK);
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // 音量处理
            int mVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Volume keys show the control bar, change the volume by one step within
            // 0..maxAudioVol, update the sound icon and return true, so the key is not passed on
            // to super.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                displayControlbar(true);
                if (mVol > 0)
                    mVol--;
                mButtonSound.setBackgroundResource(mVol > 0  ? R.drawable.sound_on : R.drawable.sound_off);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVol, AudioManager.FLAG_SHOW_UI);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                displayControlbar(true);
                if (mVol < maxAudioVol)
                    mVol++;
                mButtonSound.setBackgroundResource(mVol > 0  ? R.drawable.sound_on : R.drawable.sound_off);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVol, AudioManager.FLAG_SHOW_UI);
                return true;
            }

            // 回退
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // In full screen, back only returns to half screen and consumes the key. Otherwise
                // history is saved, the report may be sent and the screen closes, and the key
                // still goes on to super.onKeyDown.
                if (isFullScreen) {
                    exitFullScreen();
                    return true;
                }
                StoreHistory();
                if (Cache.LOGCOMMIT.equals("1")) {
                    if (bufferNum > 1) {
                        new Thread() {
                            @Override
                            public void run() {
                                final AsyLogCommit async = new AsyLogCommit();
                                async.execute("");
                            }
                        }.start();

                    }
                }

                onFinish();
            }
        } catch (Exception e) {
            // Any exception while handling a key returns false instead of passing the key to
            // super.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出全屏
     */
    private void exitFullScreen() {
        // SHOW_HALFSCREEN is posted only from full screen, and the lock is always reset to "0" so
        // the next full-screen entry starts unlocked.
        if (isFullScreen)
            mHandler.sendEmptyMessage(SHOW_HALFSCREEN);
        lock.setVisibility(View.GONE);
        fullJiltscreen.setVisibility(View.GONE);
        isLock = "0";

    }

    /*************************************************************************/

    class StoreHistoryMovieInfoAsy extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... param) {

            // The result is "0000" when the client call returns normally and "0001" when it
            // throws; onPostExecute does not act on either value.
            String result = "0000";
            try {
                LiveClient mClient = new LiveClient();

                // Adds openTypes, the current network state and the id from GetChannelId after the
                // nine values from StoreHistory.
                mClient.addUserLivePlayLog(param[0], param[1], param[2], param[3],
                        param[4], param[5], param[6], param[7], param[8], openTypes, GetNetworkState.getNetworkState(context) + "", GetChannelId.getChannelId());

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

    //日志上报
    private class AsyLogCommit extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... param) {

            String result = "0000";
            try {
                MovieClient mClient = new MovieClient();

                // Sends the user id, network state, openTypes, channel id and name, start time and
                // bufferNum - 1, so three buffering starts are reported as "2"; the response map
                // is kept in resLogInfo.
                resLogInfo = mClient.logCommit(Cache.USER_ID, "1", GetNetworkState.getNetworkState(context) + "", openTypes, liveId, liveName, startime, String.valueOf(bufferNum - 1));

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
     * Opens the binding prompt with type "0".
     */
    public void show_binding_dialog() {
        Intent intent = new Intent();
        intent.putExtra("type", "0");
        intent.setClass(activity, BindingPromptActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Confirming opens OrderInfoActivity with from set to "live" plus the channel id, media code
     * and name. Cancelling resumes playback through Play, since Jiltscreen paused it.
     */
    public void orderScreen_dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("您还未订购互动功能，\n是否订购！");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intents = new Intent();
                intents = new Intent(LivePlayerDemoActivity.this, OrderInfoActivity.class);
                intents.putExtra("from", "live");
                intents.putExtra("liveId", liveId);
                intents.putExtra("mediaCode", mediaCode);
                intents.putExtra("liveName", liveName);

                startActivity(intents);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Play();
            }
        });
        builder.show();
    }


}
