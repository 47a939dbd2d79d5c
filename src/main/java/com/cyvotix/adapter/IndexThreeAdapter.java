/*
 * Lays out a flat list of movie maps as RecyclerView rows of three cells: left, center and right.
 * getItemCount turns the item count into a row count, and onBindViewHolder maps row p to list
 * indices 3p, 3p+1 and 3p+2. It hides the center or right cell when the list runs out. Each cell
 * gets the same treatment: poster, name, episode label, a badge from CheckMoneyAndOrder and a
 * click that starts playback through MoviePlayUtils. update swaps in a new list and redraws, and
 * every later count and bind reads from that list.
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

public class IndexThreeAdapter extends RecyclerView.Adapter<IndexThreeAdapter.ViewHolder> {
	
	private OnItemClickLitener mOnItemClickLitener;

	private LayoutInflater mInflater;
	private List<Map<String,Object>> dataList;
	/**
	 * Shared by all binds; its checkMoney and checkFlag results decide each cell's badge.
	 */
	private CheckMoneyAndOrder checkMoneyAndOrder = new CheckMoneyAndOrder();
	private Context context;

	public IndexThreeAdapter(Context context, List<Map<String,Object>> dataList) {

		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.dataList = dataList;
	}

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	// Each row shows up to three items
	@Override
	public int getItemCount() {
		int count;
		// Rounds up to whole rows: 7 items give 7/3 = 2 plus 1 for the remainder, so 3 rows; 6
		// items give exactly 2; an empty list gives 0.
		if (dataList.size()%3 == 0) {
			count = dataList.size()/3;
		} else {
			count = dataList.size()/3+1;
		}
		return count;
	}

	public void update (List<Map<String,Object>> data){
		// Swaps the reference only and leaves the old list as it was, unlike
		// IndexTwoAdapter.update, which clears it.
		this.dataList=data;
		// A full notification makes RecyclerView recompute the row count from the new size and
		// rebind every visible row.
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int position) {
		View view = mInflater.inflate(R.layout.activity_index_threeitem, viewGroup, false);
		ViewHolder viewHolder = new ViewHolder(view);
		viewHolder.mImg_left = (GlideImageView) view.findViewById(R.id.movie_img_left);
		viewHolder.movieName_left = (TextView) view.findViewById(R.id.movie_name_left);
		viewHolder.update_series_left=(TextView) view.findViewById(R.id.update_series_left);
		viewHolder.isFree_left=(ImageView)view.findViewById(R.id.img_isfree_left);
		viewHolder.layoutcenter=(LinearLayout) view.findViewById(R.id.layout_center);
		viewHolder.mImg_center = (GlideImageView) view.findViewById(R.id.movie_img_center);
		viewHolder.movieName_center = (TextView) view.findViewById(R.id.movie_name_center);
		viewHolder.update_series_center=(TextView) view.findViewById(R.id.update_series_center);
		viewHolder.isFree_center=(ImageView)view.findViewById(R.id.img_isfree_center);
		viewHolder.layoutright=(LinearLayout) view.findViewById(R.id.layout_right);
		viewHolder.mImg_right = (GlideImageView) view.findViewById(R.id.movie_img_right);
		viewHolder.movieName_right = (TextView) view.findViewById(R.id.movie_name_right);
		viewHolder.update_series_right=(TextView) view.findViewById(R.id.update_series_right);
		viewHolder.isFree_right=(ImageView)view.findViewById(R.id.img_isfree_right);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		// The left cell always exists because getItemCount keeps 3p below the size; for example,
		// row 2 of 7 items reads index 6.
		final Map<String, Object> resInfoleft = dataList.get(position * 3);
		RequestOptions optionsleft  =  new  RequestOptions()
				.error(R.drawable.default_movie_3)
				.placeholder(R.drawable.default_movie_3);
		// A missing "imgUrl" key becomes the text "null" through concatenation; the error drawable
		// set just above is what the options supply when a load fails.
		viewHolder.mImg_left.load(""+resInfoleft.get("imgUrl"), optionsleft);
		viewHolder.movieName_left.setText(""+resInfoleft.get("movieName"));

		// Each cell hides its episode label for an empty or missing title or the literal "1集全".
		if(resInfoleft.get("title") == null || ("" + resInfoleft.get("title")).equals("") || ("" + resInfoleft.get("title")).equals("1集全")){
			viewHolder.update_series_left.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.update_series_left.setText("" + resInfoleft.get("title"));
			viewHolder.update_series_left.setVisibility(View.VISIBLE);
		}
		// A checkMoney result of exactly 0.0 wins over checkFlag. Each branch sets visibility so
		// that a recycled row never shows a stale badge.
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
		// The center cell needs 3p+1 below the size; with 7 items, row 2 gives 3*2+1 = 7, so the
		// center is hidden.
		if((position*3+1)>=dataList.size()){
			// INVISIBLE keeps the cell's space in the row. The hidden cell's children keep what a
			// recycled holder last bound, including its old listener, but an invisible layout
			// passes no touch events to them.
			viewHolder.layoutcenter.setVisibility(View. INVISIBLE);
		}else{
			// Visibility is reset here because a recycled holder may come from a short last row
			// where this cell was hidden.
			viewHolder.layoutcenter.setVisibility(View.VISIBLE);
			final Map<String, Object> resInfocenter = dataList.get(position * 3+1);
			RequestOptions optionscenter  =  new  RequestOptions()
					.error(R.drawable.default_movie_3)
					.placeholder(R.drawable.default_movie_3);
			viewHolder.mImg_center.load(""+ resInfocenter.get("imgUrl"), optionscenter);
			viewHolder.movieName_center.setText(""+ resInfocenter.get("movieName"));
			if(resInfocenter.get("title") == null || ("" + resInfocenter.get("title")).equals("")||("" + resInfocenter.get("title")).equals("1集全")){
				viewHolder.update_series_center.setVisibility(View.INVISIBLE);
			}else{
				viewHolder.update_series_center.setText("" + resInfocenter.get("title"));
				viewHolder.update_series_center.setVisibility(View.VISIBLE);
			}
			if (checkMoneyAndOrder.checkMoney(""+resInfocenter.get("productCode")) == 0.0) {
				viewHolder.isFree_center.setVisibility(View.VISIBLE);
				viewHolder.isFree_center.setBackgroundResource(R.drawable.mianfei);
			}else if (checkMoneyAndOrder.checkFlag(""+resInfocenter.get("productCode"), context)) {
				viewHolder.isFree_center.setVisibility(View.VISIBLE);
				viewHolder.isFree_center.setBackgroundResource(R.drawable.yidinggou);
			}else{
				viewHolder.isFree_center.setVisibility(View.GONE);
			}
			viewHolder.mImg_center.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String playtype = "" + resInfocenter.get("copyType");
					String movieId = "" + resInfocenter.get("movieId");
					if (playtype.equals("1")) {
						MoviePlayUtils.vodNotPlay(context, movieId);
					} else {
						MoviePlayUtils.vodPlay(context, movieId);
					}
				}
			});
		}
		// The right cell needs 3p+2 below the size; with 8 items, row 2 gives 8, so the right cell
		// is hidden while the center (index 7) still shows.
		if((position*3+2)>=dataList.size()){
			viewHolder.layoutright.setVisibility(View. INVISIBLE);
		}else{
			// Reset for the same reason as the center cell: a reused holder may have had this cell
			// hidden.
			viewHolder.layoutright.setVisibility(View.VISIBLE);
			final Map<String, Object> resInforight = dataList.get(position * 3 + 2);
			RequestOptions optionsright = new RequestOptions()
					.error(R.drawable.default_movie_3)
					.placeholder(R.drawable.default_movie_3);
			viewHolder.mImg_right.load("" + resInforight.get("imgUrl"), optionsright);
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
	 * Views are looked up once in onCreateViewHolder and reused across binds. The center and right
	 * groups each sit under a LinearLayout, so one visibility call hides a whole cell.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView update_series_left;
		GlideImageView mImg_left;
		TextView movieName_left;
		ImageView isFree_left;

		LinearLayout layoutcenter;
		TextView update_series_center;
		GlideImageView mImg_center;
		TextView movieName_center;
		ImageView isFree_center;

		LinearLayout layoutright;
		TextView update_series_right;
		GlideImageView mImg_right;
		TextView movieName_right;
		ImageView isFree_right;

		public ViewHolder(View itemView) {
			super(itemView);
		}

	}

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);

	}

}
