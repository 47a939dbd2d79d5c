package com.cyvotix.playvideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyvotix.R;

import java.util.List;
import java.util.Map;

/**
 * 猜你喜欢列表：每行显示海报("img")、片名("title")和简介("info")。
 */
public class ListViewAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> dataList;

    public ListViewAdapter(Context context, List<Map<String, Object>> dataList) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_view, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.info = (TextView) convertView.findViewById(R.id.info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> map = dataList.get(position);
        RequestOptions options = new RequestOptions().error(R.drawable.default_movie_2).placeholder(R.drawable.default_movie_2);
        Glide.with(context).load("" + map.get("img")).apply(options).into(holder.img);
        holder.title.setText("" + map.get("title"));
        holder.info.setText("" + map.get("info"));
        return convertView;
    }

    static class ViewHolder {
        ImageView img;
        TextView title;
        TextView info;
    }
}
