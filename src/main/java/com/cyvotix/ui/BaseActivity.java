/*
 * Serves as a common base for the app's screens, with helpers that subclasses call directly:
 * toasts, debug logging, device and telephony lookups, a share dialog, title-bar setup and image
 * loading. Saved state lives in the private "tap_setting_info" preferences file. savaInitParams
 * writes string entries there, getInitParams reads them all back, and loadCache copies them into
 * the static fields of Cache, parsing JSON-valued entries into lists or maps. isLogin runs
 * loadCache before it checks the user id, so it sees whatever was last saved. A second file,
 * "isFirstShare", records the client version last seen by isFirstRun and isFirstFind.
 */
package com.cyvotix.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.cyvotix.R;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.Configuration;
import com.cyvotix.utils.Constants;
import com.cyvotix.utils.JSONUtil;
import com.cyvotix.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BaseActivity extends AppCompatActivity {
	protected Bundle bundle;
	protected Intent intent;
	protected ProgressBar progress; //进度条Progress、圆环
	protected Dialog progressDialog;//提示窗口
	protected LinearLayout loading;//进入栏
	protected boolean result;
	protected String resMsg;//接口返回信息
	protected Map<String, Object> resMap;//接口返回信息
	WeakReference mWeakReference=new WeakReference(this);
	/**
	 * Page size comes from Configuration; 15 is used only when its string form is empty.
	 */
	public final int PAGE_SIZE = "".equals(Configuration.getPageSize()+"")?15:Configuration.getPageSize();
	/**
	 * printLog compares this value with "1"; it is public, so a subclass can switch logging per
	 * screen.
	 */
	public String debugLog = Constants.DEBUG_LOG;
	public Context context = this;
	/**
	 * Ready-made layout params: LP_FW fills the parent's width and wraps its height, LP_FF fills
	 * both directions.
	 */
	public LinearLayout.LayoutParams LP_FW=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	public LinearLayout.LayoutParams LP_FF=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);protected Activity activity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	//是否双击的标识
	private long lastClickTime;

	/**
	 * Returns true when called within 2000 ms of the last recorded click. The time is recorded
	 * only on a false result, so a burst of taps is measured against its first tap. Example: taps
	 * at 0, 1500 and 2500 ms give false, true, false, because the third is 2500 ms after the one
	 * recorded at 0. A zero or negative gap, such as the same millisecond or a clock set back,
	 * counts as a new click.
	 */
	public boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 2000) {//2秒内连续点击视为双击
			return true;
		} else {
			lastClickTime = time;
		}
		return false;
	}

	/**
	 * Builds six random decimal digits as text and then parses them, so a leading zero is dropped.
	 * For example "004271" returns 4271, and the result lies anywhere from 0 to 999999.
	 */
	public int getRandom() {
		Random random = new Random();
		String result = "";
		for (int i = 0; i < 6; i++) {
			result += random.nextInt(10);
		}

		return Integer.parseInt(result);
	}

	protected void goBack() {
		activity.finish();
	}

	protected void printLog(String msg) {
		// Both the switch and the tag start from Constants.DEBUG_LOG, so by default messages are
		// written only when that constant is "1".
		if(debugLog.equals("1")){
			Log.d(Constants.DEBUG_LOG,msg);
		}
	}

	protected void showToast(String message) {
		// Creates a new ToastUtil for each call and shows the message for 2000 ms.
		ToastUtil tt = new ToastUtil(context);
		tt.setText(message);
		tt.showToast(2000L);
	}

	/**
	 *
	 * @param message
	 * @param length
	 * 提示长短
	 */
	protected void showToast(String message,int length) {
		ToastUtil tt = new ToastUtil(context);
		tt.setText(message);
		tt.showToast(length);
	}

	protected String getIMSI() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// An empty string replaces a null subscriber id, so callers can compare the result without
		// a null check; the getters below follow the same rule.
		return tm.getSubscriberId() !=null?tm.getSubscriberId().toString():"";
	}

	protected String getIMEI() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		return tm.getDeviceId() != null ? tm.getDeviceId().toString() : "";
	}

	protected String getPhoneNumber() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		return tm.getLine1Number() != null ? tm.getLine1Number().toString() : "";
	}

	/** 获取客户端版本
	 * @return
	 */
	protected String getClientVersion(){
		String versionName="";
		try {
			// The version name is read from this package's own PackageInfo. isFirstRun and
			// isFirstFind compare it with their stored values.
			versionName= activity.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to "1.0.0" when the package lookup fails.
			versionName="1.0.0";
			e.printStackTrace();
		}
		return versionName;
	}

	protected void savaInitParams(Map map) {
		// A null or empty map returns at once and opens no editor.
		if(map== null ||map.isEmpty()){
			return;
		}
		SharedPreferences settings = getSharedPreferences("tap_setting_info", MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();
		if (edit != null) {
			// Every value is stored as its toString. A null value is stored as "", so loadCache
			// later sees an empty string instead of a missing key. Keys must be non-null because
			// toString is called on them.
			for (Iterator it = map.entrySet().iterator(); it.hasNext(); ) {
				Map.Entry e = (Map.Entry) it.next();
				if (e.getValue() != null) {
					edit.putString(e.getKey().toString(), e.getValue().toString());
				}else{
					edit.putString(e.getKey().toString(), "");
				}
			}
			// commit writes the file synchronously, so a getInitParams call made right after this
			// one sees the new values.
			edit.commit();
		}
	}

	protected void removeInitParams(String key) {
		// A null or empty key is ignored.
		if(key== null || "".equals(key)){
			return;
		}
		SharedPreferences settings = getSharedPreferences("tap_setting_info", MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();
		edit.remove(key);
		edit.commit();
	}

	public String getOSVer() {
		return android.os.Build.VERSION.RELEASE;
	}

	public String getPhoneModel(){
		return Build.MODEL;
	}
	protected Map getInitParams() {
		SharedPreferences settings = getSharedPreferences("tap_setting_info", MODE_PRIVATE);
		// Returns every entry of the file. Values written by savaInitParams are all strings, which
		// is what the casts in loadCache rely on.
		Map map = settings.getAll();
		return map;
	}

	/**
	 * 检查手机上是否安装了指定的软件
	 *
	 * @param packageName
	 * @return
	 */
	protected boolean checkApp(String packageName) {
		//判断第三方应用是否安装
		boolean appResult = false;
		PackageManager packageManager = activity.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		// Scans every installed package and compares names without regard to case. It stops at the
		// first match, and an empty list leaves the result false.
		for (int i = 0; i < pinfo.size(); i++) {
			if (pinfo.get(i).packageName.equalsIgnoreCase(packageName)) {
				appResult = true;
				break;
			} else {
				appResult = false;
			}
		}
		return appResult;
	}

	protected void exit() {
		// Build.VERSION.SDK is the API level as a string. On level 7 or lower the package is also
		// restarted through ActivityManager before the activity finishes.
		if (Integer.parseInt(Build.VERSION.SDK) <= 7) {
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
		}
		finish();
	}

	protected void loadCache(){
		Map initparams = getInitParams();
		// Each Cache field is overwritten on every call. A key absent from the file sets its field
		// to null, because Map.get returns null.
		if (initparams != null) {
			Cache.USER_ID = (String) initparams.get("USER_ID");
			Cache.USER_ACCOUNT = (String) initparams.get("user_account");
			Cache.USER_MDN = (String) initparams.get("USER_MDN");
			Cache.USER_NICK_NAME = (String) initparams.get("USER_NICK_NAME");
			Cache.USER_SEX = (String) initparams.get("USER_SEX");
			Cache.USER_BIRTHDAY = (String) initparams.get("USER_BIRTHDAY");
			Cache.USER_TYPE = (String) initparams.get("USER_TYPE");
			Cache.HEAD_IMAGE = (String) initparams.get("HEAD_IMAGE");
			Cache.USER_INTEGTAL = (String) initparams.get("USER_INTEGTAL");

			Cache.USER_GROUP_ID = (String) initparams.get("USER_GROUP_ID");
			Cache.AREA_CODE = (String) initparams.get("AREA_CODE");
			Cache.AREA_NAME = (String) initparams.get("AREA_NAME");
			Cache.SCANPAGE = (String) initparams.get("SCANPAGE");
			Cache.LOGCOMMIT = (String) initparams.get("LOGCOMMIT");
			Cache.AGREEMENTURL = (String) initparams.get("AGREEMENTURL");
			Cache.GOODGS_WATCHCODE = (String) initparams.get("GOODGS_WATCHCODE");
			Cache.SUBSCRIBESTATE = (String) initparams.get("SUBSCRIBESTATE");
			Cache.ISSCREEN = (String) initparams.get("ISSCREEN");
			Cache.AUDIT_STATE =(String) initparams.get("AUDIT_STATE");
			Cache.HELPER_URL = (String) initparams.get("HELPER_URL");
			// Each list entry follows the same rule: a missing or empty string sets the Cache
			// field to null, not to an empty list, and anything else is parsed as a JSON list of
			// maps.
			if (initparams.get("INDEX_PROGRAM_LIST") != null && !((String) initparams.get("INDEX_PROGRAM_LIST")).isEmpty()) {
				Cache.INDEX_PROGRAM_LIST = JSONUtil.readJsonListMapObject((String) initparams.get("INDEX_PROGRAM_LIST"));
			} else {
				Cache.INDEX_PROGRAM_LIST = null;
			}
			if (initparams.get("INDEX_MOVIE_LIST") != null && !((String) initparams.get("INDEX_MOVIE_LIST")).isEmpty()) {
				Cache.INDEX_MOVIE_LIST = JSONUtil.readJsonListMapObject((String) initparams.get("INDEX_MOVIE_LIST"));
			} else {
				Cache.INDEX_MOVIE_LIST = null;
			}
			if (initparams.get("INDEX_PRODUCT_LIST") != null && !((String) initparams.get("INDEX_PRODUCT_LIST")).isEmpty()) {
				Cache.INDEX_PRODUCT_LIST = JSONUtil.readJsonListMapObject((String) initparams.get("INDEX_PRODUCT_LIST"));
			} else {
				Cache.INDEX_PRODUCT_LIST = null;
			}
			if (initparams.get("INDEX_LIVE_PRODUCT_LIST") != null && !((String) initparams.get("INDEX_LIVE_PRODUCT_LIST")).isEmpty()) {
				Cache.INDEX_LIVE_PRODUCT_LIST = JSONUtil.readJsonListMapObject((String) initparams.get("INDEX_LIVE_PRODUCT_LIST"));
			} else {
				Cache.INDEX_LIVE_PRODUCT_LIST = null;
			}
			if (initparams.get("INDEX_SEARCH_LIST") != null && !((String) initparams.get("INDEX_SEARCH_LIST")).isEmpty()) {
				Cache.INDEX_SEARCH_LIST = JSONUtil.readJsonListMapObject((String) initparams.get("INDEX_SEARCH_LIST"));
			} else {
				Cache.INDEX_SEARCH_LIST = null;
			}
			if (initparams.get("USER_SEARCH_WORD") != null && !((String) initparams.get("USER_SEARCH_WORD")).isEmpty()) {
				// The saved search words are read through readJsonList, not the list-of-maps
				// parser, and land in INDEX_SEARCH_RECORD_LIST.
				Cache.INDEX_SEARCH_RECORD_LIST = JSONUtil.readJsonList((String) initparams.get("USER_SEARCH_WORD"));
			} else {
				Cache.INDEX_SEARCH_RECORD_LIST = null;
			}
			if (initparams.get("INDEX_PRODUCTORDER_LIST") != null && !((String) initparams.get("INDEX_PRODUCTORDER_LIST")).isEmpty()) {
				Cache.INDEX_PRODUCTORDER_LIST = JSONUtil.readJsonListMapObject((String) initparams.get("INDEX_PRODUCTORDER_LIST"));
			} else {
				Cache.INDEX_PRODUCTORDER_LIST = null;
			}
			if (initparams.get("INDEX_MOVIEORDER_LIST") != null && !((String) initparams.get("INDEX_MOVIEORDER_LIST")).isEmpty()) {
				Cache.INDEX_MOVIEORDER_LIST = JSONUtil.readJsonListMapObject((String) initparams.get("INDEX_MOVIEORDER_LIST"));
			} else {
				Cache.INDEX_MOVIEORDER_LIST = null;
			}
			if (initparams.get("LIVE_SUBSCRIBE_LIST") != null && !((String) initparams.get("LIVE_SUBSCRIBE_LIST")).isEmpty()) {
				Cache.LIVE_SUBSCRIBE_LIST = JSONUtil.readJsonListMapObject((String) initparams.get("LIVE_SUBSCRIBE_LIST"));
			} else {
				Cache.LIVE_SUBSCRIBE_LIST = null;
			}
			if (initparams.get("FREELOCK_LIST") != null && !((String) initparams.get("FREELOCK_LIST")).isEmpty()) {
				Cache.FREELOCK_LIST = JSONUtil.readJsonListMapObject((String) initparams.get("FREELOCK_LIST"));
			} else {
				Cache.FREELOCK_LIST = null;
			}
			if (initparams.get("FREEORDERLOCK_LIST") != null && !((String) initparams.get("FREEORDERLOCK_LIST")).isEmpty()) {
				Cache.FREEORDERLOCK_LIST = JSONUtil.readJsonListMapObject((String) initparams.get("FREEORDERLOCK_LIST"));
			} else {
				Cache.FREEORDERLOCK_LIST = null;
			}
			if (initparams.get("SEARCH_FILTER_LIST") != null && !((String) initparams.get("SEARCH_FILTER_LIST")).isEmpty()) {
				Cache.SEARCH_FILTER_LIST = JSONUtil.readJsonListMapObject((String) initparams.get("SEARCH_FILTER_LIST"));
			} else {
				Cache.SEARCH_FILTER_LIST = null;
			}
			if (initparams.get("INDEX_FUNCTION_LIST") != null && !((String) initparams.get("INDEX_FUNCTION_LIST")).isEmpty()) {
				Cache.INDEX_FUNCTION_LIST = JSONUtil.readJsonListMapObject((String) initparams.get("INDEX_FUNCTION_LIST"));
			} else {
				Cache.INDEX_FUNCTION_LIST = null;
			}
			/***缓存最后播放信息**/
			if (initparams.get("LASTPLAYLOG") != null && !((String) initparams.get("LASTPLAYLOG")).isEmpty()) {
				// The last-play entry is a single JSON object, so it is parsed into one map
				// instead of a list.
				Cache.LASTPLAYLOG = JSONUtil.readJsonMapObject((String) initparams.get("LASTPLAYLOG"));
			} else {
				Cache.LASTPLAYLOG = null;
			}
			/**亲情包数据**/
			if (initparams.get("INDEX_EXCHANGE_MOVIE_LIST") != null && !((String) initparams.get("INDEX_EXCHANGE_MOVIE_LIST")).isEmpty()) {
				Cache.INDEX_EXCHANGE_MOVIE_LIST = JSONUtil.readJsonListMapObject((String) initparams.get("INDEX_EXCHANGE_MOVIE_LIST"));
			} else {
				Cache.INDEX_EXCHANGE_MOVIE_LIST = null;
			}
		}
	}

	/** 获取是否首次（新版本）运行
	 * @return
	 */
	protected boolean isFirstRun()
	{
		// Returns true only on the first call after the app version changes, and stores the new
		// version so that later calls return false. Example: stored "2.0.1" with current "2.1.0"
		// gives true, and "2.1.0" is saved. Mode 0 is MODE_PRIVATE.
		boolean b = false;
		SharedPreferences isFirstSharePreFreence = getSharedPreferences("isFirstShare", 0);
		String isFirst = isFirstSharePreFreence.getString("isFirstUse", "");
		if (!isFirst.equals(getClientVersion()))
		{
			SharedPreferences.Editor editor = isFirstSharePreFreence.edit();
			editor.putString("isFirstUse", getClientVersion());
			editor.commit();
			b = true;
		}
		return b;
	}

	/** 获取是否首次（新版本）运行,找片模块
	 * @return
	 */
	protected boolean isFirstFind()
	{
		boolean b = false;
		SharedPreferences isFirstSharePreFreence = getSharedPreferences("isFirstShare", 0);
		// Uses its own key in the same file, so this flag is independent of isFirstRun's.
		String isFirst = isFirstSharePreFreence.getString("isFirstFind", "");
		if (!isFirst.equals(getClientVersion()))
		{
			SharedPreferences.Editor editor = isFirstSharePreFreence.edit();
			editor.putString("isFirstFind", getClientVersion());
			editor.commit();
			b = true;
		}
		return b;
	}

	/**
	 * bitmap转为base64
	 * @param bitmap
	 * @return
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		// A null bitmap returns null. The image is encoded as JPEG at quality 100, and
		// Base64.DEFAULT inserts line breaks into the output.
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				baos.flush();
				baos.close();
				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * base64转为bitmap
	 *
	 * @param base64Data
	 * @return
	 */
	public static Bitmap base64ToBitmap(String base64Data) {
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
		// decodeByteArray returns null when the bytes are not a decodable image; Base64.decode
		// throws IllegalArgumentException on malformed input.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * 用户登陆判断
	 * @return
	 */
	public boolean isLogin(){
		// Reloads the cache from preferences on every call. An empty USER_ID, which is what
		// savaInitParams stores for a null value, counts as logged out.
		this.loadCache();
		return  Cache.USER_ID!=null&&!Cache.USER_ID.equals("");
	}

	/*
    * ==========================================================
    * ==================获取设备信息 方法
    * ==========================================================
    */

	public static int getEqumentWidth(Activity activity){
		DisplayMetrics dm = new DisplayMetrics();
		// Reads pixel sizes of the default display of the given activity's window. Both helpers
		// are static, so the caller passes the activity.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;

		return width;
	}
	public static int getEqumentHeight(Activity activity){
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		return height;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	/**
	 * 预约直播数据更新
	 * @param list
	 */
	public  void updateLiveSubscribeCache(List<Map<String, Object>> list) {
		Map<String, Object> userBasicInfo = new HashMap<>();
		// Replaces the in-memory list and also saves it as JSON under LIVE_SUBSCRIBE_LIST, so the
		// next loadCache restores the same list.
		Cache.LIVE_SUBSCRIBE_LIST= list;
		userBasicInfo.put("LIVE_SUBSCRIBE_LIST",JSONUtil.writeListMapJSONObject(Cache.LIVE_SUBSCRIBE_LIST));
		savaInitParams(userBasicInfo);
	}
	/**
	 * 亲情包更新（仅更新内存缓存）
	 * @param list
	 */
	public static void updateIndexExchangeCache(List<Map<String, Object>> list) {
			Map<String, Object> userBasicInfo = new HashMap<>();
			// Only the static field changes. The next loadCache, which isLogin also triggers,
			// overwrites it from whatever is stored under INDEX_EXCHANGE_MOVIE_LIST.
			Cache.INDEX_EXCHANGE_MOVIE_LIST=list;
	}

	public void showShare(String title,String titleUrl,String text,String siteUrl,String imgUrl) {

		 // text serves as both the share body and the comment, and siteUrl as both the link and
		 // the site address. The site name comes from the app_name string resource.
		 OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(title);
		// titleUrl标题跳转链接
		oks.setTitleUrl(titleUrl);
		// text是分享文本
		oks.setText(text);
		// imageUrl网络图片url
		oks.setImageUrl(imgUrl);
		// url分享链接
		oks.setUrl(siteUrl);
		// comment是对这条分享的评论
		oks.setComment(text);
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(siteUrl);

		// 启动分享GUI
		oks.show(this);
		
	}






	/**
	 * Holds the title bar built by initTopPanel; it stays null until that method is called.
	 */
	protected TopPanel topPanel_;

	/** 初始化标题栏 (see TopPanel for the types). */
	protected void initTopPanel(int id, String title, int rightType, int leftType) {
		// id must name a LinearLayout in the current content view, so call this after
		// setContentView. The left action finishes the activity, and the right action calls
		// topPanelImageRightClick, an empty hook that subclasses override.
		topPanel_ = new TopPanel((LinearLayout) findViewById(id), title, rightType, leftType, new Runnable() {
			public void run() {
				finish();
			}
		}, new Runnable() {
			public void run() {
				topPanelImageRightClick();
			}
		});
	}

	/** 右边按钮点击事件 */
	protected void topPanelImageRightClick() {
	}

	/**
	 * 加载图片: the URL is the view's tag, so callers call setTag with a String first (the
	 * pattern of BaseAdapter.loadImage).
	 */
	protected void loadImage(ImageView imgView) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Nothing else in the app configures the loader, and displayImage needs it configured.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		// New display options are built on each call. A missing URL or a failed load shows
		// default_movie_2, results are cached in memory, and RGB_565 uses two bytes per pixel
		// instead of ARGB_8888's four.
		imageLoader.displayImage((String) imgView.getTag(), imgView, new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_movie_2).showImageOnFail(R.drawable.default_movie_2)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build());
	}
}
