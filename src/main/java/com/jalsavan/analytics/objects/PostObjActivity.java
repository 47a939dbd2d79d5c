/*
 * Tracks one activity visit (its context, name, session id, start time and type), so later
 * lifecycle calls can be matched against it and the visit turned into a JSON record. setInfo
 * replaces the tracked visit under a type rule. contrast decides whether a call belongs to this
 * visit. getJSONObject adds the end time and the computed duration to ParamList's base parameters.
 */
package com.jalsavan.analytics.objects;

import android.content.Context;

import com.jalsavan.analytics.common.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PostObjActivity {
	
	private Context context;
	private String activityName;
	private String session_id;
	private String start_ts;
	private int type ;
	
	
	public PostObjActivity(Context context, String activityName,
			String session_id, String start_ts,int type) {
		super();
		this.context=context;
		this.activityName = activityName;
		this.session_id = session_id;
		this.start_ts = start_ts;
		this.type=type;
		CommonUtil.printLog("HMT", "activityInit   this.type===>"+this.type+"  "+"type"+type);
	}
	public void setInfo(String activityName, String session_id, String start_ts,int type) {
		// New values are taken only when the incoming type is 1 or the stored type is 0; for
		// example, stored 1 with incoming 0 leaves everything unchanged.
		if(type == 1 || this.type == 0){
			this.type = type;
			this.activityName = activityName;
			this.session_id = session_id;
			this.start_ts = start_ts;
		}
		CommonUtil.printLog("HMT", "activitySetInfo   this.type===>"+this.type+"  "+"type"+type);
	}
	
	public Boolean  contrast(Context context ,int type ,boolean isStart){
		// A start matches on context alone; an end also needs the stored type to equal the given
		// one.
		if(isStart){
			CommonUtil.printLog("hmt", "start==context====>"+this.context.toString());
			CommonUtil.printLog("hmt", "start==context====>"+this.toString());
			
			return context.equals(this.context);
		}else{
			CommonUtil.printLog("hmt", "end==context====>"+this.context.toString());
			CommonUtil.printLog("hmt", "end==context====>"+this.toString());
			
			return (context.equals(this.context)&&(this.type == type))?true:false;
		}
	}
	
	public JSONObject getJSONObject(Context context, String end_ts){
		// Both times must parse as longs, or NumberFormatException escapes uncaught; for example,
		// start 1000 and end 4500 give "3500".
		String duration = (Long.valueOf(end_ts)-Long.valueOf(start_ts))+"";
		
		JSONObject  map = new JSONObject ();
		try {
			// The base map from ParamList replaces the empty one, and the puts below overwrite any
			// keys with the same names.
			map = ParamList.getParamList(context, "activity");
			//base
			map.put("session_id", session_id);
	        map.put("activity", activityName);
			map.put("start_ts", start_ts);
			map.put("end_ts", end_ts);
			map.put("duration", duration);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return map;
	}
}
