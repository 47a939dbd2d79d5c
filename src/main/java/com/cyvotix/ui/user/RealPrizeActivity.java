package com.cyvotix.ui.user;

import android.support.v7.widget.RecyclerView;

import com.cyvotix.adapter.RealPrizeAdapter;
import com.cyvotix.client.UserClient;
import com.cyvotix.utils.Cache;

import java.util.List;
import java.util.Map;

/**
 * 我的奖品 - 实物奖品列表，下拉刷新。标题取调用页传入的"className"。
 */
public class RealPrizeActivity extends CardActivity {

    @Override
    protected RecyclerView.Adapter createAdapter(List<Map<String, Object>> data) {
        return new RealPrizeAdapter(this, data);
    }

    @Override
    protected Map<String, Object> loadPage(UserClient userClient, String pageNum, String pageSize) throws Exception {
        return userClient.geUserEntityRecord(Cache.USER_MDN, Cache.USER_ACCOUNT, pageNum, pageSize);
    }

    @Override
    protected String listKey() {
        return "entityList";
    }
}
