package com.cyvotix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.cyvotix.R;
import com.cyvotix.playvideo.LiveNotPlayerActivity;
import com.cyvotix.playvideo.LivePlayerActivity;
import com.cyvotix.utils.JSONUtil;
import com.cyvotix.utils.StringHelper;
import com.cyvotix.utils.TimeHelper;
import com.cyvotix.view.glideview.GlideImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 直播节目列表 (ListView), for LiveListActivity: the rows LiveListAdapter shows (channel art, logo,
 * name and the programme airing now from "billInfo"), in the same row layout, and the same tap
 * into LiveNotPlayerActivity ("liveType" "1") or LivePlayerActivity.
 */
public class LiveChannelListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Map<String, Object>> dataList;

    /**
     * @param type passed as "" by LiveListActivity; not read.
     */
    public LiveChannelListAdapter(Context context, List<Map<String, Object>> dataList, String type) {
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
            convertView = mInflater.inflate(R.layout.activity_live_item, parent, false);
        }
        GlideImageView live_program_image = (GlideImageView) convertView.findViewById(R.id.live_program_image);
        GlideImageView live_logo = (GlideImageView) convertView.findViewById(R.id.live_logo);
        GlideImageView live_play = (GlideImageView) convertView.findViewById(R.id.live_play_image);
        TextView live_title = (TextView) convertView.findViewById(R.id.live_title);
        TextView live_play_name = (TextView) convertView.findViewById(R.id.live_play_name);

        RequestOptions options = new RequestOptions()
                .error(R.drawable.live_default)
                .placeholder(R.drawable.live_default);
        final Map<String, Object> map = dataList.get(position);
        String liveImageUrl = "" + map.get("imageUrl");
        String liveLogoUrl = "" + map.get("logUrl");
        if (StringHelper.isNotBlank(liveImageUrl)) {
            live_program_image.load(liveImageUrl, options);
        }
        if (StringHelper.isNotBlank(liveLogoUrl)) {
            live_logo.loadImage(liveLogoUrl, R.color.placeholder_color);
        }
        live_title.setText("" + map.get("liveName"));
        live_play.setVisibility("1".equals("" + map.get("liveType")) ? View.VISIBLE : View.GONE);

        // The programme airing now: the last "billInfo" entry whose HH:mm is not after the time now.
        String format = "HH:mm";
        String time = new SimpleDateFormat(format).format(new Date());
        List<Map<String, String>> listBillInfo = JSONUtil.readJsonListMap("" + map.get("billInfo"));
        live_play_name.setText("");
        if (listBillInfo.size() > 0) {
            try {
                if (TimeHelper.compareToDate(time, listBillInfo.get(0).get("time").toString(), format) == 0) {
                    live_play_name.setText(listBillInfo.get(0).get("title").toString());
                    map.put("liveTime", 0);
                } else if (TimeHelper.compareToDate(time, listBillInfo.get(listBillInfo.size() - 1).get("time").toString(), format) >= 0) {
                    live_play_name.setText(listBillInfo.get(listBillInfo.size() - 1).get("title").toString());
                    map.put("liveTime", listBillInfo.size() - 1);
                } else {
                    for (int k = 0; k < listBillInfo.size() - 1; k++) {
                        if (TimeHelper.compareToDate(time, listBillInfo.get(k).get("time").toString(), format) >= 0
                                && TimeHelper.compareToDate(time, listBillInfo.get(k + 1).get("time").toString(), format) == -1) {
                            live_play_name.setText(listBillInfo.get(k).get("title").toString());
                            map.put("liveTime", k);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("liveId", "" + map.get("liveId"));
                intent.putExtra("mediaCode", "" + map.get("mediaCode"));
                intent.putExtra("classCode", "" + map.get("classCode"));
                intent.putExtra("liveName", "" + map.get("liveName"));
                intent.putExtra("billInfo", "" + map.get("billInfo"));
                intent.putExtra("liveTime", "" + map.get("liveTime"));
                intent.putExtra("imgUrl", "" + map.get("imageUrl"));
                if ("1".equals("" + map.get("liveType"))) {
                    intent.putExtra("tvPath", "" + map.get("tvPath"));
                    intent.setClass(context, LiveNotPlayerActivity.class);
                } else {
                    intent.putExtra("liveType", "" + map.get("liveType"));
                    intent.putExtra("vid", "" + map.get("vid"));
                    intent.setClass(context, LivePlayerActivity.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
