/*
 * Binds a list of movie maps to a RecyclerView with one movie per item. onCreateViewHolder
 * inflates the item layout and caches its child views in a ViewHolder. onBindViewHolder reads the
 * map at the bound position and fills the poster, name, remark line, episode label and a badge
 * chosen from CheckMoneyAndOrder results. Tapping the poster opens the movie through
 * MoviePlayUtils, with the call chosen by the item's "copyType". The adapter holds the caller's
 * list by reference, so later changes to that list show only after the owner notifies the adapter.
 */
package com.cyvotix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.cyvotix.R;
import com.cyvotix.utils.CheckMoneyAndOrder;
import com.cyvotix.utils.MoviePlayUtils;
import com.cyvotix.view.glideview.GlideImageView;

import java.util.List;
import java.util.Map;

public class IndexRecommentThreeAdapter extends RecyclerView.Adapter<IndexRecommentThreeAdapter.ViewHolder> {
	
	private OnItemClickLitener mOnItemClickLitener;

	private LayoutInflater mInflater;
	private List<Map<String,Object>> dataList;
	/**
	 * One instance serves every bind; its checkMoney and checkFlag results decide which badge each
	 * poster shows.
	 */
	private CheckMoneyAndOrder checkMoneyAndOrder = new CheckMoneyAndOrder();
	private Context context;

	public IndexRecommentThreeAdapter(Context context, List<Map<String,Object>> dataList) {

		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.dataList = dataList;
	}

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	@Override
	public int getItemCount() {
		// One item per map, so an empty list shows nothing; dataList must not be null because
		// size() is called on it directly.
		return dataList.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int position) {
		View view = mInflater.inflate(R.layout.activity_index_recomment_threeitem, viewGroup, false);
		ViewHolder viewHolder = new ViewHolder(view);
		viewHolder.mImg = (GlideImageView) view.findViewById(R.id.movie_img);
		viewHolder.movieName = (TextView) view.findViewById(R.id.movie_name);
		viewHolder.update_series=(TextView) view.findViewById(R.id.update_series);
		viewHolder.isFree=(ImageView)view.findViewById(R.id.img_isfree);
		viewHolder.profileName=(TextView) view.findViewById(R.id.profile_name);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		final Map<String, Object> resInfo = dataList.get(position);
		// Concatenating with "" turns any value into a String, so a missing "imgUrl" key is passed
		// on as the text "null" instead of throwing.
		final String thumbUrl = ""+resInfo.get("imgUrl");
		// Only the title is null-checked, so a missing title becomes "" and falls into the hidden
		// case below.
		final String title=resInfo.get("title")==null?"":""+resInfo.get("title");

		RequestOptions options  =  new  RequestOptions()
                .error(R.drawable.default_movie_3)
                .placeholder(R.drawable.default_movie_3);
		viewHolder.mImg.load(thumbUrl, options);
		viewHolder.movieName.setText(""+resInfo.get("movieName"));

		String profileName = "" + resInfo.get("remarks");
		if (profileName != null && !profileName.equals("")) {
			viewHolder.profileName.setText(profileName);
			viewHolder.profileName.setVisibility(View.VISIBLE);
		} else {
			viewHolder.profileName.setVisibility(View.GONE);
		}


		if(title.equals("")||title.equals("1集全")){
			// INVISIBLE rather than GONE keeps the label's space in the layout.
			viewHolder.update_series.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.update_series.setText(title);
			viewHolder.update_series.setVisibility(View.VISIBLE);
		}

		// A checkMoney result of exactly 0.0 takes priority and shows the mianfei drawable, and
		// checkFlag is asked only otherwise. Every branch sets visibility, so a recycled holder
		// never keeps the previous item's badge.
		if (checkMoneyAndOrder.checkMoney(""+resInfo.get("productCode")) == 0.0) {
			viewHolder.isFree.setVisibility(View.VISIBLE);
			viewHolder.isFree.setBackgroundResource(R.drawable.mianfei);
		}else if (checkMoneyAndOrder.checkFlag(""+resInfo.get("productCode"), context)) {
			viewHolder.isFree.setVisibility(View.VISIBLE);
			viewHolder.isFree.setBackgroundResource(R.drawable.yidinggou);
		}else{
			viewHolder.isFree.setVisibility(View.GONE);
		}

		// A new listener is attached on every bind so that it captures this position's map and not
		// the one a recycled holder showed before. A copyType of "1" goes to vodNotPlay, and
		// anything else, including a missing value, goes to vodPlay.
		viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String playtype = "" + resInfo.get("copyType");
				String movieId = "" + resInfo.get("movieId");
				if (playtype.equals("1")) {
					MoviePlayUtils.vodNotPlay(context, movieId);
				} else {
					MoviePlayUtils.vodPlay(context, movieId);
				}
			}
		});
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView update_series;
		GlideImageView mImg;
		TextView movieName;
		ImageView isFree;
		TextView profileName;

		public ViewHolder(View itemView) {
			super(itemView);
		}

	}

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);

	}

}
