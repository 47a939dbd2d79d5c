/*
 * Lays out a flat list of movie maps as RecyclerView rows of two cells. Row p shows index 2p on
 * the left and, when present, index 2p+1 on the right. Each cell fills a poster from the "imgUrl4"
 * key, a name, an episode label and a badge from CheckMoneyAndOrder. Tapping a poster starts
 * playback through MoviePlayUtils. update clears the old list before adopting the new one, and
 * every later count and bind then reads from the new list.
 */
package com.cyvotix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.cyvotix.R;
import com.cyvotix.utils.CheckMoneyAndOrder;
import com.cyvotix.utils.MoviePlayUtils;
import com.cyvotix.view.glideview.GlideImageView;

import java.util.List;
import java.util.Map;

public class IndexTwoAdapter extends RecyclerView.Adapter<IndexTwoAdapter.ViewHolder> {
	
	private OnItemClickLitener mOnItemClickLitener;

	private LayoutInflater mInflater;
	private List<Map<String,Object>> dataList;
	/**
	 * Shared by all binds; its checkMoney and checkFlag results decide each cell's badge.
	 */
	private CheckMoneyAndOrder checkMoneyAndOrder = new CheckMoneyAndOrder();
	private Context context;

	public IndexTwoAdapter(Context context, List<Map<String,Object>> dataList) {

		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.dataList = dataList;
	}

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	/**
	 * Empties the previously held list in place before swapping the reference, so whoever passed
	 * that list also sees it emptied. Passing the same instance again keeps its contents.
	 */
	public void update (List<Map<String,Object>> data){
		if (this.dataList != data) {
			this.dataList.clear();
		}
		this.dataList=data;
		// The full notification makes RecyclerView recompute getItemCount from the new list and
		// rebind every visible row.
		notifyDataSetChanged();
	}

