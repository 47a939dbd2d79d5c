/*
 * Shows one movie's details without playing it. It loads the movie's info and episodes, shows
 * "guess you like" picks, and handles favouriting, sharing and the cast-to-TV button. onCreate
 * binds the views with the action buttons disabled, then starts two background tasks.
 * getMovieInfoAsy fills the page through GetDetailValue and only then enables the buttons, because
 * their handlers read movieInfoMap, isFav, attr and nowPlayingNum. The cast button branches on the
 * cached user type: it opens the cast screen, asks to log in, looks up a TV account, or offers an
 * order dialog that leads through getPayPage to a payment page.
 */
package com.cyvotix.playvideo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.app.view.VideoViewListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyvotix.R;
import com.cyvotix.adapter.GuessLikeAdapter;
import com.cyvotix.adapter.SelectionAdapter;
import com.cyvotix.client.MovieClient;
import com.cyvotix.client.OrderClient;
import com.cyvotix.client.UserClient;
import com.cyvotix.order.OrderSelectActivity;
import com.cyvotix.order.PayWebActivitiesActivity;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.ui.user.BindingPromptAccountActivity;
import com.cyvotix.ui.user.LoginPromptActivity;
import com.cyvotix.utils.ButtonUtils;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.CheckMoneyAndOrder;
import com.cyvotix.view.AlertDialog;
import com.cyvotix.view.CustomProgressDialog;
import com.cyvotix.view.glideview.GlideImageView;
import com.cyvotix.view.recyclerview.SpaceItemDecoration;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VodNotPlayerActivity extends BaseActivity {
	/**
	 * Static handle to the live screen. onDestroy clears it only while it still points to the
	 * instance being destroyed, so a newer instance created first is not wiped out.
	 */
	public static VodNotPlayerActivity _instance = null;
	private Context mContext;
	private String userid = "", itvAccount = "";
	private String movieId = "";
	/**
	 * Sent as the count to getMovieRecommend; nine items fill three full rows of the three-column
	 * grid.
	 */
	private String guessLikeSize = "9";

	private VideoViewListener mListener;

	// 成员变量
	private Map<String, Object> movieInfoMap;

	private String attr;

	private NestedScrollView movieInfo;
	private ImageView jiltscreen_img;
	private LinearLayout jiltScreen;
	private LinearLayout collect, share;
	private LinearLayout back;
	private GlideImageView collect_img;

	private GlideImageView movie_img;
	private TextView movie_name;
	private TextView play_num;
	private TextView director, starring;
	private TextView score;
	private TextView playTimeAndScore, particulars;
	private TextView movie_path;
	private LinearLayout layoutselection;
	private RecyclerView recyclerViewSelection;

	private LinearLayout layoutGuessLike;
	private List<Map<String, Object>> movieLikelist;
	private RecyclerView gusselikerecyclerView;

	private List<Map<String, Object>> movieListMap;
	private ArrayList<Map<String, Object>> episodesListdata;
	private Map<String, Object> movieRecommendMap = null, movieMap = null;
	/**
	 * Set from the episode whose id matches movieEpisodesId, changed by taps in the episode strip,
	 * and sent as "series" when casting a non-"01" movie.
	 */
	private int nowPlayingNum = 1;// 正在播放的集数
	private int maxNum = 0;
	private int updateNum = 1;
	/**
	 * Empty until the first detail load, which falls back to the first episode's id.
	 */
	private String movieEpisodesId = "";// 当前播放分集
	/**
	 * "0" means not favourited; the collect handler flips it between "0" and "1" before the server
	 * call.
	 */
	private String isFav = "0";
	private LinearLayout layout_path;

	private String IsPrompt = "";

	private CheckMoneyAndOrder checkMoneyAndOrder;

	private String productCode = "", openTypes = "1";

	private Map<String, Object> resScreenInfo, resScreenOrderInfo, prodOfferInfo, resInfoPay;

	private Map<String, Object> fabulousInfo, resLogInfo;

	private List<Map<String, Object>> movieList = new ArrayList<Map<String, Object>>();

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vod_not_player);

		// The static handle and the context must be set before the tasks start, since their
		// callbacks use them.
		mContext = this;
		_instance = this;

		// 获取缓存
		loadCache();

		// Shared by the cast flow and getPayPage, which both ask it about the movie's productCode.
		checkMoneyAndOrder = new CheckMoneyAndOrder();

		// Copied after loadCache() so the user id and account are read from the cache at that
		// point; both go into every MovieClient request.
		userid = Cache.USER_ID;
		itvAccount = Cache.USER_ACCOUNT;
		// May be null if the launching intent has no "movieId" extra; it is passed as-is to the
		// requests and the cast intent.
		movieId = getIntent().getStringExtra("movieId");

		api = WXAPIFactory.createWXAPI(context, null);

		// Views must exist before the tasks start, because their onPostExecute methods write into
		// them.
		initMovieInfo();

		// Created before getMovieInfoAsy runs, because GetDetailValue appends to it without a null
		// check.
		episodesListdata = new ArrayList<Map<String, Object>>();
		new getMovieInfoAsy().execute();
		new AsygetMovieRecommend().execute();

	}

	@Override
	protected void onDestroy() {
		// The identity check keeps a newer instance's reference if one has already replaced this
		// one.
		if (_instance == this) {
			_instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Binds the views, sets a horizontal episode strip and a three-column recommendation grid, and
	 * shows the cast button only when Cache.ISSCREEN is "1". It leaves cast, collect and share
	 * disabled until getMovieInfoAsy has filled movieInfoMap, because all three handlers read it.
	 */
	private void initMovieInfo() {

		movieInfo = (NestedScrollView) findViewById(R.id.movie_info);
		jiltScreen = (LinearLayout) findViewById(R.id.screen);
		jiltscreen_img = (ImageView) findViewById(R.id.jiltscreen_img);
		// Plays the animated cast icon through Glide, which handles GIF drawables.
		Glide.with(VodNotPlayerActivity.this).load(R.drawable.btn_jiltscreen_gif).into(jiltscreen_img);
		collect = (LinearLayout) findViewById(R.id.collect);
		collect_img = (GlideImageView) findViewById(R.id.collect_img);
		share = (LinearLayout) findViewById(R.id.share);
		back = (LinearLayout) findViewById(R.id.back);

		layoutselection = (LinearLayout) findViewById(R.id.layout_selection);
		recyclerViewSelection = (RecyclerView) findViewById(R.id.selection_recyclerView);
		LinearLayoutManager selectionLinearLayoutManager = new LinearLayoutManager(this);
		selectionLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerViewSelection.setLayoutManager(selectionLinearLayoutManager);
		// Nested scrolling is off so the lists scroll with the surrounding NestedScrollView
		// instead of on their own.
		recyclerViewSelection.setNestedScrollingEnabled(false);

		layoutGuessLike = (LinearLayout) findViewById(R.id.layout_guess_like);
		gusselikerecyclerView = (RecyclerView) findViewById(R.id.gusse_like_recyclerView);
		gusselikerecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		gusselikerecyclerView.addItemDecoration(new SpaceItemDecoration(8, 4));
		gusselikerecyclerView.setNestedScrollingEnabled(false);

		movie_name = (TextView) findViewById(R.id.movie_name);
		play_num = (TextView) findViewById(R.id.play_num);
		director = (TextView) findViewById(R.id.director);
		starring = (TextView) findViewById(R.id.starring);
		score = (TextView) findViewById(R.id.score);

		movie_img = (GlideImageView) findViewById(R.id.movie_img);

		movie_path = (TextView) findViewById(R.id.movie_path);
		layout_path = (LinearLayout) findViewById(R.id.layout_path);

		if (Cache.ISSCREEN != null && Cache.ISSCREEN.equals("1")) {
			jiltScreen.setVisibility(View.VISIBLE);
		} else {
			jiltScreen.setVisibility(View.GONE);
		}

		// Re-enabled only in getMovieInfoAsy after GetDetailValue returns without throwing; on any
		// failure they stay disabled.
		jiltScreen.setEnabled(false);
		collect.setEnabled(false);
		share.setEnabled(false);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// 投屏
		jiltScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A tap that ButtonUtils.isFastClick reports as too quick is ignored, so one
				// double tap starts one cast flow.
				if (!ButtonUtils.isFastClick(context)) {
					Jiltscreen();
				}

			}
		});
		// 收藏
		collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (!ButtonUtils.isFastClick(context)) {
						// The favourite state and icon flip before the request runs.
						// SaveCollectInfoAsy shows the toast from its result and restores both on
						// failure. "1" saves and "2" removes.
						if (isFav.equals("0")) {
							isFav = "1";
							collect_img.loadLocalImage(R.drawable.btn_collect, R.color.placeholder_color);
							// 保存收藏
							new SaveCollectInfoAsy().execute("1");
						} else {
							isFav = "0";
							collect_img.loadLocalImage(R.drawable.btn_uncollect, R.color.placeholder_color);
							new SaveCollectInfoAsy().execute("2");
						}
					}
				} catch (Exception e) {
					// Catches only what is thrown on the UI thread here; a failed server call is
					// reported by SaveCollectInfoAsy itself.
					Toast.makeText(VodNotPlayerActivity.this, "影片收藏失败", Toast.LENGTH_SHORT).show();
				}

			}
		});
		// 分享
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String downUrl = "http://itv.example:9092/xiazai/";

				String text = "我在享看电视APP中观看最新大片,还等什么,一起来吧!下载" + downUrl;
				String shareUrl = "http://itv.example:9092/xiazai/";
				// String concatenation turns a missing "imgUrl" into the text "null" instead of a
				// null reference.
				String imgUrl = movieInfoMap.get("imgUrl") + "";
				showShare(text, shareUrl, text, downUrl, imgUrl);

			}
		});

	}

	/**
	 * Writes the text fields, poster and favourite icon from movieInfoMap, then builds
	 * episodesListdata and, for movie type "02", the episode strip. movieType, maxNum and
	 * updateNum must be present, and the two counts must be boxed Integers, or the casts throw.
	 * Any exception propagates to getMovieInfoAsy.onPostExecute, which catches it, so the action
	 * buttons are never enabled.
	 */
	private void GetDetailValue(Map<String, Object> movieInfoMap, List<Map<String, Object>> movieListMap) {
		movie_name.setText(movieInfoMap.get("movieName") + "");
		director.setText("导演：" + movieInfoMap.get("director") + "");
		starring.setText("主演：" + movieInfoMap.get("playActor") + "");
		score.setText(movieInfoMap.get("score") + "");
		play_num.setText("播放：" + movieInfoMap.get("clicks") + "");
		String path = movieInfoMap.get("tvPath") + "";

		// The first seven characters (the label before the full-width bracket) get style
		// movie_path1, and the rest gets movie_path2. Example: tvPath "ABC" gives 12 characters,
		// so the second span runs from 7 to 12.
		SpannableString styledText = new SpannableString("电视端观看路径（" + movieInfoMap.get("tvPath") + "）");
		styledText.setSpan(new TextAppearanceSpan(this, R.style.movie_path1), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(this, R.style.movie_path2), 7, styledText.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// An empty path hides the whole row; otherwise the styled text is shown.
		if (path.equals("") || path.isEmpty()) {
			layout_path.setVisibility(View.GONE);
		} else {
			layout_path.setVisibility(View.VISIBLE);
			movie_path.setText(styledText, TextView.BufferType.SPANNABLE);
		}

		// Glide 加载图片
		RequestOptions options = new RequestOptions()
				.error(R.drawable.default_movie_3)
				.placeholder(R.drawable.default_movie_3);

		movie_img.load(movieInfoMap.get("imgUrl") + "", options);

		// Taken from the server, so the icon shows the stored state. Any value other than "0"
		// shows the collected icon, and the click handler then treats it as favourited.
		isFav = movieInfoMap.get("isFav") + "";
		collect_img.loadLocalImage(isFav.equals("0") ? R.drawable.btn_uncollect : R.drawable.btn_collect, R.color.placeholder_color);

		attr = movieInfoMap.get("movieType") + "";

		maxNum = Integer.parseInt("" + (int) movieInfoMap.get("maxNum"));
		updateNum = Integer.parseInt("" + (int) movieInfoMap.get("updateNum"));

		// 设置剧集数据
		if (movieListMap != null) {
			// Only the first load picks a default. If the list is empty, get(0) throws and the
			// caller's catch leaves the buttons disabled.
			if ("".equals(movieEpisodesId.trim())) {
				movieEpisodesId = movieListMap.get(0).get("movieEpisodesId") + "";
			}
			// Null entries are skipped. Each remaining entry is copied under new keys, for example
			// movieNum becomes playNum and vId becomes playVid. Items are appended, never cleared,
			// so a second call would add the episodes again.
			for (int i = 0; i < movieListMap.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				if (movieListMap.get(i) != null) {

					map.put("playNum", movieListMap.get(i).get("movieNum"));
					map.put("playCode", movieListMap.get(i).get("playCode"));
					map.put("playVid", movieListMap.get(i).get("vId"));
					map.put("movieEpisodesId", movieListMap.get(i).get("movieEpisodesId"));
					map.put("playDuration", movieListMap.get(i).get("playDuration"));
					// Example: movieEpisodesId "b" matching an entry with movieNum "2" sets
					// nowPlayingNum to 2. A non-numeric movieNum falls back to 1.
					if (movieEpisodesId.equals(movieListMap.get(i).get("movieEpisodesId") + "")) {
						try {
							this.nowPlayingNum = Integer.parseInt(movieListMap.get(i).get("movieNum") + "");
						} catch (Exception e) {
							this.nowPlayingNum = 1;
						}
						movieEpisodesId = movieListMap.get(i).get("movieEpisodesId") + "";
					}
					episodesListdata.add(map);
				}
			}
		}

		// 处理选集
		if (attr.equals("02")) {
			layoutselection.setVisibility(View.VISIBLE);

			final List<String> selectionlist = new ArrayList<>();

			if (movieListMap != null && movieListMap.size() > 0) {
				for (int i = 0; i < movieListMap.size(); i++) {
					selectionlist.add(movieListMap.get(i).get("movieNum") + "");
				}

				// The adapter gets the current episode number as a string so it can highlight that
				// label.
				final SelectionAdapter mAdapter = new SelectionAdapter(this, selectionlist, nowPlayingNum + "");

				mAdapter.setOnItemClickLitener(new SelectionAdapter.OnItemClickLitener() {
					public void onItemClick(View view, int position) {
						// A tap changes only nowPlayingNum and the highlight; movieEpisodesId
						// keeps its value, and the new number is first used by the next cast.
						nowPlayingNum = Integer.parseInt(selectionlist.get(position) + "");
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

	}

	/**
	 * User type "3" opens JiltScreenActivity directly when checkMoney returns 0, or when checkFlag
	 * returns true; otherwise it shows the order dialog. Type "1" opens the login prompt. Any
	 * other type starts getIptvAccount. Both launch paths send the same extras, and "series" is
	 * "1" for movie type "01" or the current episode number for other types.
	 */
	public void Jiltscreen() {
		Log.d("dddddddddd", "showDialog_Jiltscreen");

		if (Cache.USER_TYPE.equals("3")) {
			if (checkMoneyAndOrder.checkMoney(movieInfoMap.get("productCode") + "") == 0) {
				Intent intent = new Intent();
				intent = new Intent(this, JiltScreenActivity.class);
				intent.putExtra("curPos", "0");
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
				if (checkMoneyAndOrder.checkFlag(movieInfoMap.get("productCode") + "", context)) {
					Intent intent = new Intent();
					intent = new Intent(this, JiltScreenActivity.class);
					intent.putExtra("curPos", "0");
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
			// 点击投屏未登录，跳转登录窗口
			Intent intent = new Intent();
			intent.setClass(context, LoginPromptActivity.class);
			context.startActivity(intent);
		} else {
			new getIptvAccount().execute();

		}

	}

	/**
	 * "Order now" starts getPayPage, which closes this screen when it finishes. "Later" dismisses
	 * the dialog and closes the screen at once.
	 */
	public void order_dialog() {
		final Intent intent = new Intent(VodNotPlayerActivity.this, OrderSelectActivity.class);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("该产品在订购后才可观看，\n" + "是否订购！");
		builder.setPositiveButton("立即订购", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				new getPayPage().execute("");
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.show();
		Log.d("dddddddddd", "showDialog");
	}

	/**
	 * Sends the save ("1") or remove ("2") request off the UI thread. The response of
	 * setMovieCollection is not examined, so only a thrown exception counts as failure. type is
	 * stored in doInBackground so onPostExecute can pick the toast and, on failure, restore the
	 * earlier state.
	 */
	class SaveCollectInfoAsy extends AsyncTask<String, Integer, String> {
		private String type;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			type = params[0];
			try {
				MovieClient movieClient = new MovieClient();
				movieClient.setMovieCollection(userid, movieId, itvAccount, Cache.USER_MDN, "0", params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				return "0001";
			}
			return "0000";
		}

		@Override
		protected void onPostExecute(String resultCode) {
			super.onPostExecute(resultCode);
			if ("0000".equals(resultCode)) {
				Toast.makeText(VodNotPlayerActivity.this, "1".equals(type) ? "影片收藏成功" : "影片取消收藏成功",
						Toast.LENGTH_SHORT).show();
			} else {
				// Example: a failed save ("1") puts isFav back to "0" and shows the uncollected
				// icon again.
				isFav = "1".equals(type) ? "0" : "1";
				collect_img.loadLocalImage(isFav.equals("1") ? R.drawable.btn_collect : R.drawable.btn_uncollect,
						R.color.placeholder_color);
				Toast.makeText(VodNotPlayerActivity.this, "影片收藏失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Fetches recommendations for the grid. The grid is shown only when the request completes,
	 * resCode is "0000" and recommendList has items. An empty list hides it, and any other outcome
	 * leaves its visibility as the layout set it.
	 */
	class AsygetMovieRecommend extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				MovieClient movieClient = new MovieClient();
				movieRecommendMap = movieClient.getMovieRecommend(itvAccount, userid, movieId, guessLikeSize);
			} catch (Exception e) {
				e.printStackTrace();
				return "0001";
			}
			return "0000";
		}

		@Override
		protected void onPostExecute(String resultCode) {
			super.onPostExecute(resultCode);

			try {
				if (resultCode.equals("0000")) {
					if (movieRecommendMap != null) {
						if ("0000".equals(movieRecommendMap.get("resCode"))) {
							movieLikelist = (List<Map<String, Object>>) movieRecommendMap.get("recommendList");
							if (movieLikelist != null && movieLikelist.size() > 0) {
								layoutGuessLike.setVisibility(View.VISIBLE);
								GuessLikeAdapter guessAdapter = new GuessLikeAdapter(VodNotPlayerActivity.this,
										movieLikelist, "2");
								gusselikerecyclerView.setAdapter(guessAdapter);
							} else {
								layoutGuessLike.setVisibility(View.GONE);
							}

						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Requests the order's payment page with the movie's productCode and the cached user fields,
	 * and passes the checkMoney result as text. On success it opens PayWebActivitiesActivity with
	 * the returned URL, sequence and open type. Otherwise it toasts the server message or a
	 * generic error. The finally block closes the progress dialog and this activity in every case.
	 */
	private class getPayPage extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any dialog still showing is closed first, so only one progress dialog is on screen.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog.show(context, "", "正在请求支付页面,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				OrderClient orderClient = new OrderClient();
				resInfoPay = orderClient.getPayPage(Cache.USER_ID, movieInfoMap.get("productCode") + "",
						Cache.USER_ACCOUNT, Cache.USER_MDN,
						checkMoneyAndOrder.checkMoney(movieInfoMap.get("productCode") + "") + "", Cache.AREA_CODE);
			} catch (Exception e) {
				e.printStackTrace();
				return "0001";
			}
			return "0000";
		}

		@Override
		protected void onPostExecute(String resultCode) {
			super.onPostExecute(resultCode);
			try {
				if (resultCode.equals("0000")) {
					// A null or non-"0000" resCode falls to the toast with the server's resMsg.
					if (resInfoPay.get("resCode") != null && resInfoPay.get("resCode").equals("0000")) {
						Intent intent = new Intent();
						intent.putExtra("url", resInfoPay.get("resultUrl") + "");
						intent.putExtra("orderReqtranSeq", resInfoPay.get("orderReqtranSeq") + "");
						intent.putExtra("movieId", movieId);
						intent.putExtra("openTypes", openTypes);
						intent.putExtra("openTypes", movieInfoMap.get("copyType") + "");
						intent.putExtra("payOpenType", resInfoPay.get("payOpenType") + "");

						intent.setClass(context, PayWebActivitiesActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						IsPrompt = "0";
					} else {
						Toast.makeText(context, resInfoPay.get("resMsg") + "", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "请求支付页面失败,请稍候重试!", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				finish();
			}
		}
	}

	/**
	 * Looks up the TV account tied to the cached phone number. It always opens
	 * BindingPromptAccountActivity. The "itvAccount" extra carries prodOffer's iptvAccount only
	 * when resCode is "0000" and prodOffer has entries, and is empty on every other path,
	 * including a failed request. loadCache() runs in finally whatever the outcome.
	 */
	class getIptvAccount extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				UserClient userClient = new UserClient();
				prodOfferInfo = userClient.getIptvAccount(Cache.USER_MDN);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		/**
		 * The annotation limits lint checks only; it does not stop the method running on older
		 * devices.
		 */
		@RequiresApi(api = Build.VERSION_CODES.M)
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (result) {
					if (prodOfferInfo.get("resCode") != null && prodOfferInfo.get("resCode").equals("0000")) {
						Map<String, Object> prodOffer = (Map<String, Object>) prodOfferInfo.get("prodOffer");
						if (prodOffer != null && prodOffer.size() > 0) {
							Intent intent = new Intent();
							intent.setClass(context, BindingPromptAccountActivity.class);
							intent.putExtra("itvAccount", prodOffer.get("iptvAccount") + "");
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.setClass(context, BindingPromptAccountActivity.class);
							intent.putExtra("itvAccount", "");
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					} else {
						Intent intent = new Intent();
						intent.setClass(context, BindingPromptAccountActivity.class);
						intent.putExtra("itvAccount", "");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}

				} else {
					Intent intent = new Intent();
					intent.setClass(context, BindingPromptAccountActivity.class);
					intent.putExtra("itvAccount", "");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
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
	 * Loads the movie's info and episode list. When both are present it fills the page through
	 * GetDetailValue and then enables the action buttons. When either is missing it shows "movie
	 * is offline" and closes the screen. A failed request or a non-"0000" resCode does nothing, so
	 * the page stays empty with the buttons disabled.
	 */
	class getMovieInfoAsy extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				MovieClient movieClient = new MovieClient();
				movieMap = movieClient.getMovieInfo(itvAccount, userid, movieId);
			} catch (Exception e) {
				e.printStackTrace();
				return "0001";
			}
			return "0000";
		}

		@Override
		protected void onPostExecute(String resultCode) {
			super.onPostExecute(resultCode);
			try {
				if (resultCode.equals("0000")) {
					if (movieMap != null) {
						if ("0000".equals(movieMap.get("resCode"))) {
							movieInfoMap = (Map<String, Object>) movieMap.get("movieInfo");
							movieListMap = (List<Map<String, Object>>) movieMap.get("episodesList");
							System.out.println(movieListMap);
							if (movieInfoMap != null && movieListMap != null) {
								GetDetailValue(movieInfoMap, movieListMap);

								// Enabling comes after GetDetailValue, so an exception thrown
								// inside it skips these lines and the catch below leaves the
								// buttons disabled.
								jiltScreen.setEnabled(true);
								collect.setEnabled(true);
								share.setEnabled(true);

							} else {
								Toast.makeText(activity, "该影片已下线！", Toast.LENGTH_SHORT).show();
								finish();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
