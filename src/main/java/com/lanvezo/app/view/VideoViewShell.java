/*
 * Wraps a video view in a centred child layout and runs one playback session at a time: it
 * resolves a play URL for on-demand or live content, optionally through a CDN session per bitrate,
 * gates the content behind a pre-roll ad and a pause ad, and reports playback stats. Public calls
 * such as StartPlay, StartPlayLive, play, pause, seekTo and SetVideorate update shared flags
 * (adState, pauseState, isIdle, isPrepared, isBuffering, isPaused) and post numbered messages to
 * handler. The package-private static methods are the re-entry points that helper listener and
 * task classes call back into. Start calls report ERROR_NOT_INITIALIZED until sdkInitialized is
 * true. reset and stop end a session, and release also drops the context, listener and activity
 * references.
 */
package com.lanvezo.app.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.lanvezo.app.api.BestvApi;
import com.lanvezo.app.cache.AdIdCache;
import com.lanvezo.app.cache.AdTimeCache;
import com.lanvezo.app.cdn.CdnListener;
import com.lanvezo.app.cdn.CdnSession;
import com.lanvezo.app.cdn.CdnStatsReporter;
import com.lanvezo.app.login.LiveRate;
import com.lanvezo.app.login.LoginClient;
import com.lanvezo.app.stats.LiveStats;
import com.lanvezo.app.stats.VodStats;
import com.lanvezo.app.timing.PlayTimer;
import com.lanvezo.app.util.AdTracker;
import com.lanvezo.app.util.CdnTracking;
import com.lanvezo.app.util.MediaSettings;
import com.lanvezo.app.util.StringUtil;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoViewShell extends RelativeLayout {
	static final String TAG = "VideoViewShell";
	static boolean stateFlag = false;
	/**
	 * Process-wide guard so the library call at the end of initViews runs once, for the first
	 * shell built, however many shells are created later.
	 */
	private static boolean libInitialized = false;
	/**
	 * While false, the VOD and live start methods only report ERROR_NOT_INITIALIZED, and
	 * InitShellApplicationContext is still willing to launch InitTask.
	 */
	static boolean sdkInitialized = false;
	/**
	 * Application context taken in initViews. release nulls it, after which play returns at once
	 * and reportSdkError does nothing.
	 */
	Context appContext;
	Activity activity;
	private CenterLayout centerLayout;
	IVideoView player;

	/**
	 * Active CDN session. When MediaSettings.cdnEnabled is set, play2 feeds the player
	 * mediaSource.getPlayUrl() instead of currentUrl. For VOD it is the cdnPlayerList entry at
	 * videorateIndex.
	 */
	CdnSession mediaSource;
	/**
	 * Cleared on URL or SDK errors and by reset. play2 only opens a new source while the player is
	 * idle and this is non-empty.
	 */
	String currentUrl;
	boolean isLive = false;
	/**
	 * Passed to playUri as deferStart, so while true the source is set but not started. queueStart
	 * clears it.
	 */
	boolean startPending = false;
	int layoutMode = 1;
	float layoutScale = 0.0f;
	VideoViewListener playerListener = null;
	private boolean vipFlag = false;

	public static final int ERROR_NOT_INITIALIZED = 1001;

	public static final int VIDEO_LAYOUT_SCALE = 1;
	public static final int VIDEO_LAYOUT_STRETCH = 2;
	public static final int VIDEO_LAYOUT_ZOOM = 3;
	public static final int ERROR_SDK_CALL_FAILED = 2001;
	public static final int ERROR_VIDEO_PLAY_FAILED = 2002;
	public static final int AD_PreState_None = 0;
	public static final int AD_PreState_Requesting = 1;
	public static final int AD_PreState_Preparing = 2;
	public static final int AD_PreState_Showing = 3;
	public static final int AD_PreState_Finished = 4;
	public static final int AD_PreState_Skipped = 5;
	public static final int AD_PauState_Showing = 6;
	public static final int AD_PauState_Finished = 7;
	public static final int AD_PauState_Skipped = 8;
	public static final int AD_PauState_None = 10;

	/**
	 * The pre-ad runs None, then Preparing, then Finished or Skipped, with Showing reported while
	 * the ad is visible. The gates in play, pause, seekTo and SetVideorate treat Skipped or
	 * Finished as the ad being out of the way. volatile makes writes visible to any thread that
	 * reads the field.
	 */
	volatile int adState = AD_PreState_None;
	volatile int pauseState = AD_PauState_None;
	/**
	 * True before the first start and after reset or stop. Start methods call reset first whenever
	 * it is false, so the previous session's stats and CDN sessions are closed.
	 */
	private boolean isStopped = true;
	private String sessionId = "";
	boolean isPaused = false;
	boolean isPrepared = false;
	/**
	 * True while no source is set on the player. playUri clears it and resetPlaybackState sets it
	 * again.
	 */
	private boolean isIdle = true;
	boolean isComplete = false;
	boolean isBuffering = false;
	/**
	 * Set by play2 when a resume arrives while the source is still buffering and unprepared, so
	 * the start is deferred instead of calling player.start.
	 */
	boolean pendingBufferResume = false;
	/**
	 * Passed to the stop and error stats, then zeroed, so each count is reported once.
	 */
	int pendingReportCount = 0;
	int videoWidth = 0;
	int videoHeight = 0;
	long seekPosition = 0;
	/**
	 * Offset handed to setVideoURI. seekTo also writes it, so an idle player later opens at the
	 * sought position.
	 */
	long startPosition = 0;

	boolean urlLoaded = false;

	String liveId = "";
	String liveSecondaryId = "";
	String liveExtraId = "";
	boolean livePlayback = false;
	String vodId = "";
	String vodSubId = "";
	String vipTid = "";
	boolean isBaiduChannel = false;
	CdnListener innerListener = new ShellCdnListener(this);
	/**
	 * Code forwarded to the stats by reportSdkError. reset zeroes it.
	 */
	Integer lastErrorCode = 0;
	/**
	 * videorateList and cdnPlayerList are read with the same videorateIndex in SetVideorate, so
	 * when CDN is enabled both must hold one entry per bitrate, in the same order.
	 */
	ArrayList<LiveRate> videorateList = null;
	ArrayList<CdnSession> cdnPlayerList = null;
	List<CdnTracking> cdnTrackingList = null;
	Map<String, String> playerHeaders = null;
	int videorateIndex = 0;
	/**
	 * loadPlayUrl ignores new requests while this is true, so only one LoadUrlTask runs at a time.
	 */
	boolean isLoadingUrl = false;

	Boolean preAdPlaying = false;
	private int stateCounter = 0;
	/**
	 * When true, the next play2 closes the pause-ad controller, tells the listener
	 * onPausingAdShow(false) and reports pausingAdList.
	 */
	private boolean pausingAdPending = false;
	private int viewWidth = 0;
	private int viewHeight = 0;
	private boolean adCountDownEnabled;
	boolean isFirstFrameShown = false;
	/**
	 * 120 s, the same value checkPlaybackProgress writes as the literal 120000L.
	 */
	private final long timeoutMs = 120 * 1000;
	boolean bufferIdle = true;
	/**
	 * All deferred work is posted here as numbered messages. reset removes every pending one with
	 * removeCallbacksAndMessages(null).
	 */
	final Handler handler = new ShellHandler(this, this);
	private List<String> backupUrls;
	private List<String> backupNames;
	private List<String> pausingAdList;
	private String liveUrlTemp;
	/**
	 * 86,400,000 ms, the minimum gap between two VIP records for one video in getCurrentPosition.
	 */
	public static final long ONE_DAY_TIME = 1000 * 60 * 60 * 24;
	cn.com.mplus.sdk.show.api.g preAdController;
	cn.com.mplus.sdk.show.api.c pauseAdController;
	private String pendingTag;
	private String resumeAdUrl;
	View adContainer;
	/**
	 * 每秒检查一次播放进度，如果120秒没有进度则报播放错误
	 */
	long lastProgressTime = 0;
	/**
	 * Last position seen by checkPlaybackProgress. Whenever it changes, lastProgressTime moves to
	 * now, so only a frozen position can time out.
	 */
	long lastProgressPosition = 0;

	/**
	 * 0xff000000 is opaque black, shown around the centred video and before the first frame.
	 */
	public VideoViewShell(Context context) {
		super(context);
		setBackgroundColor(0xff000000);
		initViews(context);
	}

	public VideoViewShell(Context context, AttributeSet attrs) {
		// The three-argument constructor already sets the background and builds the views, so the
		// colour set after it repeats the same value.
		this(context, attrs, 0);
		setBackgroundColor(0xff000000);
	}

	public VideoViewShell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundColor(0xff000000);
		initViews(context);
	}

	/**
	 * Initialises only in the app's main process, where the process name equals the package name.
	 * A secondary process, or a null name from getCurProcessName, skips everything. The ISSERVICE
	 * metadata is only printed.
	 */
	public static void InitShellApplicationContext(Context context, InitShellApplicationContextListener listener) {
		String sdkVersion = "1.1801.0412";
		Log.e(TAG, String.format("init SDK, version=%s ", sdkVersion));
		String targetPkg = context.getApplicationInfo().packageName;
		String curProcName = getCurProcessName(context);
		boolean isTargetProcess = true;
		if (!targetPkg.equals(curProcName)) {
			Log.e(TAG, "process name not match:" + curProcName);
			isTargetProcess = false;
		}
		if (isTargetProcess && !sdkInitialized) {
			try {
				String pkg = context.getPackageName();
				PackageManager mPackageManager = context.getPackageManager();
				ApplicationInfo mApplicationInfo = mPackageManager.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
				Bundle mBundle = mApplicationInfo.metaData;
				// With no meta-data in the manifest, mBundle is null. The exception is caught and
				// printed, and initialisation carries on.
				boolean isService = mBundle.getBoolean("ISSERVICE");
				System.out.println("ISSERVICE=" + isService);
			} catch (Exception e) {
				e.printStackTrace();
			}
			LoginClient.getInstance();
			// The thread-pool executor runs InitTask in parallel, not behind other AsyncTasks on
			// the default serial executor.
			new InitTask(context, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	public static boolean IsInitializedComplete() {
		return sdkInitialized;
	}

	/**
	 * Does nothing once the shell is stopped or released. Clearing currentUrl keeps play2 from
	 * reopening the failed URL.
	 */
	final void reportSdkError() {
		if (!isStopped && appContext != null) {
			currentUrl = "";
			if (isLive) {
				LiveStats.reportSdkError(lastErrorCode, appContext);
			} else {
				VodStats.reportSdkError(lastErrorCode, appContext);
			}
			if (playerListener != null) {
				playerListener.onError(ERROR_SDK_CALL_FAILED, 0);
			}
		}
	}

	/**
	 * Stops the player and resets the flags before reporting, so the listener receives onError
	 * with the shell already idle. The two lists are built in parallel from cdnTrackingList: entry
	 * i of costList is the tracked URL and entry i of streamList is its status.
	 */
	void reportPlayError(int errorCode, int source) {
		stopPlayer();
		resetPlaybackState();

		List<String> costList = new ArrayList<>();
		List<String> streamList = new ArrayList<>();
		if (cdnTrackingList != null) {
			for (int i = 0; i < cdnTrackingList.size(); i++) {
				costList.add(cdnTrackingList.get(i).url);
				streamList.add("" + cdnTrackingList.get(i).status);
				Log.e(TAG, String.format("cdn_tracking[%d]%d:%s", i, cdnTrackingList.get(i).status, cdnTrackingList.get(i).url));
			}
		}

		long prepared_cost = PlayTimer.getPreparedCost();
		String espCdnUrl = "";
		try {
			// Each stats value is URL-encoded inside a JSON object, then the whole JSON text is
			// encoded again. For example {"k":"a b"} first becomes {"k":"a+b"} before the outer
			// encoding. Any failure leaves espCdnUrl empty.
			if (MediaSettings.cdnEnabled && mediaSource != null) {
				Map<String, String> headers = mediaSource.getStats();
				JSONObject object = new JSONObject();
				for (String key : headers.keySet()) {
					object.put(key, URLEncoder.encode(headers.get(key).toString(), "UTF-8"));
				}
				espCdnUrl = URLEncoder.encode(object.toString(), "UTF-8");
			}
		} catch (Exception e) {
		}
		try {
			if (isLive) {
				LiveStats.reportPlayError(appContext, currentUrl, false, prepared_cost, pendingReportCount, errorCode, source, costList, streamList,
						espCdnUrl);
			} else {
				VodStats.reportPlayError(appContext, currentUrl, false, prepared_cost, pendingReportCount, errorCode, source, costList, streamList,
						espCdnUrl);
			}
			// Zeroed only when the report call did not throw, so a failed report keeps the count.
			pendingReportCount = 0;
		} catch (Exception e) {
		}
		if (playerListener != null) {
			playerListener.onError(ERROR_VIDEO_PLAY_FAILED, errorCode);
		}
	}

	/**
	 * Builds the hierarchy shell → centerLayout → player view, with both layers filling their
	 * parent and the video view centred.
	 */
	private void initViews(Context context) {
		appContext = context.getApplicationContext();
		setBackgroundColor(0xff000000);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		centerLayout = new CenterLayout(appContext);
		addView(centerLayout, params);

		player = new XBFXVideoView(appContext);

		player.setOnPreparedListener(preparedListener);

		player.setOnCompletionListener(completionListener);
		player.setOnErrorListener(errorListener);
		player.setOnInfoListener(infoListener);

		player.setOnSeekCompleteListener(seekListener);

		RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		centerParams.addRule(CENTER_HORIZONTAL);
		centerParams.addRule(CENTER_VERTICAL);
		centerLayout.addView(player.getView(), centerParams);
		// libInitialized is static, so only the first shell in the process makes this call.
		if (!libInitialized) {
			libInitialized = true;
			msdk.lib.g.o(context.getApplicationContext(), MediaSettings.msdkConfig);
		}
	}

	/**
	 * Instance field initialisers run after super() and before any constructor body, so these
	 * listeners already exist when initViews registers them.
	 */
	private IVideoViewOnPreparedListener preparedListener = new ShellPreparedListener(this);

	private IVideoViewOnErrorListener errorListener = new ShellErrorListener(this);

	private IVideoViewOnInfoListener infoListener = new ShellInfoListener(this);

	private IVideoViewOnSeekCompleteListener seekListener = new ShellSeekCompleteListener(this);

	private IVideoViewOnCompletionListener completionListener = new ShellCompletionListener(this);

	/**
	 * These callback objects are attached to each ad controller that showPreAd and showPauseAd
	 * build.
	 */
	cn.com.mplus.sdk.show.api.b pauseAdCallback = new PauseAdCallback(this);
	cn.com.mplus.sdk.show.api.f pauseAdSdk = new PauseAdListener(this);

	cn.com.mplus.sdk.show.api.b preAdCallback = new PreAdCallback(this);
	cn.com.mplus.sdk.show.api.j preAdSdk = new PreAdListener(this);

	/**
	 * Records the URL and offset, then posts message 8. Clearing startPending means a later play2
	 * passes deferStart false to playUri.
	 */
	private void queueStart(String contentUrl, long startPosition) {
		startPending = false;
		currentUrl = contentUrl;
		this.startPosition = startPosition;
		handler.sendEmptyMessage(8);
	}

	/**
	 * Each successful call starts a fresh VOD session: it resets any running one, picks a new
	 * UUID, starts the VOD stats, sets adState to Preparing, posts message 1, and posts message 6
	 * after 100 ms.
	 */
	private void startPlayback(String videoId, String subId, long startPosition) {
		String version = "1.1801.0412";
		System.out.println("Level Up : " + version);
		stateFlag = false;
		vipTid = "";
		String mChannel = getChannel();
		if (mChannel != null && mChannel.equals("baidu")) {
			if (vipTid != null && !vipTid.trim().equals("")) {
				isBaiduChannel = true;
			} else {
				isBaiduChannel = false;
			}
		} else {
			isBaiduChannel = false;
		}
		if (isBaiduChannel) {
			vipFlag = false;
			if (vipFlag) {
				VodStats.reportVipStart(vipTid);
			}
		} else {
			vipFlag = false;
		}
		Log.e(TAG, String.format("StartPlay(%s,%s,%d)", videoId, subId, startPosition));
		if (!sdkInitialized) {
			if (playerListener != null) {
				playerListener.onError(ERROR_NOT_INITIALIZED, 0);
			}
		} else {
			// Resetting first finishes the previous session's stats and CDN sessions before the
			// new ids overwrite them.
			if (!isStopped) {
				reset();
			}
			isStopped = false;
			pauseState = AD_PauState_None;
			sessionId = UUID.randomUUID().toString();
			vodId = videoId;
			vodSubId = subId;
			this.startPosition = startPosition;
			isLive = false;
			isFirstFrameShown = false;
			VodStats.startSession(vodId, vodSubId, sessionId);
			if (!vipFlag) {
				// While Preparing, play returns at once and IsShowAd reports true until the ad
				// flow moves adState on.
				adState = AD_PreState_Preparing;
				Log.e("videoviewshell", "BestvMplus sendEmptyMessage: start");
				handler.sendEmptyMessage(1);
			} else {
				adState = AD_PreState_Skipped;
			}
			handler.sendEmptyMessageDelayed(6, 100);
			// adState here is Preparing or Skipped, never Showing, so the listener gets
			// onBufferStart and bufferIdle stays false until onPreAdEnd sets it back.
			if (adState != AD_PreState_Showing) {
				System.out.println("mAdState : " + adState);
				if (playerListener != null) {
					playerListener.onBufferStart();
				}
				bufferIdle = false;
			}
		}
	}

	/**
	 * Sets the source with playerHeaders and startPosition. With deferStart the source is only
	 * opened, and nothing starts or signals buffering.
	 */
	private void playUri(String url, boolean deferStart) {
		System.out.println("bestvlog media_control_start_new");
		isIdle = false;
		isComplete = false;
		player.getView().setVisibility(View.VISIBLE);
		player.setVideoURI(Uri.parse(url), playerHeaders, startPosition);
		if (!deferStart) {

			System.out.println("bestvlog media_control_start_new 1");
			// isBuffering makes onBufferStart fire once per buffering spell. It is also withheld
			// while the pre-ad is Showing.
			if (!isBuffering) {
				System.out.println("bestvlog media_control_start_new 2");
				isBuffering = true;
				if (playerListener != null) {

					System.out.println("bestvlog media_control_start_new 3");
					if (adState != AD_PreState_Showing) {
						System.out.println("mAdState : " + adState);
						playerListener.onBufferStart();
					}
				}
			}
			System.out.println("bestvlog media_control_start_new 4");
			player.start();
		}
	}

	/**
	 * Removes the dots and parses the rest, so "1.1801.0412" becomes "118010412", which is
	 * 118010412.
	 */
	public static long getVersionCode() {
		String s = "1.1801.0412".replace(".", "");
		int version = Integer.parseInt(s);

		return version;
	}

	/**
	 * Expects "data" to hold two objects, keyed by the two ad-key constants, each with an "aid"
	 * string. A JSONException is printed and the map is returned with whatever was put before the
	 * failure, possibly nothing.
	 */
	static Map<String, String> parseAidMap(String jsonObjectStr) {
		Map<String, String> map = new HashMap<String, String>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonObjectStr);
			JSONObject value = null;
			JSONObject data = jsonObject.getJSONObject("data");
			value = data.getJSONObject(cn.com.mplus.sdk.a.d.b.a);
			JSONObject value2 = data.getJSONObject(cn.com.mplus.sdk.a.d.b.b);
			map.put(cn.com.mplus.sdk.a.d.b.a, value.getString("aid"));
			map.put(cn.com.mplus.sdk.a.d.b.b, value2.getString("aid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	public int GetAdState() {
		return adState;
	}

	public boolean IsComplete() {
		return isComplete;
	}

	public boolean IsPaused() {
		return isPaused;
	}

	/**
	 * Skips asking the player while idle or stopped, when no source is set.
	 */
	public boolean IsPlaying() {
		return !isIdle && !isStopped ? player.isPlaying() : false;
	}

	public boolean IsPrepared() {
		return isPrepared;
	}

	public boolean IsShowAd() {
		// True while the pre-ad is preparing or showing, or while the pause ad is showing.
		return adState == AD_PreState_Preparing || adState == AD_PreState_Showing || pauseState == AD_PauState_Showing;
	}

	public boolean IsStop() {
		return isStopped;
	}

	/**
	 * Acts only when the player is idle and the pre-ad is finished or skipped. It restarts a
	 * stopped CDN session with fresh stats, then queues currentUrl at seekMs.
	 */
	public void RestartPlay(int seekMs) {
		Log.e(TAG, String.format("RestartPlay(%d)", seekMs));
		if (isIdle && (adState == AD_PreState_Skipped || adState == AD_PreState_Finished)) {
			if (MediaSettings.cdnEnabled && mediaSource != null && !mediaSource.isStarted()) {
				mediaSource.start();
				CdnStatsReporter.start(appContext, mediaSource, buildStatsParams());
			}
			queueStart(currentUrl, seekMs);
		}
	}

	public void SetAdCountDownCallbackEnable(boolean enable) {
		adCountDownEnabled = enable;
	}

	/**
	 * Only stores the mode and scale. Message 10 is also posted by onResume, onSizeChanged and
	 * onPreAdEnd.
	 */
	public void SetVideoLayout(int layoutMode, float scale) {
		this.layoutMode = layoutMode;
		this.layoutScale = scale;
		handler.sendEmptyMessage(10);
	}

	/**
	 * 手动切换码流
	 */
	public void SetVideorate(int index) {
		// The index is clamped to the last rate, so with 3 rates index 5 becomes 2. Before
		// preparation, or while an ad is active, the raw index is just stored, and
		// getCurrentVideorate then returns null while it is out of range.
		if (index != this.videorateIndex) {
			if ((adState == AD_PreState_Skipped || adState == AD_PreState_Finished) && isPrepared
					&& (this.videorateList != null) && (this.videorateList.size() > 0)) {
				this.videorateIndex = (index >= this.videorateList.size() ? this.videorateList.size() - 1 : index);
				int bitrate = this.videorateList.get(this.videorateIndex).bitrate;
				String url = this.videorateList.get(this.videorateIndex).url;
				// Position is kept for VOD and live playback. A plain live stream restarts at 0.
				long currentPosition = (!isLive || livePlayback) ? getCurrentPosition() : 0;
				stopPlayer();
				resetPlaybackState();
				// With CDN enabled, the session at the same index in cdnPlayerList replaces the
				// current one and its URL is queued directly. Otherwise the URL goes through
				// LoadUrlTask.
				if (MediaSettings.cdnEnabled) {
					if (mediaSource != null && mediaSource.isStarted()) {
						mediaSource.stop();
						CdnStatsReporter.stop(mediaSource);
					}
					// Assumes cdnPlayerList is non-null and at least as long as videorateList, or
					// get throws.
					mediaSource = this.cdnPlayerList.get(this.videorateIndex);
					mediaSource.start();
					CdnStatsReporter.start(appContext, mediaSource, buildStatsParams());
					queueUrl(url, currentPosition);
				} else {
					loadPlayUrl(url, currentPosition);
				}
				if (adState != AD_PreState_Showing) {
					System.out.println("mAdState : " + adState);
					if (playerListener != null) {
						playerListener.onBufferStart();
					}
				}
				VodStats.onVideorateChanged(bitrate);
			} else {
				this.videorateIndex = index;
			}
		}
	}

	public void StartPlay(final String vodId, final String subId) {
		startPlayback(vodId, subId, 0);
	}

	public void StartPlay(final String videoId, String subId, long startPosition) {
		startPlayback(videoId, subId, startPosition);
	}

	/**
	 * Plays a given URL with request headers. It checks neither sdkInitialized nor isStopped, so
	 * nothing is reset first. Message 7 is posted before the queued start.
	 */
	public void StartPlay(String videoUrl, Map<String, String> headers) {
		playerHeaders = headers;
		handler.sendEmptyMessage(7);
		queueStart(videoUrl, 0);
	}

	/**
	 * Plays a local file from startPosition, with no pre-ad and no URL request: any open session is reset, and the
	 * file is queued like a URL.
	 */
	public void startPlayLocalFile(String filePath, long startPosition) {
		if (!isStopped) {
			reset();
		}
		isStopped = false;
		handler.sendEmptyMessage(7);
		queueStart(filePath, startPosition);
	}

	/**
	 * Unlike VOD, this leaves the pre-ad state at None after reset, and posts message 6 at once
	 * instead of after 100 ms.
	 */
	public void StartPlayLive(final String tid) {
		Log.e(TAG, String.format("StartPlayLive(%s)", tid));
		if (!sdkInitialized) {
			if (playerListener != null) {
				playerListener.onError(ERROR_NOT_INITIALIZED, 0);
			}
		} else {
			if (!isStopped) {
				reset();
			}
			isStopped = false;
			sessionId = UUID.randomUUID().toString();
			liveId = tid;
			isLive = true;
			livePlayback = false;
			isFirstFrameShown = false;
			LiveStats.startSession(liveId);
			handler.sendEmptyMessage(7);
			handler.sendEmptyMessage(6);
		}
	}

	/**
	 * Live playback of a programme: livePlayback true makes requestPlayUrl load a playback URL
	 * from all three ids and keeps the position across SetVideorate.
	 */
	public void StartPlayLive(final String tid, final String channelId, final String programId) {
		Log.e(TAG, String.format("StartPlayLive(%s,%s,%s)", tid, channelId, programId));
		if (!sdkInitialized) {
			if (playerListener != null) {
				playerListener.onError(ERROR_NOT_INITIALIZED, 0);
			}
		} else {
			if (!isStopped) {
				reset();
			}
			isStopped = false;
			sessionId = UUID.randomUUID().toString();
			liveId = tid;
			liveSecondaryId = channelId;
			liveExtraId = programId;
			isLive = true;
			livePlayback = true;
			LiveStats.startSession(liveId);
			handler.sendEmptyMessage(7);
			handler.sendEmptyMessage(6);
		}
	}

	/**
	 * Forwarded to the controller only while the pre-ad is Showing and a controller exists.
	 */
	public void clickMediaAd() {
		Log.e(TAG, "clickMediaAd");
		if (adState == AD_PreState_Showing && preAdController != null) {
			preAdController.g();
		}
	}

	/**
	 * Empty until prepared. Each index equals the entry's position in videorateList, which is the
	 * value SetVideorate expects.
	 */
	public List<VideorateInfo> getAvailableVideorates() {
		List<VideorateInfo> list = new ArrayList<>();
		if ((videorateList != null) && isPrepared) {
			for (int i = 0; i < videorateList.size(); i++) {
				VideorateInfo info = new VideorateInfo();
				info.index = i;
				info.bitrate = videorateList.get(i).bitrate;
				info.name = videorateList.get(i).name;
				list.add(info);
			}
		}
		return list;
	}

	/**
	 * Returns 0 before preparation. When both the channel and VIP flags hold and playback has
	 * passed 80% of the duration, it records a VIP view at most once per day per video.
	 */
	public long getCurrentPosition() {
		if (isPrepared) {
			long position = player.getCurrentPosition();

			if (isBaiduChannel && vipFlag) {
				long duration = player.getDuration();
				long percent = 0;
				if (duration > 0) {
					// Integer percentage: position 85000 with duration 100000 gives 85, which
					// passes the 80 threshold. A zero duration leaves 0.
					percent = position * 100 / duration;
				}
				if (percent > 80) {
					boolean isInterval = false;
					String pkgName = appContext.getPackageName();
					// The key combines vodId and vodSubId. The in-memory AdTimeCache is checked
					// first, then SharedPreferences.
					String key = "key" + vodId + vodSubId;
					long intoTimeNew = new Date().getTime();
					long lastTime = AdTimeCache.getInstance().getTime(key);
					if (lastTime > 0) {
						// The elapsed time must exceed ONE_DAY_TIME. The second test holds
						// whenever lastTime is positive.
						if (intoTimeNew - lastTime > ONE_DAY_TIME && intoTimeNew - lastTime < intoTimeNew) {
							isInterval = true;
							AdTimeCache.getInstance().putTime(key, intoTimeNew);
							appContext.getSharedPreferences("admap_util" + pkgName, 0).edit()
									.putLong(key, intoTimeNew).commit();
						}
					} else {
						SharedPreferences preferences = appContext.getSharedPreferences("admap_util" + pkgName, 0);
						long mapInTime = preferences.getLong(key, 0);
						if (mapInTime > 0) {
							if (intoTimeNew - mapInTime > ONE_DAY_TIME && intoTimeNew - mapInTime < intoTimeNew) {
								isInterval = true;
								AdTimeCache.getInstance().putTime(key, intoTimeNew);
								appContext.getSharedPreferences("admap_util" + pkgName, 0).edit()
										.putLong(key, intoTimeNew).commit();
							}
						} else {
							// With no stored time anywhere, the first crossing counts and stores
							// now.
							isInterval = true;
							AdTimeCache.getInstance().putTime(key, intoTimeNew);
							appContext.getSharedPreferences("admap_util" + pkgName, 0).edit()
									.putLong(key, intoTimeNew).commit();
						}
					}
					if (isInterval) {
						VodStats.reportVipRecord(vipTid);
						Log.e(TAG, "RecordVipVod()");
					}
				}
			}
			return position;
		} else {
			return 0;
		}
	}

	/**
	 * Returns null when there is no list or the stored index is past its end.
	 */
	public VideorateInfo getCurrentVideorate() {
		VideorateInfo info = null;
		if ((videorateList != null) && (videorateIndex < videorateList.size())) {
			info = new VideorateInfo();
			info.index = videorateIndex;
			info.bitrate = videorateList.get(videorateIndex).bitrate;
			info.name = videorateList.get(videorateIndex).name;
		}
		return info;
	}

	/**
	 * Returns 1 rather than 0 before preparation, so a position-over-duration ratio stays defined.
	 */
	public long getDuration() {
		return isPrepared ? player.getDuration() : 1;
	}

	/**
	 * Creates a throwaway WebView only to read its default user agent, then destroys it. Any
	 * exception yields an empty string.
	 */
	public String getUA(Context context) {
		String userAgent = "";
		try {
			WebView webview = new WebView(context);
			webview.layout(0, 0, 0, 0);
			WebSettings settings = webview.getSettings();
			userAgent = settings.getUserAgentString();
			webview.destroy();
		} catch (Exception e) {
		}
		return userAgent;
	}

	public int getVideoHeight() {
		return isPrepared ? player.getVideoHeight() : 0;
	}

	public int getVideoWidth() {
		return isPrepared ? player.getVideoWidth() : 0;
	}

	/**
	 * This activity hosts both ad controllers and is compared with the foreground activity in
	 * onPreAdEnd, so it must be set before ads are shown.
	 */
	public void initActivity(Activity activity) {
		this.activity = activity;
	}

	public boolean isPreAdPlaying() {
		return preAdPlaying;
	}

	/**
	 * While the pre-ad is Showing, this flips the ad between playing and paused using
	 * preAdPlaying, the same branch onResume takes. For content, an idle player only records
	 * isPaused, which onPreAdEnd checks later.
	 */
	public void onPause() {
		Log.e(TAG, "onPause()");
		if (adState == AD_PreState_Showing) {
			if (isPreAdPlaying()) {
				pausePreAd();
			} else {
				startPreAd();
			}
		} else if (!isStopped) {
			if (!isIdle) {
				pausePlayer();
			} else {
				isPaused = true;
				Log.e(TAG, "set isPaused");
			}
		}
	}

	/**
	 * Content is not restarted here. The listener gets onPaused and decides whether to call play.
	 * Re-layout is posted one second later.
	 */
	public void onResume() {
		Log.e(TAG, "onResume()");
		if (adState == AD_PreState_Showing) {
			if (isPreAdPlaying()) {
				pausePreAd();
			} else {
				startPreAd();
			}
		} else if (!isStopped) {
			Log.e(TAG, "call onPaused");
			if (playerListener != null) {
				playerListener.onPaused();
			}
		}
		handler.sendEmptyMessageDelayed(10, 1000);
		System.out.println("resize 1");
	}

	/**
	 * Passes the new size to the player, re-lays out the video after 100 ms, and stretches the ad
	 * container to the full size before telling the controller the new dimensions.
	 */
	@Override
	protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
		super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
		viewWidth = newWidth;
		viewHeight = newHeight;
		if (player != null) {
			player.setContainerSize(newWidth, newHeight);
		}
		handler.sendEmptyMessageDelayed(10, 100);
		System.out.println("resize 2");

		if (preAdController != null && adContainer != null) {
			// The cast needs adContainer to be a child laid out by a RelativeLayout.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			layoutParams.width = newWidth;
			layoutParams.height = newHeight;
			adContainer.setLayoutParams(layoutParams);
			preAdController.a(newWidth, newHeight);
		}
	}

	/**
	 * Stats pause only when pause2 actually moved from playing to paused and an ad state allows
	 * content. VOD without the VIP flag also posts message 11.
	 */
	public void pause() {
		Log.e(TAG, String.format("pause() buffering=%s", String.valueOf(this.isBuffering)));
		if (pause2() && (pauseState == AD_PauState_Skipped || pauseState == AD_PauState_Finished
				|| adState == AD_PreState_Skipped || adState == AD_PreState_Finished)) {
			PlayTimer.pause();
			if (isLive) {
				LiveStats.onPause();
			} else {
				VodStats.onPause();
			}
			if (!isLive && !vipFlag) {
				handler.sendEmptyMessage(11);
			}
		}
	}

	/**
	 * Returns whether this call changed isPaused. The player is paused only once an ad state
	 * permits content, but isPaused is set in every case so a later play2 sees it.
	 */
	public boolean pause2() {
		boolean happened = !isPaused;
		Log.e(TAG, "pause2()");
		if (adState == AD_PreState_Skipped || adState == AD_PreState_Finished
				|| pauseState == AD_PauState_Skipped || pauseState == AD_PauState_Finished) {
			pausePlayer();
			// Closes an open buffering spell for the listener, except while the pre-ad is
			// preparing.
			if (isBuffering && playerListener != null && adState != AD_PreState_Preparing) {
				playerListener.onBufferEnd();
			}
		}
		isPaused = true;
		return happened;
	}

	public void pausePreAd() {
		if (preAdController != null) {
			preAdController.e();
			preAdPlaying = false;
		}
	}

	/**
	 * Ignored while the pre-ad is preparing or showing, or after release. It closes a showing
	 * pause ad, then forces both ad states to their done values so every later gate lets content
	 * through.
	 */
	public void play() {
		if ((adState == AD_PreState_Preparing) || (adState == AD_PreState_Showing) || (appContext == null)) {
			return;
		}
		if (pauseState == AD_PauState_Showing && pauseAdController != null) {
			pauseAdController.b();
			pauseAdController.c();
			pauseAdController = null;
		}
		adState = AD_PreState_Skipped;
		pauseState = AD_PauState_Finished;
		Log.e(TAG, "play()");
		play2();
		if (adState == AD_PreState_Skipped || adState == AD_PreState_Finished) {
			PlayTimer.resume();
			if (isLive) {
				LiveStats.onResume();
			} else {
				VodStats.onResume();
			}
		}
	}

	/**
	 * Resumes an existing source, or opens currentUrl (or the CDN URL) when idle. It then restarts
	 * the stall watch and closes a pending pause ad.
	 */
	public void play2() {
		Log.e(TAG, "play2()");
		if (pauseState != AD_PauState_Showing) {
			if (isPaused && isBuffering && playerListener != null) {
				if (adState == AD_PreState_Showing) {
				} else {
					System.out.println("mAdState : " + adState);
					playerListener.onBufferStart();
				}
			}
			if (!isIdle) {
				isPaused = false;
				// A start while unprepared and buffering is deferred through pendingBufferResume.
				if (isBuffering == true && !isPrepared) {
					pendingBufferResume = true;
				} else {
					player.start();
				}
			} else if (!StringUtil.isEmpty(currentUrl)) {
				if (MediaSettings.cdnEnabled && mediaSource != null) {
					playUri(mediaSource.getPlayUrl(), startPending);
				} else {
					playUri(currentUrl, startPending);
				}
			}
			// Restarting the timer makes the 120 s stall window count from this resume, not from
			// when playback paused.
			lastProgressTime = System.currentTimeMillis();
			handler.sendEmptyMessageDelayed(9, 1000);
			if (pausingAdPending) {
				pausingAdPending = false;
				if (pauseAdController != null) {
					pauseAdController.c();
				}
				if (playerListener != null) {
					playerListener.onPausingAdShow(false);
				}
				if (pausingAdList != null && pausingAdList.size() > 0) {
					AdTracker.report(pausingAdList);
				}
				resumeAdUrl = "";
			}
		} else if (!isStopped && adState != AD_PreState_Preparing && adState != AD_PreState_Showing
				&& pauseState != AD_PauState_Showing) {
			isPaused = false;
		}
	}

	/**
	 * Removing message 9 stops the delayed check that play2 queued while the player is paused.
	 */
	private void pausePlayer() {
		if (!isIdle) {
			player.pause();
		}
		isPaused = true;
		handler.removeMessages(9);
	}

	/**
	 * Resets the session, releases both ad controllers and drops the external references. After
	 * this, play returns at once and reportSdkError does nothing.
	 */
	public void release() {
		Log.e(TAG, "release()");
		reset();
		if (playerListener != null) {
			playerListener = null;
		}
		if (appContext != null) {
			appContext = null;
		}
		if (activity != null) {
			activity = null;
		}
		if (adContainer != null) {
			adContainer = null;
		}
		if (preAdController != null) {
			preAdController.b();
			preAdController = null;
		}
		if (pauseAdController != null) {
			pauseAdController.b();
			pauseAdController = null;
		}
	}

	/**
	 * stop handles the player, stats and CDN sessions. This then clears every per-session field
	 * and all pending handler work, so no queued message acts on a new session.
	 */
	public void reset() {
		Log.e(TAG, "reset()");
		stop();
		adState = AD_PreState_None;
		pauseState = AD_PauState_None;
		isStopped = true;
		currentUrl = "";
		this.videorateList = null;
		this.cdnTrackingList = null;
		playerHeaders = null;
		lastErrorCode = 0;
		videorateIndex = 0;
		startPosition = 0;
		liveId = "";
		liveSecondaryId = "";
		liveExtraId = "";
		livePlayback = false;
		vodId = "";
		vodSubId = "";
		resumeAdUrl = "";
		liveUrlTemp = "";
		backupUrls = null;
		backupNames = null;
		pausingAdList = null;
		pendingTag = "";
		urlLoaded = false;
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Ignored for live. The target is clamped to at least 2 s before the end when the duration
	 * exceeds 2000 ms: with duration 60000, 59000 becomes 58000 and 10000 stays 10000.
	 */
	public void seekTo(long pos) {
		if (!isLive) {
			startPosition = pos;
			Log.e(TAG, String.format("seekTo(%d)", pos));
			if ((adState == AD_PreState_Skipped) || (adState == AD_PreState_Finished)
					|| (pauseState == AD_PauState_Skipped) || (pauseState == AD_PauState_Finished)) {
				long duration = player.getDuration();
				if (duration > 2000) {
					pos = (duration - pos >= 2000) ? pos : (duration - 2000);
				}
				if (!isIdle) {
					player.seekTo(pos);
				}
				if (!isLive) {
					VodStats.onSeek(pos);
				}
			}
		}
	}

	public void setPlayerEventListner(VideoViewListener listener) {
		playerListener = listener;
	}

	public void startPreAd() {
		if (preAdController != null) {
			preAdController.f();
			preAdPlaying = true;
		}
	}

	/**
	 * Rebuilds the children so only centerLayout remains, removing any ad views added to the
	 * shell. It then stops the player, reports stop stats if a source was open, and tears down the
	 * CDN sessions.
	 */
	public void stop() {
		System.out.println("syl resetContainer");
		removeAllViews();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(centerLayout, params);
		System.out.println("syl over");
		if (!this.isIdle && (adState == AD_PreState_Skipped || adState == AD_PreState_Finished
				|| pauseState == AD_PauState_Skipped || pauseState == AD_PauState_Finished) && preAdController != null) {
			preAdController.b();
		}
		if (!this.isIdle && this.player != null) {
			stopPlayer();
			resetPlaybackState();
			long duration = PlayTimer.getPlayDuration();

			if (isLive) {
				LiveStats.onStop(duration, pendingReportCount);
			} else {
				VodStats.onStop(duration, pendingReportCount);
			}
			pendingReportCount = 0;
		}
		if (MediaSettings.cdnEnabled && mediaSource != null) {
			if (mediaSource.isStarted()) {
				mediaSource.stop();
				CdnStatsReporter.stop(mediaSource);
			}
			// Live owns a single session, which is released. VOD stops every per-bitrate session,
			// removes each one's stats entry and drops the list.
			if (isLive) {
				mediaSource.release();
			} else {
				if (cdnPlayerList != null && cdnPlayerList.size() > 0) {
					for (int i = 0; i < cdnPlayerList.size(); i++) {
						if (cdnPlayerList.get(i).isStarted()) {
							cdnPlayerList.get(i).stop();
							CdnStatsReporter.stop(cdnPlayerList.get(i));
						}
						CdnStatsReporter.remove(appContext, cdnPlayerList.get(i).getId());
					}
					cdnPlayerList.clear();
				}
				cdnPlayerList = null;
			}
			mediaSource = null;
		}

		isStopped = true;
	}

	/**
	 * Message 9 is removed first so no delayed check runs against a stopped player.
	 */
	final void stopPlayer() {
		handler.removeMessages(9);
		player.stopPlayback();
	}

	/**
	 * Same as queueStart, except startPending is left as it is.
	 */
	final void queueUrl(String contentUrl, long startPosition) {
		this.currentUrl = contentUrl;
		this.startPosition = startPosition;
		handler.sendEmptyMessage(8);
	}

	/**
	 * Logs the URL with the current bitrate when one is known, then resolves it on the thread
	 * pool. Calls made while a load is in flight are dropped.
	 */
	final void loadPlayUrl(String url, long startPosition) {
		if (!isLoadingUrl) {
			isLoadingUrl = true;
			VideorateInfo info = getCurrentVideorate();
			if (info != null) {
				VodStats.onLoadUrl(url, info.bitrate);
			}
			new LoadUrlTask(this, url, startPosition).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Returns every per-source flag to the idle state. Session ids, URLs and ad states are left
	 * alone.
	 */
	final void resetPlaybackState() {
		isPrepared = false;
		isPaused = false;
		isIdle = true;
		isBuffering = false;
		pendingBufferResume = false;
		isFirstFrameShown = false;
		videoWidth = 0;
		videoHeight = 0;
		seekPosition = 0;
	}

	/**
	 * For VOD with vid "v1", an empty sub id and an 800 bitrate, this gives {mode=vod, vid=v1,
	 * bitrate=800}. Empty or null ids are omitted.
	 */
	final Map<String, String> buildStatsParams() {
		Map<String, String> params = new HashMap<>();
		if (isLive) {
			if (livePlayback) {
				params.put("mode", "live_playback");
			} else {
				params.put("mode", "live");
			}
			if ((liveId != null) && (liveId.length() > 0)) {
				params.put("tid", liveId);
			}
		} else {
			params.put("mode", "vod");
			if ((vodId != null) && (vodId.length() > 0)) {
				params.put("vid", vodId);
			}
			if ((vodSubId != null) && (vodSubId.length() > 0)) {
				params.put("fdn", vodSubId);
			}
		}
		VideorateInfo info = getCurrentVideorate();
		if (info != null) {
			params.put("bitrate", String.valueOf(info.bitrate));
		}
		return params;
	}

	/**
	 * With CDN enabled, the session must already be set. It is started and its URL queued without
	 * a load task. Otherwise the URL goes through loadPlayUrl.
	 */
	static void onPlayUrlLoaded(VideoViewShell shell, String url) {
		shell.currentUrl = url;
		if (MediaSettings.cdnEnabled && shell.mediaSource != null) {
			shell.mediaSource.start();
			CdnStatsReporter.start(shell.appContext, shell.mediaSource, shell.buildStatsParams());
			shell.queueUrl(shell.currentUrl, shell.startPosition);
		} else {
			shell.loadPlayUrl(shell.currentUrl, shell.startPosition);
		}
	}

	/**
	 * Marks the pre-ad finished. If content is waiting paused and the host activity is in the
	 * foreground, content starts and the listener receives the deferred onPrepared. startPosition
	 * is zeroed so later restarts do not reuse it.
	 */
	static void onPreAdEnd(VideoViewShell shell) {
		shell.adState = AD_PreState_Finished;
		if (shell.playerListener != null) {
			shell.playerListener.onAdEnd();
		}
		if (shell.isPaused) {
			// A null result, from any reflection failure, leaves the content paused.
			Activity foreground = getForegroundActivity();
			// only resume when the shell's activity is in the foreground
			if (foreground != null && shell.activity != null && foreground.equals(shell.activity)) {
				shell.isPaused = false;
				if (!shell.isPaused) {
					shell.player.start();
					shell.lastProgressTime = System.currentTimeMillis();
					shell.handler.sendEmptyMessageDelayed(9, 1000);
				}
				PlayTimer.onPrepared(shell.seekPosition, shell.startPosition);
				if (shell.isLive) {
					LiveStats.onPlayStart();
				} else {
					VodStats.onPlayStart();
				}
				shell.handler.sendEmptyMessageDelayed(10, 100);
				System.out.println("resize 3");
				shell.isFirstFrameShown = true;
				Log.e(TAG, String.format("mPlayerEventListner.onPrepared(%d,%d,%d), startPosition=%d",
						shell.seekPosition, shell.videoWidth, shell.videoHeight, shell.startPosition));
				if (shell.playerListener != null) {
					shell.playerListener.onPrepared(shell.seekPosition, shell.videoWidth, shell.videoHeight);
				}
				shell.startPosition = 0;
			}
		}
		shell.preAdPlaying = false;
		shell.bufferIdle = true;
		// onBufferEnd is sent only if the content itself is not still buffering.
		if (!shell.isBuffering && shell.playerListener != null) {
			shell.playerListener.onBufferEnd();
		}
	}

	/**
	 * Reports a URL resolution failure with zero costs and codes, plus the tracked CDN attempts.
	 * currentUrl is cleared so play2 cannot open it.
	 */
	static void reportUrlLoadError(VideoViewShell shell, boolean fromSdk) {
		String url = shell.currentUrl;
		shell.currentUrl = "";
		List<String> costList = new ArrayList<>();
		List<String> streamList = new ArrayList<>();
		if (shell.cdnTrackingList != null) {
			for (int i = 0; i < shell.cdnTrackingList.size(); i++) {
				costList.add(shell.cdnTrackingList.get(i).url);
				streamList.add("" + shell.cdnTrackingList.get(i).status);
				Log.e(TAG, String.format("cdn_tracking[%d]%d:%s", i, shell.cdnTrackingList.get(i).status,
						shell.cdnTrackingList.get(i).url));
			}
		}
		if (shell.isLive) {
			LiveStats.reportPlayError(shell.appContext, url, fromSdk, 0L, 0, 0, 0, costList, streamList, null);
		} else {
			VodStats.reportPlayError(shell.appContext, url, fromSdk, 0L, 0, 0, 0, costList, streamList, null);
		}
		if (shell.playerListener != null) {
			shell.playerListener.onError(ERROR_SDK_CALL_FAILED, 0);
		}
	}

	/**
	 * Cached ad ids go straight to message 4. Otherwise AdIdMapTask fetches them on the thread
	 * pool.
	 */
	static void loadPreAdIds(VideoViewShell shell) {
		shell.adState = AD_PreState_Preparing;
		if (AdIdCache.adIds != null && AdIdCache.adIds.size() > 0) {
			shell.handler.sendEmptyMessage(4);
		} else {
			Log.e("videoviewshell", "BestvMplus initAdIDMap: start");
			new AdIdMapTask(shell).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		}
	}

	/**
	 * Builds the pre-ad controller on the host activity with the first cached id. With no cached
	 * ids, the ad listener is invoked directly instead.
	 */
	static void showPreAd(VideoViewShell shell) {
		if (AdIdCache.adIds != null && AdIdCache.adIds.size() > 0) {
			String adParam = BestvApi.getAdParam();
			Activity hostActivity = shell.activity;
			String adId = AdIdCache.adIds.get(cn.com.mplus.sdk.a.d.b.a);
			cn.com.mplus.sdk.show.api.g controller = new cn.com.mplus.sdk.show.api.g(hostActivity, adId, adParam);
			controller.c();
			controller.d();
			controller.a("bestv");
			controller.a(shell.preAdSdk);
			controller.a(shell.preAdCallback);
			shell.preAdController = controller;
			shell.preAdController.a();
		} else {
			shell.preAdSdk.c();
		}
	}

	static void showPauseAd(VideoViewShell shell) {
		// Set before the request, so IsShowAd is true and play closes this controller.
		shell.pauseState = AD_PauState_Showing;
		if (AdIdCache.adIds != null && AdIdCache.adIds.size() > 0) {
			String adParam = BestvApi.getAdParam();
			Activity hostActivity = shell.activity;
			String adId = AdIdCache.adIds.get(cn.com.mplus.sdk.a.d.b.b);
			cn.com.mplus.sdk.show.api.c controller = new cn.com.mplus.sdk.show.api.c(hostActivity, adId, adParam);
			controller.a("bestv");
			controller.a(shell.pauseAdSdk);
			controller.a(shell.pauseAdCallback);
			shell.pauseAdController = controller;
			shell.pauseAdController.a();
		} else {
			shell.pauseAdSdk.c();
		}
	}

	/**
	 * Skipped lets content through every gate in play, pause and seekTo.
	 */
	static void cancelPreAd(VideoViewShell shell) {
		if (shell.playerListener != null) {
			shell.playerListener.onAdCancel();
		}
		shell.adState = AD_PreState_Skipped;
		System.out.println("");
	}

	/**
	 * Starts the play timer with a per-content label, then asks LoginClient for a live,
	 * live-playback or VOD URL. A false return clears the rate list and CDN state and reports an
	 * SDK error.
	 */
	static void requestPlayUrl(VideoViewShell shell) {
		if (shell.isLive) {
			PlayTimer.begin(String.format("BestvPlayerSDK_live_%s", shell.liveId));
			if (shell.livePlayback) {
				String tid = shell.liveId;
				String channelId = shell.liveSecondaryId;
				String programId = shell.liveExtraId;
				Log.e(TAG, String.format("sdk_task_load_live_playback_url(%s,%s,%s)", tid, channelId, programId));
				if (!LoginClient.getInstance().loadLivePlaybackUrl(tid, channelId, programId,
						new LivePlaybackUrlCallback(shell))) {
					shell.videorateList = null;
					if (MediaSettings.cdnEnabled) {
						shell.mediaSource = null;
						shell.cdnPlayerList = null;
					}
					shell.reportSdkError();
				}
			} else {
				String tid = shell.liveId;
				Log.e(TAG, String.format("sdk_task_load_live_url(%s)", tid));
				if (!LoginClient.getInstance().loadLiveUrl(tid, new LiveUrlCallback(shell))) {
					shell.videorateList = null;
					if (MediaSettings.cdnEnabled) {
						shell.mediaSource = null;
						shell.cdnPlayerList = null;
					}
					shell.reportSdkError();
				}
			}
		} else {
			PlayTimer.begin(String.format("BestvPlayerSDK_%s_%s", shell.vodId, shell.vodSubId));
			String videoId = shell.vodId;
			String subId = shell.vodSubId;
			Log.e(TAG, String.format("sdk_task_load_url(%s,%s)", videoId, subId));
			if (!LoginClient.getInstance().loadVodUrl(videoId, subId, new VodUrlCallback(shell))) {
				shell.videorateList = null;
				if (MediaSettings.cdnEnabled) {
					shell.mediaSource = null;
					shell.cdnPlayerList = null;
				}
				shell.reportSdkError();
			}
		}
	}

	/**
	 * Checks only while the player is playing after the ads and after preparation, so a paused
	 * player never times out. If the position stays frozen from t to t+121000 ms, 121000 > 120000
	 * and reportPlayError(-4001, 0) fires.
	 */
	static void checkPlaybackProgress(VideoViewShell shell) {
		if ((shell.adState == AD_PreState_Skipped || shell.adState == AD_PreState_Finished) && shell.isPrepared
				&& shell.player.isPlaying()) {
			long currentPosition = shell.player.getCurrentPosition();
			PlayTimer.updatePosition(currentPosition);
			long now = System.currentTimeMillis();
			if (shell.lastProgressPosition != currentPosition) {
				shell.lastProgressPosition = currentPosition;
				shell.lastProgressTime = now;
			}
			if (now - shell.lastProgressTime > 120000L) {
				Log.e(TAG, "buffering timeout: " + (now - shell.lastProgressTime) + " ms");
				shell.reportPlayError(-4001, 0);
			}
		}
	}

	/**
	 * Returns null when no running process has this pid.
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {

				return appProcess.processName;
			}
		}
		return null;
	}

	/**
	 * Reads the hidden activity records through reflection and returns the first activity whose
	 * record is not paused. The container is a HashMap below KitKat and an ArrayMap from KitKat
	 * on. Any failure returns null.
	 */
	static Activity getForegroundActivity() {
		try {
			Class activityThreadClass = Class.forName("android.app.ActivityThread");
			Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
			Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
			activitiesField.setAccessible(true);

			Collection activities;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				HashMap activitiesMap = (HashMap) activitiesField.get(activityThread);
				activities = activitiesMap.values();
			} else {
				ArrayMap activitiesMap = (ArrayMap) activitiesField.get(activityThread);
				activities = activitiesMap.values();
			}

			for (Object activityRecord : activities) {
				Class activityRecordClass = activityRecord.getClass();
				Field pausedField = activityRecordClass.getDeclaredField("paused");
				pausedField.setAccessible(true);

				if (!pausedField.getBoolean(activityRecord)) {
					Field activityField = activityRecordClass.getDeclaredField("activity");
					activityField.setAccessible(true);

					return (Activity) activityField.get(activityRecord);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getChannel() {
		return BestvApi.getChannel();
	}

	public static String getDeviceID(Context context) {
		// Makes sure the LoginClient singleton exists before its static device-id builder is used.
		LoginClient.getInstance();
		return LoginClient.buildDeviceId(context);
	}

}
