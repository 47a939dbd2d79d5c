/*
 * Shows a help center screen with two server-backed sections: a two-column grid of help categories
 * and a list of popular questions. initView starts two background tasks. Each task fetches one map
 * through SysClient for Cache.USER_ID into a field. Each task's onPostExecute then pulls its list
 * from that map when resCode is "0000" and binds it to an adapter. The category task only hides
 * its own grid on failure, while the popular-question task sets the visibility of the whole page
 * from both lists and shows the no-data view when both are empty.
 */
package com.cyvotix.ui.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.adapter.HelperClassAdapter;
import com.cyvotix.adapter.HelperDefaultAdapter;
import com.cyvotix.client.SysClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.view.recyclerview.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description:帮助中心界面
 */
public class HelperActivity extends BaseActivity {
    private LinearLayout back;
    private RecyclerView recyclerViewClass;
    private RecyclerView recyclerViewDefault;
    /**
     * Written on a background thread by AsyGetHelpClass and read on the UI thread in its
     * onPostExecute; the categories sit under the key helpClassList.
     */
    private Map<String, Object> helperClassInfo;//帮助中心信息
    private Map<String, Object> helperDefaultInfo;//热门问题信息
    /**
     * Starts empty rather than null, so the popular-question task's emptiness checks treat a
     * category result that has not arrived, or was rejected, as no categories.
     */
    private List<Map<String, Object>> helpClassList = new ArrayList<>();//帮助中心分类列表信息
    /**
     * Replaced by the server's list, which is null when the helpList key is absent; every check
     * below accepts both null and empty.
     */
    private List<Map<String, Object>> helpDefaultList  = new ArrayList<>();//帮助中心默认显示热门问题列表信息
    private HelperClassAdapter helperClassAdapter;//帮助中心列表适配器
    private HelperDefaultAdapter helperDefaultAdapter;//热门问题列表适配器
    private View view_helper;//分割线
    private View no_data;//暂无数据
    private NestedScrollView layout_helper;
    private LinearLayout layout_helper_default;//热门问题列表父布局
    private TextView text_default_help_title;//热门问题标题

