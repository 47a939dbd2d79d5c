/*
 * Fills a list of live channels, one row per map in dataList, showing its image, logo, name and a
 * play icon that is visible only when "liveType" is "1". On each bind it parses the map's
 * "billInfo" JSON into schedule entries and compares the current HH:mm time with each entry's
 * "time" to find the programme airing now. It shows that programme's title and writes its index
 * back into the map as "liveTime". Tapping a row opens LiveNotPlayerActivity for liveType "1" and
 * LivePlayerActivity for any other value, and passes the map's fields, including that liveTime, as
 * string extras.
 */
package com.cyvotix.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
 *
 *@Description 直播节目列表
 */
public class LiveListAdapter extends RecyclerView.Adapter<LiveListAdapter.ViewHolder>{

    private Context context;
    private LayoutInflater mInflater;
    /**
     * The adapter holds the caller's list reference and adds "liveTime" to its maps while binding,
     * so the caller's maps see those writes.
     */
    private List<Map<String,Object>> dataList;
    private OnItemClickLitener mOnItemClickLitener;


    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        GlideImageView live_program_image;
        GlideImageView live_logo;
        GlideImageView live_play;
        TextView live_title;
        TextView live_play_name;
        LinearLayout layout_live_program;
        public ViewHolder(View view) {
            super(view);
        }

    }

    public LiveListAdapter(Context context, List<Map<String,Object>> datats) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        dataList = datats;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    };

    @Override
    public LiveListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself while the parent
        // still supplies the layout params.
        View view = mInflater.inflate(R.layout.activity_live_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.live_program_image = (GlideImageView) view.findViewById(R.id.live_program_image);
        viewHolder.live_logo = (GlideImageView) view.findViewById(R.id.live_logo);
        viewHolder.live_play = (GlideImageView) view.findViewById(R.id.live_play_image);
        viewHolder.live_title = (TextView) view.findViewById(R.id.live_title);
        viewHolder.live_play_name = (TextView) view.findViewById(R.id.live_play_name);
        viewHolder.layout_live_program= (LinearLayout) view.findViewById(R.id.layout_live_program);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final LiveListAdapter.ViewHolder viewHolder, final int i) {
        RequestOptions options = new RequestOptions()
                .error(R.drawable.live_default)
                .placeholder(R.drawable.live_default);
        final Map<String,Object> map = dataList.get(i);
        // Prefixing with "" turns a missing key into the text "null" rather than a null reference,
        // so these strings are never null.
        String liveImageUrl ="" + map.get("imageUrl");
        String liveLogoUrl ="" + map.get("logUrl");
        if (StringHelper.isNotBlank(liveImageUrl)){
            viewHolder.live_program_image.load(liveImageUrl, options);
        }
        if (StringHelper.isNotBlank(liveLogoUrl)){
            viewHolder.live_logo.loadImage(liveLogoUrl,R.color.placeholder_color);
        }
        viewHolder.live_title.setText("" + map.get("liveName"));
        // A map must contain "liveType"; calling toString on a missing value throws here, outside
        // any try block.
        if (map.get("liveType").toString().equals("1")){
            viewHolder.live_play.setVisibility(View.VISIBLE);
        }else {
            viewHolder.live_play.setVisibility(View.GONE);
        }

        //获取当前的系统时间
        Date  date   =   new   Date();
        // The same "HH:mm" pattern is passed to compareToDate below, so the current time, for
        // example 14:05, and the entry times are parsed alike.
        String format="HH:mm";
        SimpleDateFormat formatter =new   SimpleDateFormat(format);
        String time=formatter.format(date);

        List<Map<String, String>> listBillInfo = JSONUtil.readJsonListMap("" + map.get("billInfo"));
        // The first/last checks and the pairwise scan treat the entries as ordered by start time.
        // When the list is empty or no pair matches, live_play_name stays blank and liveTime is
        // not updated.
        viewHolder.live_play_name.setText("");
        if (listBillInfo.size() > 0) {
            try {
                // As the conditions read, with entries at 08:00, 12:00 and 19:00: at 08:00 index 0
                // matches; at 20:30 the last index, 2, matches; at 13:10 the scan fails for k=0
                // and matches k=1 (13:10 ≥ 12:00 and before 19:00); at 07:00 nothing matches.
                if (TimeHelper.compareToDate(time,listBillInfo.get(0).get("time").toString(),format)==0){
                    viewHolder.live_play_name.setText(listBillInfo.get(0).get("title").toString());
                    // Stored as an Integer, and the click handler later sends it as the string
                    // "0".
                    map.put("liveTime",0);
                }else if (TimeHelper.compareToDate(time,listBillInfo.get(listBillInfo.size()-1).get("time").toString(),format)>=0){
                    viewHolder.live_play_name.setText(listBillInfo.get(listBillInfo.size()-1).get("title").toString());
                    map.put("liveTime",listBillInfo.size()-1);
                }else {
                    for (int k=0;k<listBillInfo.size()-1;k++){
                        if (TimeHelper.compareToDate(time,listBillInfo.get(k).get("time").toString(),format) >=0 && TimeHelper.compareToDate(time,listBillInfo.get(k+1).get("time").toString(),format) == -1){
                            viewHolder.live_play_name.setText(listBillInfo.get(k).get("title").toString());
                            map.put("liveTime",k);
                            break;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // A new listener is set on every bind, so after a row is recycled it captures the map of
        // its current position; "liveTime" is read at click time, so it reflects the latest bind.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two intents differ: the "1" branch sends "tvPath", and the other sends
                // "liveType" and "vid". NEW_TASK lets startActivity work even when context is not
                // an Activity.
                if (map.get("liveType").toString().equals("1")){
                    Intent intent = new Intent();
                    intent.putExtra("liveId", "" + map.get("liveId"));
                    intent.putExtra("mediaCode","" + map.get("mediaCode"));
                    intent.putExtra("classCode","" + map.get("classCode"));
                    intent.putExtra("liveName","" + map.get("liveName"));
                    intent.putExtra("tvPath","" + map.get("tvPath"));
                    intent.putExtra("billInfo","" + map.get("billInfo"));
                    intent.putExtra("liveTime","" + map.get("liveTime"));
                    intent.putExtra("imgUrl","" + map.get("imageUrl"));
                    intent.setClass(context, LiveNotPlayerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("liveId", "" + map.get("liveId"));
                    intent.putExtra("liveType","" + map.get("liveType"));
                    intent.putExtra("mediaCode","" + map.get("mediaCode"));
                    intent.putExtra("vid","" + map.get("vid"));
                    intent.putExtra("liveName","" + map.get("liveName"));
                    intent.putExtra("classCode","" + map.get("classCode"));
                    intent.putExtra("billInfo","" + map.get("billInfo"));
                    intent.putExtra("liveTime","" + map.get("liveTime"));
                    intent.putExtra("imgUrl","" + map.get("imageUrl"));
                    intent.setClass(context, LivePlayerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }

            }
        });
    }
}
