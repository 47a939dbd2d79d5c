/*
 * Shows movie posters with their names, one row per string-keyed map from the list given to the
 * constructor. Binding loads "movieImgUrl4" through GlideImageView with a default drawable as
 * placeholder and error image, and sets "movieName". Tapping a poster sends the row's movieId to
 * MoviePlayUtils, choosing vodNotPlay when copyType is "1" and vodPlay for any other value.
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

public class WeekAdapter extends RecyclerView.Adapter<WeekAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    private List<Map<String, Object>> dataList;
    private OnItemClickLitener mOnItemClickLitener;
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    public WeekAdapter(Context context, List<Map<String, Object>> datats) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // The list is used as given, so getItemCount always reflects its current size.
        dataList=datats;
    }
    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates one more_item row with the parent's layout params but without attaching it.
        View view = mInflater.inflate(R.layout.more_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (GlideImageView) view.findViewById(R.id.more_item_image);
        viewHolder.mTxt = (TextView) view.findViewById(R.id.more_item_text);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        final Map<String, Object> resInfo = dataList.get(i);
        // This adapter reads the poster from "movieImgUrl4". A missing key becomes the string
        // "null" through concatenation.
        String posterBig=""+ resInfo.get("movieImgUrl4");
        RequestOptions options = new RequestOptions()
                .error(R.drawable.recordandcollect_default)
                .placeholder(R.drawable.recordandcollect_default);
        // The placeholder shows while the image loads, and the error drawable replaces it if the
        // load fails.
        viewHolder.mImg.load(posterBig,options);
        viewHolder.mTxt.setText(""+resInfo.get("movieName"));
        // A fresh listener is set on each bind because a recycled holder may now show a different
        // movie. For example, copyType "1" opens vodNotPlay, and "0" or absent opens vodPlay.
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
     * Holds the poster and name views found once at creation.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        GlideImageView mImg;
        TextView mTxt;
        public ViewHolder(View arg0) {
            super(arg0);
        }
    }
    public interface OnItemClickLitener{
        void onItemClick(View view, int position);
    }
}
