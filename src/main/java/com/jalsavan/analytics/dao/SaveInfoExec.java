/*
 * Writes a JSON object into a table through HMTInfoService: each key must map to a JSON array, and
 * each element of that array is saved as its own entry under that key.
 */
package com.jalsavan.analytics.dao;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.jalsavan.analytics.common.CommonUtil;
import com.jalsavan.analytics.util.HMTInfoService;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveInfoExec {
	
	public static void saveExec(Context context,JSONObject object,String tableName){
		Iterator<String> iterator=object.keys();
		while(iterator.hasNext()){
			String key=iterator.next();
			CommonUtil.printLog("hmt_key", key);
			CommonUtil.printLog("hmt_data", object.toString());
			try {
				HMTInfoService service=new HMTInfoService(context);
				// A key whose value is not an array throws JSONException here; the exception is
				// caught below, that key is skipped and the loop goes on to the next key.
				JSONArray jsonArray=object.getJSONArray(key);
				int listSum=jsonArray.length();
				// If a save throws SQLiteException, the remaining elements of that array are not
				// saved, but later keys are still processed.
				for(int order=0;order<listSum;order++ ){
					service.save(key, jsonArray.get(order).toString(),tableName);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (SQLiteException e) {
				Log.e("HMT==SQLiteException", e.getMessage());
			}
		}
	}
	
}
