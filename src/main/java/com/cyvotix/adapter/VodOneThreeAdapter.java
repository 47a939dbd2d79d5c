/*
 * Fills the "one large, three small" poster grid. Position 0 is view type 0, inflated from the
 * large layout and loaded from "imgUrl4". All later positions use the small layout and "imgUrl".
 * VodChildListAdapter pairs this adapter with a 3-span lookup that gives type 0 the whole row.
 * Each bind sets the name and the episode label, and wires a poster click that opens the movie
 * through MoviePlayUtils according to "copyType". update swaps in a new list and redraws
 * everything.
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
import com.cyvotix.utils.MoviePlayUtils;
import com.cyvotix.view.glideview.GlideImageView;

import java.util.List;
import java.util.Map;

/**
 * vod fragment适配器items 海报1大3小
 */
public class VodOneThreeAdapter extends RecyclerView.Adapter<VodOneThreeAdapter.ViewHolder> {
    private List<Map<String, Object>> dataList;
    private LayoutInflater mInflater;
    private Context context;
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public VodOneThreeAdapter(Context context, List<Map<String, Object>> dataList) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // RecyclerView passes the view type here, not a position. Feeding it back to
        // getItemViewType still works because 0 maps to 0 and 1 maps to 1.
        ViewHolder viewHolder = null;
        if (getItemViewType(i)== 0) {
            View view1 = mInflater.inflate(R.layout.activity_vod_oneitem, viewGroup, false);
            viewHolder = new ViewHolder(view1);
            viewHolder.mImg = (GlideImageView) view1.findViewById(R.id.movie_img);
            viewHolder.movieName = (TextView) view1.findViewById(R.id.movie_name);
            viewHolder.update_series = (TextView) view1.findViewById(R.id.update_series);
        }else if(getItemViewType(i)== 1){
            View view3 = mInflater.inflate(R.layout.activity_vod_threeitem, viewGroup, false);
            viewHolder = new ViewHolder(view3);
            viewHolder.mImg = (GlideImageView) view3.findViewById(R.id.movie_img);
            viewHolder.movieName = (TextView) view3.findViewById(R.id.movie_name);
            viewHolder.update_series = (TextView) view3.findViewById(R.id.update_series);
        }
        return viewHolder;
    }

    //更新布局
    public void update(List<Map<String, Object>> dataList) {
        // Replaces the list reference and redraws every item. Position 0 then shows the new first
        // movie in the large layout.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first item is large; every other position shares the small type.
        return position == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final Map<String, Object> resInfo = dataList.get(i);
        final String thumbUrl;
        // A null title becomes "", so the episode label is hidden rather than showing "null".
        String title = resInfo.get("title") == null ? "" : "" + resInfo.get("title");
        // The branch tests the position directly. This matches the view type because only position
        // 0 is type 0.
        if (i == 0) {
            // The large item reads "imgUrl4" and the small ones read "imgUrl". A missing key is
            // passed to load as the string "null".
            thumbUrl = "" + resInfo.get("imgUrl4");
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.default_movie_1)
                    .placeholder(R.drawable.default_movie_1);
            viewHolder.mImg.load(thumbUrl, options);
        } else {
            thumbUrl = "" + resInfo.get("imgUrl");
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.default_movie_3)
                    .placeholder(R.drawable.default_movie_3);
            viewHolder.mImg.load(thumbUrl, options);
        }
        viewHolder.movieName.setText(resInfo.get("movieName") + "");
        // An empty title or the "1集全" label hides the tag. INVISIBLE keeps its space so that
        // posters stay aligned.
        if (title.equals("") || title.equals("1集全")) {
            viewHolder.update_series.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.update_series.setText(title);
            viewHolder.update_series.setVisibility(View.VISIBLE);
        }
        // 点击海报
        viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A copyType of "1" goes to vodNotPlay. Anything else, including a missing key
                // ("null"), goes to vodPlay.
                String type = "" + resInfo.get("copyType");
                String movieId = "" + resInfo.get("movieId");
                //跳转影片详情
                if (type.equals("1")) {
                    MoviePlayUtils.vodNotPlay(context, movieId);
                } else {
                    MoviePlayUtils.vodPlay(context, movieId);
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        GlideImageView mImg;
        TextView movieName;
        /**
         * Label shown over the poster with the "title" text, hidden when there is none.
         */
        TextView update_series;

        public ViewHolder(View arg0) {
            super(arg0);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
