/*
 * Builds the home screen: a banner carousel, a function grid, a three-column recommendation grid,
 * a product list, a last-played bar and a top button chosen from Cache.USER_TYPE. onCreateView
 * calls initView, which sets the views up from Cache values and starts AsyncTasks for banners,
 * recommendations and index info; each task stores its response in a fragment field in
 * doInBackground and reads it back in onPostExecute on the main thread to build or replace an
 * adapter. The same three fetches run again on pull-to-refresh and once after five minutes. The
 * login button opens CtAuth authorization, whose result goes through handlerLogin to
 * tinayiRegisterAsy, which registers the account, copies the returned user into Cache and may open
 * the binding screen or the camera scanner. Banner auto-scroll is driven by playTask on the shared
 * handler and is stopped by a banner touch and in onDestroyView.
 */
package com.cyvotix.ui.index;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.chinatelecom.account.lib.auth.AuthResultListener;
import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.model.AuthResultModel;
import cn.jpush.android.api.JPushInterface;

import com.cyvotix.R;
import com.cyvotix.adapter.BannerAdapter;
import com.cyvotix.adapter.IndexFunctionAdapter;
import com.cyvotix.adapter.IndexInfoListAdapter;
import com.cyvotix.adapter.IndexRecommentThreeAdapter;
import com.cyvotix.client.AdvertClient;
import com.cyvotix.client.FunctionClient;
import com.cyvotix.client.IndexClient;
import com.cyvotix.client.OrderClient;
import com.cyvotix.client.UserClient;
import com.cyvotix.playvideo.VodPlayerActivity;
import com.cyvotix.ui.BaseFragment;
import com.cyvotix.ui.qrcode.MipcaActivityCapture;
import com.cyvotix.ui.user.BindingPromptAccountActivity;
import com.cyvotix.ui.user.RegisterOrLoginActivity;
import com.cyvotix.ui.user.TeleController;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.JSONUtil;
import com.cyvotix.utils.SearchUtils;
import com.cyvotix.view.CustomProgressDialog;
import com.cyvotix.view.PullRefresh.DefaultHeader;
import com.cyvotix.view.PullRefresh.SpringView;
import com.cyvotix.view.glideview.DisplayUtil;
import com.cyvotix.view.glideview.GlideImageView;
import com.cyvotix.view.recyclerview.CenterScrollListener;
import com.cyvotix.view.recyclerview.RecyclerViewPager;
import com.cyvotix.view.recyclerview.ScaleLayoutManager;
import com.cyvotix.view.recyclerview.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads static Cache fields as soon as its view is created, so those fields decide the initial
 * layout, and it writes several of them back after registration or an order fetch.
 */
public class IndexFragment extends BaseFragment {

    private ImageView teleController;
    private GlideImageView loginOrBinding;
    private LinearLayout search;
    private TextView searchWord;
    private RelativeLayout layout_hot_push;
    private RecyclerViewPager bannerRecycler;
    private ScaleLayoutManager scaleLayoutManager;
    private BannerAdapter bannerAdapter;
    private RecyclerView functionRecycler, recommendRecycler, productRecycler;
    private IndexFunctionAdapter indexFunctionAdapter;
    private IndexInfoListAdapter indexInfoListAdapter;
    private IndexRecommentThreeAdapter indexRecommentThreeAdapter;

    /**
     * Hold the latest lists from the index, banner and recommendation responses; each successful
     * response replaces the reference rather than adding to the existing list.
     */
    private List<Map<String, Object>> indexInfoList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> BannerList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> indexRecommentList = new ArrayList<Map<String, Object>>();

    private Dialog bottomDialog;
    private CtAuth ctAuth;
    private AppBarLayout app_bar;
    private SpringView springView;
    /**
     * Request code passed to the two-argument requestPermissions and matched in
     * onRequestPermissionsResult; its value equals SUCCESS_RESULT, but one travels as a permission
     * result and the other as a Message.what, so they do not collide.
     */
    private static final int REQUEST_PERMISSION_CAMERA_CODE = 1;
    /**
     * Message.what codes sent from the CtAuth listener to handlerLogin, one per callback.
     */
    private static final int SUCCESS_RESULT = 1;
    private static final int FAIL_RESULT = 2;
    private static final int CUSTOM_RESULT = 3;
    public String accessToken;
    /**
     * Set from the SUCCESS_RESULT message and read by tinayiRegisterAsy on its background thread.
     */
    private AuthResultModel successAuthResult;

