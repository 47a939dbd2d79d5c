package com.cyvotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyvotix.R;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.MoviePlayUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏列表 (ListView), for CollectionActivity: poster ("movieImgUrl4"), movie name and series
 * text ("title"), with a selection checkbox while Cache.CHECKBOX_VISIBLE is set, as
 * BookMarksAdapter does for bookmarks. Checked rows' movieIds collect in Cache.MOVIECOLLECTION
 * ("12,7,"), the ids userRecord/deleteUserCollection takes. A tap opens the movie.
 */
public class CollectionListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Map<String, Object>> dataList;
    private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

    public CollectionListAdapter(Context context, List<Map<String, Object>> dataList) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
        configCheckMap(false);
    }

    /** Sets every current position checked or unchecked. */
    public void configCheckMap(boolean bool) {
        for (int i = 0; i < dataList.size(); i++) {
            isCheckMap.put(i, bool);
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.bookmarks_list_item, parent, false);
        }
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.check);
        ImageView thumb = (ImageView) convertView.findViewById(R.id.bookmark_thumb_iv);
        TextView title = (TextView) convertView.findViewById(R.id.bookmark_title_tv);
        TextView remarks = (TextView) convertView.findViewById(R.id.bookmark_endtime_tv);

        final Map<String, Object> resInfo = dataList.get(position);
        RequestOptions options = new RequestOptions().error(R.drawable.recordandcollect_default)
                .placeholder(R.drawable.recordandcollect_default);
        Glide.with(context).load("" + resInfo.get("movieImgUrl4")).apply(options).into(thumb);
        title.setText("" + resInfo.get("movieName"));
        remarks.setText(resInfo.get("title") == null ? "" : "" + resInfo.get("title"));

        // Replaced before setChecked below, so a recycled view's listener never sees this row.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!("," + Cache.MOVIECOLLECTION).contains("," + resInfo.get("movieId") + ",")) {
                        Cache.MOVIECOLLECTION += resInfo.get("movieId") + ",";
                    }
                } else {
                    Cache.MOVIECOLLECTION = ("," + Cache.MOVIECOLLECTION)
                            .replace("," + resInfo.get("movieId") + ",", ",").substring(1);
                }
                isCheckMap.put(position, isChecked);
            }
        });
        if (!Cache.CHECKBOX_VISIBLE) {
            checkBox.setVisibility(View.GONE);
            checkBox.setChecked(false);
        } else {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(isCheckMap.get(position) != null && isCheckMap.get(position));
        }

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
