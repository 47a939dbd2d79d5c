/*
 * Shows a user's collected movies, one thumbnail and one name per row, and starts playback when a
 * thumbnail is tapped. The tap reads copyType and movieId from the row's map. A copyType of "1"
 * goes to MoviePlayUtils.vodNotPlay, and any other value goes to vodPlay.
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

public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.ViewHolder> {
	private OnItemClickLitener mOnItemClickLitener;
    private Context context;
	private LayoutInflater mInflater;
    private List<Map<String, Object>> dataList;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public CollectionAdapter(Context context,List<Map<String, Object>> datats)
    {
        this.context = context;
        mInflater=LayoutInflater.from(context);
        dataList = datats;
    }

	@Override
    public int getItemCount() {
			// The row count follows the caller's list, which is held by reference, so the caller
			// must notify the adapter after changing it.
			return dataList.size();
	}

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = mInflater.inflate(
                R.layout.user_collection_item, viewGroup,
                false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (GlideImageView) view
                .findViewById(R.id.user_collection_item_image);
        viewHolder.mTxt = (TextView) view
				.findViewById(R.id.user_collection_item_text);
        return viewHolder;
    }

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {

		// resInfo is final so the click listener keeps the map bound to this row. A recycled
		// holder gets a new listener on its next bind, which replaces this one.
		final Map<String, Object> resInfo = dataList.get(position);
		// A missing "movieImgUrl4" becomes the string "null" and is still passed to load.
		// recordandcollect_default serves as both the placeholder and the error image.
		String thumbUrl = resInfo.get("movieImgUrl4")+"";
		RequestOptions options = new RequestOptions()
				.error(R.drawable.recordandcollect_default)
				.placeholder(R.drawable.recordandcollect_default);
		viewHolder.mImg.load(thumbUrl, options);
        viewHolder.mTxt.setText(resInfo.get("movieName") + "");

		// 点击播放
		viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both values are made strings with + "", so a missing copyType reads "null" and
				// takes the vodPlay path.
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
	public static class ViewHolder extends RecyclerView.ViewHolder {
		GlideImageView mImg;
		TextView mTxt;
        public ViewHolder(View arg0) {
            super(arg0);
        }
    }
	public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }
}
