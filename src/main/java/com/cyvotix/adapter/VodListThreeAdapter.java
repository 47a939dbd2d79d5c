/*
 * Shows movies in a grid of three per list row. getCount returns the number of rows, and getView
 * maps row position p to items 3p, 3p+1 and 3p+2. It always fills the left slot and hides the
 * middle or right slot when its index runs past the list. Each slot gets a poster sized to the
 * width passed in, a name, optional title text and a click that sends the item's movieId through
 * play to PlayerDemoActivity. Views are recycled through a ViewHolder, so every bind resets
 * visibility, text, tags and listeners.
 */
package com.cyvotix.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.utils.StringHelper;
import com.cyvotix.playvideo.PlayerDemoActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VodListThreeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, Object>> dataList;
	private static final int SCANNIN_GREQUEST_CODE = 4;
	/**
	 * Layout width in pixels for each poster; getView also caps each poster's height at five times
	 * this value.
	 */
	private int width;
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_movie_3) // 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.default_movie_3) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.default_movie_3) // 设置图片加载或解码过程中发生错误显示的图片
			.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
			.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	private String movieId;
	private String openTypes = "1";
	private boolean flag = false;
	private String productCode;
	private double money;
	private List<Map<String, Object>> productList = new ArrayList<Map<String, Object>>();

	private List<Map<String, Object>> movieList = new ArrayList<Map<String, Object>>();
	/**
	 * width is used unchanged as each of the three posters' width; nothing here divides it by
	 * three.
	 */
	public VodListThreeAdapter(Context context,
			List<Map<String, Object>> dataList, int width, String openTypes) {
		this.context = context;
		this.dataList = dataList;
		this.width = width;
		this.openTypes = openTypes;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Rounds up so a partial last row still counts. For example, 7 items give 7 % 3 = 1, so 7 / 3
	 * + 1 = 3 rows; 6 items give 2 rows, and an empty list gives 0, so no row is drawn.
	 */
	@Override
	public int getCount() {
		// 每行显示三项,返回行数
		return this.dataList.size() % 3 == 0 ? this.dataList.size() / 3
				: (this.dataList.size() / 3) + 1;
	}

	/**
	 * Indexes dataList directly, so it expects an item index; getView turns row p into 3p, 3p+1
	 * and 3p+2 before calling it.
	 */
	@Override
	public Object getItem(int position) {
		return this.dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}// 取得Item索引值

	private Map<String, Object> resInfo;

	protected Dialog progressDialog;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) // 取得每一个Item
	{
		ViewHolder viewHolder;
		// Inflated only when nothing is recycled; the twelve views of the three slots are cached
		// in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_vod_item1, null);
			viewHolder = new ViewHolder();
			viewHolder.movie_image_left = (ImageView) convertView
					.findViewById(R.id.movie_image_left);
			viewHolder.move_name_left = (TextView) convertView
					.findViewById(R.id.move_name_left);
			viewHolder.update_series_left = (TextView) convertView
					.findViewById(R.id.update_series_left);

			viewHolder.movie_image_middle = (ImageView) convertView
					.findViewById(R.id.movie_image_middle);
			viewHolder.move_name_middle = (TextView) convertView
					.findViewById(R.id.move_name_middle);
			viewHolder.update_series_middle = (TextView) convertView
					.findViewById(R.id.update_series_middle);

			viewHolder.movie_image_right = (ImageView) convertView
					.findViewById(R.id.movie_image_right);
			viewHolder.move_name_right = (TextView) convertView
					.findViewById(R.id.move_name_right);
			viewHolder.update_series_right = (TextView) convertView
					.findViewById(R.id.update_series_right);

			viewHolder.left_layout = (LinearLayout) convertView
					.findViewById(R.id.left_layout);
			viewHolder.center_layout = (LinearLayout) convertView
					.findViewById(R.id.center_layout);
			viewHolder.right_layout = (LinearLayout) convertView
					.findViewById(R.id.right_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The three blocks below give each poster the same width and let its height follow the
		// image, capped at five times the width: a width of 200 allows a height of up to 1000.
		int screenWidth = width;
		// 动态设置图片宽度
		ViewGroup.LayoutParams lpleft = viewHolder.movie_image_left
				.getLayoutParams();
		lpleft.width = screenWidth;
		lpleft.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// setLayoutParams is called after editing the params object so the view lays out again at
		// the new size.
		viewHolder.movie_image_left.setLayoutParams(lpleft);
		viewHolder.movie_image_left.setMaxWidth(screenWidth);
		viewHolder.movie_image_left.setMaxHeight(screenWidth * 5);

		// 动态设置图片宽度
		ViewGroup.LayoutParams lpcenter = viewHolder.movie_image_middle
				.getLayoutParams();
		lpcenter.width = screenWidth;
		lpcenter.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		viewHolder.movie_image_middle.setLayoutParams(lpcenter);
		viewHolder.movie_image_middle.setMaxWidth(screenWidth);
		viewHolder.movie_image_middle.setMaxHeight(screenWidth * 5);

		// 动态设置图片宽度
		ViewGroup.LayoutParams lpright = viewHolder.movie_image_right
				.getLayoutParams();
		lpright.width = screenWidth;
		lpright.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		viewHolder.movie_image_right.setLayoutParams(lpright);
		viewHolder.movie_image_right.setMaxWidth(screenWidth);
		viewHolder.movie_image_right.setMaxHeight(screenWidth * 5);

		// Row p always has a left item: p is below the rounded-up row count, so 3p is at most n -
		// 1. With 7 items, row 2 starts at index 6.
		final Map<String, Object> resInfoLeft = (Map<String, Object>) getItem(position * 3);
		String thumbUrlLeft = "" + resInfoLeft.get("imgUrl");
		if (StringHelper.isNotBlank(thumbUrlLeft)) {
			viewHolder.movie_image_left.setTag(thumbUrlLeft);
			loadImage(options, viewHolder.movie_image_left);
		} else {
			// Clearing the tag keeps the poster view from holding the URL of the item it showed
			// before being recycled.
			viewHolder.movie_image_left.setTag(null);
			viewHolder.movie_image_left.setImageResource(R.drawable.default_movie_3);
		}
		viewHolder.move_name_left.setText("" + resInfoLeft.get("movieName"));
		// Each item needs a non-null title here, since toString is called on it directly. An empty
		// title hides the text with INVISIBLE, which keeps its space.
		if (resInfoLeft.get("title").toString().isEmpty()) {
			viewHolder.update_series_left
					.setVisibility(android.view.View.INVISIBLE);
		} else {
			// Set back to VISIBLE because a recycled row may have hidden it for an earlier item.
			viewHolder.update_series_left.setText("" + resInfoLeft.get("title"));
			viewHolder.update_series_left
					.setVisibility(android.view.View.VISIBLE);
		}

		viewHolder.left_layout
				.setOnClickListener(new android.view.View.OnClickListener() {

					public void onClick(View v) {
						play(resInfoLeft.get("movieId").toString());
					}
				});

		// The middle slot is filled only if 3p + 1 is inside the list. With 7 items, row 2 tests 7
		// < 7, which is false, so the slot is hidden.
		if ((position * 3 + 1) < dataList.size()) {
			final Map<String, Object> resInfoCenter = (Map<String, Object>) getItem(position * 3 + 1);
			String thumbUrlCenter = "" + resInfoCenter.get("imgUrl");
			if (StringHelper.isNotBlank(thumbUrlCenter)) {
				viewHolder.movie_image_middle.setTag(thumbUrlCenter);
				loadImage(options, viewHolder.movie_image_middle);
			} else {
				viewHolder.movie_image_middle.setTag(null);
				viewHolder.movie_image_middle.setImageResource(R.drawable.default_movie_3);
			}
			viewHolder.move_name_middle.setText("" + resInfoCenter.get("movieName"));
			
			if (resInfoCenter.get("title").toString().isEmpty()) {
				viewHolder.update_series_middle
						.setVisibility(android.view.View.INVISIBLE);
			} else {
				viewHolder.update_series_middle.setText("" + resInfoCenter.get("title"));
				viewHolder.update_series_middle
						.setVisibility(android.view.View.VISIBLE);
			}
			viewHolder.center_layout
					.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							// Only the middle slot stores productCode and movieId in fields before
							// playing, so its items need both keys to be present.
							productCode = resInfoCenter.get("productCode").toString();
							movieId = resInfoCenter.get("movieId").toString();
							play(resInfoCenter.get("movieId").toString());
						}
					});
			// Shown again explicitly, since a recycled row may come from a partly empty last row.
			viewHolder.center_layout.setVisibility(android.view.View.VISIBLE);
		} else {
			// INVISIBLE keeps the empty slot's space in the row.
			viewHolder.center_layout.setVisibility(android.view.View.INVISIBLE);
		}

		// Same test for index 3p + 2. With 8 items, row 2 shows left and middle but not right,
		// because 8 < 8 is false.
		if ((position * 3 + 2) < dataList.size()) {
			final Map<String, Object> resInfoRight = (Map<String, Object>) getItem(position * 3 + 2);
			String thumbUrlRight = "" + resInfoRight.get("imgUrl");
			if (StringHelper.isNotBlank(thumbUrlRight)) {
				viewHolder.movie_image_right.setTag(thumbUrlRight);
				loadImage(options, viewHolder.movie_image_right);
			} else {
				viewHolder.movie_image_right.setTag(null);
				viewHolder.movie_image_right.setImageResource(R.drawable.default_movie_3);
			}
			viewHolder.move_name_right.setText("" + resInfoRight.get("movieName"));
			if (resInfoRight.get("title").toString().isEmpty()) {
				viewHolder.update_series_right
						.setVisibility(android.view.View.INVISIBLE);
			} else {
				viewHolder.update_series_right.setText("" + resInfoRight.get("title"));
				viewHolder.update_series_right
						.setVisibility(android.view.View.VISIBLE);
			}
			viewHolder.right_layout
					.setOnClickListener(new android.view.View.OnClickListener()
					{

						public void onClick(View v)
						{
							play(resInfoRight.get("movieId").toString());
						}
					});
			viewHolder.right_layout.setVisibility(android.view.View.VISIBLE);
		} else {
			viewHolder.right_layout
					.setVisibility(android.view.View.INVISIBLE);
		}
		return convertView; // 返回一个layout

	}

	/**
	 * Starts PlayerDemoActivity with the given id and this adapter's openTypes. It uses the same
	 * task flags as the single-column list, so a non-Activity Context can start it.
	 */
	public void play(String movieId){
		Intent intent = new Intent();
		intent.putExtra("movieId", movieId);
		intent.putExtra("openTypes", openTypes);
		intent.setClass(context, PlayerDemoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	public class ViewHolder {
		public ImageView movie_image_left;
		public TextView move_name_left;
		public TextView update_series_left;
		public LinearLayout left_layout;
		public ImageView movie_image_middle;
		public TextView move_name_middle;
		public TextView update_series_middle;
		public LinearLayout center_layout;
		public ImageView movie_image_right;
		public TextView move_name_right;
		public TextView update_series_right;
		public LinearLayout right_layout;
	}

}
