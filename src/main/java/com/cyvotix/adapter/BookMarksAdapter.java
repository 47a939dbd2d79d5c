/*
 * Lists bookmarked movies with a thumbnail, name and play time, an optional selection checkbox and
 * a tap that opens the player. Selection lives in two places that the checkbox listener keeps in
 * step: isCheckMap, keyed by row position, and the shared comma-terminated id string
 * Cache.MOVIEBOOKMARKID. Checkbox visibility comes from Cache.CHECKBOX_VISIBLE, read on each
 * getView, so a change only shows once rows are redrawn.
 */
package com.cyvotix.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.utils.StringHelper;
import com.cyvotix.playvideo.PlayerDemoActivity;
import com.cyvotix.utils.Cache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookMarksAdapter extends BaseAdapter {
	private Context context;
    private List<Map<String, Object>> dataList;
    private ListView listView;
    /**
     * getCheckMap hands out this same map, so a caller's edits change what the rows show.
     */
    private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
    
    private List<Map<String, Object>> productList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> movieList = new ArrayList<Map<String,Object>>();
    private Map<String, Object> resInfo;
    private double money;
    private String productCode;
    private String movieId;
    private boolean flag = false;
    
    
    
	
    protected Dialog progressDialog;
	
	
	DisplayImageOptions options = new DisplayImageOptions.Builder()//加载设置。
	.showStubImage(R.drawable.default_movie_2)          // 设置图片下载期间显示的图片
	.showImageForEmptyUri(R.drawable.default_movie_2)  // 设置图片Uri为空或是错误的时候显示的图片
	.showImageOnFail(R.drawable.default_movie_2)       // 设置图片加载或解码过程中发生错误显示的图片     
	.cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
	.cacheOnDisc(true)                          // 设置下载的图片是否缓存在SD卡中
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();     
	
	
	

    public BookMarksAdapter(Context context, List<Map<String, Object>> dataList) {
        this.context = context;
        this.dataList = dataList;
        // Must run after dataList is set, since it loops over that list's size; flag is false
        // here, so every row starts unchecked.
        configCheckMap(flag);//初始化数据
    }
    

    
    public void setListView(ListView listView){
    	this.listView=listView;
    	
    }
    

    public void configCheckMap(boolean bool) { //设置默认的显示
        for (int i = 0; i < dataList.size(); i++) {
            isCheckMap.put(i, bool);
        }
    }
    public Map<Integer, Boolean> getCheckMap() {
    	return isCheckMap;
        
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
    public View getView(final int position, View convertView, ViewGroup parent) {
    	final Map<String, Object> resInfo = (Map<String, Object>) getItem(position);
    	ViewGroup layout = null;
    	// Views are looked up again on every call, whether the layout is new or recycled.
    	if (convertView == null) {
    	    layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.bookmarks_list_item, null);
    	} else {
    	    layout = (ViewGroup)convertView;
    	}
    	
        final CheckBox checkBox = (CheckBox)layout.findViewById(R.id.check);
    	ImageView bookMarkThumbIV =	(ImageView)layout.findViewById(R.id.bookmark_thumb_iv);
    	TextView bookMarkTitleTV = (TextView)layout.findViewById(R.id.bookmark_title_tv);
    	TextView bookMarkEndTimeTV = (TextView)layout.findViewById(R.id.bookmark_endtime_tv);
        LinearLayout layout_item = (LinearLayout) layout.findViewById(R.id.layout_item);

        String thumbUrl = ""+resInfo.get("movieImgUrl");
        //缩略图
        if(StringHelper.isNotBlank(thumbUrl)){
        	bookMarkThumbIV.setTag(thumbUrl);
        	loadImage(options, bookMarkThumbIV);
        }else{
        	bookMarkThumbIV.setImageResource(R.drawable.default_movie_2);
        }
        //标题
        bookMarkTitleTV.setText(""+resInfo.get("movieName"));
        //尾部时间
        bookMarkEndTimeTV.setText(""+resInfo.get("playTime"));
        
        // A fresh listener is attached before the setChecked calls below. This way a recycled
        // box's old listener, bound to another position, is replaced before a state change fires
        // it.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				String bookMarkId = String.valueOf(resInfo.get("movieBookMarkId"));
				if(isChecked){
					
					// Each id ends with a comma, and the prepended comma lets the first id match
					// too. From "12,", checking 7 finds no ",7," in ",12," and gives "12,7,";
					// checking 7 again adds nothing.
					if(!(","+Cache.MOVIEBOOKMARKID).contains(","+bookMarkId+",")){
						Cache.MOVIEBOOKMARKID+=bookMarkId+",";
					}
				}
				else{
					// Removing 12 from "12,7,": ",12,7," becomes ",7,", and substring(1) drops the
					// added comma, leaving "7,".
					Cache.MOVIEBOOKMARKID=(","+Cache.MOVIEBOOKMARKID).replace(","+bookMarkId+",", ",").substring(1);
				}
				
				
				isCheckMap.put(position, isChecked);
			}
		});
        
        
        
       
        // When hidden, setChecked(false) fires the listener only if the box was checked, which
        // drops this row's id and sets its map entry to false.
        if(!Cache.CHECKBOX_VISIBLE){
        	checkBox.setVisibility(View.GONE);
        	checkBox.setChecked(false);
        	
        }
        else{
        	checkBox.setVisibility(View.VISIBLE);
        	
        	// Positions beyond the size seen by the constructor have no entry. Filling in false
        	// avoids unboxing null in setChecked.
        	if(isCheckMap.get(position)==null){
            	isCheckMap.put(position, false);
            	
            }
        	 checkBox.setChecked(isCheckMap.get(position));
        	 
        	 ViewHolder holder = new ViewHolder();
             holder.checkBox = checkBox;
             holder.bookMarkThumbIV = bookMarkThumbIV;
             holder.bookMarkTitleTV = bookMarkTitleTV;
             holder.bookMarkEndTimeTV = bookMarkEndTimeTV;
             layout.setTag(holder);
        	
        }
        
        layout_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// toString throws NullPointerException if productCode or movieId is missing from
				// the map.
				productCode=resInfo.get("productCode").toString();
				movieId=resInfo.get("movieId").toString();
				play(resInfo.get("movieId").toString());
				
				
				
			}
		});

        return layout;

    }
	
	/**
	 * money ends as the price of the first matching product, or 0 when none matches. With an empty
	 * list it keeps its previous value, and parseDouble throws on a non-numeric price.
	 */
	public void checkMoney(String productCode){
		for (int i = 0; i < Cache.INDEX_PRODUCT_LIST.size(); i++) {
			if (Cache.INDEX_PRODUCT_LIST.get(i).get("productCode").toString().equals(productCode)) {
				money = Double.parseDouble(Cache.INDEX_PRODUCT_LIST.get(i).get("money").toString());// 取出当前产品的钱
				break;
			}else{
				money=0;
			}
		}
	}

    public class ViewHolder {
    	public CheckBox checkBox;
    	public ImageView bookMarkThumbIV;
    	public TextView bookMarkTitleTV;
    	public TextView bookMarkEndTimeTV;
    	public LinearLayout layout_item;
        

    }
    
    
	public void play(String movieId) {

		Intent intent = new Intent();
		intent.putExtra("movieId", movieId);
		intent.putExtra("openTypes", "9");
		intent.setClass(context, PlayerDemoActivity.class);
		// NEW_TASK allows starting from a non-Activity context. CLEAR_TOP clears the activities
		// above an already running player in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	
	
	
}
