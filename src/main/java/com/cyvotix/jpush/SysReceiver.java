/*
 * Handles JPush broadcasts. Registration, custom-message and notification-received actions are
 * only logged. When the user opens a notification, the JSON in its extra field is parsed and its
 * activityType picks a screen to start. Types 1 and 2 also log an activity record on a background
 * thread. Type 4 stores liveId and runs AsyGetLiveInfo, which fetches the live details off the
 * main thread and then starts one of two player screens from onPostExecute. The fields carry
 * values from onReceive to that thread and task.
 */
package com.cyvotix.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.cyvotix.client.ActivityClient;
import com.cyvotix.client.LiveClient;
import com.cyvotix.playvideo.LiveNotPlayerActivity;
import com.cyvotix.playvideo.LivePlayerActivity;
import com.cyvotix.playvideo.VodPlayerActivity;
import com.cyvotix.ui.live.LiveSubscriptionActivity;
import com.cyvotix.ui.subject.SubjectMoreActivity;
import com.cyvotix.ui.web.WebActivitiesActivity;
import com.cyvotix.ui.web.WebAppActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.JSONUtil;
import com.cyvotix.utils.StringHelper;
import com.cyvotix.utils.TimeHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SysReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	
	/**
	 * Set in cases 1 and 2 and read later by the logging thread when it runs.
	 */
	private String activityId;
	
	/**
	 * Written by doInBackground and read by onPostExecute of the same task.
	 */
	private Map<String, Object> resMap;
	
	private String liveId;
	
	private String remindMsg;
	
	/**
	 * Kept so onPostExecute, which gets no Context of its own, can start activities after
	 * onReceive has returned.
	 */
	private Context savedContext;
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	
    	// Must be assigned before the task is started in case 4, because onPostExecute relies on
    	// it.
    	savedContext = context;
    	
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
        String extra = "";
    	// Only the JPush extra string is kept; it stays empty when the key is absent, and then
    	// nothing is opened below.
    	for (String key : bundle.keySet()) {
    		if(key.equals("cn.jpush.android.EXTRA")){
    			extra = bundle.getString(key);
    		}else if(key.equals("cn.jpush.android.ALERT")){
    			bundle.getString(key);
    		}else if(key.equals("cn.jpush.android.NOTIFICATION_CONTENT_TITLE")){
    			bundle.getString(key);
    		}
    	}
        // The action decides the branch; only the notification-opened action leads to navigation.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
                        
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            String emps = extra;
            if(StringHelper.isNotBlank(emps)){
                new Gson();
                Log.d("JPush", emps);
                // The extra is expected to be a JSON object; a null or empty map skips all
                // navigation.
                Map<String, Object> map = JSONUtil.readJsonMapObject(emps);
                if(map != null && map.size() > 0){
                	Intent i = new Intent();
                	// A missing or non-numeric activityType, like a value outside 1 to 6, opens
                	// nothing.
                	String activityType = StringHelper.convertToString(map.get("activityType"));
                	// At most nine digits are accepted, so parseInt cannot overflow, and anything
                	// else maps to 0, which falls to default.
                	switch (activityType.matches("\\d{1,9}") ? Integer.parseInt(activityType) : 0) {
    				case 1:
    					//活动详情页
    					i.putExtra("activityId", ""+map.get("activityId"));
    					// Stored in the field because the anonymous thread below reads it when it
    					// runs, not when it is created.
    					activityId = ""+map.get("activityId");
    					// 用于活动页面往返行为记录（WEB_TOP）
    					i.putExtra("openTypes", "8");
	    				i.setClass(context, WebActivitiesActivity.class);
				    	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
	    	    		context.startActivity(i);
	    	    		// 用于活动页面往返行为记录（WEB_TOP）_记入行为log(成功失败都无所谓)
	    	    		Thread t = new Thread(){
	    	        		@Override
	    	        		public void run() {
	    	        			try {
	    	        				ActivityClient activityClient = new ActivityClient();
	    	        				activityClient.insertActivityLog(Cache.USER_ID, Cache.USER_MDN, activityId, "8");
	    	        			} catch (Exception e) {
	    	        			}
	    	        		}
	    	        	};
	    	        	// Logging runs off the receiver's thread and any exception from it is
	    	        	// dropped.
	    	        	t.start();
    					break;
    				case 2:
    					//友情链接
    					activityId = ""+map.get("activityId");
    					i.putExtra("url", ""+map.get("activityUrl"));
    					// 用于活动页面往返行为记录（WEB_APP）
    					i.putExtra("openTypes", "8");
    	    			i.setClass(context, WebAppActivity.class);
    			    	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    		    		context.startActivity(i);
    		    		// 用于活动页面往返行为记录（WEB_APP）_记入行为log(成功失败都无所谓)
    		    		Thread tt = new Thread(){
    		        		@Override
    		        		public void run() {
    		        			try {
    		        				ActivityClient activityClient = new ActivityClient();
    		        				activityClient.insertActivityLog(Cache.USER_ID, Cache.USER_MDN, activityId, "8");
    		        			} catch (Exception e) {
    		        			}
    		        		}
    		        	};
    		        	tt.start();
    					break;
    				case 3:
    					//视频文件 - 视频详情页
    					i.putExtra("movieId", String.valueOf(map.get("activityId")));
    					// 用于底端页面往返行为记录（VOD_MAIN）
    					i.putExtra("openTypes", "8");
    					// The video id travels as movieId even though the JSON key is activityId.
    					i.setClass(context, VodPlayerActivity.class);
    					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        				context.startActivity(i);
    					break;
    				case 4:
    					//直播 - 直播详情页
    					liveId = String.valueOf(map.get("activityId"));
    					// No screen is started here; onPostExecute picks the player once the live
    					// details arrive.
    					new AsyGetLiveInfo().execute();
    					break;
    				case 5:
    					//预约
    					i.putExtra("liveId", ""+map.get("activityId"));
    					// String concatenation turns a missing remindMsg into the text "null".
    					i.putExtra("remindMsg", ""+map.get("remindMsg"));
    	    			i.setClass(context, LiveSubscriptionActivity.class);
    			    	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    		    		context.startActivity(i);
    					break;
    				case 6:
    					//专题
    					i.putExtra("subjectId", ""+map.get("activityId"));
    	    			i.setClass(context, SubjectMoreActivity.class);
    			    	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    		    		context.startActivity(i);
    					break;
    				default:
    					break;
    				}
                	
                }
            }
        }
    }
    
    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Each value is read with the getter for its stored type: the notification id as an int
        // and the connection-change flag as a boolean. Every other key is read with getString,
        // which yields null for a value that is not a String.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
            	sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
            	sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
	
	/**
	 * 根据直播ID获取直播信息
	 */
	private class AsyGetLiveInfo extends AsyncTask<String, Integer, String> {

        /**
         * Adds nothing to the superclass behaviour.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        
		@Override
		protected String doInBackground(String... data) {
			try {
				LiveClient client = new LiveClient();
				// Runs on a worker thread; the result lands in the shared resMap field.
				resMap = client.getLiveInfo(liveId);
				return "0000";
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any exception from getLiveInfo ends here with the failure marker, and onPostExecute
			// then opens nothing.
			return "0001";
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {
			try {
				super.onPostExecute(result);
				
				// Both the task marker and a non-null resMap are required; the server's own
				// resCode is checked separately below.
				if (result.equals("0000") && resMap != null) {
					if ("0000".equals(resMap.get("resCode"))) {
						// The unchecked cast assumes liveInfoMap holds a JSON object; any other
						// shape throws, and the catch at the end opens nothing.
						Map<String, Object>map=(Map<String, Object>) resMap.get("liveInfoMap");
						// 当前所在批次下标
						Date currentTime = new Date();
				        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
				        //当前时间转换为String类型
				        String currentTimeStr=formatter.format(currentTime);
				        String standTime = "HH:mm";
						// billInfo is a JSON array of schedule entries, each with a time field
						// compared in HH:mm against the current time.
						List<Map<String,String>> billList = JSONUtil.readJsonListMap(""+map.get("billInfo"));
						// liveTime is the schedule index to start from. It is 0 if the comparison
						// with the first entry returns 0, and the last index if the comparison
						// with the last entry returns 0 or 1 (2 for three entries). Otherwise it is the
						// first i whose comparison is >= 0 with entry i and -1 with entry i+1. If
						// nothing matches, liveTime stays unset and is passed as "null".
						if (billList.size() > 0) {
							if (TimeHelper.compareToDate(currentTimeStr, billList.get(0).get(
									"time").toString(), standTime) == 0) {

								map.put("liveTime", 0);

							} else if (TimeHelper.compareToDate(currentTimeStr,
									billList.get(billList.size() - 1).get("time")
											.toString(), standTime) >= 0) {

								map.put("liveTime", billList.size() - 1);

							} else {
								// The loop stops before the last index because it reads entry i+1;
								// for example, if entry 1 compares as 1 and entry 2 as -1,
								// liveTime becomes 1.
								for (int i = 0; i < billList.size() - 1; i++) {
									if (TimeHelper.compareToDate(currentTimeStr,
											billList.get(i).get("time").toString(),
											standTime) >= 0
											&& TimeHelper.compareToDate(
													currentTimeStr, billList.get(i + 1)
															.get("time").toString(),
													standTime) == -1) {

										map.put("liveTime", i);
										break;
									}
								}
							}
						}
						
						// Concatenating a missing value gives the text "null", so the blank check
						// below decides whether it is replaced by an empty string.
						String billInfo=""+map.get("billInfo");
						if(StringHelper.isBlank(""+map.get("billInfo"))){
							billInfo="";
						}
						String tvPath=""+map.get("tvPath");
						if(StringHelper.isBlank(tvPath)){
							tvPath="";
						}
						// A missing liveType throws here and is caught below, so no player opens.
						if(map.get("liveType").toString().equals("1")){
							//数字
							Intent intent = new Intent();
							intent.putExtra("liveId",""+map.get("liveId"));
							intent.putExtra("mediaCode",""+map.get("mediaCode"));
							intent.putExtra("classCode",""+map.get("classCode"));
							intent.putExtra("liveName",""+map.get("liveName"));
							intent.putExtra("tvPath",tvPath);
							intent.putExtra("billInfo",billInfo);
							// liveTime was stored as an int and is passed on as its string form.
							intent.putExtra("liveTime",""+map.get("liveTime"));
							intent.putExtra("openTypes","2");
							intent.setClass(savedContext,LiveNotPlayerActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							savedContext.startActivity(intent);
						}else{
							Intent intent = new Intent();
							intent.putExtra("liveId",""+map.get("liveId"));
							intent.putExtra("liveType",""+map.get("liveType"));
							intent.putExtra("mediaCode",""+map.get("mediaCode"));
							intent.putExtra("vid",""+map.get("vid"));
							intent.putExtra("liveName",""+map.get("liveName"));
							intent.putExtra("classCode",""+map.get("classCode"));
							// Unlike the branch above, this passes billInfo without the blank
							// check.
							intent.putExtra("billInfo",""+map.get("billInfo"));
							intent.putExtra("liveTime",""+map.get("liveTime"));
							intent.putExtra("openTypes","2");
							intent.setClass(savedContext,LivePlayerActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							savedContext.startActivity(intent);  
						}
					}
				}
			} catch (Exception e) {
				// Any failure while reading the map or starting the activity is only printed, so
				// the notification opens nothing.
				e.printStackTrace();
			}
		}
	}
}
