/*
 * Base class for the app's fragments: it holds the inflated root view, runs an afterSetContentView
 * hook once the view exists, and gives subclasses helpers for toasts, debug logging, screen size
 * and a title bar. It also persists key/value settings in the "tap_setting_info" preferences file
 * and copies them into the static Cache fields. loadCache needs values written as strings by
 * savaInitParams, because it casts each one to String. isLogin reloads Cache first, while
 * checkloading only reads it.
 */
package com.cyvotix.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvotix.utils.Cache;
import com.cyvotix.utils.Configuration;
import com.cyvotix.utils.Constants;
import com.cyvotix.utils.JSONUtil;
import com.cyvotix.utils.StringHelper;
import com.cyvotix.utils.ToastUtil;

import java.util.Iterator;
import java.util.Map;

public class BaseFragment extends Fragment {
	/**
	 * Uses 15 when the configured page size, turned into a string, is empty; otherwise it uses the
	 * configured value.
	 */
	public final int PAGE_SIZE =  "".equals(Configuration.getPageSize() + "") ? 15 : Configuration.getPageSize();
	public View contentView;
	protected Dialog progressDialog;
	/**
	 * Static, so one click window is shared by every fragment and by every caller of
	 * isFastDoubleClick.
	 */
	private static long lastClickTime = 0;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// The base Fragment implementation returns null, so contentView stays null unless a
		// subclass inflates a view and assigns it here.
		contentView = super.onCreateView(inflater, container, savedInstanceState);
		return contentView;
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after every view creation, including when the view is recreated, so subclasses can
		// look up child views through findViewById.
		afterSetContentView();
	}

	/**
	 * 初始化一些基本的数据，有继承类根据自己的需要进行改变
	 */
	public void afterSetContentView() {
	};

	public View findViewById(final int id) {
		// Searches only this fragment's own view, not the activity's, and returns null before
		// contentView is set.
		return contentView == null ? null : contentView.findViewById(id);
	}

	protected void printLog(final String msg) {
		// Logging is on only when the DEBUG_LOG constant is exactly "1".
		if (Constants.DEBUG_LOG.equals("1")) {
			Log.d("tag_log", msg);
		}
	}

	protected void showToast(final String message) {

		final ToastUtil tt = new ToastUtil(getActivity());
		tt.setText(message);
		tt.showToast(3000);
	}
	protected void showToast(final String message, int length) {

		final ToastUtil tt = new ToastUtil(getActivity());
		tt.setText(message);
		tt.showToast(length);
	}
	/**
	 * 这里的作用始终保存用户的信息
	 * 
	 * @param m
	 */
	@SuppressWarnings("rawtypes")
	protected void savaInitParams(final Map m) {
		if (m != null && !m.isEmpty()) {
			// Mode 0 is private mode; the same file name is used by removeInitParams and
			// getInitParams, so all three share one store, and each needs the fragment to be
			// attached to an activity.
			final SharedPreferences settings = getActivity().getSharedPreferences("tap_setting_info", 0);
			final SharedPreferences.Editor edit = settings.edit();
			if (edit != null) {
				for (final Iterator iter = m.entrySet().iterator(); iter.hasNext();) {
					final Map.Entry e = (Map.Entry) iter.next();
					// A null value is stored as an empty string, so later reads see "" rather than
					// a missing key. Every key must be non-null, because toString is called on it.
					if (e.getValue() != null) {
						edit.putString(e.getKey().toString(), e.getValue().toString());
					} else {
						edit.putString(e.getKey().toString(), "");
					}
				}
				// commit writes synchronously, so loadCache called right after sees the new
				// values.
				edit.commit();
			}
		}
	}

	protected void removeInitParams(final String key) {
		if (key != null && !"".equals(key)) {
			final SharedPreferences settings = getActivity().getSharedPreferences("tap_setting_info", 0);
			final SharedPreferences.Editor edit = settings.edit();
			edit.remove(key);
			edit.commit();
		}
	}

	/**
	 * 得到初始化参数
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected Map getInitParams() {
		final SharedPreferences settings = getActivity().getSharedPreferences("tap_setting_info", 0);
		// Returns every stored entry; a value saved through savaInitParams comes back as a String.
		return settings.getAll();
	}

	/**
	 * 双击点击时界面展示会有问题，这里的作用就是为了防止他双击
	 * 
	 * @return
	 */
	public static boolean isFastDoubleClick() {
		final long time = System.currentTimeMillis();
		final long timeD = time - lastClickTime;
		// A click within 2000 ms of the last accepted click is rejected, and lastClickTime is not
		// moved on a rejection. Example: accepted at t=0, rejected at t=1500, accepted at t=2500.
		// A zero or negative gap, for example after the clock goes back, counts as a new click.
		if (0 < timeD && timeD < 2000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
	/**
	 * 从本地保存的参数加载缓存
	 */
	@SuppressWarnings("unchecked")
	protected void loadCache() {
		final Map m = getInitParams();
		if (m != null) {
			// Keys that are missing from the file leave the matching Cache field null. The account
			// is read under the lowercase key "user_account".
			Cache.USER_ID = (String) m.get("USER_ID");
			Cache.USER_ACCOUNT = (String) m.get("user_account");
			Cache.USER_MDN = (String) m.get("USER_MDN");
			Cache.USER_NICK_NAME = (String) m.get("USER_NICK_NAME");
			Cache.USER_SEX = (String) m.get("USER_SEX");
			Cache.USER_BIRTHDAY = (String) m.get("USER_BIRTHDAY");
			Cache.USER_TYPE = (String) m.get("USER_TYPE");
			Cache.HEAD_IMAGE = (String) m.get("HEAD_IMAGE");
			Cache.USER_INTEGTAL = (String) m.get("USER_INTEGTAL");
			Cache.USER_GROUP_ID = (String) m.get("USER_GROUP_ID");
			Cache.AREA_CODE = (String) m.get("AREA_CODE");
			Cache.AREA_NAME = (String) m.get("AREA_NAME");
			Cache.GOODGS_WATCHCODE = (String) m.get("GOODGS_WATCHCODE");
			Cache.SCANPAGE = (String) m.get("SCANPAGE"); 
			Cache.LOGCOMMIT = (String) m.get("LOGCOMMIT");
            Cache.AGREEMENTURL=(String)m.get("AGREEMENTURL");
			Cache.SUBSCRIBESTATE=(String)m.get("SUBSCRIBESTATE");
			Cache.ISSCREEN=(String)m.get("ISSCREEN");
			Cache.AUDIT_STATE=(String)m.get("AUDIT_STATE");
			Cache.HELPER_URL = (String)m.get("HELPER_URL");
			
			//IndexPrograms
			if (m.get("INDEX_PROGRAM_LIST") != null && !((String) m.get("INDEX_PROGRAM_LIST")).isEmpty()) {
				Cache.INDEX_PROGRAM_LIST = JSONUtil.readJsonListMapObject((String) m.get("INDEX_PROGRAM_LIST"));
			} else {
				Cache.INDEX_PROGRAM_LIST =null;
			}
			//INDEX_MOVIE_LIST
			if (m.get("INDEX_MOVIE_LIST") != null && !((String) m.get("INDEX_MOVIE_LIST")).isEmpty()) {
				Cache.INDEX_MOVIE_LIST = JSONUtil.readJsonListMapObject((String) m.get("INDEX_MOVIE_LIST"));
			} else {
				Cache.INDEX_MOVIE_LIST =null;
			}
			//INDEX_FIND_LIST
			if (m.get("INDEX_FIND_LIST") != null && !((String) m.get("INDEX_FIND_LIST")).isEmpty()) {
				Cache.INDEX_FIND_LIST = JSONUtil.readJsonListMapObject((String) m.get("INDEX_FIND_LIST"));
			} else {
				Cache.INDEX_FIND_LIST =null;
			}
			//INDEX_PRODUCT_LIST
			if (m.get("INDEX_PRODUCT_LIST") != null && !((String) m.get("INDEX_PRODUCT_LIST")).isEmpty()) {
				Cache.INDEX_PRODUCT_LIST = JSONUtil.readJsonListMapObject((String) m.get("INDEX_PRODUCT_LIST"));
			} else {
				Cache.INDEX_PRODUCT_LIST =null;
			}
			//INDEX_LIVE_PRODUCT_LIST
			if (m.get("INDEX_LIVE_PRODUCT_LIST") != null && !((String) m.get("INDEX_LIVE_PRODUCT_LIST")).isEmpty()) {
				Cache.INDEX_LIVE_PRODUCT_LIST = JSONUtil.readJsonListMapObject((String) m.get("INDEX_LIVE_PRODUCT_LIST"));
			} else {
				Cache.INDEX_LIVE_PRODUCT_LIST =null;
			}
			//INDEX_SEARCH_LIST
			if (m.get("INDEX_SEARCH_LIST") != null && !((String) m.get("INDEX_SEARCH_LIST")).isEmpty()) {
				Cache.INDEX_SEARCH_LIST = JSONUtil.readJsonListMapObject((String) m.get("INDEX_SEARCH_LIST"));
			} else {
				Cache.INDEX_SEARCH_LIST =null;
			}
			//INDEX_PRODUCTORDER_LIST
			if (m.get("INDEX_PRODUCTORDER_LIST") != null && !((String) m.get("INDEX_PRODUCTORDER_LIST")).isEmpty()) {
				Cache.INDEX_PRODUCTORDER_LIST = JSONUtil.readJsonListMapObject((String) m.get("INDEX_PRODUCTORDER_LIST"));
			} else {	
				Cache.INDEX_PRODUCTORDER_LIST =null;
			}
			//INDEX_MOVIEORDER_LIST
			if (m.get("INDEX_MOVIEORDER_LIST") != null && !((String) m.get("INDEX_MOVIEORDER_LIST")).isEmpty()) {
				Cache.INDEX_MOVIEORDER_LIST = JSONUtil.readJsonListMapObject((String) m.get("INDEX_MOVIEORDER_LIST"));
			} else {
				Cache.INDEX_MOVIEORDER_LIST =null;
			}
			//LIVE_SUBSCRIBE_LIST
			if (m.get("LIVE_SUBSCRIBE_LIST") != null && !((String) m.get("LIVE_SUBSCRIBE_LIST")).isEmpty()) {
				Cache.LIVE_SUBSCRIBE_LIST = JSONUtil.readJsonListMapObject((String) m.get("LIVE_SUBSCRIBE_LIST"));
			} else {
				Cache.LIVE_SUBSCRIBE_LIST =null;
			}
			//当前免费锁定包
			if (m.get("FREELOCK_LIST") != null && !((String) m.get("FREELOCK_LIST")).isEmpty()) {
				Cache.FREELOCK_LIST = JSONUtil.readJsonListMapObject((String) m.get("FREELOCK_LIST"));
			} else {
				Cache.FREELOCK_LIST =null;
			}
			//当前免费包
			if (m.get("FREEORDERLOCK_LIST") != null && !((String) m.get("FREEORDERLOCK_LIST")).isEmpty()) {
				Cache.FREEORDERLOCK_LIST = JSONUtil.readJsonListMapObject((String) m.get("FREEORDERLOCK_LIST"));
			} else {
				Cache.FREEORDERLOCK_LIST =null;
			}
			//搜索栏产品包和产品线
			if (m.get("SEARCH_FILTER_LIST") != null && !((String) m.get("SEARCH_FILTER_LIST")).isEmpty()) {
				Cache.SEARCH_FILTER_LIST = JSONUtil.readJsonListMapObject((String) m.get("SEARCH_FILTER_LIST"));
			} else {
				Cache.SEARCH_FILTER_LIST =null;
			}
			//INDEX_FUNCTION_LIST
			if (m.get("INDEX_FUNCTION_LIST") != null && !((String) m.get("INDEX_FUNCTION_LIST")).isEmpty()) {
				Cache.INDEX_FUNCTION_LIST = JSONUtil.readJsonListMapObject((String) m.get("INDEX_FUNCTION_LIST"));
			} else {
				Cache.INDEX_FUNCTION_LIST =null;
			}
		    //LASTPLAYLOG
			if (m.get("LASTPLAYLOG") != null && !((String) m.get("LASTPLAYLOG")).isEmpty()) {
				// Unlike the entries around it, this one is parsed as a single map, not as a list
				// of maps.
				Cache.LASTPLAYLOG = JSONUtil.readJsonMapObject((String) m.get("LASTPLAYLOG"));
			}else
			{
				Cache.LASTPLAYLOG=null;
			}
			//INDEX_EXCHANGE_MOVIE_LIST
			 if (m.get("INDEX_EXCHANGE_MOVIE_LIST") != null && !((String) m.get("INDEX_EXCHANGE_MOVIE_LIST")).isEmpty()) {
					Cache.INDEX_EXCHANGE_MOVIE_LIST = JSONUtil.readJsonListMapObject((String) m.get("INDEX_EXCHANGE_MOVIE_LIST"));
				} else {
					Cache.INDEX_EXCHANGE_MOVIE_LIST =null;
				}
		}
	}

	/**
	 * 检查缓存
	 * 
	 * @return
	 */
	protected boolean checkloading() {
		// Reads Cache as it is, without reloading it from the preferences, so it reflects only the
		// last loadCache call.
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			return false;
		} else
			return true;
	}
	/**
	 * 是否首次登陆
	 * @return
	 */
	protected boolean isFirstRun() {
		// String concatenation turns a missing USER_ID into the text "null" before the blank
		// check.
		final String ver = "" + getInitParams().get("USER_ID");
		return StringHelper.isBlank(ver);
	}
	public boolean isLogin() {
		// Reloads Cache from the preferences first, so a login saved by another screen is picked
		// up.
		loadCache();
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			return false;
		} else
			return true;
	}

	/**
	 * 获得屏幕宽度
	 * @param activity
	 * @return
	 */
	public static int getEqumentWidth(Activity activity){
		DisplayMetrics dm=new DisplayMetrics();
		// Fills the metrics from the default display; the result is in pixels.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	public static int getEqumentHeight(Activity activity){
		DisplayMetrics dm=new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	protected TopPanel topPanel_;

	/** 初始化标题栏 (see TopPanel for the types). */
	protected void initTopPanel(int id, String title, int rightType, int leftType) {
		// The layout id must name a LinearLayout inside contentView, so this has to be called
		// after the view is created, for example from afterSetContentView. The first callback
		// finishes the host activity and the second one does nothing.
		topPanel_ = new TopPanel((android.widget.LinearLayout) findViewById(id), title, rightType, leftType,
				new Runnable() {
					public void run() {
						getActivity().finish();
					}
				}, new Runnable() {
					public void run() {
					}
				});
	}
}
