/*
 * Renders a list of movie maps as poster cards in a RecyclerView and passes a tapped poster's
 * movieId to the playback helper. Each holder caches the image, name and badge views once in
 * onCreateViewHolder, and onBindViewHolder fills them and wires the tap. update replaces the
 * backing list and redraws everything. Map values are turned into text by concatenation, so an
 * absent key becomes the string "null" rather than null.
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

public class CollectionWeekAdapter extends RecyclerView.Adapter<CollectionWeekAdapter.ViewHolder> {

    private LayoutInflater mInflater;

    private Context context;

    /**
     * Kept by reference rather than copied. update swaps the reference, and edits made elsewhere
     * to this list only appear once the rows are rebound.
     */
    private List<Map<String, Object>> dataList;

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public CollectionWeekAdapter(Context context, List<Map<String, Object>> dataList) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = mInflater.inflate(R.layout.collection_more_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = view.findViewById(R.id.movie_img);
        viewHolder.movieName = view.findViewById(R.id.movie_name);
        viewHolder.update_series = view.findViewById(R.id.update_series);
        return viewHolder;
    }

    public void update(List<Map<String, Object>> newlist) {
        dataList = newlist;
        // The whole list is redrawn because the adapter gets no information about which rows
        // changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final Map<String, Object> resInfo = dataList.get(position);

        // A missing title counts as an empty string. Only an empty string or the literal "1集全"
        // hides the badge.
        String title = resInfo.get("title") == null ? "" : "" + resInfo.get("title");
        String thumbUrl = "" + resInfo.get("imgUrl");
        RequestOptions options = new RequestOptions().error(R.drawable.default_movie_3).placeholder(R.drawable.default_movie_3);
        viewHolder.mImg.load(thumbUrl, options);
        viewHolder.movieName.setText("" + resInfo.get("movieName"));

        if (title.equals("") || title.equals("1集全")) {
            viewHolder.update_series.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.update_series.setText(title);
            viewHolder.update_series.setVisibility(View.VISIBLE);
        }

        // Set anew on each bind since a recycled holder keeps its old listener otherwise.
        // Capturing resInfo ties each tap to the entry the card currently shows.
        viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = "" + resInfo.get("copyType");
                String movieId = "" + resInfo.get("movieId");
                // Only copyType "1" calls vodNotPlay. Every other value calls vodPlay, including
                // "null" from a missing key.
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
        TextView update_series;

        public ViewHolder(View v) {
            super(v);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

}
