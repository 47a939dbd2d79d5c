package com.cyvotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvotix.R;

import java.util.List;
import java.util.Map;

/**
 * 订购记录列表 (ListView): one plain order per row (name, price, payment type, order time), for
 * OrderActivity. The rows are the ones OrderChildAdapter shows, in the same row layout.
 */
public class OrderListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Map<String, Object>> dataList;

    /**
     * @param type 0套餐购买记录 1点播记录; both kinds of rows look the same, so it is not read.
     */
    public OrderListAdapter(Context context, List<Map<String, Object>> dataList, int type) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.user_order_list_child_item, parent, false);
            holder = new ViewHolder();
            holder.txt_order_name = (TextView) convertView.findViewById(R.id.txt_order_name);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.pay_type = (TextView) convertView.findViewById(R.id.pay_type);
            holder.start_time = (TextView) convertView.findViewById(R.id.start_time);
            holder.failure_time = (TextView) convertView.findViewById(R.id.failure_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> resInfo = dataList.get(position);
        holder.txt_order_name.setText("" + resInfo.get("productName"));
        holder.pay_type.setText("支付方式：" + resInfo.get("payType"));
        holder.start_time.setText("订购时间：" + resInfo.get("orderTime"));
        holder.failure_time.setText("到期时间：" + resInfo.get("expiredTime"));
        if ("".equals("" + resInfo.get("price")) || "0".equals("" + resInfo.get("price"))) {
            holder.price.setVisibility(View.GONE);
        } else {
            holder.price.setVisibility(View.VISIBLE);
            holder.price.setText("" + resInfo.get("price"));
        }
        return convertView;
    }

    class ViewHolder {
        TextView txt_order_name;
        TextView price;
        TextView pay_type;
        TextView start_time;
        TextView failure_time;
    }
}
