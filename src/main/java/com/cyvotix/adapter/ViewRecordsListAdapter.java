package com.cyvotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyvotix.R;
import com.cyvotix.utils.MoviePlayUtils;

import java.util.List;
import java.util.Map;

/**
 * 收视纪录列表 (ListView), for ViewRecordsActivity: one play record per row, poster
 * ("movieImgUrl4"), movie name and series text ("title"). A tap opens the movie the way
 * ViewRecordsAdapter does. Rows use the bookmark row layout without its checkbox.
 */
public class ViewRecordsListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Map<String, Object>> dataList;

    public ViewRecordsListAdapter(Context context, List<Map<String, Object>> dataList) {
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
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.bookmarks_list_item, parent, false);
            ((CheckBox) convertView.findViewById(R.id.check)).setVisibility(View.GONE);
        }
        ImageView thumb = (ImageView) convertView.findViewById(R.id.bookmark_thumb_iv);
        TextView title = (TextView) convertView.findViewById(R.id.bookmark_title_tv);
        TextView remarks = (TextView) convertView.findViewById(R.id.bookmark_endtime_tv);

        final Map<String, Object> resInfo = dataList.get(position);
        RequestOptions options = new RequestOptions().error(R.drawable.recordandcollect_default)
                .placeholder(R.drawable.recordandcollect_default);
        Glide.with(context).load("" + resInfo.get("movieImgUrl4")).apply(options).into(thumb);
        title.setText("" + resInfo.get("movieName"));
        remarks.setText(resInfo.get("title") == null ? "" : "" + resInfo.get("title"));
        convertView.findViewById(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String copyType = "" + resInfo.get("copyType");
                String id = "" + resInfo.get("movieId");
                if (copyType.equals("1")) {
                    MoviePlayUtils.vodNotPlay(context, id);
                } else {
                    MoviePlayUtils.vodPlay(context, id);
                }
            }
        });
        return convertView;
    }
}
