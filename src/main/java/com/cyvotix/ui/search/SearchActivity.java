/*
 * Search entry screen: it lists the hot searches from Cache.INDEX_SEARCH_LIST and shows the search
 * history Cache.INDEX_SEARCH_RECORD_LIST as tags. A tag tap, typed text or the hint all go through
 * search(), which moves the word to the front of the history, caps it at ten words and saves it as
 * JSON under "USER_SEARCH_WORD" with savaInitParams. search() then opens SearchProductListActivity
 * with the word and closes this screen. The clear button sets the history to null and saves that.
 */
package com.cyvotix.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.adapter.SearchListAdapter;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.JSONUtil;
import com.cyvotix.utils.StringHelper;
import com.cyvotix.view.flowlayout.FlowLayout;
import com.cyvotix.view.flowlayout.TagAdapter;
import com.cyvotix.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchActivity extends BaseActivity {
    private EditText edit_search;
    private TextView search;
    private RelativeLayout clear;
    private ImageView back;
    /**
     * movieName is the word being searched; searchWord is an optional extra used only as the input
     * hint.
     */
    private String movieName, searchWord;
    private TagFlowLayout mFlowLayout;
    private LayoutInflater mInflater;
    private RecyclerView recyclerView;
    private SearchListAdapter searchListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchWord = getIntent().getStringExtra("searchWord");
        loadCache();
        initView();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        edit_search = (EditText) findViewById(R.id.edit_search);
        search = (TextView) findViewById(R.id.search);
        clear = (RelativeLayout) findViewById(R.id.clear);

        mFlowLayout = (TagFlowLayout) findViewById(R.id.serach_flowlayout);
        recyclerView = (RecyclerView) findViewById(R.id.serach_recycler);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SearchActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        searchListAdapter = new SearchListAdapter(this, Cache.INDEX_SEARCH_LIST);
        recyclerView.setAdapter(searchListAdapter);

        mInflater = LayoutInflater.from(this);
        // The tag adapter is built over the history list as it is at this moment; each tag is a
        // TextView inflated from search_text.
        mFlowLayout.setAdapter(new TagAdapter<String>(Cache.INDEX_SEARCH_RECORD_LIST) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {

                TextView tv = (TextView) mInflater.inflate(R.layout.search_text,
                        mFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        });

        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The position indexes straight into Cache.INDEX_SEARCH_RECORD_LIST, so the tags
                // must keep that list's order.
                search(Cache.INDEX_SEARCH_RECORD_LIST.get(position));
                return true;
            }
        });
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // A selection change only updates the activity title with the chosen positions.
                setTitle("choose:" + selectPosSet.toString());
            }
        });

        if (searchWord == null || searchWord.equals("")) {
            // Without a searchWord extra, the hint is the keyWord of the first hot search, so that
            // list must not be empty.
            edit_search.setHint(Cache.INDEX_SEARCH_LIST.get(0).get("keyWord") + "");
        } else {
            edit_search.setHint(searchWord);
        }
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                movieName = StringHelper.convertToString(edit_search.getText());
                // Typed text takes priority; an empty box searches the hint text, so pressing
                // search at once searches the suggestion.
                if (!movieName.isEmpty()) {
                    search(movieName);
                    edit_search.setText("");
                } else {
                    movieName = StringHelper.convertToString(edit_search.getHint());
                    search(movieName);
                }
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The history becomes null rather than an empty list, and the JSON written for
                // that null is saved; search() treats null as no history.
                Cache.INDEX_SEARCH_RECORD_LIST = null;
                Map<String, Object> userBasicInfo = new HashMap<>();
                userBasicInfo.put("USER_SEARCH_WORD", JSONUtil.writeListJSON(Cache.INDEX_SEARCH_RECORD_LIST));
                savaInitParams(userBasicInfo);
                mFlowLayout.removeAllViews();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The new word goes first and its earlier copies are skipped. For example, history [a, b, c]
     * and a search for "b" give [b, a, c]. The size check after each add stops the list at ten
     * entries, so a history of twelve other words keeps only the first nine.
     */
    public void search(String movieName) {
        List<String> newList = new ArrayList<>();
        newList.add(movieName);
        if (Cache.INDEX_SEARCH_RECORD_LIST != null) {
            for (int i = 0; i < Cache.INDEX_SEARCH_RECORD_LIST.size(); i++) {
                if (!Cache.INDEX_SEARCH_RECORD_LIST.get(i).equals(movieName)) {
                    newList.add(Cache.INDEX_SEARCH_RECORD_LIST.get(i));
                }
                if (newList.size() == 10) {
                    break;
                }
            }
        }
        // Replaces the cached list with the new one and saves it before leaving the screen.
        Cache.INDEX_SEARCH_RECORD_LIST = newList;
        Map<String, Object> userBasicInfo = new HashMap<>();
        userBasicInfo.put("USER_SEARCH_WORD", JSONUtil.writeListJSON(Cache.INDEX_SEARCH_RECORD_LIST));
        savaInitParams(userBasicInfo);
        Intent intent = new Intent();
        intent.putExtra("movieName", movieName);
        intent.setClass(SearchActivity.this, SearchProductListActivity.class);
        startActivity(intent);
        // This screen is closed, so going back from the results does not return to it.
        finish();
    }
}
