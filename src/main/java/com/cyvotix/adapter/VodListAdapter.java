/*
 * Binds one movie per row: poster, name and introduction, with the poster loaded from its imgUrl
 * or replaced by a default drawable. Tapping the row's layout opens PlayerDemoActivity in a new
 * task, passing the movie's id and the openTypes value given to the constructor.
 */
package com.cyvotix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.utils.StringHelper;
import com.cyvotix.playvideo.PlayerDemoActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;
import java.util.Map;

public class VodListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, Object>> dataList;
	/**
	 * The only constructor always overwrites this default, so the field holds whatever the caller
	 * passed.
	 */
	private String openTypes = "1";
	public VodListAdapter(Context context,
			List<Map<String, Object>> dataList,String openTypes) {
		this.context = context;
		inflater = LayoutInflater.from(context);// 获取LayoutInflater对象
		this.dataList = dataList;
		this.openTypes=openTypes;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.dataList.size(); // 返回数组的长度
	}

	@Override
	public Object getItem(int position) {
		return this.dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}// 取得Item索引值

	@Override
	public View getView(int position, View convertView, ViewGroup parent) // 取得每一个Item
	{
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_vod_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.movie_image = (ImageView) convertView.findViewById(R.id.live_program_image);
			viewHolder.movie_title = (TextView) convertView.findViewById(R.id.movie_title);
			viewHolder.movie_dsc = (TextView) convertView.findViewById(R.id.movie_dsc);
			viewHolder.layout_movie = (RelativeLayout) convertView.findViewById(R.id.layout_movie);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The map is final so the click listener below can read this row's movieId when the row is
		// tapped.
		final Map<String, Object> map = dataList.get(position);
		// A missing imgUrl becomes the text "null" here, before StringHelper's check.
		String thumbUrl = "" + map.get("imgUrl");
		if (StringHelper.isNotBlank(thumbUrl)) {
			// The URL is put in the view's tag just before loadImage, which receives only the
			// options and the view.
			viewHolder.movie_image.setTag(thumbUrl);
			loadImage(options, viewHolder.movie_image);
		} else {
			viewHolder.movie_image.setImageResource(R.drawable.default_movie_2);
		}
		viewHolder.movie_title.setText("" + map.get("movieName"));
		viewHolder.movie_dsc.setText("" + map.get("introduction"));
		
		// Rebound on every call, because a recycled row would otherwise open the movie it showed
		// before.
		viewHolder.layout_movie.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.putExtra("movieId",	"" + map.get("movieId"));
				intent.putExtra("openTypes",	openTypes);
				intent.setClass(context, PlayerDemoActivity.class);
				// NEW_TASK lets startActivity run from a Context that is not an Activity.
				// TASK_ON_HOME places the new task over the home screen, so leaving the player
				// returns there.
				intent.setFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		return convertView; // 返回一个layout

	}

	public class ViewHolder {
		public ImageView movie_image;
		public TextView movie_title;
		public TextView movie_dsc;
		public RelativeLayout layout_movie;
	}
	
	// 异步加载图片
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_movie_2) // 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.default_movie_2) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.default_movie_2) // 设置图片加载或解码过程中发生错误显示的图片
			.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
			.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	
}
