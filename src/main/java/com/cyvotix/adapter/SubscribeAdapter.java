/*
 * Shows the user's live-programme subscriptions and lets each row cancel its own. A click on a
 * row's unsubscribe text starts getliveSubscribe, which sends the cancel request off the main
 * thread. Only when that reply's resCode is "0000" does AsyGetLiveSubscribe fetch the list again,
 * swap it into dataList, pass it to the activity and redraw. Both tasks hand their reply from
 * doInBackground to onPostExecute through the shared resInfo field.
 */
package com.cyvotix.adapter;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotix.R;
import com.cyvotix.client.LiveClient;
import com.cyvotix.ui.user.SubscribeActivity;
import com.cyvotix.utils.ButtonUtils;
import com.cyvotix.utils.Cache;

import java.util.List;
import java.util.Map;

public class SubscribeAdapter extends BaseAdapter {
	/**
	 * Typed as SubscribeActivity because the refresh calls its updateCache and show; it is also
	 * the Context for inflating rows and showing toasts.
	 */
	SubscribeActivity context;
	private List<Map<String, Object>> dataList;
	private ListView listView;
	public void setListView(ListView listView)
	{
		this.listView = listView;
	}
	public SubscribeAdapter(SubscribeActivity c,
			List<Map<String, Object>> dataList) {
		this.context = c;
		this.dataList = dataList;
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

	private String liveId;
	private String liveName;
	private String playTime;
	private String programName;
	/**
	 * Written in each task's background step and read in that task's onPostExecute, so it holds
	 * whichever reply was stored last.
	 */
	private Map<String, Object> resInfo;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) // 取得每一个Item
	{
		// This local shadows the resInfo field, so the listener below captures this row's map, not
		// a server reply.
		final Map<String, Object> resInfo = (Map<String, Object>) getItem(position);
		ViewHolder viewHolder;
		// Inflate only when there is no row to recycle, and cache the four views in a ViewHolder
		// tag so later binds skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.subscribe_list_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.txtliveName = (TextView) convertView.findViewById(R.id.live_name);
			viewHolder.txtliveTime= (TextView) convertView.findViewById(R.id.live_time);
			viewHolder.txtprogramName= (TextView) convertView.findViewById(R.id.program_name);
			viewHolder.unSubscribe = (TextView) convertView.findViewById(R.id.unsubscribe);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Concatenation shows a missing key as the text "null" instead of throwing.
		viewHolder.txtliveName.setText("" + resInfo.get("liveName"));
		viewHolder.txtliveTime.setText("" + resInfo.get("playTime"));
		viewHolder.txtprogramName.setText("" + resInfo.get("programName"));
		// Set on every bind; otherwise a recycled row would cancel the subscription it showed
		// before.
		viewHolder.unSubscribe.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// The task receives this row's values as parameters when it is created, so a
				// later click that overwrites these fields does not change them.
				liveId = "" +  resInfo.get("liveId");
				liveName = "" +  resInfo.get("liveName");
				playTime = "" +  resInfo.get("playTime");
				programName = "" +  resInfo.get("programName");
				// When isFastClick returns true, the click is dropped and no request is sent.
				if (!ButtonUtils.isFastClick(context)) {
					new getliveSubscribe().execute(liveId, liveName, playTime, programName);
				}
			}
		});
		
		return convertView; // 返回一个layout
	}
	
	public class ViewHolder {
		public TextView txtliveName;
		public TextView txtliveTime;
		public TextView txtprogramName;
		public TextView unSubscribe;
	}
	
	protected Dialog progressDialog ;
	private class AsyGetLiveSubscribe extends AsyncTask<String, Integer, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params)
		{
			// Starts as the failure code, so any exception leaves "0001" and onPostExecute skips
			// the refresh.
			String returnValue = "0001";
			try
			{
				LiveClient movieClient = new LiveClient();
				resInfo = movieClient.getLiveSubscribe(
						Cache.USER_ID);
				returnValue = "0000";
			}
			catch (Exception e)
			{

				e.printStackTrace();
				returnValue = "0001";
			}
			return returnValue;
		}
		@Override
		protected void onPostExecute(String value)
		{
			super.onPostExecute(value);
			try
			{
				if (value.equals("0000"))// 成功
				{
					if (resInfo.get("resCode") != null
							&& resInfo.get("resCode").equals("0000"))
					{
						// The reply's liveSubscribe list replaces dataList and is also handed to
						// the activity. notifyDataSetChanged then makes the ListView rebind every
						// row from the new list.
						dataList = (List<Map<String, Object>>) resInfo
								.get("liveSubscribe");
						context.updateCache((List<Map<String, Object>>) resInfo.get("liveSubscribe"));
						context.show();
						notifyDataSetChanged();
						
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	private class getliveSubscribe extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String returnValue = "0001";
			try {
				LiveClient client = new LiveClient();
				// params are liveId, liveName, playTime and programName, in the order the click
				// passed them; the last two arguments are fixed.
				resInfo = client.liveSubscribe(Cache.USER_ACCOUNT,
						Cache.USER_ID, params[0], params[1], params[2], params[3], "", "2");
				returnValue = "0000";
			} catch (Exception e) {
				e.printStackTrace();
				returnValue = "0001";
			}
			return returnValue;
		}

		@Override
		protected void onPostExecute(String value) {
			super.onPostExecute(value);
			try {
				// "0000" from doInBackground means the call returned, and resCode "0000" means the
				// server accepted it. A failed call, or a reply whose resCode is missing or
				// different, shows the retry toast.
				if (value.equals("0000"))// 成功
				{
					if (resInfo.get("resCode") != null
							&& resInfo.get("resCode").equals("0000")) {
						Toast.makeText(context, "取消订阅成功!", Toast.LENGTH_SHORT)
								.show();
						// The list is fetched again only after a confirmed cancel.
						new AsyGetLiveSubscribe().execute("");
					} else {
						Toast.makeText(context, "服务器异常,请稍候重试!",
								Toast.LENGTH_SHORT).show();
					}
				}else
				{
					Toast.makeText(context, "服务器异常,请稍候重试!",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
