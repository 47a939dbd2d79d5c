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
 * 积分记录列表：每行显示说明("remarks")、积分变化("integral")和时间("createTime")。
 */
public class IntegralRecordAdapter extends BaseAdapter {
    private List<Map<String, Object>> dataList;

    public IntegralRecordAdapter(Context context, List<Map<String, Object>> dataList) {
        this.context = context;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_integral_record, parent, false);
            holder = new ViewHolder();
            holder.remarks = (TextView) convertView.findViewById(R.id.remarks);
            holder.integral = (TextView) convertView.findViewById(R.id.integral);
            holder.createTime = (TextView) convertView.findViewById(R.id.createTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> resInfo = dataList.get(position);
        holder.remarks.setText("" + resInfo.get("remarks"));
        holder.integral.setText("" + resInfo.get("integral"));
        holder.createTime.setText("" + resInfo.get("createTime"));
        return convertView;
    }

    static class ViewHolder {
        TextView remarks;
        TextView integral;
        TextView createTime;
    }
}
