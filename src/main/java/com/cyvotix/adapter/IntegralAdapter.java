/*
 * Shows a grid of exchangeable goods, two per list row, from a flat list of maps. getCount turns
 * the item count into a row count, and getView binds row p to items 2p and 2p+1. It hides the
 * right cell when the last row has only one item. Tapping either cell opens GoodsActivity with
 * that item's "goodsId" in the extras.
 */
package com.cyvotix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.utils.StringHelper;
import com.cyvotix.ui.integral.GoodsActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;
import java.util.Map;

public class IntegralAdapter extends BaseAdapter{
	private List<Map<String, Object>> dataList;
	private ListView listView;
	private Context context;
	/**
	 * Placeholder, empty-URI and failure image are all default_movie_2, with memory and disc
	 * caching and RGB_565 decoding.
	 */
	DisplayImageOptions options=new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_movie_2) 
			.showImageForEmptyUri(R.drawable.default_movie_2) 
			.showImageOnFail(R.drawable.default_movie_2) 
			.cacheInMemory(true) 
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	private int size;

	public IntegralAdapter(Context context, List<Map<String, Object>> resInfoList) {
		this.context = context;
		this.dataList = resInfoList;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	public int getCount() {
		// The row count is the item count divided by two, rounded up. For example 4 items give 2
		// rows, 5 items give 3 rows, and 0 items give 0 rows.
		if(dataList.size()%2 == 0){
			return dataList.size()/2;
		} else {
			return dataList.size()/2+1;
		}
	}

	@Override
	public Object getItem(int position) {
		// Takes an index into dataList, not a row position. getView passes position * 2 and
		// position * 2 + 1.
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Row 2 reads item 4 on the left. The left item always exists because getCount rounds up.
		final Map<String, Object> resInfoLeft = (Map<String, Object>) getItem(position * 2);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.integral_list_item,null);
			holder = new ViewHolder();
			holder.ImgLeft = (ImageView) convertView.findViewById(R.id.img_left);
			holder.ImgRight = (ImageView) convertView.findViewById(R.id.img_right);
			holder.InegralLeft = (TextView) convertView.findViewById(R.id.txt_integral_left);
			holder.InegralRight = (TextView) convertView.findViewById(R.id.txt_integral_right);
			holder.TrafficLeft = (TextView) convertView.findViewById(R.id.txt_traffic_left);
			holder.TrafficRight = (TextView) convertView.findViewById(R.id.txt_traffic_right);
			holder.layout_left = (LinearLayout) convertView.findViewById(R.id.layout_left);
			holder.layout_right = (LinearLayout) convertView.findViewById(R.id.layout_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String thumbUrlLeft = "" + resInfoLeft.get("imageUrl");
		if(StringHelper.isNotBlank(thumbUrlLeft)){
			holder.ImgLeft.setTag(thumbUrlLeft);
			loadImage(options,holder.ImgLeft);
		}else{
			// Recycled rows keep their last image, so a missing URL must reset the view to the
			// default picture.
			holder.ImgLeft.setImageResource(R.drawable.default_movie_2);
		}
		holder.InegralLeft.setText(resInfoLeft.get("integral")+"");//积分
		holder.TrafficLeft.setText(""+resInfoLeft.get("goodsName"));//流量
		holder.layout_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,GoodsActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("goodsId",resInfoLeft.get("goodsId").toString());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		// Checks that the right item exists. With 5 items, row 2 gives 5 < 5, which is false, so
		// the right cell is hidden.
		if(position * 2 + 1 < dataList.size()){
			final Map<String, Object> resInfoRight = (Map<String, Object>) getItem(position * 2 + 1);
			String thumbUrlRight = "" + resInfoRight.get("imageUrl");
			if(StringHelper.isNotBlank(thumbUrlRight)){
				holder.ImgRight.setTag(thumbUrlRight);
				loadImage(options,holder.ImgRight);
			}else{
				holder.ImgRight.setImageResource(R.drawable.default_movie_2);
			}
			// Needed because a recycled row may have been hidden as the short last row before.
			holder.layout_right.setVisibility(View.VISIBLE);
			holder.InegralRight.setText(resInfoRight.get("integral")+"");//积分数
			holder.TrafficRight.setText(""+resInfoRight.get("goodsName"));//流量名称
			holder.layout_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,GoodsActivity.class);
					Bundle bundle=new Bundle();
					// A goods map without "goodsId" throws on click.
					bundle.putString("goodsId",resInfoRight.get("goodsId").toString());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		} else {
			// INVISIBLE keeps the right half's space, so the lone left cell keeps its width.
			holder.layout_right.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	public class ViewHolder {
		public ImageView ImgLeft,ImgRight;
		public TextView InegralLeft;
		public TextView TrafficLeft;
		public TextView InegralRight;
		public TextView TrafficRight;
		public LinearLayout layout_left;
		public LinearLayout layout_right;
	}
}
