package com.cyvotix.utils;

import android.content.Context;
import android.content.Intent;

import com.cyvotix.ui.search.SearchActivity;

/**
 * 打开搜索页
 */
public class SearchUtils {

    /**
     * @param searchWord 搜索框提示的关键词(SearchActivity 读 "searchWord")
     */
    public static void search(Context context, String searchWord) {
        Intent intent = new Intent();
        intent.setClass(context, SearchActivity.class);
        intent.putExtra("searchWord", searchWord);
        context.startActivity(intent);
    }
}
