package com.cyvotix.ui.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.cyvotix.R;
import com.cyvotix.client.MovieClient;
import com.cyvotix.playvideo.OnlineVodPlayerActivity;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 影片审核（只对审核用户开放）：列出待审核的在线影片，点击进入在线点播播放器。
 */
public class MovieAuditActivity extends BaseActivity {

    private LinearLayout back;
    private View no_data;
    private ListView listView;
    private Map<String, Object> resInfo;
    private List<Map<String, Object>> movieList = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_audit);
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }
        back = (LinearLayout) findViewById(R.id.back);
        no_data = findViewById(R.id.no_data);
        listView = (ListView) findViewById(R.id.listView);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(MovieAuditActivity.this, OnlineVodPlayerActivity.class);
                intent.putExtra("movieId", "" + movieList.get(position).get("movieId"));
                startActivity(intent);
            }
        });
        new AsyGetList().execute("");
    }

    private class AsyGetList extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                MovieClient movieClient = new MovieClient();
                resInfo = movieClient.getOnlineMovieList(0, PAGE_SIZE, Cache.USER_ID, Cache.USER_MDN);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result && resInfo != null && "0000".equals(resInfo.get("resCode"))) {
                List<Map<String, Object>> list = (List<Map<String, Object>>) resInfo.get("dataList");
                if (list != null) {
                    movieList.addAll(list);
                }
                listView.setAdapter(new SimpleAdapter(MovieAuditActivity.this, movieList,
                        android.R.layout.simple_list_item_1, new String[]{"movieName"}, new int[]{android.R.id.text1}));
            } else {
                Toast.makeText(context, "获取影片列表失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
            no_data.setVisibility(movieList.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }
}
