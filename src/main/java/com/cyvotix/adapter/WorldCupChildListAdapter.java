/*
 * Groups matches by date. Each outer row shows "matchDate" and holds a nested vertical
 * RecyclerView, driven by a new WorldCupListAdapter built from that map's "liveList". The activity
 * passed in serves both for inflating and as the context handed to each child adapter. Nested
 * scrolling is turned off on the inner list when the row is created.
 */
package com.cyvotix.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.ui.BaseActivity;

import java.util.List;
import java.util.Map;

public class WorldCupChildListAdapter extends RecyclerView.Adapter<WorldCupChildListAdapter.ViewHolder> {
    private BaseActivity context;
    private LayoutInflater mInflater;
    private List<Map<String, Object>> dataList;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Only the most recently bound row's child adapter is kept here; every bind overwrites it.
     */
    private WorldCupListAdapter worldCupListAdapter;
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    public WorldCupChildListAdapter(BaseActivity context, List<Map<String, Object>> dataList) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.activity_world_cup_item, viewGroup, false);
        WorldCupChildListAdapter.ViewHolder viewHolder = new WorldCupChildListAdapter.ViewHolder(view);
        viewHolder.titleText = (TextView) view.findViewById(R.id.world_cup_date);
        viewHolder.recyclerView = (RecyclerView) view.findViewById(R.id.world_cup_time_recyclerView);
        // With nested scrolling disabled, the inner list stops taking part in nested scrolling
        // with the outer one.
        viewHolder.recyclerView.setNestedScrollingEnabled(false);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(@NonNull WorldCupChildListAdapter.ViewHolder viewHolder, int position) {
        final Map<String, Object> resInfo = dataList.get(position);
        // This is an unchecked cast. A "liveList" value that is not a List throws
        // ClassCastException here, and a missing key gives null.
        List< Map<String,Object> > DataList=(List<Map<String,Object>>) resInfo.get("liveList");
        viewHolder.titleText.setText(""+resInfo.get("matchDate"));
        // Nested list of the matches on this date
        if(DataList!=null&&DataList.size()>0){
            // Every bind gets a new layout manager and child adapter, so a recycled holder never
            // keeps another date's matches.
            viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
            worldCupListAdapter=new WorldCupListAdapter(context,DataList);
            viewHolder.recyclerView.setAdapter(worldCupListAdapter);
        }else{
            // A null or empty liveList clears the adapter. Without this, a recycled row would
            // still show the matches of the date it last held.
            viewHolder.recyclerView.setAdapter(null);
        }
    }

    /**
     * Holds the date label and the nested match list found when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        RecyclerView recyclerView;
        public ViewHolder(View arg0) {
            super(arg0);
        }
    }
    public interface OnItemClickLitener{
        void onItemClick(View view, int position);
    }

}
