/*
 * Shows goods options in a RecyclerView, marking the one at selectIndex and disabling those whose
 * goodsNum is zero or less. Taps are forwarded to the registered listener with the row's current
 * position. viewClick is a separate entry point that opens the goods card screen for one option
 * map passed in by the caller.
 */
package com.cyvotix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.ui.goodsCard.GoodsCardActivity;
import com.cyvotix.utils.SerializableHashMap;

import java.util.List;
import java.util.Map;

public class GoodsCardItemAdapter extends RecyclerView.Adapter<GoodsCardItemAdapter.ViewHolder>{

    private LayoutInflater mInflater;
    private OnItemClickLitener mOnItemClickLitener;
    public void setOnItemClickLitener(OnItemClickLitener listener){
        this.mOnItemClickLitener=listener;
    }
    private Context context;

    /**
     * Position drawn with the selected style. It is set only in the constructor, so moving the
     * highlight needs a new adapter.
     */
    private int selectIndex;
    private List<Map<String,Object>> dataList;

    public GoodsCardItemAdapter(Context context, List<Map<String, Object>> datalist, int selectIndex){
        super();
        this.context=context;
        this.selectIndex = selectIndex;
        mInflater=LayoutInflater.from(context);
        this.dataList=datalist;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view=mInflater.inflate(R.layout.goods_card_grid_item,viewGroup,false);
        ViewHolder viewHolder=new ViewHolder(view);
        viewHolder.goodsView = view.findViewById(R.id.childGoodsName);
        return viewHolder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView goodsView;
        public ViewHolder(View v) {
            super(v);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        Map<String,Object> resInfo = dataList.get(position);
        viewHolder.goodsView.setText(resInfo.get("shortName").toString());
        // Both branches set the style because holders are recycled and may carry the other one.
        if (position == selectIndex){
            viewHolder.goodsView.setBackgroundResource(R.drawable.goods_card_select);
            viewHolder.goodsView.setTextColor(Color.parseColor("#3285FF"));
        }else{
            viewHolder.goodsView.setBackgroundResource(R.drawable.goods_card_unselect);
            viewHolder.goodsView.setTextColor(Color.parseColor("#6c6c6c"));
        }
        // A missing goodsNum becomes "null", and parseInt throws NumberFormatException for it or
        // for any non-integer text.
        int goodsMaxNum = Integer.parseInt(""+resInfo.get("goodsNum"));
        if (goodsMaxNum > 0) {
            // A disabled view does not pass taps to its click listener, so options with no stock
            // cannot be chosen. Turning off focus also removes them from key navigation.
            viewHolder.goodsView.setEnabled(true);
            viewHolder.goodsView.setFocusable(true);
        } else {
            viewHolder.goodsView.setEnabled(false);
            viewHolder.goodsView.setFocusable(false);
        }
        viewHolder.goodsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; with none set, taps do nothing.
                if (mOnItemClickLitener != null) {
                    // getAdapterPosition is read at tap time, so it stays correct after rows are
                    // inserted or moved. It is NO_POSITION (-1) while the row awaits a layout
                    // update.
                    mOnItemClickLitener.onItemClick(v, viewHolder.getAdapterPosition());
                }
            }
        });
    }

    public void viewClick(Map<String, Object> goodsitem) {
        Intent intent=new Intent();
        intent.setClass(context,GoodsCardActivity.class);
        // The map is wrapped so that it can go into the Bundle as a Serializable extra under
        // "goodsInfo".
        SerializableHashMap myMap=new SerializableHashMap();
        myMap.setMap(goodsitem);
        Bundle mBundle=new Bundle();
        mBundle.putSerializable("goodsInfo",myMap);
        intent.putExtras(mBundle);
        // NEW_TASK allows starting from a context that is not an Activity. CLEAR_TOP reuses an
        // existing GoodsCardActivity in the task by finishing the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    public interface OnItemClickLitener {
        void onItemClick(View view,int position);
    }
}
