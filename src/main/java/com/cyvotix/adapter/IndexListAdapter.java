/*
 * Renders a list whose rows are groups, each a map holding a title and an optional "movieList" of
 * child items. getView sets the group title and empties the row's child container. When children
 * exist, it wires the group header to open a product list or a web page chosen by "openType". It
 * then rebuilds the children as horizontal strips of two cells (showType "1") or three cells
 * (showType "2"). insertChildRes and insertChildResThreeItem each inflate one strip and append it
 * to the container. Every cell click goes through play, which starts the player with that cell's
 * movieId.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.utils.StringHelper;
import com.cyvotix.playvideo.PlayerDemoActivity;
import com.cyvotix.ui.web.WebAppActivity;
import com.cyvotix.ui.vod.VodProductListActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IndexListAdapter extends BaseAdapter{
	private boolean flag=false;
	private List<Map<String, Object>> productList = new ArrayList<>();
	private List<Map<String, Object>> movieList = new ArrayList<>();
	private ListView listView;
	private Context context;
	private String productCode ;
	private Map<String, Object> resInfo;
	private String movieId;
	private String showTitle;
	/**
	 * Shared by all child images: default_movie_2 shows while loading, for an empty URI and on
	 * failure. Images are cached in memory and on disc and decoded as RGB_565, which uses half the
	 * memory of ARGB_8888.
	 */
	DisplayImageOptions options=new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_movie_2) 
			.showImageForEmptyUri(R.drawable.default_movie_2) 
			.showImageOnFail(R.drawable.default_movie_2) 
			.cacheInMemory(true) 
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	protected Dialog progressDialog;
	/**
	 * Backing list of group maps, stored as given rather than copied, so getCount and getItem read
	 * the caller's list directly; a null list fails in getCount.
	 */
	private List<Map<String, Object>> flowPackageList;
	private double money;

	public IndexListAdapter(Context context, List<Map<String, Object>> resInfoList) {
		this.context = context;
		this.flowPackageList = resInfoList;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return flowPackageList.size();
	}

	@Override
	public Object getItem(int position) {
		return flowPackageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Each group map needs "showTitle" below, plus "openType", "openCode" and "showType" when
		// it has a non-null "movieList"; a missing key throws a NullPointerException from
		// toString.
		final Map<String, Object> resInfo = (Map<String, Object>) getItem(position);

		ViewHolder holder;
		// Rows are recycled. A reused convertView brings its ViewHolder, so the finds below run
		// once per inflated row.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.index_item_group, null);
			holder = new ViewHolder();
			//通过findViewById初始化上面声明过的控件
			holder.move_group_title = (TextView) convertView.findViewById(R.id.move_group_title);
			holder.group_layout = (RelativeLayout) convertView.findViewById(R.id.group_layout);
			holder.childsLayout = (LinearLayout) convertView.findViewById(R.id.childListLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.move_group_title.setText(resInfo.get("showTitle").toString());
		// A recycled row still holds the strips of the group it showed before. Without this clear,
		// strips would pile up or show another group's movies.
		holder.childsLayout.removeAllViews();
		// Drops any header listener left from the row's previous group, so a group without
		// "movieList" is not clickable. The container is emptied for such a group, but its
		// visibility is left as it was.
		holder.group_layout.setOnClickListener(null);
		//下面设置子view,验证数据，如果存在就加载出来
		if(resInfo.get("movieList") != null){
			holder.group_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// openType "1" opens VodProductListActivity with openCode as the product code.
					// "2" opens WebAppActivity with openCode as the URL. Any other value makes the
					// click do nothing.
					if(resInfo.get("openType").toString().equals("1")){
						Intent intent = new Intent();
						intent.setClass(context, VodProductListActivity.class);
						intent.putExtra("productCode",resInfo.get("openCode").toString());
						intent.putExtra("productName",resInfo.get("showTitle").toString());
						context.startActivity(intent);
					} else if(resInfo.get("openType").toString().equals("2")){
						Intent intent = new Intent();
						intent.setClass(context, WebAppActivity.class);
						intent.putExtra("title",resInfo.get("showTitle").toString());
						intent.putExtra("url",resInfo.get("openCode").toString());
						context.startActivity(intent);
					}

				}
			});
			List<Map<String, Object>> resInfochild =
					(List<Map<String, Object>>) resInfo.get("movieList");
			//showType为1时每行2个item，为2时每行3个item
			if(resInfochild != null && resInfochild.size() > 0){
				holder.childsLayout.setVisibility(View.VISIBLE);
				String showType = resInfo.get("showType").toString();
				if(showType.equals("1")){
					// The index moves by one for the left cell and by one more only if a right
					// item exists. With 5 children this makes strips (0,1), (2,3), (4,null).
					for(int i=0;i < resInfochild.size();) {
						Map<String, Object> leftitem = resInfochild.get(i);
						Map<String, Object> rigthitem = null;
						i +=1;
						if(i < resInfochild.size()) {
							rigthitem = resInfochild.get(i);
							i += 1;
						}
						insertChildRes(holder.childsLayout, leftitem, rigthitem
								, position % 2);
					}
				} else if(showType.equals("2")){
					// Same stepping with three slots. With 7 children the strips are (0,1,2),
					// (3,4,5), (6,null,null), so a null centre always comes with a null right.
					for(int i=0;i < resInfochild.size();) {
						Map<String, Object> leftitem = resInfochild.get(i);
						Map<String, Object> centreitem = null;
						Map<String, Object> rigthitem = null;
						i +=1;
						if(i < resInfochild.size()) {
							centreitem = resInfochild.get(i);
							i += 1;
						}
						if(i < resInfochild.size()) {
							rigthitem = resInfochild.get(i);
							i += 1;
						}
						insertChildResThreeItem(holder.childsLayout, leftitem, centreitem,rigthitem
								, position % 3);
					}
				}
			} else {
				//如果里面木有数据，隐藏该Layout，否则下面的重用机制就出问题了
				holder.childsLayout.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Holds the three views of an inflated group row, kept in the row's tag for reuse.
	 */
	public class ViewHolder {
		public TextView move_group_title;
		public RelativeLayout group_layout;
		public LinearLayout childsLayout;
	}

	/**
	 * Builds one two-cell strip and appends it to parentView. leftitem must be non-null, while a
	 * null rightitem leaves the right cell blank. Each call inflates a new index_2_item, so
	 * getView pays for a fresh strip every time a row is bound.
	 */
	private void insertChildRes(LinearLayout parentView, final Map<String, Object> leftitem
			, final Map<String, Object> rightitem, final int layoutindex){
		LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewOrder = (View) inflater.inflate(R.layout.index_2_item, null);
		ImageView left_MoveImage = (ImageView) viewOrder.findViewById(R.id.left_MoveImage);
		TextView left_showTitle = (TextView) viewOrder.findViewById(R.id.left_showTitle);
		TextView left_des = (TextView) viewOrder.findViewById(R.id.left_des);
		TextView update_series_left = (TextView) viewOrder.findViewById(R.id.update_series_left);
		RelativeLayout left_layout = (RelativeLayout) viewOrder.findViewById(R.id.left_layout);
		// String concatenation turns a missing "imageUrl" into the text "null" rather than a null
		// reference. The same holds for the title and remarks lines below.
		String thumbUrl = "" + leftitem.get("imageUrl");
		if(StringHelper.isNotBlank(thumbUrl)){
			// The URL goes into the ImageView's tag before loadImage is given the view. When the
			// URL is blank, the freshly inflated image is left as the layout defines it.
			left_MoveImage.setTag(thumbUrl);
			loadImage(options,left_MoveImage);
		}
		left_showTitle.setText("" + leftitem.get("showTitle"));
		// GONE removes the remarks line from the layout, so the cell shrinks when there are no
		// remarks.
		if(leftitem.get("remarks") != null && !leftitem.get("remarks").toString().isEmpty()){
			left_des.setText("" + leftitem.get("remarks"));
			left_des.setVisibility(View.VISIBLE);
		} else {
			left_des.setVisibility(View.GONE);
		}
		// INVISIBLE keeps the update label's space, so cells with and without it stay the same
		// height.
		if (leftitem.get("title") != null && !leftitem.get("title").toString().isEmpty()){
			update_series_left.setText(""+leftitem.get("title"));//更新了第几集
			update_series_left.setVisibility(View.VISIBLE);
		}else {
			update_series_left.setVisibility(View.INVISIBLE);
		}
		left_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A child without "movieId" throws here, at click time rather than while binding.
				play(leftitem.get("movieId").toString());
			}
		});
		RelativeLayout right_layout = (RelativeLayout) viewOrder.findViewById(R.id.right_layout);
		if(rightitem == null){
			// INVISIBLE rather than GONE keeps the empty slot's width, so a lone left cell stays
			// at its place instead of stretching.
			right_layout.setVisibility(View.INVISIBLE);
		} else {
			right_layout.setVisibility(View.VISIBLE);
			ImageView right_MoveImage = (ImageView) viewOrder.findViewById(R.id.right_MoveImage);
			TextView right_showTitle = (TextView) viewOrder.findViewById(R.id.right_showTitle);
			TextView right_des = (TextView) viewOrder.findViewById(R.id.right_des);
			TextView update_series_right = (TextView) viewOrder.findViewById(R.id.update_series_right);
			thumbUrl = "" + rightitem.get("imageUrl");
			if(StringHelper.isNotBlank(thumbUrl)){
				right_MoveImage.setTag(thumbUrl);
				loadImage(options,right_MoveImage);
			}
			right_showTitle.setText("" + rightitem.get("showTitle"));
			if(rightitem.get("remarks") != null && !rightitem.get("remarks").toString().isEmpty()){
				right_des.setText("" + rightitem.get("remarks"));
				right_des.setVisibility(View.VISIBLE);
			} else {
				right_des.setVisibility(View.GONE);
			}
			if (rightitem.get("title") != null && !rightitem.get("title").toString().isEmpty()){
				update_series_right.setText(""+rightitem.get("title"));//更新了第几集
				update_series_right.setVisibility(View.VISIBLE);
			}else {
				update_series_right.setVisibility(View.INVISIBLE);
			}
			right_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					play(rightitem.get("movieId").toString());
				}
			});
		}
		//找到父布局并且添加到其上
		parentView.addView(viewOrder);
	}

	/**
	 * Three-cell version of insertChildRes, built from index_3_item. The left item must be
	 * non-null, and centre and right cells are hidden with INVISIBLE when their items are null.
	 */
	private void insertChildResThreeItem(LinearLayout parentView, final Map<String, Object> leftitem
			, final Map<String, Object> centeritem, final Map<String, Object> rightitem, final int layoutindex) {
		LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewOrder = (View) inflater.inflate(R.layout.index_3_item, null);
		ImageView left_MoveImage = (ImageView) viewOrder.findViewById(R.id.left_MoveImage);
		TextView left_showTitle = (TextView) viewOrder.findViewById(R.id.left_showTitle);
		TextView left_des = (TextView) viewOrder.findViewById(R.id.left_des);
		TextView update_series_left = (TextView) viewOrder.findViewById(R.id.update_series_left);
		RelativeLayout left_layout = (RelativeLayout) viewOrder.findViewById(R.id.left_layout);
		String thumbUrl = "" + leftitem.get("imageUrl");
		if(StringHelper.isNotBlank(thumbUrl)){
			left_MoveImage.setTag(thumbUrl);
			loadImage(options,left_MoveImage);
		}
		left_showTitle.setText("" + leftitem.get("showTitle"));
		if(leftitem.get("remarks") != null && !leftitem.get("remarks").toString().isEmpty()){
			left_des.setText("" + leftitem.get("remarks"));
			left_des.setVisibility(View.VISIBLE);
		} else {
			left_des.setVisibility(View.GONE);
		}
		if (leftitem.get("title") != null && !leftitem.get("title").toString().isEmpty()){
			update_series_left.setText(""+leftitem.get("title"));//更新了第几集
			update_series_left.setVisibility(View.VISIBLE);
		}else {
			update_series_left.setVisibility(View.INVISIBLE);
		}
		left_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				play(leftitem.get("movieId").toString());
			}
		});
		RelativeLayout center_layout = (RelativeLayout) viewOrder.findViewById(R.id.center_layout);
		if(centeritem == null){
			center_layout.setVisibility(View.INVISIBLE);
		} else {
			center_layout.setVisibility(View.VISIBLE);
			ImageView center_MoveImage = (ImageView) viewOrder.findViewById(R.id.center_MoveImage);
			TextView center_showTitle = (TextView) viewOrder.findViewById(R.id.center_showTitle);
			TextView center_des = (TextView) viewOrder.findViewById(R.id.center_des);
			TextView update_series_center = (TextView) viewOrder.findViewById(R.id.update_series_center);
			thumbUrl = "" + centeritem.get("imageUrl");
			if(StringHelper.isNotBlank(thumbUrl)){
				center_MoveImage.setTag(thumbUrl);
				loadImage(options,center_MoveImage);
			}
			center_showTitle.setText("" + centeritem.get("showTitle"));
			if(centeritem.get("remarks") != null && !centeritem.get("remarks").toString().isEmpty()){
				center_des.setText("" + centeritem.get("remarks"));
				center_des.setVisibility(View.VISIBLE);
			} else {
				center_des.setVisibility(View.GONE);
			}
			if (centeritem.get("title") != null && !centeritem.get("title").toString().isEmpty()){
				update_series_center.setText(""+centeritem.get("title"));//更新了第几集
				update_series_center.setVisibility(View.VISIBLE);
			}else {
				update_series_center.setVisibility(View.INVISIBLE);
			}
			center_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					play(centeritem.get("movieId").toString());
				}
			});
		}
		RelativeLayout right_layout = (RelativeLayout) viewOrder.findViewById(R.id.right_layout);
		if(rightitem == null){
			right_layout.setVisibility(View.INVISIBLE);
		} else {
			right_layout.setVisibility(View.VISIBLE);
			ImageView right_MoveImage = (ImageView) viewOrder.findViewById(R.id.right_MoveImage);
			TextView right_showTitle = (TextView) viewOrder.findViewById(R.id.right_showTitle);
			TextView right_des = (TextView) viewOrder.findViewById(R.id.right_des);
			TextView update_series_right = (TextView) viewOrder.findViewById(R.id.update_series_right);
			thumbUrl = "" + rightitem.get("imageUrl");
			if(StringHelper.isNotBlank(thumbUrl)){
				right_MoveImage.setTag(thumbUrl);
				loadImage(options,right_MoveImage);
			}
			right_showTitle.setText("" + rightitem.get("showTitle"));
			if(rightitem.get("remarks") != null && !rightitem.get("remarks").toString().isEmpty()){
				right_des.setText("" + rightitem.get("remarks"));
				right_des.setVisibility(View.VISIBLE);
			} else {
				right_des.setVisibility(View.GONE);
			}
			if (rightitem.get("title") != null && !rightitem.get("title").toString().isEmpty()){
				update_series_right.setText(""+rightitem.get("title"));//更新了第几集
				update_series_right.setVisibility(View.VISIBLE);
			}else {
				update_series_right.setVisibility(View.INVISIBLE);
			}
			right_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Besides playing, a right-cell click stores this item's productCode and
					// movieId in the adapter's fields. A missing "productCode" throws before play
					// is reached.
					productCode = rightitem.get("productCode").toString();
					movieId = rightitem.get("movieId").toString();
					play(rightitem.get("movieId").toString());
				}
			});
		}
		//找到父布局并且添加到其上
		parentView.addView(viewOrder);
	}

	/**
	 * The movieId plus a fixed "openTypes" of "2" are the player's inputs. FLAG_ACTIVITY_NEW_TASK
	 * lets a non-activity Context start it. FLAG_ACTIVITY_CLEAR_TOP finishes any activities above
	 * an existing player instance in the task.
	 */
	public void play(String movieId){
		Intent intent = new Intent();
		intent.putExtra("movieId", movieId);
		intent.setClass(context, PlayerDemoActivity.class);
		intent.putExtra("openTypes", "2");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
}
