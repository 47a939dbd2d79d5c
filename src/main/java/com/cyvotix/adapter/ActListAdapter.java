/*
 * Feeds a ListView with one row per activity map, showing a thumbnail, the activity name and a
 * remaining-time label. Rows are recycled through a ViewHolder kept on each row's tag. Thumbnails
 * go through the inherited loadImage.
 */
package com.cyvotix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.utils.StringHelper;
import com.cyvotix.utils.TimeHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;
import java.util.Map;

public class ActListAdapter extends BaseAdapter {
	private Context context;
    private List<Map<String, Object>> dataList;
    private ListView listView;
	
	
	/**
	 * The loading, empty-URL and failure placeholders are the movie image, not the base class's
	 * avatar. RGB_565 decodes at two bytes per pixel instead of four.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()//加载设置。
	.showStubImage(R.drawable.default_movie_2)          // 设置图片下载期间显示的图片
	.showImageForEmptyUri(R.drawable.default_movie_2)  // 设置图片Uri为空或是错误的时候显示的图片
	.showImageOnFail(R.drawable.default_movie_2)       // 设置图片加载或解码过程中发生错误显示的图片     
	.cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
	.cacheOnDisc(true)                          // 设置下载的图片是否缓存在SD卡中
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();     
	
	
	

    /**
     * Keeps the caller's list itself, so later edits to it change what getCount and getView
     * return.
     */
    public ActListAdapter(Context context, List<Map<String, Object>> dataList) {
        this.context = context;
        this.dataList = dataList;
    }


    public void setListView(ListView listView){
    	this.listView=listView;
    	
    }

  

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // three views are cached in a holder on the tag. Recycled rows reuse that holder and skip
        // findViewById.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_list_act_item, null);
            holder = new ViewHolder();
            holder.actThumbIV = (ImageView)convertView.findViewById(R.id.act_thumb_iv);
            holder.actTitleTV = (TextView)convertView.findViewById(R.id.act_title_tv);
            holder.actEndTimeTV = (TextView)convertView.findViewById(R.id.act_endtime_tv);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }


        Map<String, Object> map = dataList.get(position);

        // Concatenating with "" means setText and the blank check never receive a null reference.
        String thumbUrl = ""+map.get("imageUrl");
        //缩略图
        if(StringHelper.isNotBlank(thumbUrl)){
        	// loadImage reads the URL back from this tag, so the tag must be set before the call.
        	holder.actThumbIV.setTag(thumbUrl);
        	loadImage(options, holder.actThumbIV);
        }else{
        	holder.actThumbIV.setImageResource(R.drawable.default_movie_2);
        }
        //标题
        holder.actTitleTV.setText(""+map.get("activityName"));
        //尾部时间
        String endtime = ""+map.get("endTime");
        String currentTime = TimeHelper.getCurrentTime();
		// When getDay gives more than 30, the row shows the long-term label instead of a count.
		// For example, 45 gives the long-term text and 12 gives "还剩12天".
		int dayNum = TimeHelper.getDay(endtime, currentTime);
       if(dayNum>30){
    	   holder.actEndTimeTV.setText("长期有效");
   	   }else{
   		holder.actEndTimeTV.setText("还剩"+dayNum+"天");
   	   }


        return convertView;

    }

    public class ViewHolder {

    	public ImageView actThumbIV;
    	public TextView actTitleTV;
    	public TextView actEndTimeTV;
        

    }
}
