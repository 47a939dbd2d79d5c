/*
 * Builds one page of episode buttons from a full episode list. The constructor copies a page's
 * worth of entries into Moviedata, using nowPagenum and pageNum, and getCount and getView read
 * only that copy. Each button shows the episode's "playNum" and is highlighted when that number
 * equals item.
 */
package com.cyvotix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvotix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyItemViewAdapter extends android.widget.BaseAdapter{
	ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	ArrayList<Map<String, Object>>  Moviedata = new ArrayList<Map<String, Object>>();
	Context context;
	int item;
	int count;
	int pageNum;//每页长度
	int nowPagenum;//当前页数
	
	public MyItemViewAdapter(Context context, int item,int nowPagenum,int pageNum, ArrayList<Map<String, Object>> data){
		this.context=context;
		count=data.size();
		this.item=item;
		this.pageNum=pageNum;
		this.nowPagenum=nowPagenum;
		this.data =data;
		Moviedata.clear();
		GetDataList();
	}
	
	/**
	 * The page covers indices from nowPagenum * pageNum up to, but not including, (nowPagenum + 1)
	 * * pageNum, and stops early at the list's end. With pageNum 20 and nowPagenum 1 it takes
	 * indices 20 to 39. On a list of 25 it takes only 20 to 24.
	 */
	private void GetDataList(){
		int listLenght=(nowPagenum+1)*pageNum;
		int begIndex=nowPagenum*pageNum;
		for(int i=begIndex;i<listLenght;i++){
			if(i>=data.size()){
				break;
			}
			Map<String, Object> map=new HashMap<String, Object>();
			// Each copied entry is reduced to five string fields. If any of them is missing from
			// the source map, toString throws during construction.
			String playCode =data.get(i).get("playCode").toString();
			String playVid =data.get(i).get("playVid").toString();
			String numberIndex=data.get(i).get("playNum").toString();
			map.put("playNum",numberIndex);
			map.put("playCode",playCode );
			map.put("playVid",playVid );
			map.put("playDuration",data.get(i).get("playDuration").toString() );
			map.put("movieEpisodesId", data.get(i).get("movieEpisodesId").toString());
			Moviedata.add(map);
		}
	}

	@Override
	public int getCount() {
		return Moviedata.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;	
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.partsitem, null);
			holder.tv = (TextView) convertView.findViewById(R.id.textView1);
			// Saved at inflate time so unhighlighted rows can restore the layout's own background
			// after a recycled view showed the xuanji one.
			holder.defaultBackground = holder.tv.getBackground();
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		int num = 0;
		String s = Moviedata.get(position).get("playNum").toString();
		try{
			// A playNum that is not an integer leaves num at 0, so such entries are highlighted
			// when item is 0.
			num = Integer.parseInt(s);
		}catch(Exception e){

		}
		holder.tv.setText(Moviedata.get(position).get("playNum").toString());

		if(num == item){
			Drawable drawable = convertView.getResources().getDrawable(R.drawable.xuanji);
			holder.tv.setBackground(drawable);
			// The marked episode's text is drawn in opaque green over the xuanji background.
			holder.tv.setTextColor(Color.argb(255,0,255,0));
		}else{
			holder.tv.setBackground(holder.defaultBackground);
			// Resetting both background and colour undoes any highlight left by the view's
			// previous row.
			holder.tv.setTextColor(Color.parseColor("#010101"));
		}
		
		return convertView;
	}

	class ViewHolder{
		TextView tv;
		Drawable defaultBackground;
	}

}