	// Each row shows up to two items
	@Override
	public int getItemCount() {
		int count;
		// Rounds up to whole rows: 5 items give 5/2 = 2 plus 1, so 3 rows; 4 items give 2; an
		// empty list gives 0.
		if (dataList.size()%2 == 0) {
			count = dataList.size()/2;
		} else {
			count = dataList.size()/2+1;
		}
		return count;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int position) {
		View view = mInflater.inflate(R.layout.activity_index_twoitem, viewGroup, false);
		ViewHolder viewHolder = new ViewHolder(view);
		viewHolder.mImg_left = (GlideImageView) view.findViewById(R.id.movie_img_left);
		viewHolder.movieName_left = (TextView) view.findViewById(R.id.movie_name_left);
		viewHolder.update_series_left=(TextView) view.findViewById(R.id.update_series_left);
		viewHolder.isFree_left=(ImageView)view.findViewById(R.id.img_isfree_left);
		viewHolder.layoutright=(LinearLayout) view.findViewById(R.id.layout_right);
		viewHolder.mImg_right = (GlideImageView) view.findViewById(R.id.movie_img_right);
		viewHolder.movieName_right = (TextView) view.findViewById(R.id.movie_name_right);
		viewHolder.update_series_right=(TextView) view.findViewById(R.id.update_series_right);
		viewHolder.isFree_right=(ImageView)view.findViewById(R.id.img_isfree_right);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		// The left item always exists because getItemCount keeps 2p below the size; for example,
		// row 2 of 5 items reads index 4.
		final Map<String, Object> resInfoleft = dataList.get(position * 2);
		RequestOptions optionsleft  =  new  RequestOptions()
				.error(R.drawable.default_movie_2)
				.placeholder(R.drawable.default_movie_2);
		// This layout reads the "imgUrl4" key and the default_movie_2 drawables, where the
		// three-cell adapters use "imgUrl" and default_movie_3.
		viewHolder.mImg_left.load(""+ resInfoleft.get("imgUrl4"), optionsleft);
		viewHolder.movieName_left.setText(""+ resInfoleft.get("movieName"));
		// The title is null-checked first because "" + null gives "null", which is neither empty
		// nor "1集全" and would otherwise be shown.
		if(resInfoleft.get("title") == null || ("" + resInfoleft.get("title")).equals("") || ("" + resInfoleft.get("title")).equals("1集全")){
			viewHolder.update_series_left.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.update_series_left.setText("" + resInfoleft.get("title"));
			viewHolder.update_series_left.setVisibility(View.VISIBLE);

		}
		// A checkMoney result of exactly 0.0 wins, and checkFlag is asked only otherwise. Each
		// branch sets visibility so that a recycled row never keeps a stale badge.
		if (checkMoneyAndOrder.checkMoney(""+resInfoleft.get("productCode")) == 0.0) {
			viewHolder.isFree_left.setVisibility(View.VISIBLE);
			viewHolder.isFree_left.setBackgroundResource(R.drawable.mianfei);
		}else if (checkMoneyAndOrder.checkFlag(""+resInfoleft.get("productCode"), context)) {
			viewHolder.isFree_left.setVisibility(View.VISIBLE);
			viewHolder.isFree_left.setBackgroundResource(R.drawable.yidinggou);
		}else{
			viewHolder.isFree_left.setVisibility(View.GONE);
		}
		// The listener is rebuilt on every bind so that it captures this row's left map. A
		// copyType of "1" calls vodNotPlay and anything else calls vodPlay.
		viewHolder.mImg_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String playtype = "" + resInfoleft.get("copyType");
				String movieId = "" + resInfoleft.get("movieId");
				if (playtype.equals("1")) {
					MoviePlayUtils.vodNotPlay(context, movieId);
				} else {
					MoviePlayUtils.vodPlay(context, movieId);
				}
			}
		});
		// With 5 items, row 2 gives 2*2+1 = 5, so the right cell is hidden. INVISIBLE keeps its
		// space, and its stale children receive no taps while the layout is invisible.
		if((position*2+1)>=dataList.size()){
			viewHolder.layoutright.setVisibility(View. INVISIBLE);
		}else{
			// Visibility is reset because a recycled holder may come from an odd-length last row
			// where the right cell was hidden.
			viewHolder.layoutright.setVisibility(View.VISIBLE);
			final Map<String, Object> resInforight = dataList.get(position * 2 + 1);
			RequestOptions optionsright = new RequestOptions()
					.error(R.drawable.default_movie_2)
					.placeholder(R.drawable.default_movie_2);
			viewHolder.mImg_right.load("" + resInforight.get("imgUrl4"), optionsright);
			viewHolder.movieName_right.setText("" + resInforight.get("movieName"));

			if (resInforight.get("title") == null || ("" + resInforight.get("title")).equals("") || ("" + resInforight.get("title")).equals("1集全")) {
				viewHolder.update_series_right.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.update_series_right.setText("" + resInforight.get("title"));
				viewHolder.update_series_right.setVisibility(View.VISIBLE);
			}
			if (checkMoneyAndOrder.checkMoney("" + resInforight.get("productCode")) == 0.0) {
				viewHolder.isFree_right.setVisibility(View.VISIBLE);
				viewHolder.isFree_right.setBackgroundResource(R.drawable.mianfei);
			} else if (checkMoneyAndOrder.checkFlag("" + resInforight.get("productCode"), context)) {
				viewHolder.isFree_right.setVisibility(View.VISIBLE);
				viewHolder.isFree_right.setBackgroundResource(R.drawable.yidinggou);
			} else {
				viewHolder.isFree_right.setVisibility(View.GONE);
			}
			viewHolder.mImg_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String playtype = "" + resInforight.get("copyType");
					String movieId = "" + resInforight.get("movieId");
					if (playtype.equals("1")) {
						MoviePlayUtils.vodNotPlay(context, movieId);
					} else {
						MoviePlayUtils.vodPlay(context, movieId);
					}
				}
			});
		}
	}

	/**
	 * Views are looked up once when the row is created, so binding does no findViewById calls.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView update_series_left;
		GlideImageView mImg_left;
		TextView movieName_left;
		TextView profileName_left;
		ImageView isFree_left;

		LinearLayout layoutright;
		TextView update_series_right;
		GlideImageView mImg_right;
		TextView movieName_right;
		TextView profileName_right;
		ImageView isFree_right;

		public ViewHolder(View itemView) {
			super(itemView);
		}

	}

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);

	}

}
