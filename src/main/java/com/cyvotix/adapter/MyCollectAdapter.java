/*
 * Shows a list of numbered labels from each map's "numberIndex", drawing the one at selectedIndex
 * with the txt_sharp background and the rest with txt_nosharp.
 */
package com.cyvotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvotix.R;

import java.util.ArrayList;
import java.util.Map;

public class MyCollectAdapter extends android.widget.BaseAdapter{
	ArrayList<Map<String, Object>> data = new ArrayList<>();
	Context context;
	int selectedIndex;
	int count;

	public MyCollectAdapter(Context context, int selectedIndex, ArrayList<Map<String, Object>> data){
		this.context=context;
		// The count is taken once here, so items added to or removed from the list later do not
		// change getCount.
		count=data.size();
		this.selectedIndex=selectedIndex;
		this.data =data;
	}


	@Override
	public int getCount() {
		return count;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.partslist, null);
			holder.tv = (TextView)convertView.findViewById(R.id.textViewcollect);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		// Both branches set a background, so a recycled view never keeps the previous row's
		// highlight.
		if (position==selectedIndex) {
			holder.tv.setBackgroundResource(R.drawable.txt_sharp);
		}else {
			holder.tv.setBackgroundResource(R.drawable.txt_nosharp);
		}
		// Every map needs a "numberIndex" value, or toString throws.
		holder.tv.setText(data.get(position).get("numberIndex").toString());

		return convertView;
	}

	class ViewHolder{
		TextView tv;
	}

}
