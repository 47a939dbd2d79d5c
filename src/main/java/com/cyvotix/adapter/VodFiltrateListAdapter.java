/*
 * Lists filter categories vertically; each row holds a horizontal RecyclerView of options. Every
 * bind reads the row's "showList" and "key" and installs a new VodFiltrateChildListAdapter. As a
 * result, a row's selection lives only in that child adapter and restarts at the first option
 * whenever the row is rebound.
 */
package com.cyvotix.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvotix.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * vod筛选适配器
 */
public class VodFiltrateListAdapter extends RecyclerView.Adapter<VodFiltrateListAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    private List<Map<String,Object>> dataList;
    /**
     * Overwritten on every bind with the list of the row just bound. The initial empty list is
     * only there until the first bind.
     */
    private List<Map<String, Object>> showList=new ArrayList<>();
    /**
     * Holds the child adapter of the most recently bound row, not one adapter per row.
     */
    private VodFiltrateChildListAdapter vodFiltrateChildListAdapter;
    private OnItemClickLitener mOnItemClickLitener;
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public VodFiltrateListAdapter(Context context, List<Map<String,Object>> dataList) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.activity_vod_filtrate_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.recyclerView=(RecyclerView)view.findViewById(R.id.filtrate_child_recyclerView);
        // Every row uses the same horizontal layout, so the layout manager is set once when the
        // ViewHolder is created; only the adapter changes per bind.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        viewHolder.recyclerView.setLayoutManager(linearLayoutManager);
        viewHolder.recyclerView.setNestedScrollingEnabled(false);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        final Map<String,Object> resInfo = dataList.get(i);
        // Unchecked cast. A missing "showList" gives the child adapter a null list, and its
        // getItemCount then throws NullPointerException.
        showList = (List<Map<String, Object>>) resInfo.get("showList");
       // A missing "key" is passed on as the string "null".
       vodFiltrateChildListAdapter = new VodFiltrateChildListAdapter(context,showList,resInfo.get("key")+"");
        viewHolder.recyclerView.setAdapter(vodFiltrateChildListAdapter);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        public ViewHolder(View arg0) {
            super(arg0);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
