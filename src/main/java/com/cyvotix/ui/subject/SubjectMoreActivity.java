/*
 * Shows one subject's header image, background image and a three-column grid of its movies. The
 * subject is chosen by the "subjectId" intent extra. onCreate builds the views and then starts a
 * single AsyGetChildColumnMovieList task. That task stores the server response in resMap on the
 * background thread and reads it in onPostExecute on the UI thread.
 */
package com.cyvotix.ui.subject;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.request.RequestOptions;
import com.cyvotix.R;
import com.cyvotix.adapter.SubjectThreeAdapter;
import com.cyvotix.client.SubjectClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.view.glideview.GlideImageView;
import com.cyvotix.view.recyclerview.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SubjectMoreActivity extends BaseActivity {
    private LinearLayout back;
    private GlideImageView headImage;
    private GlideImageView backImage;
    private RecyclerView recyclerView;
    private View no_data;
    private SubjectThreeAdapter subjectThreeAdapter;
    private String subjectId = "";
    private List<Map<String, Object>> dataList = new ArrayList<>();
    private Map<String, Object> resMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_more_list);
        // This may be null if the extra is absent. It is passed on to the request unchanged.
        subjectId = getIntent().getStringExtra("subjectId");
        initView();
        // The fetch starts only after initView, because onPostExecute needs the views to be bound.
        new AsyGetChildColumnMovieList().execute("");
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        headImage = (GlideImageView) findViewById(R.id.headImage);
        backImage = (GlideImageView) findViewById(R.id.backImage);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Three cells per row. Nested scrolling is turned off so the grid does not handle scroll
        // gestures on its own.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(14, 4));
        recyclerView.setNestedScrollingEnabled(false);
        no_data = findViewById(R.id.no_data);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private class AsyGetChildColumnMovieList extends AsyncTask<String, Integer, String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String resCode;
            try {
                SubjectClient subjectClient = new SubjectClient();
                // resMap is written here on the background thread and read in onPostExecute.
                resMap = subjectClient.getSubjectInfo(subjectId, Cache.USER_ID);
                // "0000" only marks that no exception was thrown. The server status in resMap is
                // checked separately.
                resCode = "0000";
            } catch (Exception e) {
                e.printStackTrace();
                resCode = "0001";
            }
            return resCode;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equals("0000")) {
                    if (resMap != null && "0000".equals(resMap.get("resCode"))) {
                        // This expects a "subjectInfo" map. If it is absent, the next load throws,
                        // the catch prints it, and no_data stays hidden.
                        Map<String, Object> subjectInfo = (Map<String, Object>) resMap.get("subjectInfo");
                        //头部
                        RequestOptions options1 = new RequestOptions().error(R.drawable.headbg).placeholder(R.drawable.headbg);
                        // Appending "" turns a missing value into the text "null" rather than a
                        // null reference. The error drawable is configured for failed loads.
                        headImage.load(subjectInfo.get("headImage") + "", options1);
                        //背景
                        RequestOptions options2 = new RequestOptions().error(R.drawable.backbg).placeholder(R.drawable.backbg);
                        backImage.load(subjectInfo.get("backImage") + "", options2);
                        // The grid shows whatever list object the response holds under
                        // "movieList". The adapter is given that object.
                        dataList = (List<Map<String, Object>>) subjectInfo.get("movieList");

                        // The task runs once per onCreate, so in practice the adapter is built
                        // here on the first success.
                        if (subjectThreeAdapter == null) {
                            subjectThreeAdapter = new SubjectThreeAdapter(SubjectMoreActivity.this, dataList);
                            recyclerView.setAdapter(subjectThreeAdapter);
                        } else {
                            subjectThreeAdapter.notifyDataSetChanged();
                        }

                    } else {
                        // A server-side error code and a thrown request both end in the same
                        // no_data view.
                        no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    no_data.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
