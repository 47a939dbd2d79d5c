/*
 * Loads the live schedule once in onCreate and lists the match dates of its first live entry under
 * that entry's className. ButterKnife binds the four views before AsyGetWorldCupList starts,
 * because onPostExecute writes to them. The task stores the response in resMap off the UI thread
 * and reads it on the UI thread. It then shows the list, shows the over view in place of the
 * background when there are no dates, or shows a toast on any failure.
 */
package com.cyvotix.ui.worldCup;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvotix.R;
import com.cyvotix.adapter.WorldCupChildListAdapter;
import com.cyvotix.client.LiveClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 世界杯列表
 */

public class WorldCupActivity extends BaseActivity {
    @BindView(R.id.world_cup_title)
    TextView worldCupTitle;
    @BindView(R.id.world_cup_recyclerView)
    RecyclerView worldCupRecyclerView;
    @BindView(R.id.over)
    View over;
    @BindView(R.id.world_cup_background)
    RelativeLayout worldCupBackground;

    private WorldCupChildListAdapter worldCupChildListAdapter;
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_world_cup_list);
        // Must follow setContentView so the bound views exist, and must come before the task that
        // uses them.
        ButterKnife.bind(this);
        new AsyGetWorldCupList().execute("");
    }

    private class AsyGetWorldCupList extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String resultCode;
            try {
                LiveClient liveClient = new LiveClient();
                // resultCode "0000" here only means no exception was thrown; the server result is
                // checked in onPostExecute.
                resMap = liveClient.getLiveSchedule(Cache.USER_ID);
                resultCode = "0000";
            } catch (Exception e) {
                e.printStackTrace();
                resultCode = "0001";
            }
            return resultCode;
        }

        @Override
        protected void onPostExecute(String resCode) {
            super.onPostExecute(resCode);
            try {
                if (resCode.equals("0000")) {
                    if (resMap != null && "0000".equals(resMap.get("resCode"))) {
                        List<Map<String, Object>> liveList = (List<Map<String, Object>>) resMap.get("liveData");
                        // Only the first liveData entry is used; an empty or missing liveData
                        // throws here, and the catch logs it with nothing shown.
                        dataList = (List<Map<String, Object>>) liveList.get(0).get("matchDateList");
                        // With empty or missing dates, the over view replaces the background.
                        if (dataList != null && dataList.size() > 0) {
                            worldCupTitle.setText("" + liveList.get(0).get("className"));
                            worldCupRecyclerView.setLayoutManager(new LinearLayoutManager(WorldCupActivity.this));    // 布局管理器
                            worldCupRecyclerView.setNestedScrollingEnabled(false);
                            //创建并设置Adapter
                            worldCupChildListAdapter = new WorldCupChildListAdapter(WorldCupActivity.this, dataList);
                            worldCupRecyclerView.setAdapter(worldCupChildListAdapter);
                        } else {
                            over.setVisibility(View.VISIBLE);
                            worldCupBackground.setVisibility(View.GONE);
                        }
                    } else {
                        // Reached when the server answered with a resCode other than "0000".
                        Toast.makeText(WorldCupActivity.this.context, "服务器异常,请稍候重试!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(WorldCupActivity.this.context, "服务器异常,请稍候重试!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
