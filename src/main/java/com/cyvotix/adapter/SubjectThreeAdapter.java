/*
 * Fills RecyclerView rows inflated from activity_subject_threeitem with a poster, a movie name and
 * an update label, each taken from one map per row in dataList. onCreateViewHolder finds the child
 * views once per holder, and onBindViewHolder fills them by position. Tapping a poster passes the
 * row's movieId to MoviePlayUtils, which gets vodNotPlay or vodPlay depending on copyType. update
 * swaps in a new list and redraws every row.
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

public class SubjectThreeAdapter extends RecyclerView.Adapter<SubjectThreeAdapter.ViewHolder> {
    private Context context;
    private OnItemClickLitener mOnItemClickLitener;
    private LayoutInflater mInflater;

    /**
     * Kept by reference from the caller, not copied. It must be non-null because getItemCount
     * calls size() on it.
     */
    private List<Map<String, Object>> dataList;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public SubjectThreeAdapter(Context context, List<Map<String, Object>> dataList) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    public void update(List<Map<String, Object>> dataList){
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public SubjectThreeAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = mInflater.inflate(R.layout.activity_subject_threeitem, viewGroup,false);
        final SubjectThreeAdapter.ViewHolder viewHolder = new SubjectThreeAdapter.ViewHolder(view);
        viewHolder.mImg = (GlideImageView) view.findViewById(R.id.movie_img);
        viewHolder.movieName = (TextView) view.findViewById(R.id.movie_name);
        viewHolder.update_series = (TextView) view.findViewById(R.id.update_series);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final SubjectThreeAdapter.ViewHolder viewHolder, int position) {
        final Map<String, Object> resInfo = dataList.get(position);
        // Concatenation turns a missing imgUrl into the text "null", so load never receives a null
        // URL.
        final String thumbUrl = "" + resInfo.get("imgUrl");
        final String title = resInfo.get("title") == null ? "" : "" + resInfo.get("title");
        RequestOptions options = new RequestOptions().error(R.drawable.default_movie_3).
                placeholder(R.drawable.default_movie_3);
        viewHolder.mImg.load(thumbUrl,options);
        viewHolder.movieName.setText("" + resInfo.get("movieName"));
        // Both branches set visibility because holders are recycled and may still be VISIBLE from
        // an earlier row. INVISIBLE keeps the label's space. For example, a null title becomes ""
        // and is hidden, while "12" is shown.
        if (title.equals("") || title.equals("1集全")) {
            viewHolder.update_series.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.update_series.setText(title);
            viewHolder.update_series.setVisibility(View.VISIBLE);
        }

        // A new listener is set on each bind and captures this row's map, so a recycled holder
        // plays the movie it now shows. Any copyType other than "1", even a missing one, goes to
        // vodPlay.
        viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String copyType = "" + resInfo.get("copyType");
                String mid = "" + resInfo.get("movieId");
                if (copyType.equals("1")) {
                    MoviePlayUtils.vodNotPlay(context, mid);
                } else {
                    MoviePlayUtils.vodPlay(context, mid);
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        GlideImageView mImg;
        TextView movieName,update_series;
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
