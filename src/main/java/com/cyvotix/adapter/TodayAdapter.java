/*
 * Shows a list of movies from the maps in dataList, each row being a poster from movieImgUrl4 and
 * a name, in items inflated from more_item. onBindViewHolder fills the views that
 * onCreateViewHolder looked up, and a poster tap passes the row's movieId to MoviePlayUtils. The
 * list is only set in the constructor and is read live by getItemCount and onBindViewHolder.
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

public class TodayAdapter extends RecyclerView.Adapter<TodayAdapter.ViewHolder> {
    private Context context;
    private OnItemClickLitener mOnItemClickLitener;
    private LayoutInflater mInflater;

    /**
     * Must be non-null, since size() is called on it directly. An empty list shows no rows.
     */
    private List<Map<String, Object>> dataList;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public TodayAdapter(Context context , List<Map<String, Object>> datats) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.dataList = datats;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public TodayAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.more_item, parent,false);
        final ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (GlideImageView) view.findViewById(R.id.more_item_image);
        viewHolder.mTxt = (TextView) view.findViewById(R.id.more_item_text);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Map<String, Object> resInfo = dataList.get(position);
        // A missing movieImgUrl4 becomes the text "null" through concatenation.
        // recordandcollect_default serves as both the placeholder and the error image.
        final String thumbUrl = "" + resInfo.get("movieImgUrl4");
        RequestOptions options = new RequestOptions().error(R.drawable.recordandcollect_default).
                placeholder(R.drawable.recordandcollect_default);
        holder.mImg.load(thumbUrl,options);
        holder.mTxt.setText(""+resInfo.get("movieName"));
        // Set again on each bind so the listener captures the current row, not the row the
        // recycled holder showed before. copyType is compared as text: "1" leads to vodNotPlay,
        // and anything else, including a missing key read as "null", leads to vodPlay.
        holder.mImg.setOnClickListener(new View.OnClickListener() {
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
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        GlideImageView mImg;
        TextView mTxt;
        public ViewHolder(View view){
            super(view);
        }
    }
    /*
     * 条目点击回调接口
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

    }

}
