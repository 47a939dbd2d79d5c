/*
 * Shows order groups, each with an icon, a type label and a nested vertical list of that group's
 * orders. Each row map supplies an orderType string and an orderList of maps. Binding picks the
 * icon from the type and hands the orderList to a fresh OrderChildAdapter, which renders the
 * individual order lines. The nested RecyclerView gets its layout manager once, when the holder is
 * created, so binding only swaps adapters.
 */
package com.cyvotix.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.view.glideview.GlideImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 订购adapter
 */
public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

    private LayoutInflater mInflater;//获得LayoutInflater对象
    private List<Map<String, Object>> dataList;
    private Context context;
    /**
     * Overwritten on every bind with the current row's list, so it reflects only the most recently
     * bound row.
     */
    private List<Map<String,Object>> orderList = new ArrayList<>();
    /**
     * Likewise replaced on every bind; it holds the child adapter of the last bound row only.
     */
    private OrderChildAdapter orderChildAdapter;

    public OrderAdapter(Context context, List<Map<String, Object>> datats) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.dataList = datats;
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        GlideImageView orderImg;
        TextView orderTitle;
        RecyclerView recyclerView;
        public ViewHolder(View v) {
            super(v);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.user_order_list_item, viewGroup, false);
        final ViewHolder holder = new ViewHolder(view);
        //获取订购图片的GlideImageView
        holder.orderImg = (GlideImageView) view.findViewById(R.id.img_order);
        //获取订购类型的TextView
        holder.orderTitle = (TextView) view.findViewById(R.id.txt_order);
        holder.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_order);
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Disabled so the inner list does not take part in nested scrolling with the outer list it
        // sits in.
        holder.recyclerView.setNestedScrollingEnabled(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final Map<String, Object> resInfo = dataList.get(position);

        String orderType = "" + resInfo.get("orderType");
        // Unchecked cast: the value must be a List of maps, and it must be non-null because the
        // child adapter reads its size for the item count.
        orderList = (List<Map<String, Object>>) resInfo.get("orderList");

        // Only the exact type "单片" gets the order_dapian icon; every other value, including a
        // missing one that becomes "null", gets order_baoyue.
        if(orderType.equals("单片")){
            viewHolder.orderImg.loadLocalImage(R.drawable.order_dapian, R.color.placeholder_color);
        } else {
            viewHolder.orderImg.loadLocalImage(R.drawable.order_baoyue, R.color.placeholder_color);
        }


        //获取订购类型并赋值
        viewHolder.orderTitle.setText(orderType);

        //每一行都使用自己的订购列表
        orderChildAdapter = new OrderChildAdapter(context, orderList);
        // Setting a new adapter replaces whatever a recycled holder was showing for its previous
        // row.
        viewHolder.recyclerView.setAdapter(orderChildAdapter);
    }

}