    /**
     * Main-thread handler that carries only playTask; the banner task and onDestroyView remove its
     * callbacks to stop auto-scroll.
     */
    private Handler handler = new Handler();
    /**
     * Delay in milliseconds between banner advances once playTask is running; the first advance
     * waits 5000 ms instead.
     */
    private int millisecond = 3000;
    /**
     * True while playTask is scheduled, so a refresh does not post a second copy of the loop.
     */
    public boolean isPlaying;
//最近播放
    private RelativeLayout last_movie_layout;
    /**
     * Views of the last-played bar, filled from Cache.LASTPLAYLOG in initView.
     */
    private TextView lastMovieName;
    private LinearLayout lastClose;
    private ImageView lastImg;
    private GestureDetector mGestureDetector;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may return a view; fragment_index is inflated only when it returns null,
        // and contentView is set before initView runs because initView looks its views up through
        // it.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_index, container, false);
        }
        // CtAuth is initialized before any click can reach creatOtherLogin and open its
        // authorization screen.
        ctAuth = CtAuth.getInstance();
        ctAuth.init(getActivity(), "YOUR_CTAUTH_APP_KEY");
        // loadCache is called before initView, which reads Cache fields such as USER_TYPE,
        // INDEX_FUNCTION_LIST and LASTPLAYLOG to decide what to show.
        loadCache();
        initView();
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //打开遥控器
        teleController = (ImageView) findViewById(R.id.telecontroller_btn);
        // The remote-control button is wired here, after initView, and starts TeleController with
        // no extras.
        teleController.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                startActivity(new Intent(getActivity(), TeleController.class));
            }
        });
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initView() {

        loginOrBinding = (GlideImageView) findViewById(R.id.loginorbinding);
        // USER_TYPE picks the top button: "1" shows the login image that opens CtAuth, "2" shows
        // the scan image that checks the camera permission, and any other value hides it. onResume
        // repeats this choice.
        if (Cache.USER_TYPE.equals("1")) {
            loginOrBinding.setVisibility(View.VISIBLE);
            loginOrBinding.loadLocalImage(R.drawable.index_login, R.color.placeholder_color);
            loginOrBinding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    creatOtherLogin();
                }
            });
        } else if (Cache.USER_TYPE.equals("2")) {
            loginOrBinding.setVisibility(View.VISIBLE);
            loginOrBinding.loadLocalImage(R.drawable.index_saoma, R.color.placeholder_color);
            loginOrBinding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    //申请动态权限
                    requestPermissions();
                }
            });
        } else {
            loginOrBinding.setVisibility(View.GONE);
        }
        layout_hot_push = (RelativeLayout) findViewById(R.id.layout_hot_push);
        search = (LinearLayout) findViewById(R.id.search);
        searchWord = (TextView) findViewById(R.id.search_word_tetx);
        bannerRecycler = (RecyclerViewPager) findViewById(R.id.banner_recycler);
        //设置图片缩放效果
        float mShowLeftCardWidth = 0;
        // mShowLeftCardWidth is 0 dp, so ScaleLayoutManager receives 0 px from dip2px.
        scaleLayoutManager = new ScaleLayoutManager(DisplayUtil.dip2px(getActivity(), mShowLeftCardWidth));
        bannerRecycler.addOnScrollListener(new CenterScrollListener()); //自动居中
        bannerRecycler.setLayoutManager(scaleLayoutManager);//设置布局管理器
        // Nested scrolling is turned off on each inner recycler, so none of them takes part in the
        // page's nested-scroll coordination with the app bar.
        bannerRecycler.setNestedScrollingEnabled(false);

        functionRecycler = (RecyclerView) findViewById(R.id.function_recycler);
        functionRecycler.setNestedScrollingEnabled(false);
        // The function grid is set up only when the cached list is non-empty; otherwise the
        // recycler gets no layout manager or adapter.
        if (Cache.INDEX_FUNCTION_LIST != null && Cache.INDEX_FUNCTION_LIST.size() > 0) {
            indexFunctionAdapter = new IndexFunctionAdapter(getActivity(), Cache.INDEX_FUNCTION_LIST);
            GridLayoutManager gridLayoutManager;
            // Ten or more items get two horizontal rows, fewer get one; for example 12 items fill
            // 2 rows of 6 columns, while 9 items sit in a single row of 9.
            if (Cache.INDEX_FUNCTION_LIST.size() >= 10) {
                gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            } else {
                gridLayoutManager = new GridLayoutManager(getActivity(), 1);
            }
            gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            functionRecycler.setLayoutManager(gridLayoutManager);
            functionRecycler.setAdapter(indexFunctionAdapter);
        }

        recommendRecycler = (RecyclerView) findViewById(R.id.recommend_recycler);
        // Three columns with SpaceItemDecoration(8, 4) between cells; the adapter arrives later
        // from AsyGetIndexRecomment.
        recommendRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recommendRecycler.addItemDecoration(new SpaceItemDecoration(8,4));
        recommendRecycler.setNestedScrollingEnabled(false);


        productRecycler = (RecyclerView) findViewById(R.id.product_recycler);
        // The product list gets its adapter from AsyGetIndexInfo once the index response arrives.
        productRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        productRecycler.setNestedScrollingEnabled(false);

        // execute queues these on AsyncTask's default serial executor, so they run one after
        // another in this order, and each onPostExecute updates only its own recycler.
        new AsyGetAdvertList().execute("");
        new AsyGetIndexRecomment().execute("");
        new AsyGetIndexInfo().execute("");
        // The order list is fetched only for USER_TYPE "3" with a non-empty USER_ACCOUNT; it
        // updates Cache and has no view of its own.
        if (Cache.USER_TYPE.equals("3") && Cache.USER_ACCOUNT != null && !Cache.USER_ACCOUNT.isEmpty()) {
            new AsyGetOrderList().execute("");
        }

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Searches with the keyWord of the first cached search entry; concatenating with
                // "" turns a missing value into the text null.
                SearchUtils.search(getActivity(), "" + Cache.INDEX_SEARCH_LIST.get(0).get("keyWord"));
            }
        });

        //查找
        last_movie_layout = (RelativeLayout) findViewById(R.id.last_movie_layout);
        lastMovieName = (TextView) findViewById(R.id.last_movie_name);
        lastClose = (LinearLayout) findViewById(R.id.last_close);
        lastImg = (ImageView) findViewById(R.id.last_image);
        // The last-played bar is shown only when Cache.LASTPLAYLOG has entries, with its movieName
        // as the label.
        if (Cache.LASTPLAYLOG != null && Cache.LASTPLAYLOG.size() > 0) {
            last_movie_layout.setVisibility(View.VISIBLE);
            lastMovieName.setText(Cache.LASTPLAYLOG.get("movieName") + "");
        } else {
            last_movie_layout.setVisibility(View.GONE);
        }

        lastClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing hides the bar for this view only; Cache.LASTPLAYLOG is left as it is, so
                // a newly created view shows it again.
                last_movie_layout.setVisibility(View.GONE);
            }
        });

        lastMovieName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Name and image both start playback of the cached movieId.
                play(Cache.LASTPLAYLOG.get("movieId") + "");
            }
        });
        lastImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play(Cache.LASTPLAYLOG.get("movieId") + "");
            }
        });
        // Hides the last-played bar 8 seconds after initView, whether or not the user closed it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //execute the task
                last_movie_layout.setVisibility(View.GONE);
            }
        }, 8000);

        app_bar = (AppBarLayout) contentView.findViewById(R.id.appbar);
        //设置下拉刷新
        springView = (SpringView) contentView.findViewById(R.id.pullrefreshlayout);
        //设置主动下拉或上拉刷新时候紧跟模式
        springView.setType(SpringView.Type.FOLLOW);
        //设置上拉或下拉刷新
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Waits one second, queues the three fetches and ends the refresh animation at
                // once; onFinishFreshAndLoad does not wait for the tasks, whose results update the
                // lists later. The order list is not fetched again here.
                new android.os.Handler().postDelayed(new Runnable() {
                    public void run() {
                        //执行刷新数据
                        new AsyGetAdvertList().execute("");

                        new AsyGetIndexRecomment().execute("");
                        new AsyGetIndexInfo().execute("");
                        //刷新数据完成
                        springView.onFinishFreshAndLoad();
                    }
                }, 1000);
            }

            @Override
            public void onLoadmore() {
                new android.os.Handler().postDelayed(new Runnable() {
                    public void run() {
                        //执行数据加载操作
                    }
                }, 1000);
            }
        });
        //仅在完全展开时允许下拉刷新
        app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 only while the app bar is fully expanded; any collapse gives
                // a negative offset and disables pulling, so the pull gesture and the collapsing
                // bar do not compete.
                if (verticalOffset == 0) {
                    //展开状态
                    springView.setEnable(true);
                } else {
                    //非展开状态
                    springView.setEnable(false);
                }
            }
        });
        //设置头部样式
        springView.setHeader(new DefaultHeader(getActivity()));
        //5分钟刷新
        new Handler().postDelayed(new Runnable() {
            // Posted once, 300000 ms (five minutes) after initView; it does not repost itself, so
            // each view gets a single timed refresh.
            public void run() {
                //execute the task
                new AsyGetAdvertList().execute("");
                new AsyGetIndexRecomment().execute("");
                new AsyGetIndexInfo().execute("");
            }
        }, 300000);
    }

    //申请相机权限,已授权则打开扫码页面
    public void requestPermissions() {
        // Checks the camera permission first: if it is missing, the Fragment overload asks for it
        // and the answer arrives in onRequestPermissionsResult; if it is granted, the scanner
        // opens straight away.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // This two-argument call is Fragment's own method, not a recursive call to the
            // no-argument method it sits in.
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    REQUEST_PERMISSION_CAMERA_CODE);
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), MipcaActivityCapture.class);
            // CLEAR_TOP closes activities above an existing scanner in the task instead of
            // stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    //申请权限结果返回处理
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the camera request code is handled here; other codes go to the base class. A
        // denial, or an empty result array from a cancelled request, opens nothing.
        if (requestCode == REQUEST_PERMISSION_CAMERA_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Starts VodPlayerActivity with the id in the movieId extra; callers build the id with + "",
     * so a missing id arrives as the text null.
     */
    public void play(String movieId) {
        Intent intent = new Intent();
        intent.putExtra("movieId", movieId);
        intent.setClass(getActivity(), VodPlayerActivity.class);
        startActivity(intent);
    }

    /**
     * Auto-advances the banner: increments the pager's target position, smooth-scrolls there, then
     * reposts itself every millisecond ms (3000) until its callbacks are removed. Since it is
     * first posted with 5000 ms, the first move comes 5 s after scheduling and each later one 3 s
     * after the previous.
     */
    private Runnable playTask = new Runnable() {
        @Override
        public void run() {
            bannerRecycler.smoothScrollToPosition(++bannerRecycler.mSmoothScrollTargetPosition);
            handler.postDelayed(this, millisecond);
        }
    };

    @Override
    public void onResume() {
        // Re-applies the USER_TYPE button choice on each resume, because tinayiRegisterAsy can
        // change Cache.USER_TYPE while this fragment stays alive, for example before the binding
        // screen or scanner returns here.
        if (Cache.USER_TYPE.equals("1")) {
            loginOrBinding.setVisibility(View.VISIBLE);
            loginOrBinding.loadLocalImage(R.drawable.index_login, R.color.placeholder_color);
            loginOrBinding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    creatOtherLogin();
                }
            });
        } else if (Cache.USER_TYPE.equals("2")) {
            loginOrBinding.setVisibility(View.VISIBLE);
            loginOrBinding.loadLocalImage(R.drawable.index_saoma, R.color.placeholder_color);
            loginOrBinding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    //申请动态权限
                    requestPermissions();
                }
            });
        } else {
            loginOrBinding.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Stops the banner loop and clears isPlaying, so the banner task of a later view can
        // schedule playTask again.
        handler.removeCallbacks(playTask);
        isPlaying = false;
        super.onDestroyView();
    }
    //执行天翼认证登录

    private void creatOtherLogin() {
        // Each CtAuth callback is wrapped in a Message and sent to handlerLogin, so the reaction
        // runs on that handler's looper thread whichever thread the callback arrives on;
        // onCustomDeal carries no object.
        ctAuth.openAuthActivity(getActivity(), new AuthResultListener() {
            @Override
            public void onSuccess(AuthResultModel entity) {
                Message msg = new Message();
                msg.what = SUCCESS_RESULT;
                msg.obj = entity;
                handlerLogin.sendMessage(msg);
            }

            @Override
            public void onFail(AuthResultModel entity) {
                Message msg = new Message();
                msg.what = FAIL_RESULT;
                msg.obj = entity;
                handlerLogin.sendMessage(msg);
            }

            @Override
            public void onCustomDeal() {
                Message msg = new Message();
                msg.what = CUSTOM_RESULT;
                handlerLogin.sendMessage(msg);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handlerLogin = new Handler() {
        @Override
        public void dispatchMessage(final Message msg) {
            Intent intent = new Intent();
            switch (msg.what) {
                case SUCCESS_RESULT:
                    // The model is kept in the field before the task starts, because
                    // doInBackground reads successAuthResult rather than the message.
                    successAuthResult = (AuthResultModel) msg.obj;  //用户信息
                    if (successAuthResult != null) {
                        showToast("登录成功,更新用户信息!", 4000);
                        new tinayiRegisterAsy().execute("");
                    }
                    break;
                case FAIL_RESULT:
                    intent.setClass(getActivity(), RegisterOrLoginActivity.class);
                    startActivity(intent);

                    break;
                case CUSTOM_RESULT:
                    intent.setClass(getActivity(), RegisterOrLoginActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * userClient and logresInfo are written by tinayiRegisterAsy.doInBackground, and logresInfo is
     * read in its onPostExecute.
     */
    private UserClient userClient;
    private Map<String, Object> logresInfo = new HashMap<>();
    private Map<String, Object> resInfo = new HashMap<>();

    /**
     * Registers or binds the account from the auth result on a background thread, then on the main
     * thread copies the returned user into Cache and the saved params and picks the next screen. A
     * progress dialog covers the whole run and is closed in finally on every outcome.
     */
    class tinayiRegisterAsy extends AsyncTask<String, Integer, Boolean> {
        //onPreExecute方法用于在执行后台任务前做一些UI操作

        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in progressDialog so onPostExecute can find and close it in its finally block.
            progressDialog = CustomProgressDialog.show(getActivity(), "", "请稍候....", true);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                userClient = new UserClient();
                // Any exception returns false, and onPostExecute then reports a server error.
                logresInfo = userClient.userRegisterBindTianyi(Cache.USER_ID, successAuthResult);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                // Success needs a true result, a non-empty map and resCode 0000; any other outcome
                // shows the request-failed toast. Any exception in this block, including a missing
                // userInfo map, ends in the catch with the connection-timeout toast.
                if (result && !logresInfo.isEmpty()) {
                    if (logresInfo.get("resCode") != null && logresInfo.get("resCode").equals("0000")) {
                        Map<String, Object> userInfo = (Map<String, Object>) logresInfo.get("userInfo");
                        Map<String, Object> prodOffer = (Map<String, Object>) logresInfo.get("prodOffer");
                        // The JPush alias is set to the returned userId so pushes follow this
                        // account; no alias callback is given.
                        JPushInterface.setAlias(getActivity().getApplicationContext(), userInfo.get("userId").toString(), null);
                        //保存全局的用户登陆信息
                        Map<String, Object> userBasicInfo = new HashMap<String, Object>();
                        // userBasicInfo collects the values under the keys handed to
                        // savaInitParams, while the Cache statics below are updated for code that
                        // reads them directly.
                        userBasicInfo.put("USER_MDN", userInfo.get("userPhone"));
                        userBasicInfo.put("USER_ID", userInfo.get("userId"));
                        userBasicInfo.put("USER_NICK_NAME", userInfo.get("nickName"));
                        userBasicInfo.put("USER_SEX", userInfo.get("sex"));
                        userBasicInfo.put("USER_BIRTHDAY", userInfo.get("birthday"));
                        userBasicInfo.put("user_account", userInfo.get("iptvAccount"));
                        userBasicInfo.put("USER_TYPE", userInfo.get("userType"));
                        userBasicInfo.put("HEAD_IMAGE", userInfo.get("headImage"));
                        userBasicInfo.put("USER_INTEGTAL", userInfo.get("integtal"));
                        userBasicInfo.put("AREA_CODE", userInfo.get("areaCode"));
                        userBasicInfo.put("GOODGS_WATCHCODE", logresInfo.get("goodsWatchCode"));

                        // Each value is concatenated with "", so a missing field becomes the text
                        // null in Cache rather than a null reference.
                        Cache.USER_MDN = userInfo.get("userPhone") + "";
                        Cache.USER_ID = userInfo.get("userId") + "";
                        Cache.USER_NICK_NAME = userInfo.get("nickName") + "";
                        Cache.USER_SEX = userInfo.get("sex") + "";
                        Cache.USER_BIRTHDAY = userInfo.get("birthday") + "";
                        Cache.AREA_CODE = userInfo.get("areaCode") + "";
                        Cache.USER_ACCOUNT = userInfo.get("iptvAccount") + "";
                        Cache.USER_TYPE = userInfo.get("userType") + "";
                        Cache.HEAD_IMAGE = userInfo.get("headImage") + "";
                        Cache.USER_INTEGTAL = userInfo.get("integtal") + "";
                        Cache.AREA_CODE = userInfo.get("areaCode") + "";
                        Cache.GOODGS_WATCHCODE = logresInfo.get("goodsWatchCode") + "";
                        // groupId falls back to "1" when the response lacks it; it is the only
                        // field here given a default.
                        if (userInfo.get("groupId") == null) {
                            Cache.USER_GROUP_ID = "1";
                        } else {
                            Cache.USER_GROUP_ID = userInfo.get("groupId").toString();
                        }
                        // The order lists replace the cached ones and are stored as JSON text in
                        // userBasicInfo; a missing list is passed to writeListMapJSONObject as
                        // null.
                        Cache.INDEX_PRODUCTORDER_LIST = (List<Map<String, Object>>) logresInfo.get("productOrderList");
                        userBasicInfo.put("INDEX_PRODUCTORDER_LIST", JSONUtil.writeListMapJSONObject(Cache.INDEX_PRODUCTORDER_LIST));
                        Cache.INDEX_MOVIEORDER_LIST = (List<Map<String, Object>>) logresInfo.get("moveOrderList");
                        userBasicInfo.put("INDEX_MOVIEORDER_LIST", JSONUtil.writeListMapJSONObject(Cache.INDEX_MOVIEORDER_LIST));
                        // Saved only after every field is set, so the stored params match Cache.
                        savaInitParams(userBasicInfo);
                        //登录成功
                        if (userInfo.get("userType").toString().equals("2")) {
                            // Reached only for userType "2": a non-empty prodOffer opens
                            // BindingPromptAccountActivity with its iptvAccount, and an empty or
                            // missing one goes to the camera check and scanner. Other user types
                            // stay on this screen, where onResume updates the top button.
                            if (prodOffer != null && prodOffer.size() > 0) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), BindingPromptAccountActivity.class);
                                intent.putExtra("itvAccount", prodOffer.get("iptvAccount") + "");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else {
                                requestPermissions();
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), "服务器请求异常,请稍候重试!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "服务器请求异常,请稍候重试!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "服务器连接超时,请稍候重试!", Toast.LENGTH_SHORT).show();
            } finally {
                // Nulls the dialog after dismissing, so a later check sees no open dialog.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        }
    }

    //查询机顶盒
    private Map<String, Object> resScreenInfo;

    /**
     * Queries screen state for the current user, account and MDN, storing the response in
     * resScreenInfo; only failures are reported, as a toast, and a success changes no view or
     * Cache field.
     */
    private class AsyGetScreenOrderInfo extends AsyncTask<String, Integer, String> {
        //onPreExecute方法用于在执行后台任务前做一些UI操作
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // doInBackground方法内部执行后台任务,不可在此方法内修改UI
        @Override
        protected String doInBackground(String... params) {
            // Returns "0000" on success and "0001" when the client call threw; onPostExecute
            // branches on these strings, separately from the server's own resCode.
            String result = "0000";
            try {
                FunctionClient functionClient = new FunctionClient();
                resScreenInfo = functionClient.getScreenState(Cache.USER_ID, Cache.USER_ACCOUNT, Cache.USER_MDN);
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
                    if (resScreenInfo.get("resCode") == null || !resScreenInfo.get("resCode").equals("0000")) {
                        Toast.makeText(getActivity(), "服务器请求异常,请稍候重试!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "服务器请求异常,请稍候重试!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Written in AsyGetOrderList.doInBackground and read in its onPostExecute.
     */
    private Map<String, Object> resInfoOrder;

    /**
     * Refreshes the cached product and movie order lists for the account and saves them as JSON
     * through savaInitParams; any failure is silent and leaves the earlier lists in Cache.
     */
    private class AsyGetOrderList extends AsyncTask<String, Integer, String> {
        //onPreExecute方法用于在执行后台任务前做一些UI操作
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // doInBackground方法内部执行后台任务,不可在此方法内修改UI
        @Override
        protected String doInBackground(String... params) {
            String result = "0000";
            try {
                OrderClient orderClient = new OrderClient();
                resInfoOrder = orderClient.getOredrInfo(Cache.USER_ID, Cache.USER_ACCOUNT);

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
                    // Both lists are replaced on resCode 0000 even if a key is missing from the
                    // response, in which case that cached list becomes null.
                    if (resInfoOrder.get("resCode") != null && resInfoOrder.get("resCode").equals("0000")) {
                        //保存全局的用户登陆信息
                        Map<String, Object> userBasicInfo = new HashMap<String, Object>();
                        Cache.INDEX_PRODUCTORDER_LIST = (List<Map<String, Object>>) resInfoOrder.get("productOrderList");
                        userBasicInfo.put("INDEX_PRODUCTORDER_LIST", JSONUtil.writeListMapJSONObject(Cache.INDEX_PRODUCTORDER_LIST));
                        Cache.INDEX_MOVIEORDER_LIST = (List<Map<String, Object>>) resInfoOrder.get("moveOrderList");
                        userBasicInfo.put("INDEX_MOVIEORDER_LIST", JSONUtil.writeListMapJSONObject(Cache.INDEX_MOVIEORDER_LIST));
                        savaInitParams(userBasicInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //获取首页数据信息
    private Map<String, Object> resIndexInfo;

    /**
     * Loads recommendList for the product recycler; a thrown call or a non-0000 resCode leaves the
     * current adapter in place.
     */
    private class AsyGetIndexInfo extends AsyncTask<String, Integer, String> {
        //onPreExecute方法用于在执行后台任务前做一些UI操作
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // doInBackground方法内部执行后台任务,不可在此方法内修改UI
        @Override
        protected String doInBackground(String... params) {
            String result = "0000";
            try {
                IndexClient indexClient = new IndexClient();
                resIndexInfo = indexClient.getIndexInfo(Cache.USER_ID);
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
                    if (resIndexInfo.get("resCode") != null && resIndexInfo.get("resCode").equals("0000")) {
                        // The first successful response creates the adapter with this list. Later
                        // responses build a new adapter over the new list.
                        indexInfoList = (List<Map<String, Object>>) resIndexInfo.get("recommendList");
                        if (indexInfoListAdapter == null) {
                            indexInfoListAdapter = new IndexInfoListAdapter(getActivity(), indexInfoList);
                            productRecycler.setAdapter(indexInfoListAdapter);
                        } else {
                            indexInfoListAdapter = new IndexInfoListAdapter(getActivity(), indexInfoList);
                            // Passing false to swapAdapter does not make RecyclerView recycle all
                            // current views before the new adapter binds.
                            productRecycler.swapAdapter(indexInfoListAdapter, false);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //获取首页推荐数据
    private Map<String, Object> resIndexRecomment;

    /**
     * Loads recommentList for the three-column grid. An empty or missing list hides
     * layout_hot_push, and nothing here shows it again, but an adapter is still built over the
     * list.
     */
    private class AsyGetIndexRecomment extends AsyncTask<String, Integer, String> {
        //onPreExecute方法用于在执行后台任务前做一些UI操作
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // doInBackground方法内部执行后台任务,不可在此方法内修改UI
        @Override
        protected String doInBackground(String... params) {
            String result = "0000";
            try {
                IndexClient indexClient = new IndexClient();
                resIndexRecomment = indexClient.getIndexRecomment(Cache.USER_ID);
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
                    if (resIndexRecomment.get("resCode") != null && resIndexRecomment.get("resCode").equals("0000")) {
                        indexRecommentList = (List<Map<String, Object>>) resIndexRecomment.get("recommentList");
                        if (indexRecommentList == null || indexRecommentList.size() <= 0) {
                            layout_hot_push.setVisibility(View.GONE);
                        }
                        if (indexRecommentThreeAdapter == null) {
                            Log.e("dddddddddf", "onPostExecute:---- "+indexRecommentList);
                           indexRecommentThreeAdapter = new IndexRecommentThreeAdapter(getActivity(), indexRecommentList);
                           recommendRecycler.setAdapter(indexRecommentThreeAdapter);
                        } else {
                            indexRecommentThreeAdapter = new IndexRecommentThreeAdapter(getActivity(), indexRecommentList);
                            recommendRecycler.swapAdapter(indexRecommentThreeAdapter, false);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //获取首页推荐的广告接口
    private Map<String, Object> resInfoBanner;

    /**
     * Loads adventList for the banner pager. A non-empty list gets a fresh adapter on each
     * success, scrolls to position 2 when there are more than two items and after 3 s decides
     * whether to run auto-scroll; an empty or missing list hides the pager.
     */
    private class AsyGetAdvertList extends AsyncTask<String, Integer, String> {
        //onPreExecute方法用于在执行后台任务前做一些UI操作
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // doInBackground方法内部执行后台任务,不可在此方法内修改UI
        @Override
        protected String doInBackground(String... params) {

            String result = "0000";
            try {
                AdvertClient advertClient = new AdvertClient();
                resInfoBanner = advertClient.getAdvertList(Cache.USER_ID, "01");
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
                    if (resInfoBanner.get("resCode") != null && resInfoBanner.get("resCode").equals("0000")) {
                        BannerList = (List<Map<String, Object>>) resInfoBanner.get("adventList");
                        if (BannerList != null && BannerList.size() > 0) {
                            bannerAdapter = new BannerAdapter(getActivity(), BannerList);
                            bannerRecycler.setAdapter(bannerAdapter);
                            bannerAdapter.setOnItemTouchListener(new BannerAdapter.OnItemTouchListener() {
                                @Override
                                public void onItemTouch(View view, int position) {
                                    // Touching a banner removes playTask, which stops auto-scroll;
                                    // isPlaying stays true, so the 3-second check after a later
                                    // refresh does not start it again.
                                    handler.removeCallbacks(playTask);
                                }

                            });
                            // With three or more items the pager starts on position 2; with one or
                            // two it stays on the first.
                            if (bannerAdapter.getItemCount() > 2) {
                                bannerRecycler.scrollToPosition(2);
                            }
                            // Starts playTask only when it is not running and there are more than
                            // two items, with the first advance 5 s later. If it is running and
                            // the new list has two or fewer, the loop is cleared and isPlaying
                            // reset; for example a refresh from 5 banners to 2 stops it, and one
                            // back to 4 starts it again.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    //执行代码
                                    if (!isPlaying && bannerAdapter != null && bannerAdapter.getItemCount() > 2) {
                                        handler.postDelayed(playTask, 5000);
                                        isPlaying = true;
                                    } else {
                                        if (isPlaying && bannerAdapter.getItemCount() <= 2) {
                                            // Passing null removes every callback and message on
                                            // handler, which carries only playTask.
                                            handler.removeCallbacksAndMessages(null);
                                            isPlaying = false;
                                        }
                                    }
                                }
                            }, 3000);

                        } else {
                            //没有图片就隐藏
                            bannerRecycler.setVisibility(View.GONE);
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
