/*
 * Shows movies as rows built from string-keyed maps: a poster loaded through GlideImageView with a
 * default image as placeholder and error fallback, the movie name, and an optional episode label
 * taken from "title". The adapter reads the list it is given directly, and update swaps in a new
 * list and redraws. Tapping a poster sends the row's movieId to MoviePlayUtils: vodNotPlay when
 * copyType is "1", vodPlay otherwise.
 */
package com.cyvotix.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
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

public class VodTwoAdapter extends RecyclerView.Adapter<VodTwoAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    private List<Map<String, Object>> dataList;
    private OnItemClickLitener mOnItemClickLitener;
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    public VodTwoAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        dataList = data;
    }
    /**
     * The new list replaces the old reference outright. notifyDataSetChanged has no per-item
     * change details, so it rebinds every visible row.
     */
    public void update(List<Map<String, Object>> data){
        this.dataList = data;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return dataList.size();
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing attachToRoot as false applies the parent's layout params but leaves attaching
        // the row to RecyclerView.
        View view = mInflater.inflate(R.layout.activity_vod_twoitem, viewGroup, false);
        VodTwoAdapter.ViewHolder viewHolder = new VodTwoAdapter.ViewHolder(view);
        viewHolder.mImg = (GlideImageView) view.findViewById(R.id.movie_img);
        viewHolder.movieName = (TextView) view.findViewById(R.id.movie_name);
        viewHolder.update_series = (TextView) view.findViewById(R.id.update_series);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(@NonNull VodTwoAdapter.ViewHolder viewHolder, int position) {
        final Map<String, Object> resInfo = dataList.get(position);
        // Concatenating with "" turns a missing imgUrl4 into the text "null" instead of throwing;
        // the same holds for movieName below.
        String url=""+ resInfo.get("imgUrl4");
        // A missing title counts as an empty string. Only an empty string or "1集全" hides the
        // label.
        String update_series=resInfo.get("title")==null?"":""+resInfo.get("title");
        RequestOptions options = new RequestOptions()
                .error(R.drawable.default_movie_2)
                .placeholder(R.drawable.default_movie_2);
        viewHolder.mImg.load(url,options);
        viewHolder.movieName.setText(""+resInfo.get("movieName"));
        // No series label for an empty title or a single complete episode
        if (update_series.equals("")||update_series.equals("1集全")){
            // INVISIBLE, unlike GONE, keeps the label's space in the layout.
            viewHolder.update_series.setVisibility(View.INVISIBLE);
        }else{
            // Holders are recycled, so this branch has to set VISIBLE again after an earlier bind
            // hid the label.
            viewHolder.update_series.setText(update_series);
            viewHolder.update_series.setVisibility(View.VISIBLE);
        }
        // The listener is replaced on every bind and captures this row's map. It reads copyType at
        // click time: "1" goes to vodNotPlay, while "2" or a missing key (which reads as "null")
        // goes to vodPlay.
        viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String copyType=""+resInfo.get("copyType");
                String movieId=""+resInfo.get("movieId");
                if(copyType.equals("1")){
                    MoviePlayUtils.vodNotPlay(context,movieId);
                }else{
                    MoviePlayUtils.vodPlay(context, movieId);
                }
            }
        });
    }

    /**
     * Holds the views that onCreateViewHolder looks up once, so binding needs no further
     * findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        GlideImageView mImg;
        TextView movieName;
        TextView update_series;
        public ViewHolder(View arg0) {
            super(arg0);
        }
    }
    public interface OnItemClickLitener{
        void onItemClick(View view, int position);
    }
}
