/*
 * Shows movies, each with a thumbnail, a name and an optional episode label, and plays one when
 * its thumbnail is tapped. update swaps in a new list and redraws every row. Each bind attaches a
 * click listener that keeps the row's map and routes by copyType: "1" goes to vodNotPlay and
 * anything else to vodPlay, with movieId in both cases.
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

public class CollectionMoreAdapter extends RecyclerView.Adapter<CollectionMoreAdapter.ViewHolder> {
	private OnItemClickLitener mOnItemClickLitener;
    private Context context;
	private LayoutInflater mInflater;
    private List<Map<String, Object>> dataList;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public CollectionMoreAdapter(Context context, List<Map<String, Object>> dataList)
    {
        this.context = context;
        mInflater=LayoutInflater.from(context);
		this.dataList = dataList;
    }

	@Override
    public int getItemCount() {
			// The count is read from whichever list update last installed, or from the
			// constructor's list before that.
			return dataList.size();
	}

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = mInflater.inflate(
                R.layout.collection_more_item, viewGroup,
                false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (GlideImageView) view
                .findViewById(R.id.movie_img);
        viewHolder.movieName = (TextView) view
				.findViewById(R.id.movie_name);
		viewHolder.update_series = (TextView) view
				.findViewById(R.id.update_series);
        return viewHolder;
    }

    /**
     * 刷新列表数据
     * @param dataList
     */
    public void update(List<Map<String, Object>> dataList){
    	// The new list replaces the old reference rather than being merged into it.
    	// notifyDataSetChanged makes the RecyclerView rebind every visible row, since no
    	// item-level change is reported.
    	this.dataList = dataList;
    	this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 reports view type 0 and all other rows report 1. onCreateViewHolder inflates
        // collection_more_item for any value it is given, so both types build the same view.
        return position == 0 ? 0 : 1;
    }

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {

		final Map<String, Object> resInfo = dataList.get(position);

		// A null title becomes "" here, so the visibility check below never sees "null" from a
		// missing key. Other fields fall back to the string "null" instead.
		String title = resInfo.get("title") == null ? "" : resInfo.get("title")+"";
        String thumbUrl = resInfo.get("imgUrl")+"";
        RequestOptions options = new RequestOptions()
                .error(R.drawable.default_movie_3)
                .placeholder(R.drawable.default_movie_3);
		viewHolder.mImg.load(thumbUrl, options);
        viewHolder.movieName.setText(resInfo.get("movieName") + "");

        // The label is hidden for an empty or missing title or "1集全". INVISIBLE keeps the
        // label's space.
        if(title.equals("") || title.equals("1集全")){
			viewHolder.update_series.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.update_series.setText(title);
			// The label is made visible again explicitly, because a recycled holder may have been
			// hidden while showing an earlier row.
			viewHolder.update_series.setVisibility(View.VISIBLE);
		}

        // 点击播放
        viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values come from the map kept at bind time. A missing copyType reads "null"
                // and takes the vodPlay path.
                String type = resInfo.get("copyType") + "";
                String movieId = resInfo.get("movieId") + "";
                if (type.equals("1")) {
                    MoviePlayUtils.vodNotPlay(context, movieId);
                } else {
                    MoviePlayUtils.vodPlay(context, movieId);
                }
            }
        });
	}
	/**
	 * The three views are looked up once in onCreateViewHolder and reused on every later bind of
	 * this holder.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		GlideImageView mImg;
		TextView movieName;
		TextView update_series;
        public ViewHolder(View arg0) {
            super(arg0);
        }
    }
	public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }
}
