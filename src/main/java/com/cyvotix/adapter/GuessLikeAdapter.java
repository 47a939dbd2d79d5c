/*
 * Binds recommended videos into a RecyclerView; each cell shows a cover from imgUrl, the movie
 * name and, when it applies, an episode label from title. Tapping the cover picks
 * MoviePlayUtils.vodNotPlay or vodPlay based on the item's copyType. It then finishes or reuses
 * the current player screen, depending on the opentype passed to the constructor.
 */
package com.cyvotix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.cyvotix.R;
import com.cyvotix.playvideo.VodNotPlayerActivity;
import com.cyvotix.playvideo.VodPlayerActivity;
import com.cyvotix.utils.MoviePlayUtils;
import com.cyvotix.view.glideview.GlideImageView;

import java.util.List;
import java.util.Map;

/**
 * 猜你喜欢 视频
 *
 */
public class GuessLikeAdapter extends RecyclerView.Adapter<GuessLikeAdapter.ViewHolder> {

    private Context context;
    //布局加载器
    private LayoutInflater mInflater;
    private List<Map<String, Object>> dataList;
    /**
     * This value is compared with "1" on click. When it is "1", context must be a
     * VodPlayerActivity, because the click handler casts it to that type.
     */
    private String opentype;

    public GuessLikeAdapter(Context context, List<Map<String, Object>> datats, String opentype) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        dataList = datats;
        this.opentype=opentype;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        GlideImageView mImg;
        TextView movieName;
        TextView update_series;

        public ViewHolder(View arg0) {
            super(arg0);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public GuessLikeAdapter.ViewHolder onCreateViewHolder(
            ViewGroup viewGroup, int viewType) {
        //下面是利用mInflate加载item布局
        View view = mInflater.inflate(R.layout.activity_vod_threeitem,
                viewGroup, false);
        GuessLikeAdapter.ViewHolder viewHolder = new GuessLikeAdapter.ViewHolder(
                view);
        viewHolder.mImg = (GlideImageView) view
                .findViewById(R.id.movie_img);
        viewHolder.movieName = (TextView) view.findViewById(R.id.movie_name);
        viewHolder.update_series = (TextView) view.findViewById(R.id.update_series);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GuessLikeAdapter.ViewHolder viewHolder, int position) {
        Map<String, Object> resInfo = dataList.get(position);
        // 设置图片
        String thumbUrl = "" + resInfo.get("imgUrl");
        // A missing title becomes an empty string here, while other missing fields print as
        // "null".
        String title = resInfo.get("title") == null ? "" : "" + resInfo.get("title");
        RequestOptions options = new RequestOptions()
                .error(R.drawable.default_movie_3)
                .placeholder(R.drawable.default_movie_3);
        // The default_movie_3 drawable serves as both the placeholder and the error image.
        viewHolder.mImg.load(thumbUrl, options);
        viewHolder.movieName.setText("" + resInfo.get("movieName"));
        // The label is hidden for an empty title and for the exact text 1集全; any other title is
        // shown. INVISIBLE keeps the label's space in the cell.
        if (!title.equals("") && !title.equals("1集全")) {
            viewHolder.update_series.setText(title);
            viewHolder.update_series.setVisibility(View.VISIBLE);
        } else {
            viewHolder.update_series.setVisibility(View.INVISIBLE);
        }
        viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are read when the tap happens, from the map captured at bind time.
                String type = "" + resInfo.get("copyType");
                String movieId =""+resInfo.get("movieId");
                if(opentype.equals("1")){
                    // With copyType "1", the user is sent to the non-playing screen and the
                    // running player is closed through its static instance. Otherwise the current
                    // player switches to the chosen movie in place.
                    if (type.equals("1")){
                        MoviePlayUtils.vodNotPlay(context,movieId);
                        VodPlayerActivity._instance.finish();
                    }else{
                        ((VodPlayerActivity)context).play(resInfo.get("movieId").toString());
                    }
                }else{
                    // Outside the player, copyType again picks the target screen.
                    // VodNotPlayerActivity's instance is finished in both cases, after the next
                    // screen is started.
                    if (type.equals("1")){
                        MoviePlayUtils.vodNotPlay(context,movieId);
                    }else{
                        MoviePlayUtils.vodPlay(context,movieId);
                    }
                    VodNotPlayerActivity._instance.finish();
                }

            }
        });
    }


}