    /**
     * @Description:创建帮助中心界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helper_list);
        // activity is inherited from BaseActivity and is used by initView as the context for the
        // layout managers, so it must be set before initView runs.
        activity = this;
        initView();
    }

    /**
     * @Description:初始化控件
     */
    private void initView() {
        // loadCache is called only when no user id is cached, and before the tasks start, because
        // both tasks send Cache.USER_ID with their request.
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }
        // The tasks start before any view is looked up. This works because AsyncTask delivers
        // onPostExecute on the UI thread, which cannot happen until initView and onCreate return,
        // and by then every view field below is assigned.
        new AsyGetHelpClass().execute("");
        new AsyGetHelpDefault().execute("");
        no_data = findViewById(R.id.no_data);
        view_helper = findViewById(R.id.view_helper);
        back = (LinearLayout) findViewById(R.id.back);
        recyclerViewClass = (RecyclerView) findViewById(R.id.recyclerView_class);
        // Categories are laid out in two columns.
        recyclerViewClass.setLayoutManager(new GridLayoutManager(activity, 2));
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(8, 3);
        recyclerViewClass.addItemDecoration(spaceItemDecoration);
        // Nested scrolling is turned off on both lists so they scroll with the enclosing
        // NestedScrollView instead of on their own.
        recyclerViewClass.setNestedScrollingEnabled(false);
        recyclerViewDefault = (RecyclerView) findViewById(R.id.recyclerView_default);
        recyclerViewDefault.setLayoutManager(new LinearLayoutManager(activity));
        recyclerViewDefault.setNestedScrollingEnabled(false);
        layout_helper = (NestedScrollView) findViewById(R.id.layout_helper);
        layout_helper_default = (LinearLayout) findViewById(R.id.layout_helper_default);
        text_default_help_title = (TextView) findViewById(R.id.text_default_help_title);
        /** 返回按钮点击事件 */
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** 查询热门问题默认显示信息 */
    private class AsyGetHelpDefault extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Any exception from the request is caught and turned into "0001". A return of "0000"
            // only means the call completed; the server's own resCode is checked later in
            // onPostExecute.
            String result = null;
            try {
                SysClient sysClient = new SysClient();
                helperDefaultInfo = sysClient.getHelpDefault(Cache.USER_ID);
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
                    // A server resCode other than "0000" hides the whole popular-question block,
                    // and the combined check below still runs with helpDefaultList as it was
                    // before.
                    if (helperDefaultInfo.get("resCode") != null && helperDefaultInfo.get("resCode").equals("0000")) {
                        helpDefaultList = (List<Map<String, Object>>) helperDefaultInfo.get("helpList");
                        if (helpDefaultList != null && helpDefaultList.size() > 0) {
                            // The adapter is built once, from the list of the first non-empty
                            // response; a later run only notifies the existing adapter.
                            if (helperDefaultAdapter == null) {
                                helperDefaultAdapter = new HelperDefaultAdapter(HelperActivity.this, helpDefaultList);
                                recyclerViewDefault.setAdapter(helperDefaultAdapter);
                            } else {
                                helperDefaultAdapter.notifyDataSetChanged();
                            }
                            text_default_help_title.setVisibility(View.VISIBLE);
                        }else {
                            text_default_help_title.setVisibility(View.GONE);
                        }

                    }else {
                        layout_helper_default.setVisibility(View.GONE);
                        text_default_help_title.setVisibility(View.GONE);
                    }

                    // Sets the visibility of the whole page from both lists, reading helpClassList
                    // as the category task last left it. For example, three categories and no
                    // popular questions take the third branch: the scroll area and grid show,
                    // while the divider and the popular-question block are hidden.
                    if ((helpClassList == null || helpClassList.size() == 0) && (helpDefaultList == null || helpDefaultList.size() == 0)) {
                        /*当上下均为空时显示暂无数据部分*/
                        layout_helper.setVisibility(View.GONE);
                        view_helper.setVisibility(View.GONE);
                        layout_helper_default.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    } else if ((helpClassList == null || helpClassList.size() == 0) && (helpDefaultList != null && helpDefaultList.size() > 0)) {
                        /*当上为空时隐藏热门问题分割线*/
                        layout_helper.setVisibility(View.VISIBLE);
                        view_helper.setVisibility(View.GONE);
                        recyclerViewClass.setVisibility(View.GONE);
                        layout_helper_default.setVisibility(View.VISIBLE);
                        no_data.setVisibility(View.GONE);
                    } else if ((helpClassList != null && helpClassList.size() > 0) && (helpDefaultList == null || helpDefaultList.size() == 0)) {
                        /*当下为空时隐藏热门问题分割线*/
                        layout_helper.setVisibility(View.VISIBLE);
                        view_helper.setVisibility(View.GONE);
                        recyclerViewClass.setVisibility(View.VISIBLE);
                        layout_helper_default.setVisibility(View.GONE);
                        no_data.setVisibility(View.GONE);
                    } else if ((helpClassList != null && helpClassList.size() > 0) && (helpDefaultList != null && helpDefaultList.size() > 0)) {
                        /*当上下均不为空时正常显示热门问题父布局*/
                        no_data.setVisibility(View.GONE);
                        layout_helper.setVisibility(View.VISIBLE);
                        layout_helper_default.setVisibility(View.VISIBLE);
                        recyclerViewClass.setVisibility(View.VISIBLE);
                    }
                }else {
                    layout_helper_default.setVisibility(View.GONE);
                    text_default_help_title.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** 异步访问获取系统帮助中心 */
    private class AsyGetHelpClass extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                SysClient sysClient = new SysClient();
                helperClassInfo = sysClient.getHelpClass(Cache.USER_ID);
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
                    // Only a resCode of "0000" takes the list. Any other code, or a request that
                    // threw, hides the grid and the divider above the popular questions.
                    if (helperClassInfo.get("resCode") != null && helperClassInfo.get("resCode").equals("0000")) {
                        helpClassList = (List<Map<String, Object>>) helperClassInfo.get("helpClassList");
                        // An empty list changes nothing here; the popular-question task's combined
                        // check is what hides the grid and shows the no-data view in that case.
                        if (helpClassList != null && helpClassList.size() > 0) {
                            if (helperClassAdapter == null) {
                                helperClassAdapter = new HelperClassAdapter(HelperActivity.this, helpClassList);
                                recyclerViewClass.setAdapter(helperClassAdapter);
                            } else {
                                helperClassAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        recyclerViewClass.setVisibility(View.GONE);
                        view_helper.setVisibility(View.GONE);
                    }
                } else {
                    recyclerViewClass.setVisibility(View.GONE);
                    view_helper.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
