/*
 * Renders the individual order lines inside one order group: product name, payment type, order
 * time and price, read from the maps of the list given to the constructor. onCreateViewHolder
 * looks up the five text views once per holder. onBindViewHolder fills them, keeps the
 * unsubscribe-time view hidden, and shows the price only when its text is neither empty nor "0".
 */
package com.cyvotix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvotix.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderChildAdapter extends RecyclerView.Adapter<OrderChildAdapter.ViewHolder> {

    private LayoutInflater mInflater;//获得LayoutInflater对象
    /**
     * Held by reference; it must be non-null because getItemCount calls size on it.
     */
    private List<Map<String, Object>> dataList;
    private Context context;
    private List<Map<String,Object>> orderList = new ArrayList<>();

    public OrderChildAdapter(Context context, List<Map<String, Object>> datats) {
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
        TextView txt_order_name;
        TextView price;
        TextView pay_type;
        TextView start_time;
        TextView failure_time;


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
        View view = mInflater.inflate(R.layout.user_order_list_child_item, viewGroup, false);
        final ViewHolder holder = new ViewHolder(view);
        //获取订购的名称
        holder.txt_order_name = (TextView) view.findViewById(R.id.txt_order_name);
        //获取订购的价格
        holder.price = (TextView) view.findViewById(R.id.price);
        //获取支付方式
        holder.pay_type = (TextView) view.findViewById(R.id.pay_type);
        //获取订购的开始时间
        holder.start_time = (TextView) view.findViewById(R.id.start_time);
        //获取订购的结束时间
        holder.failure_time = (TextView) view.findViewById(R.id.failure_time);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final Map<String, Object> resInfo = dataList.get(position);


        viewHolder.txt_order_name.setText("" + resInfo.get("productName"));
        // Each label is a fixed Chinese prefix followed by the value; by string concatenation a
        // missing key shows as "null" after the prefix.
        viewHolder.pay_type.setText("支付方式：" + resInfo.get("payType"));
        viewHolder.start_time.setText("订购时间：" + resInfo.get("orderTime"));
        // Hidden on every bind, so the text written on the next line stays on the view but is not
        // displayed.
        viewHolder.failure_time.setVisibility(View.GONE);//去掉退订时间
        viewHolder.failure_time.setText("退订时间：" + resInfo.get("expiredTime"));

        // The price is compared as text: only "" and "0" hide the view. An Integer 0 becomes "0"
        // and is hidden, while "0.00" or a missing entry ("null") is shown.
        if("".equals("" + resInfo.get("price")) || "0".equals("" + resInfo.get("price"))){
            viewHolder.price.setVisibility(View.GONE);
        } else {
            // Visibility is reset explicitly because a recycled holder may have hidden the view
            // for an earlier zero-price row.
            viewHolder.price.setVisibility(View.VISIBLE);
            viewHolder.price.setText("" + resInfo.get("price"));
        }

    }

}
