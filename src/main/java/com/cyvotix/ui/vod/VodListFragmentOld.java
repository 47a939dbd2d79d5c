/*
 * Shows a video column's landing page with three grids, "new", "hot" and "select", plus three sort
 * shortcuts and search entries. The column id, product code and name come from the fragment
 * arguments in onCreate and are used by both background loads and by every screen this one opens.
 * onCreateView builds the views through initView, then starts one task for the new and hot grids
 * and one for the select grid. Each task stores its response in a field on the worker thread and
 * reads it back on the UI thread in onPostExecute. Both tasks share the no_data view, so whichever
 * finishes last decides whether it shows.
 */
package com.cyvotix.ui.vod;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.adapter.VodOneTwoAdapter;
import com.cyvotix.adapter.VodThreeAdapter;
import com.cyvotix.adapter.VodTwoAdapter;
import com.cyvotix.client.MovieClient;
import com.cyvotix.ui.BaseFragment;
import com.cyvotix.ui.search.FiltrateActivity;
import com.cyvotix.ui.search.SearchActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.view.PullRefresh.DefaultHeader;
import com.cyvotix.view.PullRefresh.SpringView;
import com.cyvotix.view.recyclerview.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VodListFragmentOld extends BaseFragment {

    public View contentView;
    private SpringView springView;
    private RelativeLayout select_more_layout, hot_more_layout,new_more_layout;
    private RecyclerView selectRecyclerView, hotRecyclerView, newRecyclerView;
    private LinearLayout search,search_word;
    private TextView search_text1, search_text2, search_text3, new_text, hot_text, select_text;
    private View no_data;

    /**
     * Sent as the page index of the select request; nothing here changes it, so every select load
     * asks for page 0 with pageSize items.
     */
    private int pageNum = 0;
    private int pageSize = 15;
    private String productCode = "";
    private String columnName = "";
    private String columnId = "";
    /**
     * Raw responses, each owned by one task: written in its doInBackground and read in its
     * onPostExecute.
     */
    private Map<String, Object> resMapSelect, resMapNewHot;
    private VodOneTwoAdapter vodNewAdapter;
    private VodTwoAdapter vodHotAdapter;
    private VodThreeAdapter vodSelectAdapter;
    /**
     * Filter entries from the first element of Cache.SEARCH_FILTER_LIST; the showTitle values of
     * its first three entries label the sort shortcuts.
     */
    private List<Map<String, Object>> sortList;
    private Map<String, Object> newDataList=new HashMap<>();
    private List<Map<String, Object>> movieNewList = new ArrayList<>();
    private Map<String, Object> hotDataList=new HashMap<>();
    private List<Map<String, Object>> movieHotList = new ArrayList<>();
    private List<Map<String, Object>> selectList = new ArrayList<>();
    private TextView searchWord;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the three identifiers keep their empty-string defaults and are still
        // sent in requests and intent extras.
        if (getArguments() != null) {
            columnId = getArguments().getString("columnId");
            productCode = getArguments().getString("productCode");
            columnName = getArguments().getString("columnName");
        }
    }
    private boolean dataLoaded = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before initView, which reads Cache.SEARCH_FILTER_LIST.
        if (Cache.INDEX_PRODUCT_LIST == null) {
            loadCache();
        }
        // Only when the superclass returns no view is the layout inflated, wired and loaded; a
        // returned view is used as it is and starts no new requests.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_vod_list, container, false);
            initView();
            new AsyGetHotNewList().execute("");
            new AsyGetSelectList().execute("");
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Android will not attach a view that still has a parent, so contentView is detached from
        // its container here to let the same instance be attached again later.
        if (contentView != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
    }

    private void initView() {
        // Needs at least one filter group whose showList has three or more entries; fewer makes
        // the get calls below throw, and nothing in initView catches that.
        sortList = (List<Map<String, Object>>) Cache.SEARCH_FILTER_LIST.get(0).get("showList");

        newRecyclerView = (RecyclerView) contentView.findViewById(R.id.new_recyclerView);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 0 spans both columns and any other type takes one. For example, types
                // 0, 1, 1 give one full-width item and then a row of two. The lookup only runs
                // once items exist, which is after vodNewAdapter has been set.
                return vodNewAdapter.getItemViewType(position) == 0 ? 2 : 1;
            }
        });
        newRecyclerView.addItemDecoration(new SpaceItemDecoration(8, 1));
        newRecyclerView.setFocusable(false);
        manager.setAutoMeasureEnabled(true);
        newRecyclerView.setLayoutManager(manager);
        newRecyclerView.setNestedScrollingEnabled(false);
        newRecyclerView.setHasFixedSize(true);

        hotRecyclerView = (RecyclerView) contentView.findViewById(R.id.hot_recyclerView);
        // The hot grid uses two columns and the select grid three; each gets its own
        // SpaceItemDecoration settings.
        hotRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        hotRecyclerView.addItemDecoration(new SpaceItemDecoration(8, 3));
        hotRecyclerView.setNestedScrollingEnabled(false);

        selectRecyclerView = (RecyclerView) contentView.findViewById(R.id.select_recyclerView);
        selectRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        selectRecyclerView.addItemDecoration(new SpaceItemDecoration(8, 4));
        selectRecyclerView.setNestedScrollingEnabled(false);

        searchWord = (TextView) contentView.findViewById(R.id.search_word_tetx);
        search_text1 = (TextView) contentView.findViewById(R.id.search_text1);
        search_text2 = (TextView) contentView.findViewById(R.id.search_text2);
        search_text3 = (TextView) contentView.findViewById(R.id.search_text3);
        new_text = (TextView) contentView.findViewById(R.id.new_text);
        hot_text = (TextView) contentView.findViewById(R.id.hot_text);
        select_text = (TextView) contentView.findViewById(R.id.select_text);
        search = (LinearLayout) contentView.findViewById(R.id.search);
        search_word = (LinearLayout) contentView.findViewById(R.id.search_word);
        select_more_layout = (RelativeLayout) contentView.findViewById(R.id.select_more_layout);
        hot_more_layout = (RelativeLayout) contentView.findViewById(R.id.hot_more_layout);
        new_more_layout = (RelativeLayout) contentView.findViewById(R.id.new_more_layout);
        no_data = contentView.findViewById(R.id.no_data);

        springView = (SpringView) contentView.findViewById(R.id.pullrefreshlayout);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads only the select grid, one second after the pull. The indicator
                // closes as soon as the task starts rather than when it finishes, and the new and
                // hot grids keep their data.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        new AsyGetSelectList().execute("");
                        springView.onFinishFreshAndLoad();
                    }
                }, 1 * 1000);
            }

            @Override
            public void onLoadmore() {
                // Load-more requests nothing; it only closes the indicator after one second.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        springView.onFinishFreshAndLoad();
                    }
                }, 1 * 1000);
            }
        });
        springView.setHeader(new DefaultHeader(getActivity()));
        // The "" + prefix turns a missing showTitle into the text null instead of throwing.
        search_text1.setText("" + sortList.get(0).get("showTitle"));
        search_text2.setText("" + sortList.get(1).get("showTitle"));
        search_text3.setText("" + sortList.get(2).get("showTitle"));

        search_text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each shortcut sends its own displayed label, so the text on screen is the sort
                // value FiltrateActivity receives.
                search("" + search_text1.getText());
            }
        });
        search_text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search("" + search_text2.getText());
            }
        });
        search_text3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search("" + search_text3.getText());
            }
        });
        // All three "more" rows open the same screen with the same extras, whichever section was
        // tapped.
        select_more_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreList();
            }
        });
        hot_more_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreList();
            }
        });
        new_more_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreList();
            }
        });
        // The search bar and the hint text both open SearchActivity with no extras.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchActivity.class);
                startActivity(intent);

            }
        });
        searchWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
    }



    /**
     * Opens FiltrateActivity with the tapped label as sort, plus this column's name and id.
     * CLEAR_TOP reuses an existing FiltrateActivity in the task and closes whatever sits above it.
     */
    private void search(String text) {
        Intent intent = new Intent();
        intent.putExtra("sort", text);
        intent.putExtra("columnName", columnName);
        intent.putExtra("columnId", columnId);
        intent.setClass(getActivity(), FiltrateActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Opens the column's full list, passing the column name under the key title and the column id.
     */
    private void moreList() {
        Intent intent = new Intent();
        intent.putExtra("title", columnName);
        intent.putExtra("columnId", columnId);
        intent.setClass(getActivity(), VodListChildMoreActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Loads the select grid. The background step records only whether the call threw (0000 or
     * 0001); the response's own resCode is checked afterwards on the UI thread.
     */
    private class AsyGetSelectList extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String resultCode = "";
            try {
                MovieClient movieClient = new MovieClient();
                // The page index and page size are sent as strings.
                resMapSelect = movieClient.getSelectList(Cache.USER_ID, productCode, columnId, String.valueOf(pageNum), String.valueOf(pageSize));
                resultCode = "0000";
            } catch (Exception e) {
                e.printStackTrace();
                resultCode = "0001";
            }
            return resultCode;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equals("0000")) {
                    // Content is shown only when the call did not throw and the server's resCode
                    // is also 0000.
                    if (resMapSelect != null && "0000".equals(resMapSelect.get("resCode"))) {
                        no_data.setVisibility(View.GONE);

                        selectList = (List<Map<String, Object>>) resMapSelect.get("dataList");
                        select_text.setText(String.valueOf(resMapSelect.get("title")));
                        // Both branches build a fresh VodThreeAdapter over the newly returned
                        // list, so a refresh replaces the grid contents as a whole.
                        if (vodSelectAdapter == null) {
                            vodSelectAdapter = new VodThreeAdapter(getActivity(), selectList);
                            selectRecyclerView.setAdapter(vodSelectAdapter);
                        } else {
                            vodSelectAdapter = new VodThreeAdapter(getActivity(), selectList);
                            selectRecyclerView.setAdapter(vodSelectAdapter);
                        }

                    } else if (pageNum == 0) {
                        // Because pageNum stays 0, any failure here shows the empty view. This
                        // includes the new and hot sections.
                        no_data.setVisibility(View.VISIBLE);

                    }
                } else if (pageNum == 0 && vodSelectAdapter == null) {
                    // When the request itself threw, the empty view appears only if no select grid
                    // has been shown yet, so a failed refresh keeps the old list visible.
                    no_data.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // A bad cast or a missing key lands here, and the views keep whatever state they
                // had reached before the exception.
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the new and hot grids and the search hint in one request. It runs once per inflated
     * view, because the refresh listener does not start it.
     */
    private class AsyGetHotNewList extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String resultCode = "";
            try {
                MovieClient movieClient = new MovieClient();
                // Unlike the select request, this one also sends Cache.USER_MDN and no paging
                // values.
                resMapNewHot = movieClient.getColumnHotNew(Cache.USER_ID, Cache.USER_MDN, columnId);
                resultCode = "0000";
            } catch (Exception e) {
                e.printStackTrace();
                resultCode = "0001";
            }
            return resultCode;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equals("0000")) {
                    if (resMapNewHot != null && "0000".equals(resMapNewHot.get("resCode"))) {
                        no_data.setVisibility(View.GONE);

                        // newData, hotData and searchWord must be present maps; if one is missing,
                        // the line reading it throws, the catch below logs it, and the views set
                        // after that point stay unchanged.
                        newDataList = (Map<String, Object>) resMapNewHot.get("newData");
                        movieNewList = (List<Map<String, Object>>) newDataList.get("movieNewList");
                        hotDataList = (Map<String, Object>) resMapNewHot.get("hotData");
                        movieHotList = (List<Map<String, Object>>) hotDataList.get("movieHotList");

                        searchWord.setHint(""+((Map<String,Object>)resMapNewHot.get("searchWord")).get("searchWord"));
                        new_text.setText("" + newDataList.get("title"));
                        hot_text.setText("" + hotDataList.get("title"));

                        // A null list leaves that grid without an adapter but does not stop the
                        // other grid from filling.
                        if (movieNewList != null) {
                            if (vodNewAdapter == null) {
                                vodNewAdapter = new VodOneTwoAdapter(getActivity(), movieNewList);
                                newRecyclerView.setAdapter(vodNewAdapter);
                            } else {
                                vodNewAdapter.notifyDataSetChanged();
                            }
                        }
                        if (movieHotList != null) {
                            if (vodHotAdapter == null) {
                                vodHotAdapter = new VodTwoAdapter(getActivity(), movieHotList);
                                hotRecyclerView.setAdapter(vodHotAdapter);
                            } else {
                                vodHotAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // Either task reaching an error branch shows the empty view, even when
                        // the other task filled its sections.
                        no_data.setVisibility(View.VISIBLE);

                    }
                } else {
                    // A request that threw shows the empty view even when the select grid already
                    // has content.
                    no_data.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
