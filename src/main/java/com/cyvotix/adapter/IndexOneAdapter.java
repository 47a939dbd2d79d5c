/*
 * Binds a list of movie posters, each shown with its name and an optional episode badge. A tap on
 * a poster hands the movie id to MoviePlayUtils, which takes one of two paths chosen by the item's
 * copyType.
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
 * The item list is kept by reference from the constructor and read on every bind and count.
 */
public class IndexOneAdapter extends RecyclerView.Adapter<IndexOneAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<Map<String,Object>> dataList;
    private OnItemClickLitener mOnItemClickLitener;
    private Context context;
    /**
     * 设置回调接口
     */
    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    public IndexOneAdapter(Context context,List<Map<String,Object>> dataList) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        GlideImageView mImg;
        TextView mTxt;
        TextView update_series;
        public ViewHolder(View view){
            super(view);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Each item inflates activity_vod_twoitem; the poster, name and badge views are looked up
        // once per holder.
        View view = mInflater.inflate(R.layout.activity_vod_twoitem,viewGroup,false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (GlideImageView)view.findViewById(R.id.movie_img);
        viewHolder.mTxt = (TextView)view.findViewById(R.id.movie_name);
        viewHolder.update_series = (TextView) view.findViewById(R.id.update_series);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final Map<String,Object> resInfo = dataList.get(i);
        // Poster URL comes from imgUrl4, with default_movie_1 shown while it loads and if it
        // fails.
        String thumbUrl = ""+resInfo.get("imgUrl4");
        RequestOptions options = new RequestOptions()
                .error(R.drawable.default_movie_1)
                .placeholder(R.drawable.default_movie_1);
        viewHolder.mImg.load(thumbUrl,options);
        viewHolder.mTxt.setText(""+resInfo.get("movieName"));

        // Calling toString throws a NullPointerException if "title" is missing. An empty title or
        // the literal "1集全" hides the badge with INVISIBLE, which keeps its space in the layout.
        if (resInfo.get("title").toString().equals("")||resInfo.get("title").toString().equals("1集全")) {
            viewHolder.update_series.setVisibility(View.INVISIBLE);
        } else {
            // Visibility is set in both branches because a reused holder may still have the badge
            // hidden from an earlier item.
            viewHolder.update_series.setText(""+resInfo.get("title"));
            viewHolder.update_series.setVisibility(View.VISIBLE);
        }

        viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // copyType "1" calls vodNotPlay; any other value, including a missing one that
                // becomes "null", calls vodPlay.
                String type = ""+resInfo.get("copyType");
                String movieId = ""+resInfo.get("movieId");
                if (type.equals("1")) {
                    MoviePlayUtils.vodNotPlay(context, movieId);
                }else {
                    MoviePlayUtils.vodPlay(context, movieId);
                }
            }
        });

    }


}
